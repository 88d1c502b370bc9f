/*
 * Holds third-party OAuth inbound settings: the client cap, a feature toggle key and the two JWK
 * set source type strings.
 */
package com.torneno.oauth.inbound.config;

public final class ThirdPartyOAuthConfigConstants {
    /**
     * ThirdPartyOAuthClientMaximumLimitException puts this value in its message, so changing it
     * changes that text too.
     */
    public static final int MAXIMUM_NUMBER_OF_CLIENTS = 100;
    public static final String THIRD_PARTY_OAUTH_FEATURE_TOGGLE = "ae.integration-services.third-party-oauth-inbound";
    public static final String JWK_SET_FILE_UPLOAD_SOURCE_TYPE = "upload";
    public static final String JWK_SET_URI_SOURCE_TYPE = "uri";


  private ThirdPartyOAuthConfigConstants() {
    }

}
