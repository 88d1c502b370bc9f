/*
 * Wraps another OAuthConfigDaoService and lets only two calls through: the lookup of an active
 * config and the last-used update. Both run through SpringSecurityContextHelper's admin runners,
 * and every other operation throws UnsupportedOperationException. Exceptions raised by the wrapped
 * service are caught and passed to SneakyThrowUtils, because these overrides declare no checked
 * exceptions.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.oauth.inbound.exceptions.SneakyThrowUtils;
import com.torneno.security.auth.SpringSecurityContextHelper;

import java.util.List;

public class OAuthConfigDaoServiceAdminContextDecorator
    implements OAuthConfigDaoService {

  private final OAuthConfigDaoService oAuthConfigDaoService;

  public OAuthConfigDaoServiceAdminContextDecorator(OAuthConfigDaoService oAuthConfigDaoService) {
    this.oAuthConfigDaoService = oAuthConfigDaoService;
  }

  /**
   * Like the other write and listing methods here, it rejects every call whatever its arguments.
   */
  @Override
  public void persistConfig(String clientId, String salt, String alias, Long serviceAcctId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void revokeConfig(String clientId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isAliasUnique(Long id, String alias) {
    throw new UnsupportedOperationException();
  }

  @Override
  public OAuthConfigEntity getActiveConfigByClientId(String clientId) {
    try {
      // The catch is needed because this override declares no checked exceptions, while the
      // wrapped lookup can fail with not-found, inactive or revoked errors inside the lambda.
      return SpringSecurityContextHelper.runAsAdminWithException(
          () -> oAuthConfigDaoService.getActiveConfigByClientId(clientId));
    } catch (Exception e) {
      SneakyThrowUtils.sneakyThrow(e);
      // Reached only if sneakyThrow returns without throwing.
      return null;
    }
  }

  @Override
  public void renameConfig(String clientId, String alias) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void deactivateConfig(String clientId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void reactivateConfig(String clientId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void updateConfigLastUsed(String clientId) {
    try {
      // Uses the Runnable variant because the delegate returns nothing, and sends errors through
      // the same SneakyThrowUtils path as the lookup.
      SpringSecurityContextHelper.runRunnableAsAdminWithException(() -> oAuthConfigDaoService.updateConfigLastUsed(clientId));
    } catch (Exception e) {
      SneakyThrowUtils.sneakyThrow(e);
    }
  }

  @Override
  public List<OAuthConfigEntity> getActiveConfigs() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<OAuthConfigEntity> getInactiveConfigs() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<OAuthConfigEntity> getAllConfigs() {
    throw new UnsupportedOperationException();
  }
}
