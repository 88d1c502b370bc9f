/*
 * Creates and stores a fresh key pair under a given public and private alias, replacing any
 * records already stored for those certificate types. It stamps both records with the same issue
 * and expiration dates, encodes each key to Base64 text, encrypts only the private key, and saves
 * both through the certificate service. The repositories call it when a key is missing or expired
 * and then read the new records back by alias.
 */
package com.torneno.oauth.inbound.crypto;

import com.torneno.common.crypto.CryptographerProvider;
import com.torneno.connectedenvironments.KeyUtils;
import com.torneno.crypto.RsaKeysRetrievalRuntimeException;
import com.torneno.security.ssl.CertificateData;
import com.torneno.security.ssl.CertificateService;
import com.torneno.sharepoint.webpart.Base64;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.sql.Date;
import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class RsaKeysInitializer {


  /**
   * Shared with the repository's deserializers, which turn stored bytes back into text with this
   * same charset.
   */
  public static final Charset ENCODING = StandardCharsets.UTF_8;

  private static final Logger LOG = LoggerFactory.getLogger(RsaKeysInitializer.class);
  private final RsaKeysCryptoServiceProvider rsaKeysCryptoServiceProvider;

  public RsaKeysInitializer(RsaKeysCryptoServiceProvider rsaKeysCryptoServiceProvider) {
    this.rsaKeysCryptoServiceProvider = rsaKeysCryptoServiceProvider;
  }

  /**
   * REQUIRES_NEW runs this in its own transaction, so the deletion and the new keys are committed
   * on return even if the caller's transaction later rolls back.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  public void initKeys(long expirationTime, String publicAlias, String privateAlias, CertificateData.CertificateType publicType, CertificateData.CertificateType privateType) {
    try {
      final CertificateService certificateService = rsaKeysCryptoServiceProvider.getCertificateService();
      final CertificateData certificateData = certificateService.getByAlias(publicAlias);

      // Only the public alias is checked, but when it exists every stored record of either type is
      // deleted, not only those with these aliases.
      if (certificateData != null) {
        LOG.info("Deleting public private encryption key pair alias {}:{}", publicAlias, privateAlias);
        deleteExistingKeys(certificateService, publicType, privateType);
      }

      KeyPair kp = KeyUtils.generateKeyPair();
      PrivateKey privateKey = kp.getPrivate();
      PublicKey publicKey = kp.getPublic();

      long unixEpochInMilliNow = Instant.now().toEpochMilli();
      Date issueDt = new Date(unixEpochInMilliNow);
      // Expiry is issue time plus the lifetime; with one year, an issue at 0 ms expires at
      // 31,536,000,000 ms.
      Date expireDt = new Date(unixEpochInMilliNow + expirationTime);

      CertificateData privateCert = buildCertificateData(privateKey, privateAlias, issueDt, expireDt, privateType);
      CertificateData publicCert = buildCertificateData(publicKey, publicAlias, issueDt, expireDt, publicType);

      certificateService.saveCertificateData(privateCert);
      certificateService.saveCertificateData(publicCert);
    } catch (Exception e) {
      // Any failure in generating, serializing or saving surfaces as an unchecked exception, so
      // the caller's transaction, which rolls back on any exception, is undone too.
      LOG.error("Error initializing keypair", e);
      throw new RsaKeysRetrievalRuntimeException(e);
    }
  }

  private void deleteExistingKeys(CertificateService certificateService, CertificateData.CertificateType publicType,
      CertificateData.CertificateType privateType) {
    final List<CertificateData> privateCerts = certificateService.getAllCertificatesByType(privateType);
    final List<CertificateData> publicCerts = certificateService.getAllCertificatesByType(publicType);

    // Collecting into a set merges duplicate IDs; with no stored records the set is empty.
    final Set<Long> ids = Stream.concat(privateCerts.stream(), publicCerts.stream())
        .map(CertificateData::getId)
        .collect(Collectors.toSet());
    certificateService.delete(ids);
  }

  private <T extends Key> CertificateData buildCertificateData(T key, String alias, Date issueDt, Date expireDt,
      CertificateData.CertificateType certificateType) throws Exception {
    byte[] serializedKey = serializeKey(key);
    String hostname = getHostname();

    CertificateData cert = new CertificateData();
    cert.setAlias(alias);
    cert.setKeyType(key.getAlgorithm());
    cert.setCertType(certificateType);
    cert.setDateOfIssue(issueDt);
    cert.setDateOfExpiration(expireDt);
    cert.setSerializedKey(serializedKey);
    cert.setCommonName(hostname);
    cert.setIssuer(hostname);
    // The serial number is the issue time in milliseconds, so both keys of one pair get the same
    // serial.
    cert.setSerialNumber(String.valueOf(issueDt.getTime()));
    cert.setThumbprint(String.valueOf(key.hashCode()));
    return cert;
  }

  private String getHostname() throws URISyntaxException {
    String baseUri = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBaseUri();
    // URI.getHost returns null when the base URI has no host, which then fills both name fields
    // with null.
    return new URI(baseUri).getHost();
  }

  private <T extends Serializable> byte[] serializeKey(T key) throws Exception {
    final CryptographerProvider systemCryptographerProvider = rsaKeysCryptoServiceProvider.getSystemCryptographerProvider();
    final String encodedKey = Base64.encodeObject(key, 2);
    // Only the private key is encrypted before storage; the repository decrypts it before
    // decoding, while the public key is decoded directly.
    if (key instanceof PrivateKey) {
      final String encryptedPrivateKey = systemCryptographerProvider.get().encrypt(encodedKey);
      return encryptedPrivateKey.getBytes(ENCODING);
    } else if (key instanceof PublicKey) {
      return encodedKey.getBytes(ENCODING);
    } else {
      throw new IllegalArgumentException("Unsupported key type: " + key.getClass().getName());
    }
  }
}
