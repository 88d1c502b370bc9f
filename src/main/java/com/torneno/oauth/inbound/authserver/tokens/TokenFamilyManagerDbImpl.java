/*
 * Manages OAuth token families in a database-backed store. createAuthCode persists a new family
 * keyed by a random auth code. Exchanging that code, or a refresh token, loads the family,
 * validates it and mints a new access and refresh pair, writing the new refresh id back to the
 * family. A family keeps only its latest refresh token id, so presenting an older one is treated
 * as reuse and deletes the family. Most failure branches delete the family and write an audit
 * event, and the transaction settings keep those deletes committed when the listed exceptions are
 * thrown.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.AuthzServerCommon;
import com.torneno.oauth.inbound.authserver.AuthzServerUtils;
import com.torneno.oauth.inbound.authserver.DefaultGrantedAuthorization;
import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidGrantException;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.torneno.oauth.inbound.monitor.OAuthAuthCodeAuditEvent;
import com.torneno.oauth.inbound.monitor.OAuthAuthCodeAuditLogger;
import com.torneno.oauth.inbound.monitor.TokenExchangeInteraction;
import com.google.common.annotations.VisibleForTesting;

import java.net.URI;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * U is the access token payload type and V the refresh token payload type; only V is exposed,
 * because the refresh token check works on Token<V>.
 */
public class TokenFamilyManagerDbImpl<U, V> implements TokenFamilyManager<V> {

    private static final Logger LOG = LoggerFactory.getLogger(TokenFamilyManagerDbImpl.class);

    private final TokenFactory<U> accessTokenFactory;
    private final TokenFactory<V> refreshTokenFactory;
    private final TokenFamilyEntityService tokenFamilyEntityService;
    private final OAuthAuthCodeAuditLogger oAuthAuthCodeAuditLogger;

    /**
     * Both suppliers default to random UUID strings and are replaceable through the protected
     * setters, for example to force an auth code collision.
     */
    private Supplier<String> authCodeSupplier = () -> UUID.randomUUID().toString();

    private Supplier<String> tokenFamilyIdSupplier = () -> UUID.randomUUID().toString();


    public TokenFamilyManagerDbImpl(final TokenFactory<U> accessTokenFactory,
                                    final TokenFactory<V> refreshTokenFactory,
                                    final TokenFamilyEntityService tokenFamilyEntityService,
                                    final OAuthAuthCodeAuditLogger oAuthAuthCodeAuditLogger) {
        this.accessTokenFactory = accessTokenFactory;
        this.refreshTokenFactory = refreshTokenFactory;
        this.tokenFamilyEntityService = tokenFamilyEntityService;
        this.oAuthAuthCodeAuditLogger = oAuthAuthCodeAuditLogger;
    }

    @Override
    @Transactional(dontRollbackOn = {IllegalStateException.class, OAuthException.class})
    public TokenSet generateNewTokenSetUsingRefreshToken(String refreshTokenStr, TokenCheck<V> refreshTokenCheck) throws OAuthException {
        // The family id and token id come from the parsed token itself, and the stored family is
        // then what decides whether the token is still current.
        Token<V> refreshToken = refreshTokenFactory.parse(refreshTokenStr);
        String tokenFamilyId = refreshToken.getTokenFamilyId();
        String refreshTokenId = refreshToken.getId();

        Optional<TokenFamily> existingTokenFamilyOpt = tokenFamilyEntityService.getTokenFamilyById(tokenFamilyId);
        // A missing family means it was deleted or never existed, so nothing can be deleted and
        // the audit event has no user.
        if (!existingTokenFamilyOpt.isPresent()) {
            // No entity is associated, so there is no user uuid to log.
            oAuthAuthCodeAuditLogger.log(null, OAuthAuthCodeAuditEvent.TOKEN_GENERATION_FAILED, null, TokenExchangeInteraction.REFRESH_TOKEN_FOR_TOKENS);
            LOG.error("Refresh token may have expired. No token family of id {} found for refresh token id {}.", tokenFamilyId,
                    refreshTokenId);
            throw new OAuthInvalidGrantException("Refresh token may have expired.");
        }

        // If mismatch, it means this refresh token was already used.
        // delete the token family to secure repository from replay attacks, reuse etc.
        TokenFamily existingTokenFamily = existingTokenFamilyOpt.get();
        String existingRefreshTokenId = existingTokenFamily.getRefreshTokenId();
        // Each successful exchange replaces the family's stored refresh id. For example, if token
        // R1 was exchanged and the family now stores R2, presenting R1 again mismatches and
        // deletes the family, so R2 also stops working.
        if (!existingRefreshTokenId.equals(refreshTokenId)) {
            oAuthAuthCodeAuditLogger.log(existingTokenFamily.getUserUuid(), OAuthAuthCodeAuditEvent.TOKEN_GENERATION_FAILED, existingTokenFamily.getRedirectUri(),
                    TokenExchangeInteraction.REFRESH_TOKEN_FOR_TOKENS);
            tokenFamilyEntityService.delete(tokenFamilyId);

            LOG.error("Refresh token was used earlier. Given refresh token id {} doesn't match existing refresh token id {} for token family id {}.",
                    refreshTokenId, existingRefreshTokenId, tokenFamilyId);
            throw new OAuthInvalidGrantException("Invalid refresh token.");
        }

        GrantedAuthorization grantedAuthorization = getGrantedAuthorizationFromTokenFamily(existingTokenFamily);
        // The caller-supplied check sees both the parsed token and the authorization rebuilt from
        // storage; a failed check also ends the family.
        if (!refreshTokenCheck.isAuthorized(refreshToken, grantedAuthorization)) {
            oAuthAuthCodeAuditLogger.log(existingTokenFamily.getUserUuid(), OAuthAuthCodeAuditEvent.TOKEN_GENERATION_FAILED, existingTokenFamily.getRedirectUri(),
                    TokenExchangeInteraction.REFRESH_TOKEN_FOR_TOKENS);
            tokenFamilyEntityService.delete(tokenFamilyId);
            LOG.debug("Refresh token authorization checks failed.");
            throw new OAuthInvalidGrantException("Refresh token authorization failed.");
        }

        return generateNewTokenSetFromGrantedAuth(grantedAuthorization, existingTokenFamily, TokenExchangeInteraction.REFRESH_TOKEN_FOR_TOKENS);
    }

    @Override
    @Transactional(dontRollbackOn = {IllegalStateException.class, OAuthException.class})
    public TokenSet generateNewTokenSetUsingAuthCode(String authCode, AuthCodeCheck authCodeCheck) throws OAuthException {
        // The hash is computed only for the log lines below, while the lookup itself uses the raw
        // code.
        String authCodeHash = AuthzServerUtils.getAuthCodeHash(authCode);

        Optional<TokenFamily> existingTokenFamilyOpt = tokenFamilyEntityService.getTokenFamilyByAuthCode(authCode);
        if (!existingTokenFamilyOpt.isPresent()) {
            // No entity is associated, so there is no user uuid to log.
            oAuthAuthCodeAuditLogger.log(null, OAuthAuthCodeAuditEvent.TOKEN_GENERATION_FAILED, null, TokenExchangeInteraction.AUTH_CODE_FOR_TOKENS);
            LOG.error("Auth code {} (hashed) was not found in repository.", authCodeHash);
            throw new OAuthInvalidGrantException("Invalid auth code.");
        }

        TokenFamily existingTokenFamily = existingTokenFamilyOpt.get();
        String tokenFamilyId = existingTokenFamily.getId();
        // Boolean.TRUE.equals treats a null flag as not used. A code that was already used deletes
        // its whole family, which revokes the tokens issued from it.
        if (Boolean.TRUE.equals(existingTokenFamily.isAuthCodeUsed())) {
            oAuthAuthCodeAuditLogger.log(existingTokenFamily.getUserUuid(), OAuthAuthCodeAuditEvent.TOKEN_GENERATION_FAILED, existingTokenFamily.getRedirectUri(),
                    TokenExchangeInteraction.AUTH_CODE_FOR_TOKENS);
            tokenFamilyEntityService.delete(tokenFamilyId);
            LOG.error("Auth code {} (hashed) was used earlier.", authCodeHash);
            throw new OAuthInvalidGrantException("Revoked auth code.");
        }

        // Allow 60 seconds of clock skew on the auth code expiration.
        long existingAuthCodeExpWithSkew = existingTokenFamily.getAuthCodeExpirationTs() +
                TimeUnit.SECONDS.toMillis(AuthzServerCommon.DEFAULT_AUTH_CODE_MAX_CLOCK_SKEW_SECONDS);
        // The stored expiry is in epoch millis and the skew is added before comparing. For
        // example, an expiry of 100,000 ms plus 60 s gives 160,000, and a current time of exactly
        // 160,000 is already rejected because the test is <=.
        if (existingAuthCodeExpWithSkew <= System.currentTimeMillis()) {
            tokenFamilyEntityService.delete(tokenFamilyId);
            LOG.error("Auth code {} (hashed) has expired.", authCodeHash);
            throw new OAuthInvalidGrantException("Expired auth code.");
        }

        GrantedAuthorization grantedAuthorization = getGrantedAuthorizationFromTokenFamily(existingTokenFamily);
        // The check receives only the authorization rebuilt from the stored family, such as the
        // code challenge and redirect URI it holds.
        if (!authCodeCheck.isAuthorized(grantedAuthorization)) {
            oAuthAuthCodeAuditLogger.log(existingTokenFamily.getUserUuid(), OAuthAuthCodeAuditEvent.TOKEN_GENERATION_FAILED, existingTokenFamily.getRedirectUri(),
                    TokenExchangeInteraction.AUTH_CODE_FOR_TOKENS);
            tokenFamilyEntityService.delete(tokenFamilyId);
            LOG.debug("Auth code authorization checks failed.");
            throw new OAuthInvalidGrantException("Auth code authorization failed.");
        }

        return generateNewTokenSetFromGrantedAuth(grantedAuthorization, existingTokenFamily, TokenExchangeInteraction.AUTH_CODE_FOR_TOKENS);
    }

    @Override
    @Transactional(dontRollbackOn = IllegalStateException.class)
    public String createAuthCode(GrantedAuthorization grantedAuthorization) throws OAuthException {
        String authCode = authCodeSupplier.get();
        String newTokenFamilyId = tokenFamilyIdSupplier.get();

        // A hit means the freshly generated code matches an existing family; that family is
        // deleted and this call fails instead of sharing the code.
        Optional<TokenFamily> existingTokenFamilyOpt = tokenFamilyEntityService.getTokenFamilyByAuthCode(authCode);
        if (existingTokenFamilyOpt.isPresent()) {
            String tokenFamilyId = existingTokenFamilyOpt.get().getId();
            tokenFamilyEntityService.delete(existingTokenFamilyOpt.get().getId());

            String authCodeHash = AuthzServerUtils.getAuthCodeHash(authCode);
            LOG.error("Found a previous entry for auth code {} (hashed). Token family of id {} will be deleted from storage.",
                    authCodeHash, tokenFamilyId);
            throw new IllegalStateException("Found a previous entry for auth code hash: " + authCodeHash);
        }

        // The new family is stored under the generated id, and the plain code is returned to the
        // caller for the authorization response.
        tokenFamilyEntityService.createTokenFamilyFromGrantedAuthorization(grantedAuthorization,
                authCode, newTokenFamilyId);
        return authCode;
    }

    /**
     * Shared by both exchanges. Both tokens are minted under the family's id before any check, so
     * an empty result from either factory, or a refresh id already held by another family, deletes
     * this family and throws IllegalStateException.
     */
    private TokenSet generateNewTokenSetFromGrantedAuth(GrantedAuthorization grantedAuthorization,
                                                        TokenFamily existingTokenFamily,
                                                        TokenExchangeInteraction tokenExchangeInteraction) throws OAuthException {
        String tokenFamilyId = existingTokenFamily.getId();
        Optional<Token<U>> newAccessTokenOpt = accessTokenFactory.generateToken(tokenFamilyId, grantedAuthorization);
        Optional<Token<V>> newRefreshTokenOpt = refreshTokenFactory.generateToken(tokenFamilyId, grantedAuthorization);

        if (!newAccessTokenOpt.isPresent()) {
            oAuthAuthCodeAuditLogger.log(existingTokenFamily.getUserUuid(), OAuthAuthCodeAuditEvent.ACCESS_TOKEN_GENERATION_FAILED,
                    existingTokenFamily.getRedirectUri(), tokenExchangeInteraction);
            tokenFamilyEntityService.delete(tokenFamilyId);
            throw new IllegalStateException("Did not get a new access token from factory for token family id: " + tokenFamilyId);
        }

        if (!newRefreshTokenOpt.isPresent()) {
            oAuthAuthCodeAuditLogger.log(existingTokenFamily.getUserUuid(), OAuthAuthCodeAuditEvent.REFRESH_TOKEN_GENERATION_FAILED,
                    existingTokenFamily.getRedirectUri(), tokenExchangeInteraction);
            tokenFamilyEntityService.delete(tokenFamilyId);
            throw new IllegalStateException("Did not get a new refresh token from factory for token family id: " + tokenFamilyId);
        }

        Token<V> newRefreshToken = newRefreshTokenOpt.get();
        String newRefreshTokenId = newRefreshToken.getId();
        // Refresh ids must be unique across families, because a later refresh exchange matches a
        // presented token against exactly one stored id.
        Optional<TokenFamily> existingRefreshTokenOpt = tokenFamilyEntityService.getTokenFamilyByRefreshTokenId(newRefreshTokenId);
        if (existingRefreshTokenOpt.isPresent()) {
            tokenFamilyEntityService.delete(tokenFamilyId);
            oAuthAuthCodeAuditLogger.log(existingTokenFamily.getUserUuid(), OAuthAuthCodeAuditEvent.REFRESH_TOKEN_GENERATION_FAILED,
                    existingTokenFamily.getRedirectUri(), tokenExchangeInteraction);
            throw new IllegalStateException("A refresh token already exists with id: " + newRefreshTokenId);
        }
        // This write rotates the family to the new refresh id; from then on, only the token
        // returned here passes the mismatch check in the refresh exchange.
        tokenFamilyEntityService.updateWithRefreshTokenId(existingTokenFamily, newRefreshTokenId);

        String newAccessTokenStr = newAccessTokenOpt.get().getStringValue();
        String newRefreshTokenStr = newRefreshToken.getStringValue();
        TokenSet tokenSet = new TokenSet(newAccessTokenStr, newRefreshTokenStr);
        // Only the access token's expiry goes into the set; no refresh expiry is set here.
        tokenSet.setAccessTokenExpirationTime(newAccessTokenOpt.get().getExpiration());
        oAuthAuthCodeAuditLogger.log(existingTokenFamily.getUserUuid(), OAuthAuthCodeAuditEvent.TOKEN_GENERATION_SUCCESSFUL,
                existingTokenFamily.getRedirectUri(), tokenExchangeInteraction);
        return tokenSet;
    }

    @VisibleForTesting
    protected GrantedAuthorization getGrantedAuthorizationFromTokenFamily(TokenFamily tokenFamily) {
        URI redirectUri = URI.create(tokenFamily.getRedirectUri());

        DefaultGrantedAuthorization.Builder builder =
                DefaultGrantedAuthorization.newSessionBackedGrantAuthorization(tokenFamily.getUserUuid(), tokenFamily.getSessionId())
                        .withCodeChallenge(tokenFamily.getCodeChallenge())
                        .withRedirectUri(redirectUri);

        return builder.build();
    }

    @VisibleForTesting
    protected void setAuthCodeSupplier(Supplier<String> authCodeSupplier) {
        this.authCodeSupplier = authCodeSupplier;
    }

    @VisibleForTesting
    protected void setTokenFamilyIdSupplier(Supplier<String> tokenFamilyIdSupplier) {
        this.tokenFamilyIdSupplier = tokenFamilyIdSupplier;
    }
}
