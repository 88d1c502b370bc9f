/*
 * Builds an OAuthClientStats snapshot from the first-party OAuth config store, the service account
 * group and the third-party OAuth config store. The public method makes each count with its own
 * call, and the two private helpers query all configs and the group member count again. So the
 * figures come from separate reads and not from one consistent view. InvalidGroupException and
 * PrivilegeException from the group helper pass straight to the caller.
 */
package com.torneno.oauth.inbound.monitor;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.OAuthConfigEntity;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigEntity;
import com.torneno.security.auth.InboundAuthGroupServiceHelper;
import com.torneno.security.auth.ServiceAccountStatus;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OAuthClientDataMetricsLogger {
  private final InboundAuthGroupServiceHelper groupServiceHelper;
  private final OAuthConfigDaoService oAuthConfigDaoService;
  private final ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService;
  private final ServiceAccountMembershipCheck serviceAccountMembershipCheck;

  public OAuthClientDataMetricsLogger (
      InboundAuthGroupServiceHelper groupServiceHelper,
      OAuthConfigDaoService oAuthConfigDaoService,
      ServiceAccountMembershipCheck serviceAccountMembershipCheck,
      ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService
  ) {
    this.groupServiceHelper = groupServiceHelper;
    this.oAuthConfigDaoService = oAuthConfigDaoService;
    this.serviceAccountMembershipCheck = serviceAccountMembershipCheck;
    this.thirdPartyOAuthConfigDaoService = thirdPartyOAuthConfigDaoService;
  }

  /**
   * Collects stats about OAuth clients of the service accounts.
   */
  public OAuthClientStats getOAuthClientStats() throws InvalidGroupException, PrivilegeException {
    // The active and inactive counts come from two separate queries, and each one only uses the
    // list size.
    final int numberOfActiveClients = oAuthConfigDaoService.getActiveConfigs().size();
    final int numberOfInactiveClients = oAuthConfigDaoService.getInactiveConfigs().size();
    final int numberOfServiceAccounts = groupServiceHelper.getServiceAccountGroupMemberCount();
    final int maxNumClientsPerServiceAccount = getMaxNumClientsPerServiceAccount();
    // The average is computed from its own reads of all configs and the member count, separate
    // from the values above.
    final double avgNumClientsPerServiceAccount = getAvgNumClientsPerServiceAccount();
    List<ThirdPartyOAuthConfigEntity> thirdPartyOAuthAllConfigs = thirdPartyOAuthConfigDaoService.getAllConfigs();
    // Only the exact, case-sensitive strings "uri" and "upload" are counted, so a config with any
    // other source type is in neither count.
    final int numberOfThirdPartyOAuthClientsWithJWKSUri =
      (int) thirdPartyOAuthAllConfigs
        .stream()
        .filter(thirdPartyOAuthConfigEntity -> thirdPartyOAuthConfigEntity.getJwkSetSourceType().equals("uri"))
        .count();
    final int numberOfThirdPartyOAuthClientsWithJWKSUpload =
      (int) thirdPartyOAuthAllConfigs
        .stream()
        .filter(thirdPartyOAuthConfigEntity -> thirdPartyOAuthConfigEntity.getJwkSetSourceType().equals("upload"))
        .count();

    return new OAuthClientStats.OAuthClientStatsBuilder()
        .numberOfActiveClients(numberOfActiveClients)
        .numberOfInactiveClients(numberOfInactiveClients)
        .numberOfServiceAccounts(numberOfServiceAccounts)
        .avgNumClientsPerServiceAccount(avgNumClientsPerServiceAccount)
        .maxNumClientsPerServiceAccount(maxNumClientsPerServiceAccount)
        .numberOfThirdPartyOAuthClientsWithJWKSUri(numberOfThirdPartyOAuthClientsWithJWKSUri)
        .numberOfThirdPartyOAuthClientsWithJWKSUpload(numberOfThirdPartyOAuthClientsWithJWKSUpload)
        .build();
  }

  /**
   * Gets the maximum number of OAuth keys for any one valid service account.
   *
   * @return {int}
   */
  private int getMaxNumClientsPerServiceAccount() {
    final List<OAuthConfigEntity> allConfigs = oAuthConfigDaoService.getAllConfigs();
    // Configs are grouped by owning service account id, so each map entry holds one account's
    // clients.
    final Map<Long, List<OAuthConfigEntity>> configsByUser =
        allConfigs.stream().collect(Collectors.groupingBy(OAuthConfigEntity::getServiceAccountId));

    int maxNumClientsPerServiceAccount = 0;
    // The status check runs only when an account's count beats the current maximum, and an account
    // that is not VALID is skipped. Example: A is valid with 3 configs and B is invalid with 5, so
    // the result is 3 whatever the iteration order. With no configs, or no valid owners, the
    // result stays 0.
    for (Map.Entry<Long, List<OAuthConfigEntity>> entry : configsByUser.entrySet()) {
      final int numberOfKeys = entry.getValue().size();
      // If there are more keys belonging to a single user than any previous other user,
      // then set the maxNumClientsPerServiceAccount to the new value
      // AND ignore service accounts that are in invalid states
      if (numberOfKeys > maxNumClientsPerServiceAccount
          && ServiceAccountStatus.VALID.equals(serviceAccountMembershipCheck.getServiceAccountStatus(entry.getKey()))) {
        maxNumClientsPerServiceAccount = numberOfKeys;
      }
    }

    return maxNumClientsPerServiceAccount;
  }

  private double getAvgNumClientsPerServiceAccount() throws InvalidGroupException, PrivilegeException {
    final int numberOfTotalClients = oAuthConfigDaoService.getAllConfigs().size();
    final int numberOfServiceAccounts = groupServiceHelper.getServiceAccountGroupMemberCount();
    // The average counts every config, active or inactive, and accounts of any status. For
    // example, 7 configs and 2 members give 3.5. Zero members return 0 in place of the Infinity or
    // NaN that double division would give.
    return numberOfServiceAccounts == 0 ? 0 : ((double) numberOfTotalClients) / (numberOfServiceAccounts);
  }
}
