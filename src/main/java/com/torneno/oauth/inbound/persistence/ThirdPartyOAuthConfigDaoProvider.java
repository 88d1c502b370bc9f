/*
 * Supplies the ThirdPartyOAuthConfigDao by asking the injected AppianPersistenceDaoProvider for it
 * by class each time getDao runs, in the same way as the plain OAuth config provider.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.common.config.AppianPersistenceDaoProvider;

public class ThirdPartyOAuthConfigDaoProvider {

  private final AppianPersistenceDaoProvider appianPersistenceDaoProvider;

  public ThirdPartyOAuthConfigDaoProvider(AppianPersistenceDaoProvider appianPersistenceDaoProvider) {
    this.appianPersistenceDaoProvider = appianPersistenceDaoProvider;
  }

  public ThirdPartyOAuthConfigDao getDao() {
    return appianPersistenceDaoProvider.getDao(ThirdPartyOAuthConfigDao.class);
  }
}
