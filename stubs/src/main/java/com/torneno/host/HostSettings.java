// Part of the host that stands in for the platform: the one settings store (host.properties, or the
// file named by -Dhost.settings) that the platform stand-ins answer from.
package com.torneno.host;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

public final class HostSettings {
    private static volatile Properties properties;

    private HostSettings() {
    }

    /** A user of the host, read from the settings. */
    public record HostUser(long id, String uuid, String username, String password, boolean sysAdmin,
                           boolean deactivated, Set<Long> groupIds) {
    }

    public static synchronized Properties properties() {
        if (properties == null) {
            Properties loaded = new Properties();
            String path = System.getProperty("host.settings");
            try (InputStream in = path != null ? new FileInputStream(path)
                    : HostSettings.class.getResourceAsStream("/host.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            properties = loaded;
        }
        return properties;
    }

    public static String get(String key, String defaultValue) {
        return properties().getProperty(key, defaultValue);
    }

    public static String get(String key) {
        return get(key, null);
    }

    public static long getLong(String key, long defaultValue) {
        String value = get(key);
        return value == null || value.isBlank() ? defaultValue : Long.parseLong(value.trim());
    }

    /** Changes a setting of the running host. */
    public static void set(String key, String value) {
        properties().setProperty(key, value);
    }

    public static boolean isToggleOn(String toggle) {
        return list("toggles.on").contains(toggle);
    }

    public static List<String> list(String key) {
        return Arrays.stream(get(key, "").split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .collect(Collectors.toList());
    }

    public static List<HostUser> users() {
        return list("users").stream().map(HostSettings::user).collect(Collectors.toList());
    }

    private static HostUser user(String name) {
        String prefix = "user." + name + ".";
        Set<Long> groups = list(prefix + "groups").stream().map(Long::valueOf).collect(Collectors.toSet());
        return new HostUser(getLong(prefix + "id", 0), get(prefix + "uuid"), name, get(prefix + "password"),
                Boolean.parseBoolean(get(prefix + "sysadmin")), Boolean.parseBoolean(get(prefix + "deactivated")),
                groups);
    }

    public static Optional<HostUser> userByName(String username) {
        return users().stream().filter(u -> u.username().equalsIgnoreCase(String.valueOf(username))).findFirst();
    }

    public static Optional<HostUser> userById(Long id) {
        return users().stream().filter(u -> id != null && u.id() == id).findFirst();
    }

    public static Optional<HostUser> userByUuid(String uuid) {
        return users().stream().filter(u -> u.uuid().equals(uuid)).findFirst();
    }

    public static long serviceAccountGroupId() {
        return getLong("group.serviceAccounts.id", 0);
    }
}
