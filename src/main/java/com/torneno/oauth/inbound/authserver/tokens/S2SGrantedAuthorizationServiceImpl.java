/*
 * Builds a system-to-system granted authorization for the user in the current security context.
 * The request is rejected as invalid when there is no context or no user uuid, and as an
 * unauthorized client when the user check fails for the context's name. On success it returns a
 * minimal authorization that carries only the user uuid and is marked as system to system.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.authserver.S2SGrantedAuthorizationService;
import com.torneno.oauth.inbound.authserver.clients.UserCheck;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidRequestException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthUnauthorizedClientException;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.google.common.base.Strings;

import java.net.URI;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class S2SGrantedAuthorizationServiceImpl implements S2SGrantedAuthorizationService {
    private final Logger LOG = LoggerFactory.getLogger(S2SGrantedAuthorizationServiceImpl.class);

    private final SecurityContextProvider securityContextProvider;

    private final UserCheck userCheck;

    public S2SGrantedAuthorizationServiceImpl(final SecurityContextProvider securityContextProvider,
                                              final UserCheck userCheck) {
        this.securityContextProvider = securityContextProvider;
        this.userCheck = userCheck;
    }

    @Override
    public GrantedAuthorization requestSystemToSystemGrantedAuthorization() throws OAuthException {
        // The provider may return null when no user is bound to the current request, and that is
        // reported as an invalid request.
        final SecurityContext securityContext = securityContextProvider.get();
        if (securityContext == null) {
            throw new OAuthInvalidRequestException("No user was set in context.");
        }
        String userUuid = securityContext.getUserUuid();
        // Guava's check rejects both null and "" before any authorization lookup.
        if (!Strings.isNullOrEmpty(userUuid)) {
            String username = securityContext.getName();
            // The user check is keyed by the context's name, not by the uuid that goes into the
            // authorization.
            if (userCheck.isUserAuthorized(username)) {
                return new S2SGrantedAuthorization(userUuid);
            } else {
                LOG.error("{} user is not authorized for Process Mining access.", username);
                throw new OAuthUnauthorizedClientException("User is not authorized for Process Mining access");
            }
        } else {
            throw new OAuthInvalidRequestException("User uuid is either null or empty.");
        }
    }

    /**
     * Carries only the user uuid: state, code challenge, session and redirect URI are empty and
     * scopes are an empty set, so consumers must not expect any of them in an S2S authorization.
     */
    private static final class S2SGrantedAuthorization implements GrantedAuthorization {
        private String userUuid;

        private S2SGrantedAuthorization(String userUuid) {
            this.userUuid = userUuid;
        }

        public String getUserUuid() {
            return this.userUuid;
        }

        public Optional<String> getState() {
            return Optional.empty();
        }

        public Optional<String> getCodeChallenge() {
            return Optional.empty();
        }

        public Set<String> getScopes() {
            return Collections.EMPTY_SET;
        }

        public Optional<String> getSessionId() {
            return Optional.empty();
        }

        public Optional<URI> getRedirectURI() {
            return Optional.empty();
        }

        /**
         * This flag lets token code tell this authorization apart from the session-backed ones
         * built during auth-code flows.
         */
        public boolean isAuthorizationForSystemToSystem() {
            return true;
        }

    }
}
