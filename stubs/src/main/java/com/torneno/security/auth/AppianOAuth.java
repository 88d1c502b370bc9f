// Stand-in for the platform's AppianOAuth: the base of authenticator plug-ins, which the platform's
// authentication manager runs for the authentications they support.
package com.torneno.security.auth;

import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.security.auth.AppianUserDetails;
import com.torneno.suiteapi.security.auth.AppianUserDetailsService;

import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.ProviderNotFoundException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

public abstract class AppianOAuth {
    private final AppianUserDetailsService appianUserDetailsService;

    protected AppianOAuth(AppianUserDetailsService appianUserDetailsService) {
        this.appianUserDetailsService = appianUserDetailsService;
    }

    protected abstract boolean shouldUseAuthenticator(Authentication authentication);

    protected abstract boolean supports(Class<?> authenticationClass);

    protected abstract void postAuthenticate(AppianUserDetails userDetails, Authentication authentication);

    protected abstract UserProfile authenticate(Authentication authentication) throws Exception;

    public abstract int getPriority();

    /** The platform's side: authenticates as the user whose profile the plug-in answers. */
    public Authentication authenticateToken(Authentication authentication) throws AuthenticationException {
        if (!shouldUseAuthenticator(authentication)) {
            throw new ProviderNotFoundException("No authenticator for " + authentication.getClass().getName());
        }
        UserProfile profile;
        try {
            profile = authenticate(authentication);
        } catch (AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthenticationServiceException(e.getMessage(), e);
        }
        AppianUserDetails userDetails = (AppianUserDetails) appianUserDetailsService.loadUserByUsername(profile.getUsername());
        UsernamePasswordAuthenticationToken result = UsernamePasswordAuthenticationToken.authenticated(userDetails, null,
                userDetails.getAuthorities());
        result.setDetails(authentication.getDetails());
        postAuthenticate(userDetails, result);
        return result;
    }
}
