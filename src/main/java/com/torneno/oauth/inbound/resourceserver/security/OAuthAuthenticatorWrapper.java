package com.torneno.oauth.inbound.resourceserver.security;

import com.torneno.oauth.inbound.resourceserver.exceptions.AccessTokenAuthenticationException;
import com.torneno.security.auth.AppianOAuth;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.security.auth.AppianUserDetails;
import com.torneno.suiteapi.security.auth.AppianUserDetailsService;

import org.springframework.security.core.Authentication;

/**
 * Authenticator for OAuthToken authentications only; every other Authentication type is passed
 * over by shouldUseAuthenticator.
 */
public class OAuthAuthenticatorWrapper extends AppianOAuth {
  private static final int AUTH_PRIORITY = 100;
  private final OAuthAuthenticator oAuthAuthenticator;
  private final UserProfileService userProfileService;

  public OAuthAuthenticatorWrapper(AppianUserDetailsService appianUserDetailsService, UserProfileService userProfileService,
                                   OAuthAuthenticator oAuthAuthenticator) {
    super(appianUserDetailsService);
    this.userProfileService = userProfileService;
    this.oAuthAuthenticator = oAuthAuthenticator;
  }

  /**
   * This method should only ever be evaluated to true by an authentication bean that wraps an OAuth token for authentication.
   *
   * @param authentication the authentication type.
   * @return whether this authenticator supports the given authentication type.
   */
  @Override
  protected boolean shouldUseAuthenticator(Authentication authentication) {
    return supports(authentication.getClass());
  }

  @Override
  protected boolean supports(Class<?> authenticationBeanClass) {
    // isAssignableFrom admits subclasses of OAuthToken as well.
    return OAuthToken.class.isAssignableFrom(authenticationBeanClass);
  }

  @Override
  protected void postAuthenticate(AppianUserDetails ud, Authentication authentication) {
    // Nothing to do
  }

  /**
   * Authenticates the OAuth token and looks up the profile of the user it represents, running as administrator.
   *
   * @param authentication the original Authentication, an {@link OAuthToken}.
   * @throws Exception in case of an internal error.
   * @return user profile of the user represented in the OAuth token
   */
  @Override
  protected UserProfile authenticate(Authentication authentication) throws Exception {
    // Expects an OAuthToken; any other type fails this cast. Token validation and the profile
    // lookup both run under the admin context.
    return SpringSecurityContextHelper.runAsAdminWithException(() -> getUserProfile((OAuthToken) authentication));
  }

  private UserProfile getUserProfile(OAuthToken oAuthToken) throws AccessTokenAuthenticationException {
    // The token resolves to a service account username; a failed token check throws
    // AccessTokenAuthenticationException before the profile lookup.
    final String serviceAccountUsername = oAuthAuthenticator.authenticate(oAuthToken);
    return userProfileService.getUser(serviceAccountUsername);
  }

  @Override
  public int getPriority() {
    return AUTH_PRIORITY;
  }
}
