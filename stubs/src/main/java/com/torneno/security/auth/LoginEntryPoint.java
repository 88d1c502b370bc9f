// Stand-in for the platform's LoginEntryPoint: how a user came to be authenticated.
package com.torneno.security.auth;

public enum LoginEntryPoint {
    WEB_API
}
