// Stand-in for the platform's CryptoSpringConfig: the crypto beans, backed by the host's AES cryptographers.
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;
import com.torneno.core.crypto.KeyAlias;
import com.torneno.host.HostCryptographer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CryptoSpringConfig {

    @Bean
    public CryptographerProvider systemCryptographerProvider() {
        Cryptographer cryptographer = new HostCryptographer();
        return () -> cryptographer;
    }

    @Bean
    public Supplier<KeyStoreConfig> keyStoreConfigSupplier() {
        Map<KeyAlias, Cryptographer> byAlias = new ConcurrentHashMap<>();
        KeyStoreConfig keyStoreConfig = alias -> byAlias.computeIfAbsent(alias, a -> new HostCryptographer());
        return () -> keyStoreConfig;
    }
}
