/*
 * Issues and parses RS256 refresh tokens signed with the key pair of an OAuthTokenRepository.
 * generateToken stores the caller's token family id in an "fid" claim and uses the base URI as
 * both issuer and audience, which matches what RefreshTokenCheckImpl verifies. parse checks the
 * signature with the repository's public key and rebuilds an AppianRefreshToken. The clock and the
 * jti come from suppliers that the setters can replace to fix their values. Generation failures
 * become an empty Optional, while parse failures surface as OAuth exceptions.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.SuiteConfigurationAdapter;
import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidGrantException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidRequestException;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepository;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.time.Instant;
import java.util.Date;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshTokenFactoryImpl implements TokenFactory<JWTClaimsSet> {
  private static final Logger LOG = LoggerFactory.getLogger(RefreshTokenFactoryImpl.class);

  private final OAuthTokenRepository tokenRepository;
  private final ProcessMiningFrontEndClientConfig frontEndClientConfig;
  private final SuiteConfigurationAdapter suiteConfiguration;
  private Supplier<Date> newDateSupplier = () -> Date.from(Instant.now());
  private Supplier<String> newJwtIdSupplier = () -> UUID.randomUUID().toString();

  public RefreshTokenFactoryImpl(final ProcessMiningFrontEndClientConfig frontEndClientConfig,
                                 final OAuthTokenRepository tokenRepository,
                                 final SuiteConfigurationAdapter suiteConfiguration) {
    this.frontEndClientConfig = frontEndClientConfig;
    this.tokenRepository = tokenRepository;
    this.suiteConfiguration = suiteConfiguration;
  }

  @Override
  public Optional<Token<JWTClaimsSet>> generateToken(String tokenFamilyId, GrantedAuthorization grantedAuthorization) {
    String userUuid = grantedAuthorization.getUserUuid();

    try {
      JWSSigner signer = new RSASSASigner(tokenRepository.getKeyPair().getPrivate());
      final int tokenDurationInSecs = frontEndClientConfig.getRefreshTokenExpirationInSecs();
      // One instant feeds iat, nbf and exp; for example, a duration of 86400 seconds makes exp
      // exactly one day after both iat and nbf.
      final Date now = newDateSupplier.get();
      JWTClaimsSet claimsSet = new JWTClaimsSet.Builder()
        .jwtID(newJwtIdSupplier.get())
        .issuer(suiteConfiguration.getBaseUri())
        .audience(suiteConfiguration.getBaseUri())
        .claim("fid", tokenFamilyId)
        .subject(userUuid)
        .issueTime(now)
        .notBeforeTime(now)
        .expirationTime(DateUtils.addSeconds(now, tokenDurationInSecs))
        .build();

      SignedJWT signedJWT =
          new SignedJWT(
              new JWSHeader.Builder(JWSAlgorithm.RS256).type(JOSEObjectType.JWT).build(),
              claimsSet);
      signedJWT.sign(signer);

      // The wrapper's claims come from the signed JWT, so they equal the claimsSet built above.
      return Optional.of(new AppianRefreshToken(signedJWT.serialize(), signedJWT.getJWTClaimsSet()));
    } catch (Exception e) {
      LOG.error("Failed to create refresh token for user uuid: {}", userUuid, e);
      return Optional.empty();
    }
  }

  @Override
  public Token parse(String value) throws OAuthException {
    try {
      // Malformed input throws ParseException here, which is mapped to
      // OAuthInvalidRequestException below.
      SignedJWT signedJWT = SignedJWT.parse(value);
      RSAPublicKey publicKey = tokenRepository.getPublicKey();
      RSASSAVerifier rsassaVerifier = new RSASSAVerifier(publicKey);

      // Only the signature is checked in this method; the audience, issuer, subject and time
      // claims are not examined here.
      if (!rsassaVerifier.verify(signedJWT.getHeader(), signedJWT.getSigningInput(), signedJWT.getSignature())) {
        LOG.error("Signature verification of the refresh token failed.");
        throw new OAuthInvalidGrantException("Signature verification of the refresh token failed.");
      }

      return new AppianRefreshToken(signedJWT.serialize(), signedJWT.getJWTClaimsSet());

    } catch (ParseException | JOSEException e) {
      throw new OAuthInvalidRequestException(e.getMessage(), e);
    } catch (OAuthException e) {
      throw e;
    } catch (Exception e) {
      throw new OAuthException(e);
    }
  }

  /**
   * Replaces the clock used for iat, nbf and exp in later generateToken calls.
   */
  public void setNewDateSupplier(final Supplier<Date> newDateSupplier) {
    this.newDateSupplier = newDateSupplier;
  }

  /**
   * Replaces the source of jti values for later generateToken calls.
   */
  public void setNewJwtIdSupplier(final Supplier<String> newJwtIdSupplier) {
    this.newJwtIdSupplier = newJwtIdSupplier;
  }
}
