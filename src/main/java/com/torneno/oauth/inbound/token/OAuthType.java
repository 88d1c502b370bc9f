/*
 * Two OAuth kinds, each carrying a fixed string value returned by getValue.
 */
package com.torneno.oauth.inbound.token;

public enum OAuthType {
    INTERNAL_OAUTH("oauth"),
    THIRD_PARTY_OAUTH("third_party_oauth");

    private final String value;

    OAuthType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
