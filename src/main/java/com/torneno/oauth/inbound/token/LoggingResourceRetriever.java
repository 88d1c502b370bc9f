/*
 * Fetches a URL's content through the Nimbus default retriever, then logs that URL at debug level.
 */
package com.torneno.oauth.inbound.token;

import com.nimbusds.jose.util.DefaultResourceRetriever;
import com.nimbusds.jose.util.Resource;

import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingResourceRetriever extends DefaultResourceRetriever {
    private static final Logger LOG = LoggerFactory.getLogger(LoggingResourceRetriever.class);

    /**
     * Timeouts are in milliseconds and the size limit in bytes, all passed unchanged to the
     * parent.
     */
    public LoggingResourceRetriever(int connectTimeout, int readTimeout, int sizeLimit) {
        super(connectTimeout, readTimeout, sizeLimit);
    }

    @Override
    public Resource retrieveResource(URL url) throws IOException {
        final Resource resource = super.retrieveResource(url);
        // Logging comes after the fetch, so a retrieval that throws IOException leaves no log
        // line.
        logUrl(url);
        return resource;
    }

    private void logUrl(URL url) {
        LOG.debug("Retrieved JWK Set from the URI: " + url);
    }
}
