/*
 * Immutable snapshot of counts about OAuth clients and the service accounts they belong to, built
 * through the nested builder. Callers set any subset of values on the builder and call build,
 * which copies them into final fields. Anything left unset is 0, or 0.0 for the average. No value
 * is checked, so the builder accepts negatives or an average that does not match the counts.
 */
package com.torneno.oauth.inbound.monitor;

public class OAuthClientStats {

  /**
   * Fields are final and primitive, so a built instance never changes.
   */
  private final int numberOfActiveClients;
  private final int numberOfInactiveClients;
  private final int numberOfServiceAccounts;
  private final int maxNumClientsPerServiceAccount; 
  private final double avgNumClientsPerServiceAccount;
  private final int numberOfThirdPartyOAuthClientsWithJWKSUri;
  private final int numberOfThirdPartyOAuthClientsWithJWKSUpload;
  
  /**
   * Private so instances come only from the builder. It reads the builder's private fields
   * directly, which Java allows because the builder is nested in this class.
   */
  private OAuthClientStats(final OAuthClientStatsBuilder statsBuilder) { 
    this.numberOfActiveClients = statsBuilder.numberOfActiveClients;
    this.numberOfInactiveClients = statsBuilder.numberOfInactiveClients;
    this.numberOfServiceAccounts = statsBuilder.numberOfServiceAccounts;
    this.avgNumClientsPerServiceAccount = statsBuilder.avgNumClientsPerServiceAccount;
    this.maxNumClientsPerServiceAccount = statsBuilder.maxNumClientsPerServiceAccount;
    this.numberOfThirdPartyOAuthClientsWithJWKSUri = statsBuilder.numberOfThirdPartyOAuthClientsWithJWKSUri;
    this.numberOfThirdPartyOAuthClientsWithJWKSUpload = statsBuilder.numberOfThirdPartyOAuthClientsWithJWKSUpload;
  }

  public int getNumberOfActiveClients() {
    return numberOfActiveClients;
  }

  public int getNumberOfInactiveClients() {
    return numberOfInactiveClients;
  }

  public int getNumberOfServiceAccounts() {
    return numberOfServiceAccounts;
  }

  public int getMaxNumClientsPerServiceAccount() {
    return maxNumClientsPerServiceAccount;
  }

  /**
   * Held as a double so fractional averages such as 2.5 are not truncated.
   */
  public double getAvgNumClientsPerServiceAccount() {
    return avgNumClientsPerServiceAccount;
  }

  public int getNumberOfThirdPartyOAuthClientsWithJWKSUri() {
    return numberOfThirdPartyOAuthClientsWithJWKSUri;
  }

  public int getNumberOfThirdPartyOAuthClientsWithJWKSUpload() {
    return numberOfThirdPartyOAuthClientsWithJWKSUpload;
  }

  @Override
  public String toString() {
    // Lists every field by name, for logs and debugging.
    return "OAuthClientStats [numberOfActiveClients=" + numberOfActiveClients + ", numberOfInactiveClients=" + numberOfInactiveClients
        + ", numberOfServiceAccounts=" + numberOfServiceAccounts + ", maxNumClientsPerServiceAccount=" + maxNumClientsPerServiceAccount
        + ", avgNumClientsPerServiceAccount=" + avgNumClientsPerServiceAccount + ", numberOfThirdPartyOAuthClientsWithJWKSUri="
        + numberOfThirdPartyOAuthClientsWithJWKSUri + ", numberOfThirdPartyOAuthClientsWithJWKSUpload=" + numberOfThirdPartyOAuthClientsWithJWKSUpload
        + "]";
  }

  /**
   * Build stats for OAuth clients
   */
  public static class OAuthClientStatsBuilder {
    /**
     * Builder state starts at the Java defaults, 0 and 0.0, until a setter runs.
     */
    private int numberOfActiveClients;
    private int numberOfInactiveClients;
    private int numberOfServiceAccounts;
    private int maxNumClientsPerServiceAccount;
    private double avgNumClientsPerServiceAccount;
    private int numberOfThirdPartyOAuthClientsWithJWKSUri;
    private int numberOfThirdPartyOAuthClientsWithJWKSUpload;
    public OAuthClientStatsBuilder() {
    }

    /**
     * Each setter overwrites the previous value and returns this, so calls chain in any order.
     * Calling one twice keeps the second value.
     */
    public OAuthClientStatsBuilder numberOfActiveClients(final int numberOfActiveClients) {
      this.numberOfActiveClients = numberOfActiveClients;
      return this;
    }

    public OAuthClientStatsBuilder numberOfInactiveClients(final int numberOfInactiveClients) {
      this.numberOfInactiveClients = numberOfInactiveClients;
      return this;
    }

    public OAuthClientStatsBuilder numberOfServiceAccounts(final int numberOfServiceAccounts) {
      this.numberOfServiceAccounts = numberOfServiceAccounts;
      return this;
    }

    public OAuthClientStatsBuilder maxNumClientsPerServiceAccount(final int maxNumClientsPerServiceAccount) {
      this.maxNumClientsPerServiceAccount = maxNumClientsPerServiceAccount;
      return this;
    }

    public OAuthClientStatsBuilder avgNumClientsPerServiceAccount(final double avgNumClientsPerServiceAccount) {
      this.avgNumClientsPerServiceAccount = avgNumClientsPerServiceAccount;
      return this;
    }

    public OAuthClientStatsBuilder numberOfThirdPartyOAuthClientsWithJWKSUri(final int numberOfThirdPartyOAuthClientsWithJWKSUri) {
      this.numberOfThirdPartyOAuthClientsWithJWKSUri = numberOfThirdPartyOAuthClientsWithJWKSUri;
      return this;
    }

    public OAuthClientStatsBuilder numberOfThirdPartyOAuthClientsWithJWKSUpload(final int numberOfThirdPartyOAuthClientsWithJWKSUpload) {
      this.numberOfThirdPartyOAuthClientsWithJWKSUpload = numberOfThirdPartyOAuthClientsWithJWKSUpload;
      return this;
    }

    /**
     * Each call creates a new snapshot of the current values. Changing the builder afterwards does
     * not affect instances already built, so one builder can produce several.
     */
    public OAuthClientStats build() {
      return new OAuthClientStats(this);
    }
  }

}
