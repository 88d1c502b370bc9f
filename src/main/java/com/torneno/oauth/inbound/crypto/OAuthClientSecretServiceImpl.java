/*
 * Issues and checks OAuth client secrets as RSA signatures. generateSecret appends a random salt
 * to the client ID, signs that text with the repository's private key and returns the URL-safe
 * Base64 signature together with the salt. verify checks a secret against the same client ID plus
 * salt using the public key, so the algorithm and encoding must stay identical on both paths or
 * earlier secrets stop verifying.
 */
package com.torneno.oauth.inbound.crypto;

import com.torneno.ag.security.Sha1PrngSaltGenerator;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthConfigGenerationException;
import com.torneno.oauth.inbound.credentials.OAuthConfigForNewCredentials;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OAuthClientSecretServiceImpl implements OAuthClientSecretService {

  private static final Logger LOG = LoggerFactory.getLogger(OAuthClientSecretServiceImpl.class);
  public static final String SHA_512_WITH_RSA = "SHA512withRSA";
  private static final int OAUTH_SALT_LENGTH = 16;
  private final Sha1PrngSaltGenerator sha1PrngSaltGenerator = new Sha1PrngSaltGenerator();

  private final OAuthClientSecretRepository oAuthClientSecretRepository;

  public OAuthClientSecretServiceImpl(OAuthClientSecretRepository oAuthClientSecretRepository) {
    this.oAuthClientSecretRepository = oAuthClientSecretRepository;
  }

  @Override
  public boolean verify(String allegedClientIdWithSalt, String allegedClientSecret) {
    try {
      final Signature sig = Signature.getInstance(SHA_512_WITH_RSA);
      sig.initVerify(oAuthClientSecretRepository.getPublicKey());
      sig.update(allegedClientIdWithSalt.getBytes(StandardCharsets.UTF_8));
      byte[] decodedAllegedClientSecret = Base64.getUrlDecoder().decode(allegedClientSecret);
      return sig.verify(decodedAllegedClientSecret);
    } catch (SignatureException e) {
      LOG.debug("OAuth client ID and secret failed verification: ", e);
      return false;
    } catch (Exception e) {
      LOG.error("An unexpected error occurred during OAuth client secret verification: ", e);
      return false;
    }
  }

  @Override
  public OAuthConfigForNewCredentials generateSecret(String clientId) {
    try {
      String salt = generateSalt();
      String clientIdWithSalt = clientId + salt;

      // generate client secret
      Signature privateSignature = Signature.getInstance(SHA_512_WITH_RSA);
      // Fetching the pair also loads the public key, and either lookup creates a new pair when
      // none is stored yet.
      privateSignature.initSign(oAuthClientSecretRepository.getKeyPair().getPrivate());
      privateSignature.update(clientIdWithSalt.getBytes(StandardCharsets.UTF_8));
      byte[] signature = privateSignature.sign();
      String clientSecret = Base64.getUrlEncoder().encodeToString(signature);

      // The salt is returned with the secret because verify cannot rebuild the signed text without
      // it.
      return new OAuthConfigForNewCredentials(clientId, clientSecret, salt);
    } catch (Exception e) {
      LOG.error("An unexpected error occurred during OAuth client secret generation: ", e);
      throw new OAuthConfigGenerationException(e);
    }
  }

  private String generateSalt() {
    return sha1PrngSaltGenerator.generateNewSalt(OAUTH_SALT_LENGTH);
  }
}
