/*
 * Drives the authorization-code grant with PKCE through the started host, acting as the
 * process-mining client. The static helpers form a chain: `authorize` sends a logged-in GET whose
 * challenge comes from the class-wide `VERIFIER`, `code` pulls the code out of the 302 redirect,
 * and `exchange` or `refresh` post to the token endpoint. Tests that change host settings (the
 * opt-in flag, the code lifetime) remove the property again so later requests see the default. The
 * maintenance test reads the `TOKEN_FAMILY` table directly through the host's `DataSource`,
 * counting rows by the hash of a code.
 */
package com.torneno.oauth.inbound;

import static com.torneno.host.TestHost.form;
import static com.torneno.host.TestHost.get;
import static com.torneno.host.TestHost.json;
import static com.torneno.host.TestHost.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.torneno.host.HostSettings;
import com.torneno.host.TestHost;
import com.torneno.oauth.inbound.authserver.AuthzServerUtils;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyMaintenanceRunnable;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

/** Jobs S2–S6 and M1 (authorization-code rows), through the started host, as the process-mining front end. */
class AuthCodeJobsTest {
    /**
     * Client id and redirect URI come from host settings at class load, so requests always match
     * what the host itself is configured with.
     */
    private static final String CLIENT_ID = HostSettings.get("conf.iam.pm.unifiedMiningPmClientId");
    private static final String REDIRECT_URI = HostSettings.get("conf.iam.pm.unifiedMiningPmRedirectUri");
    /**
     * Two random UUIDs joined by a hyphen give a 73-character verifier (36 + 1 + 36), inside
     * PKCE's 43 to 128 range, made only of URL-safe characters; every authorize call in this class
     * uses this one verifier.
     */
    private static final String VERIFIER = UUID.randomUUID() + "-" + UUID.randomUUID();

    /**
     * S256 challenge: SHA-256 over the verifier's ASCII bytes, then base64url without padding, so
     * the 32-byte digest always encodes to 43 characters.
     */
    static String challenge(String verifier) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }

    /**
     * `extra` is appended as is, so it must start with "&" or be empty; only the redirect URI is
     * URL-encoded, and `method` lets a test send a method other than S256.
     */
    static HttpResponse<String> authorize(String user, String redirectUri, String method, String extra) throws Exception {
        return get("/oauth/authorize?response_type=code&client_id=" + CLIENT_ID + "&redirect_uri="
                + URLEncoder.encode(redirectUri, StandardCharsets.UTF_8) + "&code_challenge=" + challenge(VERIFIER)
                + "&code_challenge_method=" + method + extra, "Authorization", login(user));
    }

    /**
     * The status is checked before the header is read, so a non-redirect fails with the response
     * body as the message rather than as a missing `Location`.
     */
    static String location(HttpResponse<String> response) {
        assertEquals(302, response.statusCode(), response.body());
        return response.headers().firstValue("Location").orElseThrow();
    }

    /**
     * The regex keeps only the value after "code=" up to the next "&", e.g. "…?code=abc&state=xyz"
     * gives "abc"; if no code parameter exists, `replaceAll` returns the whole location unchanged.
     */
    static String code(HttpResponse<String> response) {
        String location = location(response);
        assertTrue(location.startsWith(REDIRECT_URI + "?"), location);
        return location.replaceAll(".*[?&]code=([^&]*).*", "$1");
    }

    /**
     * The code and verifier are appended unencoded, which works only while both stay URL-safe.
     */
    static HttpResponse<String> exchange(String code, String verifier) {
        return form("/oauth/token", "grant_type=authorization_code&code=" + code + "&redirect_uri="
                + URLEncoder.encode(REDIRECT_URI, StandardCharsets.UTF_8) + "&client_id=" + CLIENT_ID + "&code_verifier=" + verifier);
    }

    /**
     * A refresh sends only the grant type and the token, with no client id or verifier.
     */
    static HttpResponse<String> refresh(String refreshToken) {
        return form("/oauth/token", "grant_type=refresh_token&refresh_token=" + refreshToken);
    }

    /**
     * Returns the "error" member of the JSON body, or null when the response has none.
     */
    static String error(HttpResponse<String> response) {
        return (String) json(response.body()).get("error");
    }

    @Test
    void authorizationCodeWithPkceGivesAccessAndRefreshTokens() throws Exception {
        HttpResponse<String> authorized = authorize("analyst", REDIRECT_URI, "S256", "&state=xyz");
        // The state passed to authorize must come back as the last parameter of the redirect.
        assertTrue(location(authorized).endsWith("&state=xyz"), location(authorized));
        String code = code(authorized);

        HttpResponse<String> tokens = exchange(code, VERIFIER);
        assertEquals(200, tokens.statusCode(), tokens.body());
        Map<String, Object> body = json(tokens.body());
        assertNotNull(body.get("refresh_token"));
        JWTClaimsSet claims = SignedJWT.parse((String) body.get("access_token")).getJWTClaimsSet();
        assertEquals(List.of("processmining"), claims.getAudience());
        assertEquals(HostSettings.get("user.analyst.uuid"), claims.getSubject());
        assertEquals(List.of("PROCESS_MINING_ANALYSTS"), claims.getStringListClaim("roles"));
        assertEquals("en_US", claims.getStringClaim("locale"));
        assertEquals(1L, claims.getLongClaim("appian_site_id"));
        assertEquals(1L, claims.getLongClaim("customer_id"));

        // A second exchange of the same code is refused, so codes are single-use; this refusal is
        // also what produces the `TOKEN_GENERATION_FAILED` line checked below.
        assertEquals("invalid_grant", error(exchange(code, VERIFIER)));

        // Audit lines are matched by the ",user,EVENT," substring, so the check does not depend on
        // the other columns.
        List<String> events = TestHost.logLines("oauth-auth-code-grant.csv");
        assertTrue(events.stream().anyMatch(l -> l.contains(",analyst,AUTH_CODE_RETURNED,")), events.toString());
        assertTrue(events.stream().anyMatch(l -> l.contains(",analyst,TOKEN_GENERATION_SUCCESSFUL,")), events.toString());
        assertTrue(events.stream().anyMatch(l -> l.contains(",analyst,TOKEN_GENERATION_FAILED,")), events.toString());
    }

    @Test
    void authorizationEndpointRefusesBadRequests() throws Exception {
        assertNotNull(code(authorize("analyst", REDIRECT_URI, "S256", "")));
        // An unregistered redirect URI gets a plain 400 instead of a redirect carrying an error.
        assertEquals(400, authorize("analyst", "http://127.0.0.1:9/elsewhere", "S256", "").statusCode());
        // The plain challenge method is refused through a redirect with an error parameter, unlike
        // the bad redirect URI above.
        assertTrue(location(authorize("analyst", REDIRECT_URI, "plain", "")).contains("error="));
        assertTrue(location(authorize("plain", REDIRECT_URI, "S256", "")).contains("error=access_denied"));
        // With no Authorization header the endpoint answers 401; a POST with one is refused with
        // 400.
        assertEquals(401, get("/oauth/authorize?response_type=code").statusCode());
        assertEquals(400, TestHost.post("/oauth/authorize?response_type=code", "", "Authorization", login("analyst")).statusCode());

        // With the customer opt-in set to false, authorization is refused with 403; removing the
        // property in `finally` restores the default for the other tests.
        HostSettings.set("conf.iam.pm.customerOptedIntoUnifiedMining", "false");
        try {
            assertEquals(403, authorize("analyst", REDIRECT_URI, "S256", "").statusCode());
        } finally {
            HostSettings.properties().remove("conf.iam.pm.customerOptedIntoUnifiedMining");
        }
    }

    @Test
    void codeNeedsTheVerifierAndALiveSession() throws Exception {
        // A verifier with one extra character no longer matches the challenge, so the exchange
        // fails.
        assertEquals("invalid_grant", error(exchange(code(authorize("analyst", REDIRECT_URI, "S256", "")), VERIFIER + "x")));

        HttpResponse<String> authorized = authorize("analyst", REDIRECT_URI, "S256", "");
        // The part of Set-Cookie before the first ";" is the name=value pair of the session that
        // issued this code; logging it out must make the code unusable.
        String session = authorized.headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];
        TestHost.post("/logout", "", "Cookie", session);
        assertEquals("invalid_grant", error(exchange(code(authorized), VERIFIER)));
    }

    @Test
    void refreshTokenGivesANewPairOnce() throws Exception {
        // After one refresh, the old refresh token is refused; the assertions then require the
        // newer token to be refused as well once the old one has been replayed.
        Map<String, Object> first = json(exchange(code(authorize("analyst", REDIRECT_URI, "S256", "")), VERIFIER).body());
        HttpResponse<String> second = refresh((String) first.get("refresh_token"));
        assertEquals(200, second.statusCode(), second.body());
        String newRefreshToken = (String) json(second.body()).get("refresh_token");
        assertNotEquals(first.get("refresh_token"), newRefreshToken);

        assertEquals("invalid_grant", error(refresh((String) first.get("refresh_token"))));
        assertEquals("invalid_grant", error(refresh(newRefreshToken)));
    }

    @Test
    void systemToSystemTokenForProcessMiningUsersOnly() throws Exception {
        // The endpoint returns the bare JWT as its body, with an `is_system` claim set to true; a
        // user outside process mining gets 400.
        HttpResponse<String> token = get("/s2s-token", "Authorization", login("analyst"));
        assertEquals(200, token.statusCode(), token.body());
        assertEquals(true, SignedJWT.parse(token.body()).getJWTClaimsSet().getBooleanClaim("is_system"));
        assertEquals(400, get("/s2s-token", "Authorization", login("plain")).statusCode());
    }

    @Test
    void maintenanceDeletesExpiredTokenFamilies() throws Exception {
        // A lifetime of -120 seconds makes the code already expired when issued; the property is
        // removed right away so the second code gets the default lifetime.
        HostSettings.set("conf.iam.pm.authCodeExpirationInSeconds", "-120");
        String expired = code(authorize("analyst", REDIRECT_URI, "S256", ""));
        HostSettings.properties().remove("conf.iam.pm.authCodeExpirationInSeconds");
        String fresh = code(authorize("analyst", REDIRECT_URI, "S256", ""));
        assertEquals(1, families(expired));

        // Running the maintenance bean directly deletes only the expired family: the count goes
        // from 1 to 0 for the expired code and stays at 1 for the fresh one.
        TestHost.host().context().getBean(TokenFamilyMaintenanceRunnable.class).run();
        assertEquals(0, families(expired));
        assertEquals(1, families(fresh));
    }

    /**
     * The table stores a hash of the code rather than the code itself, so the lookup goes through
     * the same `getAuthCodeHash`; `COUNT(*)` always yields exactly one row, so `next()` needs no
     * check.
     */
    static int families(String code) throws Exception {
        DataSource dataSource = TestHost.host().context().getBean(DataSource.class);
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM TOKEN_FAMILY WHERE AUTH_CODE_HASH = ?")) {
            statement.setString(1, AuthzServerUtils.getAuthCodeHash(code));
            try (ResultSet result = statement.executeQuery()) {
                result.next();
                return result.getInt(1);
            }
        }
    }
}
