package com.torneno.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONValue;

/** The host started once in-process for all tests, on a free port, as the program joins it, and HTTP calls to it. */
public final class TestHost {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    /**
     * These fields are set only inside host(); logs and documents stay null until then, which is
     * why documents() and logLines() call host() first.
     */
    private static Host host;
    private static Path logs;
    private static Path documents;

    private TestHost() {
    }

    /**
     * Synchronized, so two callers at the same moment start only one host. If starting fails, host
     * stays null and the next call tries again with new temporary directories.
     */
    public static synchronized Host host() {
        if (host == null) {
            try {
                logs = Files.createTempDirectory("host-logs");
                documents = Files.createTempDirectory("host-documents");
                // All settings are set before Host.start(); url() later reads back the port the
                // host actually bound.
                HostSettings.set("port", "0");
                HostSettings.set("logs.dir", logs.toString());
                HostSettings.set("documents.dir", documents.toString());
                HostSettings.set("monitoring.oauthClientsMetricsPeriodMs", "300");
                HostSettings.set("conf.iam.pm.tokenFamilyMaintenanceWindowCadenceInMinutes", "1");
                host = Host.start();
            } catch (Exception e) {
                // Wraps any start failure, checked ones included, so callers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    public static Path documents() {
        host();
        return documents;
    }

    public static List<String> logLines(String file) {
        host();
        try {
            // Reads the whole file on each call; a missing file throws UncheckedIOException.
            return Files.readAllLines(logs.resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String url(String path) {
        // Calls host() itself, so building a URL is enough to start the host.
        return "http://127.0.0.1:" + host().port() + "/suite" + path;
    }

    public static String basic(String user, String password) {
        // Example: basic("plain", "plain") gives "Basic cGxhaW46cGxhaW4=".
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** The default users' passwords are their usernames. */
    public static String login(String user) {
        return basic(user, user);
    }

    public static HttpResponse<String> get(String path, String... headers) {
        return send(HttpRequest.newBuilder(URI.create(url(path))).GET(), headers);
    }

    public static HttpResponse<String> post(String path, String body, String... headers) {
        return send(HttpRequest.newBuilder(URI.create(url(path))).POST(HttpRequest.BodyPublishers.ofString(body)), headers);
    }

    public static HttpResponse<String> form(String path, String body, String... headers) {
        // The form content type is added after the caller's headers, and both reach
        // builder.headers together.
        return post(path, body, concat(headers, "Content-Type", "application/x-www-form-urlencoded"));
    }

    public static HttpResponse<String> expression(String user, String name, String jsonArgs) {
        return post("/expression/" + name, jsonArgs, "Authorization", login(user));
    }

    /** The JSON answer of an expression the user may run. */
    public static Object eval(String user, String name, String jsonArgs) {
        HttpResponse<String> response = expression(user, name, jsonArgs);
        // Any status other than 200 becomes an AssertionError that carries the status and body,
        // which fails the calling test.
        if (response.statusCode() != 200) {
            throw new AssertionError(name + " answered " + response.statusCode() + ": " + response.body());
        }
        return JSONValue.parse(response.body());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> json(String text) {
        // Unchecked cast: JSON text that is not an object, such as an array, throws
        // ClassCastException here.
        return (Map<String, Object>) JSONValue.parse(text);
    }

    private static HttpResponse<String> send(HttpRequest.Builder builder, String... headers) {
        // HttpRequest.Builder.headers rejects an empty or odd-length list, so it is skipped when
        // no headers are given.
        if (headers.length > 0) {
            builder.headers(headers);
        }
        try {
            return CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String[] concat(String[] headers, String... more) {
        // Example: {Authorization, X} joined with {Content-Type, form} gives {Authorization, X,
        // Content-Type, form}.
        String[] all = new String[headers.length + more.length];
        System.arraycopy(headers, 0, all, 0, headers.length);
        System.arraycopy(more, 0, all, headers.length, more.length);
        return all;
    }
}
