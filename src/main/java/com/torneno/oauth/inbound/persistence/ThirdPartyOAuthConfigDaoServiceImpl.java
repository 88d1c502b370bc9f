/*
 * Manages stored third-party OAuth client configurations: creating and editing them, looking them
 * up by issuer and client ID, listing them, stamping their last use, revoking them and switching
 * them between active and inactive. Every storage call goes through a DAO taken from the provider,
 * and each create, edit, revoke, deactivate and reactivate that saves a change is followed by an
 * audit event. Revocation cannot be undone here: a revoked config is refused by edit, deactivate,
 * reactivate and the active lookup. The revoked check comes before the active check wherever both
 * are made.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.IssuerAndClientIdNotUniqueException;
import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.ThirdPartyOAuthClientNotFoundException;
import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.ThirdPartyOAuthClientRevokedException;
import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.ThirdPartyOAuthInactiveClientException;
import com.torneno.oauth.inbound.monitor.ThirdPartyOAuthClientAuditEvent;
import com.torneno.oauth.inbound.monitor.ThirdPartyOAuthClientAuditLogger;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring runs each public method in a transaction, so read-check-write sequences such as
 * get-then-update commit or roll back as one unit.
 */
@Transactional
public class ThirdPartyOAuthConfigDaoServiceImpl implements ThirdPartyOAuthConfigDaoService {

  private static final Logger LOG = LoggerFactory.getLogger(ThirdPartyOAuthConfigDaoServiceImpl.class);
  /**
   * Prefix for debug messages; the config description is logged after it.
   */
  private static final String DEBUG_STRING = "A ThirdPartyOAuthConfig object with description: ";
  private final ThirdPartyOAuthConfigDaoProvider thirdPartyOAuthConfigDaoProvider;
  private final ThirdPartyOAuthClientAuditLogger thirdPartyOAuthClientAuditLogger;

  public ThirdPartyOAuthConfigDaoServiceImpl(ThirdPartyOAuthConfigDaoProvider thirdPartyOAuthConfigDaoProvider,
                                             ThirdPartyOAuthClientAuditLogger thirdPartyOAuthClientAuditLogger) {
    this.thirdPartyOAuthConfigDaoProvider = thirdPartyOAuthConfigDaoProvider;
    this.thirdPartyOAuthClientAuditLogger = thirdPartyOAuthClientAuditLogger;
  }

  /**
   * A non-null ID means an edit of a stored row, a null ID a new config; edits load the stored row
   * first so a missing or revoked ID fails instead of being written.
   */
  public void persistConfig(ThirdPartyOAuthConfig thirdPartyOAuthConfig)
    throws IssuerAndClientIdNotUniqueException, ThirdPartyOAuthClientNotFoundException {
    if (thirdPartyOAuthConfig.getId() != null) {
      ThirdPartyOAuthConfig origThirdPartyOAuthConfig = getThirdPartyOAuthConfigDao().get(thirdPartyOAuthConfig.getId());
      if (origThirdPartyOAuthConfig == null) {
        throw new ThirdPartyOAuthClientNotFoundException();
      }
      // A revoked row is reported as not found, so a caller editing it sees the same outcome as
      // for an unknown ID.
      if (origThirdPartyOAuthConfig.isRevoked()) {
        LOG.debug("A ThirdPartyOAuthConfig object with the Issuer: {} and Client ID: {} was already deleted. " +
          "A Configuration must not be deleted in order to be edited.", origThirdPartyOAuthConfig.getIssuer(),
          origThirdPartyOAuthConfig.getClientId());
        throw new ThirdPartyOAuthClientNotFoundException();
      }
      // The active flag is copied from the stored row, so an edit cannot change activation: an
      // incoming config with active true over a stored inactive row is saved inactive.
      thirdPartyOAuthConfig.setActive(origThirdPartyOAuthConfig.isActive());
      getThirdPartyOAuthConfigDao().createOrUpdate(thirdPartyOAuthConfig);
      LOG.debug("{} {} has been successfully edited and persisted", DEBUG_STRING, thirdPartyOAuthConfig.getDescription());
      // The audit event is logged only after the write returns; a failing write throws before any
      // EDITED event.
      thirdPartyOAuthClientAuditLogger.log(ThirdPartyOAuthClientAuditEvent.EDITED, thirdPartyOAuthConfig);
    } else {
      getThirdPartyOAuthConfigDao().create(thirdPartyOAuthConfig);
      LOG.debug("{} {} has been successfully created and persisted", DEBUG_STRING, thirdPartyOAuthConfig.getDescription());
      thirdPartyOAuthClientAuditLogger.log(ThirdPartyOAuthClientAuditEvent.CREATED, thirdPartyOAuthConfig);
    }
  }

  /**
   * Checks run in order missing, revoked, inactive, so a config that is both revoked and inactive
   * raises the revoked exception.
   */
  @Override
  public ThirdPartyOAuthConfigEntity getActiveConfig(String issuer, String clientId)
          throws ThirdPartyOAuthClientNotFoundException, ThirdPartyOAuthClientRevokedException, ThirdPartyOAuthInactiveClientException {
    Optional<ThirdPartyOAuthConfig> thirdPartyOAuthConfigOptional = getThirdPartyOAuthConfigDao().getConfig(issuer, clientId);
    if (!thirdPartyOAuthConfigOptional.isPresent()) {
      // No config with clientId and issuer found in DB
      LOG.error("There is no existing config associated with clientId {} and issuer {}", clientId, issuer);
      throw new ThirdPartyOAuthClientNotFoundException();
    }

    ThirdPartyOAuthConfigEntity thirdPartyOAuthConfigEntity = thirdPartyOAuthConfigOptional.get();
    if (thirdPartyOAuthConfigEntity.isRevoked()) {
      LOG.error("A revoked config is associated with clientId {} and issuer {}", clientId, issuer);
      throw new ThirdPartyOAuthClientRevokedException();
    }

    if (!thirdPartyOAuthConfigEntity.isActive()) {
      LOG.error("An inactive config is associated with clientId {} and issuer {}", clientId, issuer);
      throw new ThirdPartyOAuthInactiveClientException();
    }

    return thirdPartyOAuthConfigEntity;
  }

  @Override
  public List<ThirdPartyOAuthConfigEntity> getAllActiveConfigsByIssuer(String issuer) {
    return getConfigs(() -> getThirdPartyOAuthConfigDao().getAllConfigsByIssuer(issuer, true));
  }

  public List<ThirdPartyOAuthConfigEntity> getActiveConfigs() {
    return getConfigs(true);
  }

  public List<ThirdPartyOAuthConfigEntity> getInactiveConfigs() {
    return getConfigs(false);
  }

  @Override
  public List<ThirdPartyOAuthConfigEntity> getAllConfigs() {
    return getConfigs(getThirdPartyOAuthConfigDao()::getAll);
  }

  /**
   * The DAO is asked from the provider on each call rather than kept in a field;
   * revokeThirdPartyConfig fetches it once into a local and reuses it.
   */
  private ThirdPartyOAuthConfigDao getThirdPartyOAuthConfigDao() {
    return thirdPartyOAuthConfigDaoProvider.getDao();
  }

  /**
   * Shared by getActiveConfigs with true and getInactiveConfigs with false.
   */
  private List<ThirdPartyOAuthConfigEntity> getConfigs(boolean isActive) {
    return getConfigs(() -> getThirdPartyOAuthConfigDao().findAllByIsActive(isActive));
  }

  /**
   * Copies the DAO result into a new ArrayList, which also lets the List of ThirdPartyOAuthConfig
   * be returned as a List of ThirdPartyOAuthConfigEntity, and changes to the returned list don't
   * reach the DAO's list.
   */
  private List<ThirdPartyOAuthConfigEntity> getConfigs(Supplier<List<ThirdPartyOAuthConfig>> getThirdPartyOAuthConfigs) {
    return new ArrayList<>(getThirdPartyOAuthConfigs.get());
  }

  /**
   * Goes through getActiveConfig, so the last-used date is set only on an existing, unrevoked,
   * active config; otherwise its exception propagates and nothing is written.
   */
  @Override
  public void updateConfigLastUsed(String issuer, String clientId)
          throws ThirdPartyOAuthInactiveClientException, ThirdPartyOAuthClientNotFoundException, ThirdPartyOAuthClientRevokedException {
    ThirdPartyOAuthConfigEntity configToUpdate = getActiveConfig(issuer, clientId);
    configToUpdate.setLastUsedDate(Date.from(Instant.now()));
    // Flags the audit info to skip its audit update on this save, and unlike the other writes no
    // client audit event is logged.
    configToUpdate.getAuditInfo().setSkipAuditUpdate(true);
    // The cast holds for entities from getActiveConfig, whose value comes from the DAO's Optional
    // of ThirdPartyOAuthConfig.
    getThirdPartyOAuthConfigDao().update((ThirdPartyOAuthConfig) configToUpdate);
  }

  @Override
  public void revokeThirdPartyConfig(String issuer, String clientId) throws ThirdPartyOAuthClientNotFoundException {
    ThirdPartyOAuthConfigDao thirdPartyOAuthConfigDao = getThirdPartyOAuthConfigDao();
    Optional<ThirdPartyOAuthConfig> thirdPartyOAuthConfigOptional = thirdPartyOAuthConfigDao.getConfig(issuer, clientId);
    if (!thirdPartyOAuthConfigOptional.isPresent()) {
      LOG.debug("A ThirdPartyOAuthConfig object with the Issuer: {} and Client ID: {} was not found.  " +
        "A Configuration must exist in order to be revoked.", issuer, clientId);
      throw new ThirdPartyOAuthClientNotFoundException();
    }

    ThirdPartyOAuthConfig thirdPartyOAuthConfig = thirdPartyOAuthConfigOptional.get();
    if (thirdPartyOAuthConfig.isRevoked()) {
      return; // Nothing to revoke
    }

    thirdPartyOAuthConfig.setRevoked(true);
    thirdPartyOAuthConfigDao.update(thirdPartyOAuthConfig);
    LOG.debug("{} {} has been successfully revoked.", DEBUG_STRING, thirdPartyOAuthConfig.getDescription());
    thirdPartyOAuthClientAuditLogger.log(ThirdPartyOAuthClientAuditEvent.DELETED, thirdPartyOAuthConfig);
  }

  /**
   * Unlike persistConfig, a revoked row raises the revoked exception here rather than not-found;
   * Optional.ofNullable turns a null DAO result into the not-found case.
   */
  private ThirdPartyOAuthConfig getConfig(Long id) throws ThirdPartyOAuthClientRevokedException, ThirdPartyOAuthClientNotFoundException {
    // Only returns a configuration that has not been revoked; used by deactivate and reactivate
    Optional<ThirdPartyOAuthConfig> thirdPartyOAuthConfigOptional = Optional.ofNullable(getThirdPartyOAuthConfigDao().get(id));
    if (!thirdPartyOAuthConfigOptional.isPresent()) {
      throw new ThirdPartyOAuthClientNotFoundException();
    }

    ThirdPartyOAuthConfig thirdPartyOAuthConfig = thirdPartyOAuthConfigOptional.get();
    if (thirdPartyOAuthConfig.isRevoked()) {
      throw new ThirdPartyOAuthClientRevokedException();
    }

    return thirdPartyOAuthConfig;
  }

  @Override
  public boolean isDescriptionUnique(Long id, String desc) {
    return getThirdPartyOAuthConfigDao().isDescriptionUnique(id, desc);
  }

  /**
   * Already inactive is a no-op with no write and no audit event; missing or revoked IDs fail in
   * getConfig before the flag is read.
   */
  @Override
  public void deactivateConfig(Long id) throws ThirdPartyOAuthClientNotFoundException, ThirdPartyOAuthClientRevokedException {
    ThirdPartyOAuthConfig thirdPartyOAuthConfig = getConfig(id);

    if (!thirdPartyOAuthConfig.isActive()) {
      LOG.debug("{} {} was already inactive. Will not attempt to deactivate.", DEBUG_STRING, thirdPartyOAuthConfig.getDescription());
      return;
    }

    thirdPartyOAuthConfig.setActive(false);
    getThirdPartyOAuthConfigDao().update(thirdPartyOAuthConfig);
    LOG.debug("{} {} has been successfully deactivated.", DEBUG_STRING, thirdPartyOAuthConfig.getDescription());
    thirdPartyOAuthClientAuditLogger.log(ThirdPartyOAuthClientAuditEvent.DEACTIVATED, thirdPartyOAuthConfig);
  }

  /**
   * Mirrors deactivateConfig: an already active config returns without a write or a REACTIVATED
   * event.
   */
  @Override
  public void reactivateConfig(Long id) throws ThirdPartyOAuthClientNotFoundException, ThirdPartyOAuthClientRevokedException {
    ThirdPartyOAuthConfig thirdPartyOAuthConfig = getConfig(id);

    if (thirdPartyOAuthConfig.isActive()) {
      LOG.debug("{} {} was already active. Will not attempt to reactivate.", DEBUG_STRING, thirdPartyOAuthConfig.getDescription());
      return;
    }

    thirdPartyOAuthConfig.setActive(true);
    getThirdPartyOAuthConfigDao().update(thirdPartyOAuthConfig);
    LOG.debug("{} {} has been successfully reactivated.", DEBUG_STRING, thirdPartyOAuthConfig.getDescription());
    thirdPartyOAuthClientAuditLogger.log(ThirdPartyOAuthClientAuditEvent.REACTIVATED, thirdPartyOAuthConfig);
  }
}
