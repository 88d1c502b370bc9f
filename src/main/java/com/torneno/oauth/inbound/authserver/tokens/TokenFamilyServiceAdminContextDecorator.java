/*
 * Wraps another token family service so that each lookup, create, update, delete and cleanup call
 * runs through SpringSecurityContextHelper's admin helpers. The six methods that declare
 * OAuthException share one pattern: the delegate call runs inside runAsAdminWithException, an
 * OAuthEncryptionException passes through unchanged, and any other exception is logged with its
 * stack trace and replaced by a new OAuthException carrying only the original message. The
 * expired-family cleanup uses runAsAdmin instead and has no catch, so whatever it throws reaches
 * the caller.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthEncryptionException;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.torneno.security.auth.SpringSecurityContextHelper;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This decorator wraps a {@link TokenFamilyEntityService} and runs every call in an admin context.
 */
public class TokenFamilyServiceAdminContextDecorator implements TokenFamilyEntityService {

    /**
     * Delegate that does the real work; every method forwards to it with the same arguments.
     */
    private final TokenFamilyEntityService tokenFamilyEntityService;
    private static final Logger LOG = LoggerFactory.getLogger(TokenFamilyServiceAdminContextDecorator.class);

    public TokenFamilyServiceAdminContextDecorator(TokenFamilyEntityService tokenFamilyEntityService) {
        this.tokenFamilyEntityService = tokenFamilyEntityService;
    }

    @Override
    public Optional<TokenFamily> getTokenFamilyById(String tokenFamilyId) throws OAuthException {
        // The OAuthEncryptionException catch must stay before the generic one, because the broader
        // clause would otherwise wrap it, and Java rejects a subclass catch placed after its
        // superclass.
        try {
            return SpringSecurityContextHelper.runAsAdminWithException(() -> tokenFamilyEntityService.getTokenFamilyById(tokenFamilyId));
        } catch (OAuthEncryptionException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure, including an OAuthException from the delegate that is not an
            // encryption error, is logged with its full cause and rethrown as a fresh
            // OAuthException holding just the message, so callers see only the declared type.
            LOG.error("Failure trying to getTokenFamilyById()", e);
            throw new OAuthException(e.getMessage());
        }
    }

    @Override
    public Optional<TokenFamily> getTokenFamilyByAuthCode(String authCode) throws OAuthException {
        try {
            return SpringSecurityContextHelper.runAsAdminWithException(() -> tokenFamilyEntityService.getTokenFamilyByAuthCode(authCode));
        } catch (OAuthEncryptionException e) {
            throw e;
        } catch (Exception e) {
            LOG.error("Failure trying to getTokenFamilyByAuthCode()", e);
            throw new OAuthException(e.getMessage());
        }
    }

    @Override
    public Optional<TokenFamily> getTokenFamilyByRefreshTokenId(String refreshTokenId) throws OAuthException {
        try {
            return SpringSecurityContextHelper.runAsAdminWithException(() -> tokenFamilyEntityService.getTokenFamilyByRefreshTokenId(refreshTokenId));
        } catch (OAuthEncryptionException e) {
            throw e;
        } catch (Exception e) {
            LOG.error("Failure trying to getTokenFamilyByRefreshTokenId()", e);
            throw new OAuthException(e.getMessage());
        }
    }

    @Override
    public String delete(String tokenFamilyId) throws OAuthException {
        try {
            return SpringSecurityContextHelper.runAsAdminWithException(() -> tokenFamilyEntityService.delete(tokenFamilyId));
        } catch (OAuthEncryptionException e) {
            throw e;
        } catch (Exception e) {
            LOG.error("Failure trying to delete()", e);
            throw new OAuthException(e.getMessage());
        }
    }

    @Override
    public String createTokenFamilyFromGrantedAuthorization(GrantedAuthorization grantedAuthorization, String authCode, String tokenFamilyId) throws OAuthException {
        try {
            return SpringSecurityContextHelper.runAsAdminWithException(() -> tokenFamilyEntityService.createTokenFamilyFromGrantedAuthorization(grantedAuthorization, authCode, tokenFamilyId));
        } catch (OAuthEncryptionException e) {
            throw e;
        } catch (Exception e) {
            LOG.error("Failure trying to createTokenFamilyFromGrantedAuthorization()", e);
            throw new OAuthException(e.getMessage());
        }
    }

    @Override
    public long updateWithRefreshTokenId(TokenFamily tokenFamily, String refreshTokenId) throws OAuthException {
        try {
            return SpringSecurityContextHelper.runAsAdminWithException(() -> tokenFamilyEntityService.updateWithRefreshTokenId(tokenFamily, refreshTokenId));
        } catch (OAuthEncryptionException e) {
            throw e;
        } catch (Exception e) {
            LOG.error("Failure trying to updateWithRefreshTokenId()", e);
            throw new OAuthException(e.getMessage());
        }
    }

    @Override
    public void removeExpiredTokenFamilies() {
        // With no try/catch here, an exception raised in the admin context propagates;
        // TokenFamilyMaintenanceRunnable.run() catches and logs it when the runnable is wired to
        // this decorator.
        SpringSecurityContextHelper.runAsAdmin(() -> tokenFamilyEntityService.removeExpiredTokenFamilies());
    }
}
