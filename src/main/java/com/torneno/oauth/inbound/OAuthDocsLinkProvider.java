package com.torneno.oauth.inbound;

/**
 * Builds links into the help documentation that admin-facing messages can point to.
 */
public interface OAuthDocsLinkProvider {
  /**
   * Retrieves the location of a documentation page an admin can visit for help
   *
   * @param key - The key of the page in the docs to point any users
   * @return The URL for the page the user can visit
   */
  String getHelpDocLink(String key);
}
