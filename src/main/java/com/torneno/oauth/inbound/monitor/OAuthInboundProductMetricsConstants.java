/*
 * String parts that OAuthInboundEvent joins into metric keys. The class holds only constants, and
 * its private constructor blocks instantiation.
 */
package com.torneno.oauth.inbound.monitor;

public final class OAuthInboundProductMetricsConstants {
    private OAuthInboundProductMetricsConstants(){}
    /**
     * Every prefix ends with a dot, so appending success or failure directly yields a dotted key
     * with no extra separator.
     */
    public static final String AUTH_SERVER_PREFIX = "oauth.authorizationServer.clientCredentials.";
    public static final String WEBAPI_OAUTH_PREFIX = "webApi.authentication.";
    public static final String RESOURCE_SERVER_PREFIX = "webApi.authentication.clientCredentials.appianClient.";
    public static final String THIRD_PARTY_TOKEN_VERIFY_PREFIX = "webApi.authentication.clientCredentials.thirdPartyProvider.";
    public static final String SUCCESS_EVENT_MESSAGE = "success";
    public static final String FAILURE_EVENT_MESSAGE = "failure";
}
