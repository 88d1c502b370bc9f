// Part of the host that stands in for the platform: the AppianPersistenceDaoProvider, answering from the DAO
// implementations the host registers for each DAO interface.
package com.torneno.host;

import com.torneno.common.config.AppianPersistenceDaoProvider;

import java.util.Map;

public class HostDaoProvider implements AppianPersistenceDaoProvider {
    private final Map<Class<?>, Object> daos;

    public HostDaoProvider(Map<Class<?>, Object> daos) {
        this.daos = Map.copyOf(daos);
    }

    @Override
    public <T> T getDao(Class<T> daoInterface) {
        Object dao = daos.get(daoInterface);
        if (dao == null) {
            throw new IllegalArgumentException("No DAO registered for " + daoInterface.getName());
        }
        return daoInterface.cast(dao);
    }
}
