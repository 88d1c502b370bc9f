package com.torneno.oauth.inbound;

/**
 * Builds links into the help documentation that admin-facing messages can point to.
 */
public interface OAuthDocsLinkProvider {
  /**
   * Retrieves the location of a documentation file an admin can visit for help
   *
   * @param file - The name of the file in the docs to point any users
   * @return The URL for the file the user can visit
   */
  String getHelpDocLink(String file);
}
