package com.torneno.oauth.inbound.persistence;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthClientMaximumLimitException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthClientNotFoundException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthClientRevokedException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInactiveClientException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidServiceAccountException;
import com.torneno.oauth.inbound.config.OAuthConfigConstants;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditEvent;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditLogger;
import com.torneno.security.auth.ServiceAccountStatus;
import com.torneno.services.exceptions.InvalidUserException;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every write is logged to the audit logger only after the DAO call succeeds. Calls that change
 * nothing write no audit entry.
 */
@Transactional
public class OAuthConfigDaoServiceImpl implements OAuthConfigDaoService {

  private static final Logger LOG = LoggerFactory.getLogger(OAuthConfigDaoServiceImpl.class);
  private static final String DEBUG_STRING = "An OAuthConfig object with clientId: ";

  private final OAuthConfigDaoProvider oAuthConfigDaoProvider;
  private final ServiceAccountMembershipCheck serviceAccountMembershipCheck;
  private final OAuthClientAuditLogger oAuthClientAuditLogger;

  public OAuthConfigDaoServiceImpl(
      OAuthConfigDaoProvider oAuthConfigDaoProvider,
      ServiceAccountMembershipCheck serviceAccountMembershipCheck,
      OAuthClientAuditLogger oAuthClientAuditLogger) {
    this.oAuthConfigDaoProvider = oAuthConfigDaoProvider;
    this.serviceAccountMembershipCheck = serviceAccountMembershipCheck;
    this.oAuthClientAuditLogger = oAuthClientAuditLogger;
  }

  /**
   * Creates and persists a new OAuthConfig object.
   *
   * @param clientId   a String which identifies the client
   * @param salt       a String stored as the salt of the client
   * @param alias      a String which further identifies the client
   * @param serviceAcctId a Long uniquely identifying the service account
   * @throws OAuthClientMaximumLimitException if the number of non-revoked clients has reached the
   *                                           limit of 100
   * @throws OAuthInvalidServiceAccountException if the service account is not valid.
   */
  @Override
  public void persistConfig(
      String clientId, String salt, String alias, Long serviceAcctId
  ) throws OAuthClientMaximumLimitException,
          OAuthInvalidServiceAccountException {
    // The limit check runs first, so a caller at the limit gets the maximum-limit error even when
    // the service account is also invalid.
    checkOAuthConfigLimit();
    checkServiceAccountMembership(serviceAcctId);
    OAuthConfig oAuthConfig = OAuthConfigBuilder.builder()
        .clientId(clientId)
        .salt(salt)
        .serviceAccountId(serviceAcctId)
        .alias(alias)
        .build();
    getOAuthConfigDao().create(oAuthConfig);

    LOG.debug("{} {} has been successfully created and persisted", DEBUG_STRING, clientId);
    // The audit entry is written only after create returns, so a failed insert leaves no CREATED
    // event.
    oAuthClientAuditLogger.log(OAuthClientAuditEvent.CREATED, oAuthConfig);
  }

  private void checkServiceAccountMembership(Long serviceAcctId) throws OAuthInvalidServiceAccountException {
    // Any status other than VALID, including null, rejects the account.
    if (serviceAccountMembershipCheck.getServiceAccountStatus(serviceAcctId) != ServiceAccountStatus.VALID) {
      throw new OAuthInvalidServiceAccountException();
    }
  }

  /**
   * Sets a OAuthConfig object to "revoked" so that it cannot be used to generate a token.
   *
   * @param clientId a String which identifies the client
   * @throws OAuthClientNotFoundException if the client cannot be found
   */
  @Override
  public void revokeConfig(String clientId) throws OAuthClientNotFoundException {
    OAuthConfigDao oAuthConfigDao = getOAuthConfigDao();
    Optional<OAuthConfig> oAuthConfigOptional = oAuthConfigDao.getByClientId(clientId);
    if (!oAuthConfigOptional.isPresent()) {
      LOG.debug("{} {} was not found.  A Client must exist in order to be revoked.",
          DEBUG_STRING, clientId);
      throw new OAuthClientNotFoundException();
    }

    OAuthConfig oAuthConfig = oAuthConfigOptional.get();
    // Revoking a client that is already revoked is a no-op: nothing is updated and no DELETED
    // event is logged.
    if (oAuthConfig.isRevoked()) {
      return;
    }
    oAuthConfig.setRevoked(true);
    oAuthConfigDao.update(oAuthConfig);

    LOG.debug("{} {} has been successfully revoked.", DEBUG_STRING, clientId);
    oAuthClientAuditLogger.log(OAuthClientAuditEvent.DELETED, oAuthConfig);
  }

  /**
   * Checks if the provided alias is unique with respect to all aliases present in the OAuth Config
   * table.
   *
   * @param id    a Long that is used to determine whether or not the alias that is being checked
   *              is the same that is stored for the current client
   * @param alias a String that uniquely identifies a client
   */
  @Override
  public boolean isAliasUnique(Long id, String alias) {
    return getOAuthConfigDao().isAliasUnique(id, alias);
  }

  /**
   * Retrieves an entry from the database matching the provided clientId if the entry is 1. found,
   * 2. active and 3. not revoked.
   *
   * @param clientId a String that identifies a client
   * @return an OAuthConfig object corresponding to the provided clientId
   * @throws OAuthClientNotFoundException if no OAuthConfig corresponding to the provided clientId
   *                                       can be found
   * @throws OAuthInactiveClientException  if the found OAuthConfig has an isActive field of false
   * @throws OAuthClientRevokedException   if the found OAuthConfig has been revoked
   */
  @Override
  public OAuthConfigEntity getActiveConfigByClientId(String clientId)
      throws OAuthClientNotFoundException, OAuthInactiveClientException,
      OAuthClientRevokedException {
    OAuthConfigDao oAuthConfigDao = getOAuthConfigDao();
    Optional<OAuthConfig> oAuthConfigOptional = oAuthConfigDao.getByClientId(clientId);

    if (!oAuthConfigOptional.isPresent()) {
      LOG.error("There is no existing client associated with clientId {}", clientId);
      throw new OAuthClientNotFoundException();
    }
    OAuthConfig oAuthConfig = oAuthConfigOptional.get();
    // Activity is checked before revocation, so a client that is both inactive and revoked is
    // reported as inactive.
    if (!oAuthConfig.isActive()) {
      LOG.error("An inactive client is associated with clientId {}", clientId);
      throw new OAuthInactiveClientException();
    }
    if (oAuthConfig.isRevoked()) {
      LOG.error("A revoked client is associated with clientId {}", clientId);
      throw new OAuthClientRevokedException();
    }
    return oAuthConfig;
  }

  /**
   * Updates an OAuthConfig entry with the latest alias provided by the client. This alias is further
   * used to identify the client.
   *
   * @param clientId a String that identifies a client
   * @param alias    a client-set String that further identifies and describes the client
   * @throws OAuthClientNotFoundException if no OAuthConfig corresponding to the clientId can be
   *                                       found
   */
  @Override
  public void renameConfig(String clientId, String alias)
      throws OAuthClientNotFoundException, OAuthClientRevokedException {
    OAuthConfigDao oAuthConfigDao = getOAuthConfigDao();
    // Not-found and revoked are checked before the alias is read. A null alias therefore fails
    // here with NullPointerException only for an existing, non-revoked client.
    OAuthConfig oAuthConfig = checkAndReturnOAuthConfig(oAuthConfigDao, clientId);
    // An unchanged alias writes nothing and logs no RENAMED event.
    if (alias.equals(oAuthConfig.getAlias())) {
      return;
    }
    oAuthConfig.setAlias(alias);
    // Renaming goes through rename(), while the status changes go through update().
    oAuthConfigDao.rename(oAuthConfig);

    LOG.debug("{} {} has been successfully renamed to {}.", DEBUG_STRING, clientId, alias);
    oAuthClientAuditLogger.log(OAuthClientAuditEvent.RENAMED, oAuthConfig);
  }

  /**
   * Updates an OAuthConfig entry to ensure that the isActive flag is set to "false". This makes the
   * OAuthConfig/client unable to create an access token.
   *
   * @param clientId a String that identifies a client
   * @throws OAuthClientNotFoundException if no OAuthConfig corresponding to the clientId can be
   *                                       found
   */
  @Override
  public void deactivateConfig(String clientId)
      throws OAuthClientNotFoundException, OAuthClientRevokedException {
    OAuthConfigDao oAuthConfigDao = getOAuthConfigDao();
    OAuthConfig oAuthConfig = checkAndReturnOAuthConfig(oAuthConfigDao, clientId);
    // Deactivating an inactive client changes nothing and logs no event. A revoked client throws
    // instead.
    if (!oAuthConfig.isActive()) {
      LOG.debug("{} {} was already inactive. Will not attempt to deactivate.", DEBUG_STRING,
          clientId);
      return;
    }
    oAuthConfig.setActive(false);

    oAuthConfigDao.update(oAuthConfig);

    LOG.debug("{} {} has been successfully deactivated.", DEBUG_STRING, clientId);
    oAuthClientAuditLogger.log(OAuthClientAuditEvent.DEACTIVATED, oAuthConfig);
  }

  /**
   * Updates an OAuthConfig entry to ensure that the isActive flag is set to "true". This makes the
   * OAuthConfig/client able to create an access token.
   *
   * @param clientId a String that identifies a client
   * @throws OAuthClientNotFoundException if no OAuthConfig corresponding to the clientId can be
   *                                       found
   */
  @Override
  public void reactivateConfig(String clientId)
      throws OAuthClientNotFoundException, OAuthClientRevokedException {
    OAuthConfigDao oAuthConfigDao = getOAuthConfigDao();
    OAuthConfig oAuthConfig = checkAndReturnOAuthConfig(oAuthConfigDao, clientId);
    // Reactivating an active client changes nothing and logs no event. A revoked client cannot be
    // reactivated because the lookup throws first.
    if (oAuthConfig.isActive()) {
      LOG.debug("{} {} was already active. Will not attempt to reactivate.", DEBUG_STRING,
          clientId);
      return;
    }
    oAuthConfig.setActive(true);

    oAuthConfigDao.update(oAuthConfig);

    LOG.debug("{} {} has been successfully reactivated.", DEBUG_STRING, clientId);
    oAuthClientAuditLogger.log(OAuthClientAuditEvent.REACTIVATED, oAuthConfig);
  }


  /**
   * Rejects missing and revoked clients but ignores the active flag, so inactive clients can still
   * be renamed or reactivated.
   */
  private OAuthConfig checkAndReturnOAuthConfig(OAuthConfigDao oAuthConfigDao, String clientId)
      throws OAuthClientNotFoundException, OAuthClientRevokedException {
    Optional<OAuthConfig> oAuthConfigOptional = oAuthConfigDao.getByClientId(clientId);
    if (!oAuthConfigOptional.isPresent()) {
      throw new OAuthClientNotFoundException();
    }
    OAuthConfig oAuthConfig = oAuthConfigOptional.get();
    if (oAuthConfig.isRevoked()) {
      throw new OAuthClientRevokedException();
    }
    return oAuthConfig;
  }

  /**
   * Updates an OAuthConfig entry to ensure that lastUsed date is current for client usage reporting.
   * This method uses the getActiveConfigByClientId method in order to check whether the entry exists
   * before modifying it.
   *
   * @param clientId a String that identifies a client
   * @throws OAuthClientNotFoundException if no OAuthConfig corresponding to the clientId can be
   *                                       found
   * @throws OAuthInactiveClientException if the requested config is not active
   */
  @Override
  public void updateConfigLastUsed(String clientId) throws OAuthClientNotFoundException,
      OAuthClientRevokedException, OAuthInactiveClientException {
    // This lookup makes a missing, inactive or revoked client throw before anything is written.
    OAuthConfigEntity configToUpdate = getActiveConfigByClientId(clientId);
    configToUpdate.setLastUsedDate(Date.from(Instant.now()));

    OAuthConfigDao oAuthConfigDao = getOAuthConfigDao();
    // The cast depends on getActiveConfigByClientId returning the OAuthConfig read from the DAO.
    // No audit event is logged for usage updates.
    oAuthConfigDao.update((OAuthConfig) configToUpdate);
  }

  /**
   * @return all active OAuthConfigs
   */
  @Override
  public List<OAuthConfigEntity> getActiveConfigs() {
    return getConfigs(true);
  }

  /**
   * @return all inactive OAuthConfigs
   */
  @Override
  public List<OAuthConfigEntity> getInactiveConfigs() {
    return getConfigs(false);
  }

  /**
   * @return all OAuthConfigs regardless of active status
   */
  @Override
  public List<OAuthConfigEntity> getAllConfigs() {
    // The method reference evaluates getOAuthConfigDao() right away. A failure there is raised
    // outside getConfigs' try block, unlike the lazy lambda in getConfigs(boolean).
    return getConfigs(getOAuthConfigDao()::findAll);
  }

  private void checkOAuthConfigLimit() throws OAuthClientMaximumLimitException {
    OAuthConfigDao oAuthConfigDao = getOAuthConfigDao();
    // The count is the size of findAll(). The limit check is inclusive: with 100 configs present,
    // creating the next one throws.
    long numberOfNonRevokedClients = oAuthConfigDao.findAll().size();
    if (numberOfNonRevokedClients >= OAuthConfigConstants.MAXIMUM_NUMBER_OF_CLIENTS) {
      LOG.debug("The total number of clients is already at or exceeds the maximum number of "
          + "100 (active and inactive) non-revoked clients.");
      throw new OAuthClientMaximumLimitException();
    }
  }

  private List<OAuthConfigEntity> getConfigs(boolean isActive) {
    return getConfigs(() -> getOAuthConfigDao().findAllByIsActive(isActive));
  }

  private List<OAuthConfigEntity> getConfigs(Supplier<List<OAuthConfig>> getOAuthConfigs) {
    try {
      // The copy widens List<OAuthConfig> to List<OAuthConfigEntity>, since generic lists are
      // invariant. It also gives the caller its own list.
      return new ArrayList<>(getOAuthConfigs.get());
    } catch (InvalidUserException e) {
      LOG.debug(e.getMessage(), e);
      // An InvalidUserException yields an empty list instead of an error, so callers cannot tell
      // "no configs" apart from a rejected user.
      return Collections.emptyList();
    }
  }

  private OAuthConfigDao getOAuthConfigDao() {
    return oAuthConfigDaoProvider.getDao();
  }
}
