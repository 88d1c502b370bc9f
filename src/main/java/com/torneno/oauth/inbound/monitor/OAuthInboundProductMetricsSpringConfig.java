/*
 * Exposes the product metrics logger as a Spring bean, so the token monitors and other beans
 * receive it by injection.
 */
package com.torneno.oauth.inbound.monitor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OAuthInboundProductMetricsSpringConfig {

  @Bean
  public OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger() {
    return new OAuthInboundProductMetricsLoggerImpl();
  }

}
