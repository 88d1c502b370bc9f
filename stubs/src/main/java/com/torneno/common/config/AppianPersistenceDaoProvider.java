// Stand-in for the platform's AppianPersistenceDaoProvider: gives the persistence implementation of a DAO interface.
package com.torneno.common.config;

public interface AppianPersistenceDaoProvider {
    <T> T getDao(Class<T> daoInterface);
}
