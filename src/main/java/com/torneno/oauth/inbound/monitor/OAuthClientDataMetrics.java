/*
 * Turns OAuth client statistics into table-shaped data: a header of column labels and a row of
 * values. The nested enum holds the labels in declaration order. getStatsAsList reads an
 * OAuthClientStats into a list in the matching order but leaves out the timestamp, so its values
 * line up with every column after TIMESTAMP.
 */
package com.torneno.oauth.inbound.monitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class OAuthClientDataMetrics {
  private OAuthClientDataMetrics() {
    // prevent instantiation
  }

  /**
   * Declaration order is the column order. Adding, removing or moving a constant must be mirrored
   * in getStatsAsList, or values will sit under the wrong label.
   */
  public enum OAuthClientStatsColumn {
    TIMESTAMP("Timestamp"),
    NUM_ACTIVE_OAUTH_CLIENTS("Number of Active OAuth Clients in the System"),
    NUM_INACTIVE_OAUTH_CLIENTS("Number of Inactive OAuth Clients in the System"),
    NUM_SERVICE_ACCOUNTS("Number of Service Accounts"),
    MAX_NUM_OAUTH_CLIENTS_PER_SERVICE_ACCOUNT("Max Number of OAuth Clients Associated With One Account"),
    AVG_NUM_OAUTH_CLIENTS_PER_SERVICE_ACCOUNT("Avg Number of OAuth Clients per Account"),
    NUM_THIRD_PARTY_OAUTH_CLIENTS_JWKS_URI("Number of Third-Party OAuth Clients using JWKS URI"),
    NUM_THIRD_PARTY_OAUTH_CLIENTS_JWKS_UPLOAD("Number of Third-Party OAuth Clients using JWKS Upload");
    private String label;

    OAuthClientStatsColumn(String label) {
      this.label = label;
    }

    public String getColumnName() {
      return this.label;
    }

    /**
     * Builds a new list on each call: eight labels, starting with Timestamp.
     */
    public static List<String> getAllColumnNames() {
      return Arrays.stream(OAuthClientStatsColumn.values()).map(OAuthClientStatsColumn::getColumnName)
          .collect(Collectors.toList());
    }
  }

  /**
   * Returns seven values: the average as a boxed Double and the rest as boxed Integers. A null
   * stats argument fails with a NullPointerException on the first getter.
   */
  public static List<Object> getStatsAsList(OAuthClientStats stats) {
    List<Object> oAuthClientStats = new ArrayList<>();
    oAuthClientStats.add(stats.getNumberOfActiveClients());
    oAuthClientStats.add(stats.getNumberOfInactiveClients());
    oAuthClientStats.add(stats.getNumberOfServiceAccounts());
    oAuthClientStats.add(stats.getMaxNumClientsPerServiceAccount());
    oAuthClientStats.add(stats.getAvgNumClientsPerServiceAccount());
    oAuthClientStats.add(stats.getNumberOfThirdPartyOAuthClientsWithJWKSUri());
    oAuthClientStats.add(stats.getNumberOfThirdPartyOAuthClientsWithJWKSUpload());
    return oAuthClientStats;
  }

}
