/*
 * Unchecked base OAuth error; the no-argument form supplies a default message, and the cause-only
 * form lets RuntimeException use the cause's toString as the message.
 */
package com.torneno.oauth.inbound.exceptions;

/**
 * General runtime OAuth exception that can be extended.
 */
public class OAuthRuntimeException extends RuntimeException {
  public OAuthRuntimeException() { super("An unexpected OAuth exception has occurred"); }
  public OAuthRuntimeException(String message) { super(message); }
  public OAuthRuntimeException(Throwable cause) { super(cause); }
  public OAuthRuntimeException(String message, Throwable cause) { super(message, cause); }
}
