// Stand-in for the platform's ServiceLocator: looks up the host's services.
package com.torneno.suiteapi.common;

import com.torneno.host.HostContentService;
import com.torneno.host.HostUserProfileService;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.personalization.UserProfileService;

/**
 * Ignores every ServiceContext argument; getService knows one name only, and each
 * getUserProfileService call returns a new object.
 */
public final class ServiceLocator {
    private static final HostContentService CONTENT_SERVICE = new HostContentService();

    private ServiceLocator() {
    }

    public static Object getService(ServiceContext context, String name) {
        if ("extended-content-service".equals(name)) {
            return CONTENT_SERVICE;
        }
        throw new IllegalArgumentException("Unknown service: " + name);
    }

    public static ContentService getContentService(ServiceContext context) {
        return CONTENT_SERVICE;
    }

    public static UserProfileService getUserProfileService(ServiceContext context) {
        return new HostUserProfileService();
    }

    public static ServiceContext getAdministratorServiceContext() {
        return ServiceContextFactory.getAdministratorServiceContext();
    }
}
