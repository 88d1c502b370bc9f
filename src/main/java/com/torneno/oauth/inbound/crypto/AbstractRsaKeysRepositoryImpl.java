package com.torneno.oauth.inbound.crypto;

import com.torneno.common.crypto.CryptographerProvider;
import com.torneno.crypto.RsaKeysRepository;
import com.torneno.crypto.RsaKeysRetrievalException;
import com.torneno.security.ssl.CertificateData;
import com.torneno.security.ssl.CertificateService;
import com.torneno.sharepoint.webpart.Base64;

import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base for repositories that keep one RSA pair as two certificate records, found by the subclass's
 * public and private aliases. A missing pair is generated on first read. An expired private key
 * causes regeneration unless rotation is disabled.
 */
public abstract class AbstractRsaKeysRepositoryImpl implements RsaKeysRepository {

  private static final Logger LOG = LoggerFactory.getLogger(AbstractRsaKeysRepositoryImpl.class);
  private final RsaKeysCryptoServiceProvider rsaKeysCryptoServiceProvider;
  private final RsaKeysInitializer keysInitializer;
  // When set, existing private keys are kept even after their expiration date.
  private final boolean isEncryptionKeyRotationDisabled;

  protected AbstractRsaKeysRepositoryImpl(
      RsaKeysCryptoServiceProvider rsaKeysCryptoServiceProvider,
      RsaKeysInitializer keysInitializer,
      boolean isEncryptionKeyRotationDisabled) {
    this.rsaKeysCryptoServiceProvider = rsaKeysCryptoServiceProvider;
    this.keysInitializer = keysInitializer;
    this.isEncryptionKeyRotationDisabled = isEncryptionKeyRotationDisabled;
  }

  abstract long getExpirationLength();

  abstract String getPublicKeyAlias();

  abstract String getPrivateKeyAlias();

  abstract CertificateData.CertificateType getPublicKeyType();

  abstract CertificateData.CertificateType getPrivateKeyType();

  /**
   * Replaces any stored pair of these types with a fresh one. The initializer runs this in its own
   * transaction.
   */
  public void initKeys() {
    keysInitializer.initKeys(getExpirationLength(),
        getPublicKeyAlias(),
        getPrivateKeyAlias(),
        getPublicKeyType(),
        getPrivateKeyType());
    LOG.info("Initialized new public private key pair for alias {}:{}", getPublicKeyAlias(), getPrivateKeyAlias());
  }

  /**
   * This call will generate the public private key pair if it does not yet exist. Otherwise the public key will be
   * retrieved and deserialized
   *
   * @return retrieved public key object
   */
  @Override
  @Transactional(rollbackFor = Exception.class)
  public RSAPublicKey getPublicKey() throws RsaKeysRetrievalException {
    final CertificateService certificateService = rsaKeysCryptoServiceProvider.getCertificateService();

    CertificateData certificateData = certificateService.getByAlias(getPublicKeyAlias());
    // Passing true means an expired public key is still returned as it is. Only a missing record
    // causes generation here; rotation on expiry happens through getPrivateKey.
    if (shouldKeysBeInitialized(certificateData, true, getPublicKeyAlias())) {
      initKeys();
      // Read again because initKeys stores the new records rather than returning them.
      certificateData = certificateService.getByAlias(getPublicKeyAlias());
    }
    return (RSAPublicKey) deserializePublicKey(certificateData.getSerializedKey());
  }

  /**
   * This call will generate the public private key pair if it does not yet exist. Otherwise the private key will be
   * retrieved and decrypted
   *
   * @return retrieved keypair generated
   * @throws RsaKeysRetrievalException if there is a problem deserializing the keys
   */
  @Override
  @Transactional(rollbackFor = Exception.class)
  public KeyPair getKeyPair() throws RsaKeysRetrievalException {
    // The private key is read first so that, if it expired and the pair was regenerated, the
    // public key read next belongs to the new pair.
    final RSAPrivateKey privateKey = getPrivateKey();
    final RSAPublicKey publicKey = getPublicKey();
    return new KeyPair(publicKey, privateKey);
  }

  /**
   * This call will generate the public private key pair if it does not yet exist. Otherwise the private key will be
   * retrieved and decrypted
   *
   * @return retrieved private key
   * @throws RsaKeysRetrievalException if there is a problem deserializing the keys
   */
  private RSAPrivateKey getPrivateKey() throws RsaKeysRetrievalException {
    final CertificateService certificateService = rsaKeysCryptoServiceProvider.getCertificateService();
    CertificateData certificateData = certificateService.getByAlias(getPrivateKeyAlias());
    if (shouldKeysBeInitialized(certificateData, isEncryptionKeyRotationDisabled, getPrivateKeyAlias())) {
      initKeys();
      certificateData = certificateService.getByAlias(getPrivateKeyAlias());
    }
    return (RSAPrivateKey) deserializePrivateKey(certificateData.getSerializedKey());
  }

  private PublicKey deserializePublicKey(byte[] key) {
    String serializedKey = new String(key, RsaKeysInitializer.ENCODING);
    return (PublicKey) Base64.decodeToObject(serializedKey, RsaKeysInitializer.ENCODING.name());
  }

  private PrivateKey deserializePrivateKey(byte[] key) throws RsaKeysRetrievalException {
    try {
      // The stored bytes are the UTF-8 text of the encrypted Base64 form. Decrypting it yields the
      // Base64 of the serialized key.
      final String encryptedPrivateKey = new String(key, RsaKeysInitializer.ENCODING);
      CryptographerProvider systemCryptographerProvider = rsaKeysCryptoServiceProvider.getSystemCryptographerProvider();
      final String serializedPrivateKey = systemCryptographerProvider.get().decrypt(encryptedPrivateKey);
      return (PrivateKey) Base64.decodeToObject(serializedPrivateKey, RsaKeysInitializer.ENCODING.name());
    } catch (UnsupportedEncodingException e) {
      throw new RsaKeysRetrievalException("String encoding issue during private key deserialization", e);
    } catch (Exception e) {
      // Any other failure is wrapped the same way, including a failed decryption or a stored
      // object that is not a PrivateKey.
      throw new RsaKeysRetrievalException("Unexpected error decrypting private key.", e);
    }
  }

  /**
   * A missing record always needs a new pair. An existing one never does while rotation is
   * disabled. Otherwise a new pair is needed only once its expiration lies strictly before now, so
   * a key expiring this very millisecond still counts as valid.
   */
  private boolean shouldKeysBeInitialized(CertificateData certificateData, boolean isKeyRotationDisabled,
      String alias) {
    if (certificateData == null) {
      LOG.info("Initializing a new encryption key for public private key pair for {} since one doesn't exist.",
          alias);
      return true;
    }
    if (isKeyRotationDisabled) {
      LOG.trace("Skipping initialization since a public private key pair {} exists and rotation is disabled.",
          alias);
      return false;
    }
    if (certificateData.getDateOfExpiration().before(new Date(System.currentTimeMillis()))) {
      LOG.info("Reinitializing public private key pair {} since previous one expired at {}.",
          alias,
          certificateData.getDateOfExpiration());
      return true;
    }
    LOG.trace("Skipping initialization since a public private key pair {} already exists and yet to expire at {}.",
        alias,
        certificateData.getDateOfExpiration());
    return false;
  }
}
