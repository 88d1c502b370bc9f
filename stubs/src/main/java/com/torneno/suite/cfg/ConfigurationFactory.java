// Stand-in for the platform's ConfigurationFactory: one instance per configuration class, made with its no-arg constructor.
package com.torneno.suite.cfg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigurationFactory {
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private ConfigurationFactory() {
    }

    public static <T> T getConfiguration(Class<T> configurationClass) {
        Object instance = INSTANCES.get(configurationClass);
        if (instance == null) {
            // Created outside the map: a constructor may itself ask for another configuration.
            try {
                instance = configurationClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create configuration " + configurationClass.getName(), e);
            }
            Object existing = INSTANCES.putIfAbsent(configurationClass, instance);
            if (existing != null) {
                instance = existing;
            }
        }
        return configurationClass.cast(instance);
    }
}
