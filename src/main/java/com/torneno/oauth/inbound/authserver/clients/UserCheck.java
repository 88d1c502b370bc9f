package com.torneno.oauth.inbound.authserver.clients;

/** Checks whether a user is authorized. */
public interface UserCheck {


  /**
   * Returns true only if the given user is authorized.
   */
  boolean isUserAuthorized(String user);

}
