/*
 * Holds the outcome of a successful authorization: the user, the session, the granted scopes, and
 * an optional code challenge, state and redirect URI. It can only be built through
 * newSessionBackedGrantAuthorization, which validates the user UUID and session id and creates the
 * instance. That method returns a Builder whose with* methods fill the remaining fields in place,
 * and build returns that same object. Fields other than the user, the session and the scope set
 * stay null until set, and their getters wrap them in Optional.
 */
package com.torneno.oauth.inbound.authserver;

import com.google.common.base.Strings;

import java.net.URI;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public final class DefaultGrantedAuthorization implements GrantedAuthorization {
  private final String userUuid;
  private final String sessionId;
  private final Set<String> scopes;
  private String codeChallenge;
  private String state;
  private URI redirectUri;

  private DefaultGrantedAuthorization(String userUuid, String sessionId) {
    this.userUuid = userUuid;
    this.sessionId = sessionId;
    scopes = new HashSet<>();
  }

  @Override
  public String getUserUuid() {
    return userUuid;
  }

  public Optional<String> getState() {
    return Optional.ofNullable(state);
  }

  @Override
  public Optional<String> getCodeChallenge() {
    return Optional.ofNullable(codeChallenge);
  }

  /**
   * Returns the internal set itself, so scopes added later through the builder show up here, and
   * changes made through this set alter the authorization.
   */
  public Set<String> getScopes() {
    return scopes;
  }

  @Override
  public Optional<String> getSessionId(){
    return Optional.ofNullable(sessionId);
  }

  @Override
  public Optional<URI> getRedirectURI() {
    return Optional.ofNullable(redirectUri);
  }

  /**
   * Rejects both null and empty values with IllegalArgumentException, even though the message
   * mentions only null.
   */
  private static void validateString(String label, String val) {
    if (Strings.isNullOrEmpty(val)) {
      throw new IllegalArgumentException(label + " cannot be null.");
    }
  }

  /**
   * The builder is created before validation, but it is only returned after both checks pass, so a
   * bad user UUID or session id means no builder reaches the caller.
   */
  public static Builder newSessionBackedGrantAuthorization(String userUuid, String sessionId) {
    Builder builder = new Builder();
    validateString("UserUuid", userUuid);
    validateString("SessionId", sessionId);
    builder.defaultGrantedAuthorization = new DefaultGrantedAuthorization(userUuid, sessionId);
    return builder;
  }

  public static final class Builder {
    private DefaultGrantedAuthorization defaultGrantedAuthorization;

    private Builder() {
    }

    /**
     * Scopes go into a HashSet, so adding the same scope twice keeps one entry, and the order of
     * insertion is not kept.
     */
    public Builder withScope(String scope) {
      defaultGrantedAuthorization.scopes.add(scope);
      return this;
    }

    public Builder withState(String state) {
      validateString("State", state);
      defaultGrantedAuthorization.state = state;
      return this;
    }

    public Builder withCodeChallenge(String codeChallenge) {
      validateString("Code Challenge", codeChallenge);
      defaultGrantedAuthorization.codeChallenge = codeChallenge;
      return this;
    }

    public Builder withRedirectUri(URI redirectUri) {
      if (redirectUri == null) {
        throw new IllegalArgumentException("Redirect uri cannot be null.");
      }
      defaultGrantedAuthorization.redirectUri = redirectUri;
      return this;
    }

    /**
     * Returns the instance under construction rather than a copy, so calling a with* method after
     * build still changes the returned authorization.
     */
    public GrantedAuthorization build() {
      return defaultGrantedAuthorization;
    }
  }
}
