/*
 * Tests the client_credentials grant and the administration of OAuth clients through the started
 * host. Clients are created as admin through expression calls, and the returned id and secret pair
 * becomes a token request over HTTP Basic. The access token is then replayed against /webapi/data,
 * whose body is the name of the authenticated account. After each admin step the listing
 * expression is searched by client id to check the client's row. Random aliases keep each test's
 * clients apart, settings changed by a test are put back in `finally`, and the client-limit test
 * revokes every client it created.
 */
package com.torneno.oauth.inbound;

import static com.torneno.host.TestHost.basic;
import static com.torneno.host.TestHost.eval;
import static com.torneno.host.TestHost.expression;
import static com.torneno.host.TestHost.form;
import static com.torneno.host.TestHost.get;
import static com.torneno.host.TestHost.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.host.HostSettings;
import com.torneno.host.TestHost;
import com.torneno.oauth.inbound.crypto.OAuthClientSecretRepositoryImpl;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepository;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepositoryImpl;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditEvent;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditLogger;
import com.torneno.oauth.inbound.persistence.OAuthConfig;
import com.torneno.security.ssl.CertificateService;
import com.torneno.sharepoint.webpart.Base64;

import java.net.http.HttpResponse;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minidev.json.JSONArray;

import org.junit.jupiter.api.Test;

/** Jobs A1–A6, S1, R1, M1 (client rows), M3 and M4, through the started host. */
class OAuthClientJobsTest {
    /**
     * The listing expression is used both through `eval` for its rows and through `expression`
     * where only the HTTP status matters.
     */
    private static final String LIST = "oauth_getAllNonRevokedOAuthClientConfigs";

    /**
     * Returns {clientId, clientSecret}; the success flag is asserted here so a failed creation
     * stops the test at its cause.
     */
    static String[] generate(String alias, String serviceAccount) {
        Map<String, Object> answer = json(expression("admin", "oAuth.generateClientCredentials",
                "[\"" + alias + "\",\"" + serviceAccount + "\"]").body());
        assertEquals(true, answer.get("success"), answer.toString());
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) answer.get("result");
        return new String[] {(String) result.get("clientId"), (String) result.get("clientSecret")};
    }

    /**
     * Credentials go in an HTTP Basic header; sending them in the form body is checked separately
     * in the first test.
     */
    static HttpResponse<String> token(String[] client) {
        return form("/oauth/token", "grant_type=client_credentials", "Authorization", basic(client[0], client[1]));
    }

    static String accessToken(String[] client) {
        HttpResponse<String> response = token(client);
        assertEquals(200, response.statusCode(), response.body());
        return (String) json(response.body()).get("access_token");
    }

    static HttpResponse<String> webApi(String accessToken) {
        return get("/webapi/data", "Authorization", "Bearer " + accessToken);
    }

    /**
     * `eval` answers with a map; `result` reads its payload, while `error` reads `errorMessage`,
     * which is null on success, so `error` also serves to run an action whose only check is that
     * it did not fail.
     */
    static Object result(String name, String jsonArgs) {
        return ((Map<?, ?>) eval("admin", name, jsonArgs)).get("result");
    }

    static String error(String name, String jsonArgs) {
        return (String) ((Map<?, ?>) eval("admin", name, jsonArgs)).get("errorMessage");
    }

    /**
     * A linear scan of the listing by client id; null means the client is not listed, which is how
     * a revoked client is detected.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> listed(String clientId) {
        for (Object row : (JSONArray) result(LIST, "[]")) {
            if (clientId.equals(((Map<String, Object>) row).get("clientId"))) {
                return (Map<String, Object>) row;
            }
        }
        return null;
    }

    /**
     * A random suffix keeps aliases unique across tests and repeated runs, so no test trips the
     * alias-uniqueness rule by accident.
     */
    static String alias() {
        return "client-" + UUID.randomUUID();
    }

    @Test
    void clientCredentialsTokenAuthenticatesApiCallsAsTheServiceAccount() {
        String[] client = generate(alias(), "svc1");

        HttpResponse<String> response = token(client);
        assertEquals(200, response.statusCode(), response.body());
        Map<String, Object> body = json(response.body());
        assertEquals("Bearer", body.get("token_type"));
        // Access tokens last 900 seconds, that is 15 minutes.
        assertEquals(900, ((Number) body.get("expires_in")).intValue());
        HttpResponse<String> byForm = form("/oauth/token",
                "grant_type=client_credentials&client_id=" + client[0] + "&client_secret=" + client[1]);
        assertEquals(200, byForm.statusCode(), byForm.body());

        HttpResponse<String> call = webApi((String) body.get("access_token"));
        assertEquals(200, call.statusCode());
        // The data endpoint answers with the account the token authenticated, so this proves the
        // token acts as the service account, not as the admin who created the client.
        assertEquals("svc1", call.body());

        Map<String, Object> row = listed(client[0]);
        assertEquals("admin", row.get("createdByUserName"));
        assertEquals("svc1", row.get("serviceAccountName"));
        assertEquals("VALID", row.get("serviceAccountStatus"));
        assertEquals(true, row.get("isActive"));
        // `lastUsedDate` is set once the token has been issued and used above.
        assertNotNull(row.get("lastUsedDate"));
    }

    @Test
    void tokenEndpointRefusesBadRequests() {
        String[] client = generate(alias(), "svc2");

        // Appending one character to the secret gives 401 with `invalid_client`; an unknown client
        // id also gives 401.
        HttpResponse<String> wrongSecret = token(new String[] {client[0], client[1] + "x"});
        assertEquals(401, wrongSecret.statusCode());
        assertEquals("invalid_client", json(wrongSecret.body()).get("error"));
        HttpResponse<String> unknown = token(new String[] {"unknown", client[1]});
        assertEquals(401, unknown.statusCode());

        // Any requested scope is refused, the password grant is unsupported, and a GET to the
        // token endpoint is an invalid request.
        HttpResponse<String> scope = form("/oauth/token", "grant_type=client_credentials&scope=read",
                "Authorization", basic(client[0], client[1]));
        assertEquals("invalid_scope", json(scope.body()).get("error"));
        HttpResponse<String> password = form("/oauth/token", "grant_type=password&username=a&password=b",
                "Authorization", basic(client[0], client[1]));
        assertEquals("unsupported_grant_type", json(password.body()).get("error"));
        HttpResponse<String> getRequest = get("/oauth/token?grant_type=client_credentials",
                "Authorization", basic(client[0], client[1]));
        assertEquals("invalid_request", json(getRequest.body()).get("error"));

        // With `toggles.on` set to only this toggle the grant must be refused with 403; the saved
        // value is restored in `finally` so the other tests keep the host's toggles.
        String toggles = HostSettings.get("toggles.on");
        HostSettings.set("toggles.on", "ae.data-integrations.oauth-inbound.ga");
        try {
            assertEquals(403, token(client).statusCode());
        } finally {
            HostSettings.set("toggles.on", toggles);
        }
    }

    @Test
    void tamperedExpiredAndInvalidServiceAccountTokensAreRefused() throws Exception {
        String[] client = generate(alias(), "svc1");
        String accessToken = accessToken(client);
        // Replacing the last two characters of the signature with "AA" invalidates it, so the call
        // is refused.
        assertEquals(401, webApi(accessToken.substring(0, accessToken.length() - 2) + "AA").statusCode());

        // The expired token copies the real claims and is signed with the host's own key, with
        // expiry two minutes in the past, so its refusal comes from the expiry check alone and not
        // from the signature.
        OAuthTokenRepository keys = TestHost.host().context().getBean("oAuthTokenRepository", OAuthTokenRepository.class);
        SignedJWT claims = SignedJWT.parse(accessToken);
        SignedJWT expired = new SignedJWT(new JWSHeader(JWSAlgorithm.RS256), new JWTClaimsSet.Builder(claims.getJWTClaimsSet())
                .expirationTime(new Date(System.currentTimeMillis() - 120_000)).build());
        expired.sign(new RSASSASigner((RSAPrivateKey) keys.getKeyPair().getPrivate()));
        assertEquals(401, webApi(expired.serialize()).statusCode());

        // While the service account is deactivated, both the already issued token and new grants
        // are refused; the same token works again afterwards, so the account is checked on each
        // call rather than only when the token is issued.
        HostSettings.set("user.svc1.deactivated", "true");
        try {
            assertEquals(401, webApi(accessToken).statusCode());
            assertEquals("invalid_client", json(token(client).body()).get("error"));
        } finally {
            HostSettings.set("user.svc1.deactivated", "false");
        }
        assertEquals(200, webApi(accessToken).statusCode());
    }

    @Test
    void clientLifecycle() {
        String alias = alias();
        String[] client = generate(alias, "svc2");
        String accessToken = accessToken(client);

        // The alias check returns false for an alias in use and true for a fresh one.
        assertEquals(false, eval("admin", "oAuth_checkAliasUnique", "[\"" + alias + "\"]"));
        assertEquals(true, eval("admin", "oAuth_checkAliasUnique", "[\"" + alias() + "\"]"));

        String renamed = alias();
        assertNull(error("oAuth.editOAuthConfigAlias", "[\"" + client[0] + "\",\"" + renamed + "\"]"));
        assertEquals(renamed, listed(client[0]).get("alias"));

        // Deactivation takes a list of ids (hence the nested array); afterwards new grants fail
        // and tokens issued earlier are refused too.
        assertNull(error("oAuth.deactivateClientCredentials", "[[\"" + client[0] + "\"]]"));
        assertEquals(false, listed(client[0]).get("isActive"));
        assertEquals(401, token(client).statusCode());
        assertEquals(401, webApi(accessToken).statusCode());

        // After reactivation a newly issued token works again.
        assertNull(error("oAuth.reactivateClientCredentials", "[[\"" + client[0] + "\"]]"));
        assertEquals(200, webApi(accessToken(client)).statusCode());

        // Revocation takes a single id; the client leaves the listing, stays refused, and its
        // alias becomes free again.
        assertNull(error("oAuth.revokeClientCredentials", "[\"" + client[0] + "\"]"));
        assertNull(listed(client[0]));
        assertEquals(401, token(client).statusCode());
        assertEquals(401, webApi(accessToken).statusCode());
        assertEquals(true, eval("admin", "oAuth_checkAliasUnique", "[\"" + renamed + "\"]"));

        // A revoked client reports `clientRevoked`, while an id that never existed reports
        // `clientNotFound`, for both edit and deactivate.
        assertEquals("oauth.error.clientRevoked", error("oAuth.editOAuthConfigAlias", "[\"" + client[0] + "\",\"x\"]"));
        assertEquals("oauth.error.clientNotFound", error("oAuth.editOAuthConfigAlias", "[\"unknown\",\"x\"]"));
        assertEquals("oauth.error.clientNotFound", error("oAuth.deactivateClientCredentials", "[[\"unknown\"]]"));
    }

    @Test
    void administrationRules() {
        // A plain user and a service account get 403; a wrong number of arguments gives 400.
        assertEquals(403, expression("plain", "oAuth.generateClientCredentials", "[\"x\",\"svc1\"]").statusCode());
        assertEquals(403, expression("svc1", LIST, "[]").statusCode());
        assertEquals(400, expression("admin", "oAuth.generateClientCredentials", "[\"x\"]").statusCode());
        assertEquals(400, expression("admin", "oAuth.revokeClientCredentials", "[]").statusCode());

        // Neither a plain user nor the admin counts as a valid service account.
        assertEquals("oauth.error.invalidServiceAccount", error("oAuth.generateClientCredentials", "[\"x\",\"plain\"]"));
        assertEquals("oauth.error.invalidServiceAccount", error("oAuth.generateClientCredentials", "[\"x\",\"admin\"]"));
        String alias = alias();
        generate(alias, "svc1");
        // An alias already in use is refused even when it is bound to a different service account.
        assertEquals("oauth.error.config.aliasNotUnique", error("oAuth.generateClientCredentials",
                "[\"" + alias + "\",\"svc2\"]"));
    }

    /**
     * The loop fills the listing up to 100 from its current size, e.g. 7 existing clients means 93
     * new ones, alternating between the two service accounts; if 100 or more already exist it adds
     * none.
     */
    @Test
    void atMostOneHundredClients() {
        List<String> created = new ArrayList<>();
        try {
            int existing = ((JSONArray) result(LIST, "[]")).size();
            for (int i = existing; i < 100; i++) {
                created.add(generate(alias(), i % 2 == 0 ? "svc1" : "svc2")[0]);
            }
            assertEquals("oauth.error.maxClientLimit", error("oAuth.generateClientCredentials", "[\"one-too-many\",\"svc1\"]"));
            // A deactivated client still counts toward the limit, so creation stays refused after
            // one is deactivated.
            assertNull(error("oAuth.deactivateClientCredentials", "[[\"" + created.get(0) + "\"]]"));
            assertEquals("oauth.error.maxClientLimit", error("oAuth.generateClientCredentials", "[\"one-too-many\",\"svc1\"]"));
        } finally {
            // Revoking everything created here frees the slots, which the final successful
            // `generate` depends on, as do the other tests.
            created.forEach(id -> error("oAuth.revokeClientCredentials", "[\"" + id + "\"]"));
        }
        generate(alias(), "svc1");
    }

    @Test
    void auditLogMetricsAndKeys() {
        String[] client = generate(alias(), "svc1");
        // Metric counts are read before the actions, so the checks below are relative (+1) and
        // hold whatever earlier tests have counted.
        long successes = ProductMetricsAggregatedDataCollector.getCount("oauth.authorizationServer.clientCredentials.success");
        long webApiSuccesses = ProductMetricsAggregatedDataCollector.getCount("webApi.authentication.success");
        webApi(accessToken(client));
        error("oAuth.editOAuthConfigAlias", "[\"" + client[0] + "\",\"" + alias() + "\"]");
        error("oAuth.deactivateClientCredentials", "[[\"" + client[0] + "\"]]");
        error("oAuth.reactivateClientCredentials", "[[\"" + client[0] + "\"]]");
        error("oAuth.revokeClientCredentials", "[\"" + client[0] + "\"]");

        // In the audit CSV, cell 1 holds the client id, cell 0 a 13-digit millisecond timestamp
        // and cell 4 the event; the events must appear in exactly this order.
        List<String> events = new ArrayList<>();
        for (String line : TestHost.logLines("oauth-client-credentials-grant.csv")) {
            String[] cells = line.split(",");
            if (cells.length > 4 && cells[1].equals(client[0])) {
                assertTrue(cells[0].matches("\\d{13}"), line);
                events.add(cells[4]);
            }
        }
        assertEquals(List.of("CREATED", "ACCESS_TOKEN_RETURNED", "ACCESS_TOKEN_USED", "RENAMED", "DEACTIVATED",
                "REACTIVATED", "DELETED"), events);

        assertEquals(successes + 1, ProductMetricsAggregatedDataCollector.getCount("oauth.authorizationServer.clientCredentials.success"));
        assertEquals(webApiSuccesses + 1, ProductMetricsAggregatedDataCollector.getCount("webApi.authentication.success"));
        // The Prometheus-style metrics page must show the count line of the access-token
        // response-time series labelled with status ok.
        assertTrue(get("/metrics").body().contains("appian_inbound_auth_oauth_access_token_response_time_millis_count{status=\"ok\",}"));

        // The assertions require the stored private keys to give null from `decodeToObject`, while
        // the public keys under their aliases decode to an object.
        CertificateService certificates = TestHost.host().context().getBean(CertificateService.class);
        for (String alias : new String[] {OAuthTokenRepositoryImpl.OAUTH_TOKEN_PRIVATE_ALIAS, OAuthClientSecretRepositoryImpl.OAUTH_SECRET_PRIVATE_ALIAS}) {
            assertNull(Base64.decodeToObject(new String(certificates.getByAlias(alias).getSerializedKey()), "UTF-8"), alias);
        }
        for (String alias : new String[] {OAuthTokenRepositoryImpl.OAUTH_TOKEN_PUBLIC_ALIAS, OAuthClientSecretRepositoryImpl.OAUTH_SECRET_PUBLIC_ALIAS}) {
            assertNotNull(Base64.decodeToObject(new String(certificates.getByAlias(alias).getSerializedKey()), "UTF-8"), alias);
        }
    }

    @Test
    void eventsOfAContextWithNoUserAreStillAudited() {
        // With no user in the context the event is still written, and the assertion expects the
        // literal "null" in the cell after CREATED.
        OAuthConfig config = new OAuthConfig();
        config.setClientId(alias());
        config.setServiceAccountId(3L);
        TestHost.host().context().getBean(OAuthClientAuditLogger.class).log(OAuthClientAuditEvent.CREATED, config);
        assertTrue(TestHost.logLines("oauth-client-credentials-grant.csv").stream()
                .anyMatch(line -> line.contains(config.getClientId()) && line.contains(",CREATED,null,")));
    }
}
