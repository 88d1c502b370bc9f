// Stand-in for the platform's ServiceContextFactory: gives the administrator's service context.
package com.torneno.services;

public final class ServiceContextFactory {
    private static final ServiceContext ADMINISTRATOR = new ServiceContext();

    private ServiceContextFactory() {
    }

    public static ServiceContext getAdministratorServiceContext() {
        return ADMINISTRATOR;
    }
}
