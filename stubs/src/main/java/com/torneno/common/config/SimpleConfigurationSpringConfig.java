// Stand-in for the platform's SimpleConfigurationSpringConfig: the configuration beans, made from the host's settings.
package com.torneno.common.config;

import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.suite.DeploymentEnvironmentConfiguration;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.SuiteConfigurationProvider;
import com.torneno.suite.cfg.ConfigurationFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SimpleConfigurationSpringConfig {

    @Bean
    public SuiteConfigurationProvider suiteConfigurationProvider() {
        return () -> ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    }

    @Bean
    public MonitoringConfiguration monitoringConfiguration() {
        return new MonitoringConfiguration();
    }

    @Bean
    public DeploymentEnvironmentConfiguration deploymentEnvironmentConfiguration() {
        return new DeploymentEnvironmentConfiguration();
    }
}
