/*
 * Turns DAO rows into token families for the authorization server, encrypting the session id on
 * every write and decrypting it on every read. Auth codes are not stored: creation and lookup both
 * pass the code through AuthzServerUtils.getAuthCodeHash, so the stored hash matches. A family is
 * created when a code is granted, updated when the code is exchanged for a refresh token, and
 * removed by id or by the expiry sweep. Lifetimes from the front-end client config become absolute
 * epoch-millisecond deadlines.
 */
package com.torneno.oauth.inbound.authserver.persistence.service;

import com.torneno.oauth.inbound.authserver.AuthzServerUtils;
import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthEncryptionException;
import com.torneno.oauth.inbound.authserver.persistence.entities.TokenFamilyBuilder;
import com.torneno.oauth.inbound.authserver.persistence.entities.TokenFamilyEntity;
import com.torneno.oauth.inbound.authserver.persistence.entities.TokenFamilyEntityDao;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamily;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyEncryptionService;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyEntityService;

import java.net.URI;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenFamilyEntityServiceImpl implements TokenFamilyEntityService {
    private static final Logger LOG = LoggerFactory.getLogger(TokenFamilyEntityServiceImpl.class);
    private final TokenFamilyEntityDao tokenFamilyEntityDao;
    private final TokenFamilyEncryptionService encryptionService;
    private final ProcessMiningFrontEndClientConfig processMiningFrontEndClientConfig;

    public TokenFamilyEntityServiceImpl(
            TokenFamilyEntityDao tokenFamilyEntityDao,
            TokenFamilyEncryptionService tokenFamilyEncryptionService,
            ProcessMiningFrontEndClientConfig processMiningFrontEndClientConfig) {
        this.tokenFamilyEntityDao = tokenFamilyEntityDao;
        this.encryptionService = tokenFamilyEncryptionService;
        this.processMiningFrontEndClientConfig = processMiningFrontEndClientConfig;
    }

    @Override
    public Optional<TokenFamily> getTokenFamilyById(String tokenFamilyId) throws OAuthEncryptionException {
        Optional<TokenFamilyEntity> tokenFamilyEntityOpt = tokenFamilyEntityDao.getTokenFamilyById(tokenFamilyId);
        return getTokenFamilyWithDecryption(tokenFamilyEntityOpt);
    }

    @Override
    public Optional<TokenFamily> getTokenFamilyByAuthCode(String authCode) throws OAuthEncryptionException {
        // The raw code is hashed with the same helper used at creation, because only the hash is
        // persisted.
        Optional<TokenFamilyEntity> tokenFamilyEntityOpt = tokenFamilyEntityDao.getTokenFamilyByAuthCodeHash(AuthzServerUtils.getAuthCodeHash(authCode));
        return getTokenFamilyWithDecryption(tokenFamilyEntityOpt);
    }

    @Override
    public Optional<TokenFamily> getTokenFamilyByRefreshTokenId(String refreshTokenId) throws OAuthEncryptionException {
        Optional<TokenFamilyEntity> tokenFamilyEntityOpt = tokenFamilyEntityDao.getTokenFamilyByRefreshTokenId(refreshTokenId);
        return getTokenFamilyWithDecryption(tokenFamilyEntityOpt);
    }

    @Override
    public String delete(String tokenFamilyId) {
        LOG.debug("Deleting token family of id: {}", tokenFamilyId);
        tokenFamilyEntityDao.delete(tokenFamilyId);
        return tokenFamilyId;
    }

    @Override
    public String createTokenFamilyFromGrantedAuthorization(
            GrantedAuthorization grantedAuthorization,
            String authCode,
            String tokenFamilyId) throws OAuthEncryptionException {
        // Encryption runs before the try block, so an OAuthEncryptionException propagates without
        // the constraint handling; the get() calls require the grant to carry a session id, code
        // challenge and redirect URI.
        String encryptedSessionId = encryptionService.encryptValue(grantedAuthorization.getSessionId().get());
        try {
            // The same deadline fills both the auth code and the refresh token expiry, so a family
            // whose code is never exchanged becomes eligible for removeExpiredTokenFamilies once
            // the code lifetime plus the maintenance window has passed.
            long expirationTsInMillis = getExpirationTsInMillis(processMiningFrontEndClientConfig.getAuthCodeExpirationInSecs());
            String authCodeHash = AuthzServerUtils.getAuthCodeHash(authCode);
            TokenFamily grantedTokenFamily = TokenFamilyBuilder.anOAuthInboundTokenFamily()
                    .withId(tokenFamilyId)
                    .withAuthCodeHash(authCodeHash)
                    .withAuthCodeExpirationTs(expirationTsInMillis)
                    .withSessionId(encryptedSessionId)
                    .withUserUuid(grantedAuthorization.getUserUuid())
                    .withCodeChallenge(grantedAuthorization.getCodeChallenge().get())
                    .withRedirectUri(grantedAuthorization.getRedirectURI().get().toString())
                    .withRefreshTokenExpirationTs(expirationTsInMillis)
                    .build();
            LOG.debug("Added a new token family of id {} for auth code hash {}.",
                    tokenFamilyId,
                    authCodeHash);
            // A constraint clash, such as a reused family id, surfaces as
            // ConstraintViolationException and is rethrown as IllegalStateException.
            tokenFamilyEntityDao.create((TokenFamilyEntity) grantedTokenFamily);
            return authCode;
        } catch (ConstraintViolationException e) {
            LOG.error("Found a previous entry for token family ID {}.", tokenFamilyId);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public long updateWithRefreshTokenId(TokenFamily originalTokenFamily, String refreshTokenId) throws OAuthEncryptionException {
        // The setters act on the copy rather than the argument; the casts assume copy() returns a
        // TokenFamilyEntity and otherwise throw ClassCastException.
        TokenFamily tokenFamily = originalTokenFamily.copy();
        // The refresh lifetime replaces the auth code deadline set at creation; for example, 86400
        // seconds gives now plus 86,400,000 ms, which is also returned.
        long expirationTs = getExpirationTsInMillis(processMiningFrontEndClientConfig.getRefreshTokenExpirationInSecs());
        // A loaded family holds a plaintext session id because reads decrypt it in place, so it is
        // encrypted again before the row is written back.
        String encryptedSessionId = encryptionService.encryptValue(tokenFamily.getSessionId());
        ((TokenFamilyEntity)tokenFamily).setSessionId(encryptedSessionId);
        ((TokenFamilyEntity)tokenFamily).setAuthCodeUsed(true);
        ((TokenFamilyEntity)tokenFamily).setRefreshTokenId(refreshTokenId);
        ((TokenFamilyEntity)tokenFamily).setRefreshTokenExpirationTs(expirationTs);
        tokenFamilyEntityDao.update((TokenFamilyEntity) tokenFamily);
        LOG.debug("Updated refresh token id {} in token family of id {} for user uuid {}.",
                refreshTokenId,
                tokenFamily.getRefreshTokenId());
        return expirationTs;
    }

    @Transactional
    public void removeExpiredTokenFamilies() {
        // Families are kept one maintenance cadence past their refresh expiry: with a 60-minute
        // cadence at now = T, rows expiring at or before T minus 3,600,000 ms are selected.
        Long expiredBeforeTsInMillis = System.currentTimeMillis() -
                TimeUnit.MINUTES.toMillis(processMiningFrontEndClientConfig.getTokenFamilyMaintenanceWindowCadenceInMins());
        Set<String> idsToDelete = tokenFamilyEntityDao.getAllExpiredBeforeTsInMillis(expiredBeforeTsInMillis)
                .stream().map(TokenFamilyEntity::getId).collect(Collectors.toSet());
        LOG.debug("Removing expired token families: {}", idsToDelete);
        // An empty result still reaches delete, as an empty set.
        tokenFamilyEntityDao.delete(idsToDelete);
    }

    /**
     * Decrypts the session id in place on the loaded entity and returns that same object, so
     * callers see plaintext; an absent row stays empty.
     */
    private Optional<TokenFamily> getTokenFamilyWithDecryption(Optional<TokenFamilyEntity> tokenFamilyEntityOpt) throws OAuthEncryptionException {
        if (tokenFamilyEntityOpt.isPresent()) {
            TokenFamilyEntity tokenFamilyEntity = tokenFamilyEntityOpt.get();
            String decryptedSessionId = encryptionService.decryptValue(tokenFamilyEntity.getSessionId());
            tokenFamilyEntity.setSessionId(decryptedSessionId);
            return Optional.of(tokenFamilyEntity);
        }
        return Optional.empty();
    }

    /**
     * 300 seconds at now = 1,000,000 ms yields 1,300,000 ms.
     */
    private long getExpirationTsInMillis(long expirationInSeconds) {
        return System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expirationInSeconds);
    }
}
