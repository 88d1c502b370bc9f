// Stand-in for the platform's SpringSecurityContextHelper: runs code as the system administrator on Spring's SecurityContextHolder.
package com.torneno.security.auth;

import com.torneno.host.HostSettings;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

public final class SpringSecurityContextHelper {
    private SpringSecurityContextHelper() {
    }

    /** A void body that may throw checked exceptions. */
    @FunctionalInterface
    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    public static <T> T runAsAdmin(Supplier<T> body) {
        org.springframework.security.core.context.SecurityContext saved = enterAdmin();
        try {
            return body.get();
        } finally {
            SecurityContextHolder.setContext(saved);
        }
    }

    public static void runAsAdmin(Runnable body) {
        runAsAdmin(() -> {
            body.run();
            return null;
        });
    }

    public static <T> T runAsAdminWithException(Callable<T> body) throws Exception {
        org.springframework.security.core.context.SecurityContext saved = enterAdmin();
        try {
            return body.call();
        } finally {
            SecurityContextHolder.setContext(saved);
        }
    }

    public static void runRunnableAsAdminWithException(ThrowingRunnable body) throws Exception {
        runAsAdminWithException(() -> {
            body.run();
            return null;
        });
    }

    /** Puts the first system administrator of the settings in a fresh context; returns the caller's context. */
    private static org.springframework.security.core.context.SecurityContext enterAdmin() {
        String admin = HostSettings.users().stream().filter(HostSettings.HostUser::sysAdmin).findFirst()
                .orElseThrow(() -> new IllegalStateException("No system administrator in the host settings"))
                .username();
        org.springframework.security.core.context.SecurityContext saved = SecurityContextHolder.getContext();
        org.springframework.security.core.context.SecurityContext context = SecurityContextHolder.createEmptyContext();
        context.setAuthentication(new UsernamePasswordAuthenticationToken(admin, null,
                List.of(new SimpleGrantedAuthority("ROLE_ADMIN"))));
        SecurityContextHolder.setContext(context);
        return saved;
    }
}
