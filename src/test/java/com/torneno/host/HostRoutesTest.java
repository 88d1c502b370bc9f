/*
 * Smoke test that calls each route of the in-process host through TestHost: the OAuth token and
 * authorize endpoints, a web API path, the expression endpoint, the s2s token route and metrics.
 * It checks status codes and a few body details.
 */
package com.torneno.host;

import static com.torneno.host.TestHost.expression;
import static com.torneno.host.TestHost.form;
import static com.torneno.host.TestHost.get;
import static com.torneno.host.TestHost.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class HostRoutesTest {
    @Test
    void everyRouteAnswers() {
        // A client_credentials grant sent without client credentials must fail with
        // invalid_request; the body is passed in as the failure message.
        HttpResponse<String> token = form("/oauth/token", "grant_type=client_credentials");
        assertEquals(400, token.statusCode());
        assertTrue(token.body().contains("invalid_request"), token.body());

        // For authorize, a logged-in user who sends no parameters gets 400, and a request with no
        // login gets 401.
        assertEquals(400, get("/oauth/authorize", "Authorization", login("analyst")).statusCode());
        assertEquals(401, get("/oauth/authorize").statusCode());

        // The body is expected to be the logged-in username; a missing header and a wrong password
        // both give 401.
        assertEquals("plain", get("/webapi/anything", "Authorization", login("plain")).body());
        assertEquals(401, get("/webapi/anything").statusCode());
        assertEquals(401, get("/webapi/anything", "Authorization", TestHost.basic("plain", "wrong")).statusCode());

        // A known expression returns a success envelope, and an unknown function name returns 404.
        HttpResponse<String> list = expression("admin", "oauth_getAllNonRevokedOAuthClientConfigs", "[]");
        assertEquals(200, list.statusCode());
        assertTrue(list.body().startsWith("{\"success\":true"), list.body());
        assertEquals(404, expression("admin", "no_such_function", "[]").statusCode());

        HttpResponse<String> s2s = get("/s2s-token", "Authorization", login("analyst"));
        assertEquals(200, s2s.statusCode());
        // The token must have three dot-separated parts, as a compact JWT does.
        assertEquals(3, s2s.body().split("\\.").length, s2s.body());

        HttpResponse<String> metrics = get("/metrics");
        assertEquals(200, metrics.statusCode());
    }
}
