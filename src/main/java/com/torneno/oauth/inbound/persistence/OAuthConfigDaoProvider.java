/*
 * Hands out the OAuthConfigDao by asking the injected AppianPersistenceDaoProvider for it by class
 * on each getDao call, and keeps no other state.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.common.config.AppianPersistenceDaoProvider;

public class OAuthConfigDaoProvider {

  private final AppianPersistenceDaoProvider appianPersistenceDaoProvider;

  public OAuthConfigDaoProvider(AppianPersistenceDaoProvider appianPersistenceDaoProvider) {
    this.appianPersistenceDaoProvider = appianPersistenceDaoProvider;
  }

  public OAuthConfigDao getDao() {
    return appianPersistenceDaoProvider.getDao(OAuthConfigDao.class);
  }
}
