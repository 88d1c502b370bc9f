/*
 * Registers the token family encryption service as a Spring bean. The crypto configuration is
 * imported so its beans join the same context, from which Spring resolves the
 * Supplier<KeyStoreConfig> parameter of the bean method.
 */
package com.torneno.oauth.inbound.authserver;

import com.torneno.common.crypto.CryptoSpringConfig;
import com.torneno.common.crypto.KeyStoreConfig;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyEncryptionService;

import java.util.function.Supplier;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import(CryptoSpringConfig.class)
@Configuration
public class TokenFamilyEncryptionServiceAdapterSpringConfig {

  @Bean
  public TokenFamilyEncryptionService tokenFamilyEncryptionService(Supplier<KeyStoreConfig> keyStoreConfigSupplier) {
    return new TokenFamilyEncryptionServiceAdapter(keyStoreConfigSupplier);
  }
}
