/*
 * Chooses the claims resolver for an access token. It parses the token as a signed JWT, reads its
 * issuer claim, and returns the first resolver in the injected list whose canResolve accepts that
 * issuer. Parsing here does not check the signature, because verification belongs to the token
 * data the chosen resolver creates. The order of the list decides which resolver wins when several
 * accept the same issuer.
 */
package com.torneno.oauth.inbound.token;

import com.torneno.oauth.inbound.exceptions.OAuthRuntimeException;
import com.torneno.oauth.inbound.resourceserver.exceptions.AccessTokenAuthenticationException;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.text.ParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OAuthTokenClaimsResolverFactoryImpl implements OAuthTokenClaimsResolverFactory {
    private static final Logger LOG = LoggerFactory.getLogger(OAuthTokenClaimsResolverFactoryImpl.class);

    private final List<OAuthTokenClaimsResolver> oAuthTokenClaimsResolvers;

    public OAuthTokenClaimsResolverFactoryImpl(List<OAuthTokenClaimsResolver> oAuthTokenClaimsResolverList){
        this.oAuthTokenClaimsResolvers = oAuthTokenClaimsResolverList;
    }

    @Override
    public OAuthTokenClaimsResolver getResolver(String accessToken) {
        try {
            // The token is only parsed here, not verified.
            SignedJWT signedJWT = SignedJWT.parse(accessToken);
            JWTClaimsSet jwtClaimsSet = signedJWT.getJWTClaimsSet();
            String issuer = jwtClaimsSet.getIssuer();
            for (OAuthTokenClaimsResolver resolver : oAuthTokenClaimsResolvers) {
                if (resolver.canResolve(issuer)) {
                    // The search stops at the first match, so resolvers later in the list are
                    // never asked.
                    return resolver;
                }
            }
            LOG.debug("Can't find a resolver for issuer: {}", issuer);
            // A missing issuer is passed to each resolver as null. If none accepts it, the message
            // reads issuer: null.
            throw new AccessTokenAuthenticationException(String.format("Can't find a resolver for issuer: %s", issuer));
        } catch (ParseException e) {
            // A token that is not a well-formed signed JWT fails here with a runtime exception
            // rather than an authentication exception.
            throw new OAuthRuntimeException("Unable to parse provided access token.", e);
        }
    }
}
