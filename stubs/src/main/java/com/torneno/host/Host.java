// The short host that stands in for the platform's start: it loads the module's Spring configurations into
// one context, serves its handlers, filter and expression functions with embedded Jetty under /suite, and
// runs its scheduled parts.
package com.torneno.host;

import com.torneno.common.monitoring.AbstractLogScheduler;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.oauth.inbound.OAuthServiceAdapterSpringConfig;
import com.torneno.oauth.inbound.authserver.TokenFamilyEncryptionServiceAdapterSpringConfig;
import com.torneno.oauth.inbound.authserver.persistence.service.TokenFamilyEntityServiceSpringConfig;
import com.torneno.oauth.inbound.authserver.tokens.S2SAccessTokenService;
import com.torneno.oauth.inbound.authserver.tokens.S2SAccessTokenServiceSpringConfig;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyServiceAdminContextSpringConfig;
import com.torneno.oauth.inbound.resourceserver.security.OAuthFilterSpringConfig;
import com.torneno.object.schedule.FixedDelayTriggerBasedRunnable;

import io.prometheus.client.exporter.MetricsServlet;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.session.HttpSessionEventPublisher;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.request.RequestContextListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.context.support.HttpRequestHandlerServlet;
import org.springframework.web.filter.DelegatingFilterProxy;

public final class Host implements AutoCloseable {
    static {
        // log4j.properties is read by start(), once the log folder of the settings is known.
        System.setProperty("log4j.defaultInitOverride", "true");
    }

    private final Server server;
    private final AnnotationConfigWebApplicationContext context;
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);

    private Host(Server server, AnnotationConfigWebApplicationContext context) {
        this.server = server;
        this.context = context;
    }

    public static void main(String[] args) throws Exception {
        Host host = start();
        System.out.println("Listening on http://127.0.0.1:" + host.port() + "/suite");
        host.server.join();
    }

    /** Starts the host on 127.0.0.1 at the port of the settings (0 picks a free one). */
    public static Host start() throws Exception {
        System.setProperty("host.logs.dir", HostSettings.get("logs.dir", "logs"));
        PropertyConfigurator.configure(Host.class.getResource("/log4j.properties"));

        AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
        context.register(HostSpringConfig.class, HostSecurityConfig.class,
                OAuthServiceAdapterSpringConfig.class, S2SAccessTokenServiceSpringConfig.class,
                OAuthFilterSpringConfig.class, TokenFamilyEntityServiceSpringConfig.class,
                TokenFamilyServiceAdminContextSpringConfig.class, TokenFamilyEncryptionServiceAdapterSpringConfig.class);

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(Integer.parseInt(HostSettings.get("port", "8080")));
        server.addConnector(connector);

        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.setContextPath("/suite");
        handler.addEventListener(new ContextLoaderListener(context));
        handler.addEventListener(new RequestContextListener());
        handler.addEventListener(new HttpSessionEventPublisher());
        handler.addFilter(new FilterHolder(new DelegatingFilterProxy("springSecurityFilterChain", context)), "/*",
                EnumSet.of(DispatcherType.REQUEST));
        handler.addServlet(new ServletHolder("oAuthTokenEndpointServlet", HttpRequestHandlerServlet.class), "/oauth/token");
        handler.addServlet(new ServletHolder("oAuthAuthCodeEndpointServlet", HttpRequestHandlerServlet.class), "/oauth/authorize");
        handler.addServlet(new ServletHolder(new WebApiServlet()), "/webapi/*");
        handler.addServlet(new ServletHolder(new ExpressionServlet(context)), "/expression/*");
        handler.addServlet(new ServletHolder(new S2STokenServlet(context)), "/s2s-token");
        handler.addServlet(new ServletHolder(new MetricsServlet()), "/metrics");
        server.setHandler(handler);
        server.start();

        Host host = new Host(server, context);
        context.getBeansOfType(FixedDelayTriggerBasedRunnable.class).values().forEach(r -> r.schedule(host.scheduler));
        context.getBeansOfType(AbstractLogScheduler.class).values().forEach(s -> s.schedule(host.scheduler));
        return host;
    }

    public int port() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public AnnotationConfigWebApplicationContext context() {
        return context;
    }

    @Override
    public void close() throws Exception {
        scheduler.shutdownNow();
        server.stop();
    }

    private static void write(HttpServletResponse response, int status, String contentType, String body) throws IOException {
        response.setStatus(status);
        response.setContentType(contentType);
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.getWriter().write(body);
    }

    /** The platform's web API: answers with the name of the authenticated user. */
    private static final class WebApiServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            write(response, 200, "text/plain", SecurityContextHolder.getContext().getAuthentication().getName());
        }
    }

    /**
     * The platform's expression engine: POST /expression/{key or name} with a JSON array of arguments runs the
     * reaction function of that key, or the expression function of that name, as the logged-in user.
     */
    private static final class ExpressionServlet extends HttpServlet {
        private final AnnotationConfigWebApplicationContext context;

        ExpressionServlet(AnnotationConfigWebApplicationContext context) {
            this.context = context;
        }

        @Override
        protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String name = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
            Object body = JSONValue.parse(request.getReader());
            JSONArray array = body instanceof JSONArray ? (JSONArray) body : new JSONArray();
            Value[] args = array.stream().map(ValueJson::fromJson).toArray(Value[]::new);
            try {
                Value result = run(name, args);
                if (result == null) {
                    write(response, 404, "application/json", error("no function " + name));
                } else {
                    write(response, 200, "application/json", ValueJson.toJson(result));
                }
            } catch (AccessDeniedException e) {
                write(response, 403, "application/json", error(e.getMessage()));
            } catch (RuntimeException e) {
                write(response, 400, "application/json", error(e.getClass().getSimpleName() + ": " + e.getMessage()));
            }
        }

        private Value run(String name, Value[] args) {
            for (ReactionFunction reaction : context.getBeansOfType(ReactionFunction.class).values()) {
                if (reaction.getKey().equals(name)) {
                    return reaction.activate(args);
                }
            }
            for (FunctionSupplier supplier : context.getBeansOfType(FunctionSupplier.class).values()) {
                for (Map.Entry<Id, Function> entry : supplier.getFunctions().entrySet()) {
                    if (entry.getKey().getName().equals(name)) {
                        return entry.getValue().eval(null, args, null);
                    }
                }
            }
            return null;
        }
    }

    /** The platform's consumer of S2SAccessTokenService: the logged-in user's system-to-system token. */
    private static final class S2STokenServlet extends HttpServlet {
        private final AnnotationConfigWebApplicationContext context;

        S2STokenServlet(AnnotationConfigWebApplicationContext context) {
            this.context = context;
        }

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            try {
                write(response, 200, "text/plain", context.getBean(S2SAccessTokenService.class).getS2SAccessToken());
            } catch (Exception e) {
                write(response, 400, "application/json", error(e.getClass().getSimpleName() + ": " + e.getMessage()));
            }
        }
    }

    private static String error(String message) {
        JSONObject error = new JSONObject();
        error.put("error", message);
        return error.toJSONString();
    }
}
