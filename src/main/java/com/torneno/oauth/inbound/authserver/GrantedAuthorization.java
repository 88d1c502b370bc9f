package com.torneno.oauth.inbound.authserver;

import java.io.Serializable;
import java.net.URI;
import java.util.Optional;
import java.util.Set;

/**
 * An object that represents the granting of authorization to an OAuth client
 * permitting it to receive tokens on behalf of the entity that granted authorization
 * (generally an Appian user).
 *
 * A {@link GrantedAuthorization} can contain specific details about the entity's
 * interaction with the authorization endpoint (e.g. the state parameter, code_challenge,
 * web session specifics, etc.).
 *
 * The base {@link GrantedAuthorization} interface does not allow setting any details
 * about the {@link GrantedAuthorization} after its creation.
 */
public interface GrantedAuthorization extends Serializable {

    /**
     * @return the uuid of the Appian user that granted this authorization.
     */
    String getUserUuid();

    /**
     * @return the state parameter (if provided) by the entity providing this
     * authorization (generally an Appian user).
     */
    Optional<String> getState();

    /**
     * @return the OAuth2 PKCE code_challenge if one was associated with this authorization.
     */
    Optional<String> getCodeChallenge();

    /**
     * @return The scopes implicitly given as part of this authorization.
     */
    Set<String> getScopes();

    /**
     * @return the sessionID from when this authorization was initially established
     */
    Optional<String> getSessionId();

    /**
     * @return the OAuth2 redirect_URI if one was associated with this authorization.
     */
    Optional<URI> getRedirectURI();


    /**
     * Defaults to false, the case of an authorization granted by a user at the authorization
     * endpoint; implementations that represent a system-to-system grant override it to return
     * true.
     */
    default boolean isAuthorizationForSystemToSystem() {
        return false;
    }
}
