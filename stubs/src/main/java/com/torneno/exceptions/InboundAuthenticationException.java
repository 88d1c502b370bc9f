// Stand-in for the platform's InboundAuthenticationException: a user lookup of InboundAuthUserService failed.
package com.torneno.exceptions;

public class InboundAuthenticationException extends Exception {
    public InboundAuthenticationException(String message) {
        super(message);
    }
}
