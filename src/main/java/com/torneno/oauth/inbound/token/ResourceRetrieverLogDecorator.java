/*
 * Wraps another ResourceRetriever and logs at debug level before and after each retrieval,
 * returning the delegate's resource unchanged.
 */
package com.torneno.oauth.inbound.token;

import com.nimbusds.jose.util.Resource;
import com.nimbusds.jose.util.ResourceRetriever;

import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceRetrieverLogDecorator implements ResourceRetriever {
  private final ResourceRetriever delegate;
  private static final Logger LOG = LoggerFactory.getLogger(ResourceRetrieverLogDecorator.class);

  public ResourceRetrieverLogDecorator(ResourceRetriever delegate) {
    this.delegate = delegate;
  }

  @Override
  public Resource retrieveResource(URL url) throws IOException {
    LOG.debug("Initiating retrieval of JWK Set from the URI: " + url);
    // If the delegate throws, the exception propagates and the second log line is skipped, so a
    // first line with no matching second line marks a failed fetch.
    Resource resource = delegate.retrieveResource(url);
    LOG.debug("Retrieved JWK Set from the URI: " + url);
    return resource;
  }
}
