/*
 * Wraps another ThirdPartyOAuthConfigDaoService and forwards only three calls: the single
 * active-config lookup, the list of active configs by issuer, and the last-used update. Each runs
 * through SpringSecurityContextHelper's admin runners, and the other methods throw
 * UnsupportedOperationException whatever their arguments. Any exception from a forwarded call is
 * caught and passed to SneakyThrowUtils, because these overrides declare no checked exceptions.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.IssuerAndClientIdNotUniqueException;
import com.torneno.oauth.inbound.exceptions.SneakyThrowUtils;
import com.torneno.security.auth.SpringSecurityContextHelper;

import java.util.Collections;
import java.util.List;

public class ThirdPartyOAuthConfigDaoServiceAdminContextDecorator
    implements ThirdPartyOAuthConfigDaoService {

  private final ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService;

  public ThirdPartyOAuthConfigDaoServiceAdminContextDecorator(
      ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService) {
    this.thirdPartyOAuthConfigDaoService = thirdPartyOAuthConfigDaoService;
  }

  /**
   * Although it declares IssuerAndClientIdNotUniqueException, it only ever throws
   * UnsupportedOperationException.
   */
  public void persistConfig(ThirdPartyOAuthConfig thirdPartyOAuthConfig)
          throws IssuerAndClientIdNotUniqueException {
    throw new UnsupportedOperationException();
  }

  @Override
  public ThirdPartyOAuthConfigEntity getActiveConfig(String issuer, String clientId) {
    try {
      return SpringSecurityContextHelper.runAsAdminWithException(() -> thirdPartyOAuthConfigDaoService
              .getActiveConfig(issuer, clientId));
    } catch (Exception e) {
      SneakyThrowUtils.sneakyThrow(e);
      // Reached only if sneakyThrow returns without throwing.
      return null;
    }
  }

  @Override
  public List<ThirdPartyOAuthConfigEntity> getAllActiveConfigsByIssuer(String issuer) {
    try {
      return SpringSecurityContextHelper.runAsAdminWithException(() -> thirdPartyOAuthConfigDaoService
              .getAllActiveConfigsByIssuer(issuer));
    } catch (Exception e) {
      SneakyThrowUtils.sneakyThrow(e);
      // Unlike the single lookup, the fallback here is an immutable empty list rather than null,
      // so a caller that iterates the result does not meet a null.
      return Collections.emptyList();
    }
  }


  public List<ThirdPartyOAuthConfigEntity> getActiveConfigs() {
    throw new UnsupportedOperationException();
  }

  public List<ThirdPartyOAuthConfigEntity> getInactiveConfigs() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<ThirdPartyOAuthConfigEntity> getAllConfigs() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void updateConfigLastUsed(String issuer, String clientId) {
    try {
      // Uses the Runnable variant since the update yields no value; the issuer and clientId pair
      // tells the wrapped service which config to update.
      SpringSecurityContextHelper.runRunnableAsAdminWithException(() -> thirdPartyOAuthConfigDaoService.updateConfigLastUsed(issuer, clientId));
    } catch (Exception e) {
      SneakyThrowUtils.sneakyThrow(e);
    }
  }

  /**
   * Revocation, the description check and activation changes by id are all rejected here.
   */
  @Override
  public void revokeThirdPartyConfig(String issuer, String clientId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isDescriptionUnique(Long id, String desc) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void deactivateConfig(Long id) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void reactivateConfig(Long id) {
    throw new UnsupportedOperationException();
  }
}
