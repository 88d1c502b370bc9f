/*
 * Builds and signs RS256 JWT access tokens for a granted authorization, gathering the username,
 * locale, site id, customer id and a required role from the injected services into one claims set.
 * When the feature toggle "ae.iam.advanced-role-maps-for-process-mining" is on, it also adds an
 * admin flag, the user's member groups as a gzip-compressed, Base64-encoded bitmap, and the system
 * group ids. It then rejects any token whose serialized size reaches 7000 bytes and records
 * group-count metrics. A size-limit failure is thrown to the caller, any other failure is logged
 * and returned as an empty Optional, and parse is not supported.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.OAuthUserService;
import com.torneno.oauth.inbound.SuiteConfigurationAdapter;
import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.authserver.OAuthSiteEnvironmentService;
import com.torneno.oauth.inbound.authserver.ProcessMiningRoleService;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.oauth.inbound.authserver.exceptions.AccessTokenGenerationException;
import com.torneno.oauth.inbound.authserver.exceptions.GroupsSizeLimitException;
import com.torneno.security.auth.InboundAuthGroupServiceHelper;
import com.google.common.annotations.VisibleForTesting;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.nimbusds.oauth2.sdk.token.AccessTokenType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to generate signed JSON Web Token access tokens.
 */
public class AccessTokenFactoryImpl implements TokenFactory<JWTClaimsSet> {
  private static final Logger LOG = LoggerFactory.getLogger(AccessTokenFactoryImpl.class);

  public static final String LOCALE_CLAIM_KEY = "locale";
  public static final String APPIAN_SITE_ID_CLAIM_KEY = "appian_site_id";
  public static final String CUSTOMER_ID_CLAIM_KEY = "customer_id";
  public static final String ROLES_CLAIM_KEY = "roles";
  public static final String TYPE_CLAIM_KEY = "typ";
  public static final String APPIAN_IS_ADMIN_CLAIM_KEY = "appian_is_admin";
  public static final String APPIAN_GROUPS_CLAIM_KEY = "appian_groups";
  public static final String APPIAN_GROUPS_FORMAT_CLAIM_KEY = "appian_groups_format";
  public static final String IS_S2S = "is_system";
  public static final String GROUPS_BITMAP_FORMAT = "BITMAP";
  public static final String SYSTEM_GROUP_IDS = "system_group_ids";
  /**
   * Checked after signing: a serialized token of 7000 or more UTF-8 bytes fails with
   * GroupsSizeLimitException, and 6999 bytes passes.
   */
  private static final int JWT_SIZE_LIMIT_IN_BYTES = 7000;
  public static final String PRODUCT_METRICS_GROUP_IDS_COUNT = "processingMining.jwt.groupIdCount";
  public static final String PRODUCT_METRICS_GROUP_IDS_EXCEEDS_LIMIT_COUNT = "processingMining.jwt.groupIdLimitExceeded";

  private final OAuthSiteEnvironmentService siteEnvironmentService;
  private final ProcessMiningFrontEndClientConfig frontEndClientConfig;
  private final SuiteConfigurationAdapter suiteConfiguration;
  private final OAuthUserService userService;
  private final InboundAuthGroupServiceHelper inboundAuthGroupServiceHelper;
  private final ProcessMiningRoleService processMiningRoleService;
  private final FeatureToggleClient featureToggleClient;

  public AccessTokenFactoryImpl(final OAuthSiteEnvironmentService siteEnvironmentService,
                                final ProcessMiningFrontEndClientConfig processMiningFrontEndClientConfig,
                                final SuiteConfigurationAdapter suiteConfiguration,
                                final OAuthUserService oAuthUserService,
                                final InboundAuthGroupServiceHelper inboundAuthGroupServiceHelper,
                                final ProcessMiningRoleService processMiningRoleService,
                                final FeatureToggleClient featureToggleClient) {
    this.siteEnvironmentService = siteEnvironmentService;
    this.frontEndClientConfig = processMiningFrontEndClientConfig;
    this.suiteConfiguration = suiteConfiguration;
    this.userService = oAuthUserService;
    this.inboundAuthGroupServiceHelper = inboundAuthGroupServiceHelper;
    this.processMiningRoleService = processMiningRoleService;
    this.featureToggleClient = featureToggleClient;
  }


  /**
   * The tokenFamilyId is not written as a claim; it is only carried on the returned
   * AppianAccessToken, whose id and expiry are read back from the signed claims.
   */
  @Override
  public Optional<Token<JWTClaimsSet>> generateToken(final String tokenFamilyId, final GrantedAuthorization grantedAuthorization) throws GroupsSizeLimitException {
    String userUuid = grantedAuthorization.getUserUuid();

    try {

      // The signer uses the site environment's private key, so the token is checked against that
      // site's matching public key and not the key pair used for refresh tokens.
      JWSSigner signer = new RSASSASigner(siteEnvironmentService.getPrivateKey());
      String audience = frontEndClientConfig.getAudience();
      // The username, not the UUID, is the key for the role, locale, admin and group lookups
      // below.
      String username = userService.getUsernameFromUuidAsAdmin(userUuid);

      int tokenDuration = frontEndClientConfig.getAccessTokenExpirationInSecs();
      // The issue time is taken once, so iat and exp agree exactly; for example, a 300-second
      // duration gives an exp 300 seconds after iat.
      Date issueTime = Date.from(Instant.now());

      Optional<String> processMiningRole = processMiningRoleService.getRole(username);
      // This exception is not rethrown as is: the generic catch at the end logs it and returns an
      // empty Optional.
      if (!processMiningRole.isPresent()) {
        throw new AccessTokenGenerationException(String.format("No Process Mining role was found for user %s", username));
      }

      // The jti is a fresh random UUID on each call, so two tokens for the same grant always
      // differ; roles is a one-element list, and is_system records whether the grant is
      // system-to-system.
      JWTClaimsSet.Builder claimsBuilder =
              new JWTClaimsSet.Builder()
                      .jwtID(UUID.randomUUID().toString())
                      .audience(audience)
                      .expirationTime(DateUtils.addSeconds(issueTime, tokenDuration))
                      .issueTime(issueTime)
                      .issuer(suiteConfiguration.getBaseUri())
                      .subject(userUuid)
                      .claim(LOCALE_CLAIM_KEY, userService.getUserLocale(username).toString())
                      .claim(APPIAN_SITE_ID_CLAIM_KEY, siteEnvironmentService.getSiteId())
                      .claim(CUSTOMER_ID_CLAIM_KEY, siteEnvironmentService.getCustomerId())
                      .claim(ROLES_CLAIM_KEY, Arrays.asList(processMiningRole.get()))
                      .claim(TYPE_CLAIM_KEY, AccessTokenType.BEARER.getValue())
                      .claim(IS_S2S, grantedAuthorization.isAuthorizationForSystemToSystem());

      // These claims grow with group membership, which is why the size check further down runs
      // under the same toggle.
      if(featureToggleClient.isFeatureEnabled("ae.iam.advanced-role-maps-for-process-mining")) {
        claimsBuilder.claim(APPIAN_IS_ADMIN_CLAIM_KEY, userService.isSysAdmin(username));
        String groupClaimValue = getGroupsBitmapValue(username);
        claimsBuilder.claim(APPIAN_GROUPS_CLAIM_KEY, groupClaimValue);
        claimsBuilder.claim(APPIAN_GROUPS_FORMAT_CLAIM_KEY, GROUPS_BITMAP_FORMAT);
        claimsBuilder.claim(SYSTEM_GROUP_IDS, processMiningRoleService.getProcessMiningSystemGroupsIds());
      }

      JWTClaimsSet claimsSet = claimsBuilder.build();

      SignedJWT signedJWT =
          new SignedJWT(
              new JWSHeader.Builder(JWSAlgorithm.RS256).type(JOSEObjectType.JWT).build(),
              claimsSet);
      // Signing must come before serialize(), which needs the JWT to be in the signed state.
      signedJWT.sign(signer);
      AppianAccessToken accessToken = new AppianAccessToken(signedJWT.serialize(), signedJWT.getJWTClaimsSet(), tokenFamilyId);

      if(featureToggleClient.isFeatureEnabled("ae.iam.advanced-role-maps-for-process-mining")) {
        // Measured on the full compact string (header, claims and signature), so the bitmap, the
        // other claims and the signature length all count toward the limit.
        int accessTokenSize = accessToken.getStringValue().getBytes(StandardCharsets.UTF_8).length;
        // Membership is fetched again here only for metrics; the count is recorded under the
        // exceeded-limit name or the normal name, never both.
        int groupIdsCount = inboundAuthGroupServiceHelper.getMemberGroups(username).size();
        if(accessTokenSize >= JWT_SIZE_LIMIT_IN_BYTES) {
          LOG.error("JWT Token size {} Bytes is larger than {} Bytes limit. User {} may be in too many groups to use Process Mining", accessTokenSize, JWT_SIZE_LIMIT_IN_BYTES, username);
          ProductMetricsAggregatedDataCollector.recordDataWithCount(PRODUCT_METRICS_GROUP_IDS_EXCEEDS_LIMIT_COUNT, groupIdsCount);
          throw new GroupsSizeLimitException();
        }
        ProductMetricsAggregatedDataCollector.recordDataWithCount(PRODUCT_METRICS_GROUP_IDS_COUNT, groupIdsCount);
      }

      return Optional.of(accessToken);

    } catch (GroupsSizeLimitException e) {
      throw e;
    } catch (Exception e) {
      LOG.error("Failed to create access token for user uuid: {}", userUuid, e);
      return Optional.empty();
    }
  }

  @Override
  public Token<JWTClaimsSet> parse(final String value) {
    throw new UnsupportedOperationException();
  }

  /**
   * Each group id sets the bit at that index; BitSet.toByteArray packs bit n into byte n/8 at
   * position n%8, and the bytes are then gzipped and Base64-encoded. Example: groups {1, 3} set
   * bits 1 and 3, giving the single byte 0x0A before compression. An empty set gives an empty
   * array, which still produces a non-empty gzip stream.
   */
  @VisibleForTesting
  protected String getGroupsBitmapValue(final String username) {
    Set<Long> userGroups = inboundAuthGroupServiceHelper.getMemberGroups(username);

    // Convert Long group Ids into Integer list
    List<Integer> memberGroupIds = userGroups.stream().map(Long::intValue).sorted().collect(Collectors.toList());
    // Get maximum group Id to determine bitmap size required
    int maxVal = memberGroupIds.isEmpty() ? 0 : memberGroupIds.get(memberGroupIds.size() - 1);
    // The size is only a capacity hint, because BitSet grows as bits are set, so 0 for no groups
    // works. A negative maxVal or id, such as one produced by intValue on a large Long, throws and
    // ends as an empty Optional in generateToken.
    BitSet bitSet = new BitSet(maxVal);

    memberGroupIds.stream().forEach(bitSet::set);
    byte bitMap[] = bitSet.toByteArray();
    byte zippedBitMap[];

    try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream() ) {
      // zipStream is not a try resource, so it is closed explicitly; closing writes the gzip
      // trailer and has to happen before toByteArray, or the bytes would be incomplete.
      GZIPOutputStream zipStream = new GZIPOutputStream(outputStream, true);
      zipStream.write(bitMap, 0, bitMap.length);
      zipStream.flush();
      zipStream.close();
      outputStream.flush();
      zippedBitMap = outputStream.toByteArray();
    } catch (IOException e) {
      LOG.error("Failed to create groups bitmap for user: {}", username, e);
      // Wrapped as unchecked; generateToken's catch-all logs it and returns an empty Optional.
      throw new RuntimeException("Failed to create groups bitmap for user", e);
    }

    // Uses the standard alphabet with padding, not the URL-safe one, so the claim may contain '+',
    // '/' and '='.
    return Base64.getEncoder().encodeToString(zippedBitMap);
  }
}
