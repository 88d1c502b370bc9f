/*
 * Tests third-party identity-provider configurations, whose signed JWTs authenticate API calls as
 * a configured service account. Before all tests two RSA keys are made: the public half of one is
 * served as a JWKS from a local `HttpServer`, and the other is written as host document "7" for
 * the upload source. The feature toggle is appended to `toggles.on` before the tests and restored
 * afterwards, when the server is also stopped. `store` saves a config as admin, `jwt` signs a
 * token with a chosen key, issuer, audience, azp and expiry, and `call` sends it to /webapi/data.
 * Unique issuers and descriptions keep the configs of different tests apart.
 */
package com.torneno.oauth.inbound;

import static com.torneno.host.TestHost.eval;
import static com.torneno.host.TestHost.expression;
import static com.torneno.host.TestHost.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpServer;
import com.torneno.host.HostSettings;
import com.torneno.host.TestHost;
import com.torneno.oauth.inbound.monitor.ThirdPartyOAuthClientAuditEvent;
import com.torneno.oauth.inbound.monitor.ThirdPartyOAuthClientAuditLogger;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigBuilder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minidev.json.JSONArray;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs T1–T5, R2, M1 (provider rows) and M2, through the started host; the JWKS is served on a free local port. */
class ThirdPartyProviderJobsTest {
    private static final String TOGGLE = "ae.integration-services.third-party-oauth-inbound";
    private static RSAKey uriKey;
    private static RSAKey uploadKey;
    private static HttpServer jwksServer;
    private static String jwksUri;
    private static String toggles;

    @BeforeAll
    static void serveJwksAndTurnToggleOn() throws IOException, JOSEException {
        // The key ids go into each token's JWS header, so a token names the JWKS entry to verify
        // it.
        uriKey = new RSAKeyGenerator(2048).keyID("uri-key").generate();
        uploadKey = new RSAKeyGenerator(2048).keyID("upload-key").generate();
        byte[] jwks = new JWKSet(uriKey.toPublicJWK()).toString().getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the real port is read back below to build the
        // URI.
        jwksServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler always sends the same pre-built bytes, so their length is known when the
        // headers go out.
        jwksServer.createContext("/jwks", exchange -> {
            exchange.sendResponseHeaders(200, jwks.length);
            exchange.getResponseBody().write(jwks);
            exchange.close();
        });
        jwksServer.start();
        jwksUri = "http://127.0.0.1:" + jwksServer.getAddress().getPort() + "/jwks";
        // Upload configs pass file id 7, which refers to this document holding the second key's
        // public JWKS.
        Files.writeString(TestHost.documents().resolve("7"), new JWKSet(uploadKey.toPublicJWK()).toString());
        toggles = HostSettings.get("toggles.on");
        HostSettings.set("toggles.on", toggles + "," + TOGGLE);
    }

    @AfterAll
    static void stop() {
        HostSettings.set("toggles.on", toggles);
        jwksServer.stop(0);
    }

    static String store(Object id, String description, String clientId, String sourceType, Integer fileId, String issuer) {
        Map<?, ?> answer = (Map<?, ?>) eval("admin", "thirdPartyOAuth.storeConfig", "[" + id + ",\"" + description + "\",\""
                + clientId + "\",\"azp\",\"" + sourceType + "\"," + fileId + ",\"" + jwksUri + "\",\"" + issuer
                + "\",\"api://suite\",\"svc2\"]");
        return (String) answer.get("errorMessage");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> provider(String description) {
        for (Object row : (JSONArray) ((Map<?, ?>) eval("admin", "thirdPartyOAuth_getAllProviders", "[]")).get("result")) {
            if (description.equals(((Map<String, Object>) row).get("description"))) {
                return (Map<String, Object>) row;
            }
        }
        return null;
    }

    /**
     * A negative `expiresInMillis` gives a token that has already expired, e.g. -120_000 sets
     * expiry two minutes ago.
     */
    static String jwt(RSAKey key, String issuer, String audience, String clientId, long expiresInMillis) throws JOSEException {
        SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(key.getKeyID()).build(),
                new JWTClaimsSet.Builder().issuer(issuer).audience(audience).claim("azp", clientId)
                        .expirationTime(new Date(System.currentTimeMillis() + expiresInMillis)).build());
        jwt.sign(new RSASSASigner(key));
        return jwt.serialize();
    }

    static int call(String jwt) {
        return get("/webapi/data", "Authorization", "Bearer " + jwt).statusCode();
    }

    static String unique(String prefix) {
        return prefix + "-" + UUID.randomUUID();
    }

    @Test
    void providerTokensAuthenticateApiCallsAsItsServiceAccount() throws JOSEException {
        // Both configs share one issuer but differ in client id and key source, so the key must
        // match the config chosen by azp.
        String issuer = unique("https://issuer.example");
        String byUri = unique("by-uri");
        String byUpload = unique("by-upload");
        assertNull(store(-1, byUri, "client-a", "uri", null, issuer));
        assertNull(store(-1, byUpload, "client-b", "upload", 7, issuer));

        assertEquals(200, call(jwt(uriKey, issuer, "api://suite", "client-a", 60_000)));
        // The body names svc2, the service account from `store`.
        assertEquals("svc2", get("/webapi/data", "Authorization", "Bearer " + jwt(uploadKey, issuer, "api://suite", "client-b", 60_000)).body());
        assertNotNull(provider(byUri).get("lastUsedDate"));
        assertNotNull(provider(byUpload).get("lastUsedDate"));

        // A wrong audience, a key from the other config's source, an expired token and an unknown
        // issuer each give 401.
        assertEquals(401, call(jwt(uriKey, issuer, "api://other", "client-a", 60_000)));
        assertEquals(401, call(jwt(uploadKey, issuer, "api://suite", "client-a", 60_000)));
        assertEquals(401, call(jwt(uriKey, issuer, "api://suite", "client-a", -120_000)));
        assertEquals(401, call(jwt(uriKey, unique("https://unknown.example"), "api://suite", "client-a", 60_000)));

        // Restoring the toggles saved before the tests removes the feature toggle, which must make
        // a valid token fail; `finally` puts the toggle back.
        String toggled = HostSettings.get("toggles.on");
        HostSettings.set("toggles.on", toggles);
        try {
            assertEquals(401, call(jwt(uriKey, issuer, "api://suite", "client-a", 60_000)));
        } finally {
            HostSettings.set("toggles.on", toggled);
        }
    }

    @Test
    void providerAdministration() throws JOSEException {
        String issuer = unique("https://admin.example");
        String description = unique("provider");
        assertNull(store(-1, description, "client-a", "uri", null, issuer));
        Map<String, Object> row = provider(description);
        assertEquals("admin", row.get("createdByUserName"));
        // The assertion expects the updating user id to be 1.
        assertEquals(1L, ((Number) row.get("updatedByUserId")).longValue());
        assertNotNull(row.get("createdDate"));
        assertNotNull(row.get("updatedDate"));
        assertEquals("svc2", row.get("serviceAccountName"));
        assertEquals(jwksUri, row.get("jwksURI"));
        Object id = row.get("id");

        assertEquals(false, eval("admin", "thirdPartyOAuth_checkDescriptionUnique", "[\"" + description + "\"]"));
        // Passing the config's own id as a second argument lets its current description count as
        // unique, as an edit needs.
        assertEquals(true, eval("admin", "thirdPartyOAuth_checkDescriptionUnique", "[\"" + description + "\"," + id + "]"));
        assertEquals(true, eval("admin", "thirdPartyOAuth_checkDescriptionUnique", "[\"" + unique("free") + "\"]"));

        String edited = unique("edited");
        // Storing with an existing id edits in place: the old description disappears and the same
        // id appears under the new one.
        assertNull(store(id, edited, "client-a", "uri", null, issuer));
        assertNull(provider(description));
        assertEquals(id, provider(edited).get("id"));
        // An id that does not exist is refused with `clientNotFound`; a new config reusing a taken
        // description, or reusing the issuer and client-a pair, is refused with some error.
        assertEquals("oauth.error.clientNotFound", store(987654, unique("x"), "client-z", "uri", null, issuer));
        assertNotNull(store(-1, edited, "client-z", "uri", null, issuer));
        assertNotNull(store(-1, unique("x"), "client-a", "uri", null, issuer));
        assertEquals(403, expression("plain", "thirdPartyOAuth_getAllProviders", "[]").statusCode());

        String token = jwt(uriKey, issuer, "api://suite", "client-a", 60_000);
        // Deactivate and reactivate take a list of ids, and the token works again once the config
        // is reactivated.
        assertNull(error("thirdPartyOAuth.deactivateConfiguration", "[[\"" + id + "\"]]"));
        assertEquals(false, provider(edited).get("isActive"));
        assertEquals(401, call(token));
        assertNull(error("thirdPartyOAuth.reactivateConfiguration", "[[\"" + id + "\"]]"));
        assertEquals(200, call(token));

        // Revocation is keyed by the issuer and client id pair, not by the config id.
        assertNull(error("thirdPartyOAuth.revokeConfiguration", "[\"" + issuer + "\",\"client-a\"]"));
        assertNull(provider(edited));
        assertEquals(401, call(token));
        assertEquals("oauth.error.clientNotFound", store(id, edited, "client-a", "uri", null, issuer));
        assertEquals("oauth.error.clientNotFound", error("thirdPartyOAuth.deactivateConfiguration", "[[\"987654\"]]"));

        // In the audit CSV, cell 1 holds the description and cell 9 the event; both names are
        // collected because the config is renamed partway through. `ACCESS_TOKEN_USED` appears
        // only after REACTIVATED, once, even though the token was sent twice.
        List<String> events = new ArrayList<>();
        for (String line : TestHost.logLines("third-party-oauth-config.csv")) {
            String[] cells = line.split(",");
            if (cells.length > 9 && (cells[1].equals(description) || cells[1].equals(edited))) {
                events.add(cells[9]);
            }
        }
        assertEquals(List.of("CREATED", "EDITED", "DEACTIVATED", "REACTIVATED", "ACCESS_TOKEN_USED", "DELETED"), events);
    }

    @Test
    void eventsOfAContextWithNoUserAreStillAudited() {
        String description = unique("system");
        // With no user in the context the user cell is empty, which shows as ",CREATED,," in the
        // line.
        TestHost.host().context().getBean(ThirdPartyOAuthClientAuditLogger.class).log(ThirdPartyOAuthClientAuditEvent.CREATED,
                ThirdPartyOAuthConfigBuilder.builder().description(description).jwkSetSourceType("uri").serviceAccountId(3L).build());
        assertTrue(TestHost.logLines("third-party-oauth-config.csv").stream()
                .anyMatch(line -> line.contains(description) && line.contains(",CREATED,,")));
    }

    static String error(String name, String jsonArgs) {
        return (String) ((Map<?, ?>) eval("admin", name, jsonArgs)).get("errorMessage");
    }

    @Test
    void clientDataMetricsAreLoggedEachPeriodAtInfo() throws InterruptedException {
        // One stored config makes the count non-zero; the one-second sleep gives the periodic
        // writer time to add a row.
        assertNull(store(-1, unique("metrics"), unique("client"), "upload", 7, unique("https://metrics.example")));
        Thread.sleep(1000);
        List<String> rows = TestHost.logLines("oauth-clients-metrics.csv");
        String last = rows.get(rows.size() - 1);
        // A row is a 13-digit timestamp followed by seven numeric cells, and the assertion
        // requires the last of them to be at least 1.
        assertTrue(last.matches("\\d{13}(,[\\d.]+){7}"), last);
        assertTrue(Integer.parseInt(last.split(",")[7]) >= 1, last);

        // Raising this logger to WARN must stop the rows: the 400 ms wait lets a write already in
        // progress finish, then the count must not change over a full second. `finally` resets the
        // level to INFO.
        Logger metrics = Logger.getLogger("com.appian.data-metrics.oauth-clients");
        metrics.setLevel(Level.WARN);
        try {
            Thread.sleep(400);
            int count = TestHost.logLines("oauth-clients-metrics.csv").size();
            Thread.sleep(1000);
            assertEquals(count, TestHost.logLines("oauth-clients-metrics.csv").size());
        } finally {
            metrics.setLevel(Level.INFO);
        }
    }
}
