/*
 * Provides a read-only file for a stored document by reactivating it under administrator contexts
 * and downloading its current version. A finally block then deactivates it again, whether or not
 * the download succeeded.
 */
package com.torneno.oauth.inbound;

import com.torneno.content.ExtendedContentService;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;

import java.io.File;

import org.apache.log4j.Logger;

public class DocumentRetrievalServiceImpl implements DocumentRetrievalService {
    private static final Logger LOG = Logger.getLogger(DocumentRetrievalServiceImpl.class);

    @Override
    public File getDocumentFile(Long documentId) throws Exception {
        // This lookup sits outside the try, so a failure here propagates unwrapped and skips the
        // deactivation step.
        ExtendedContentService ecs = (ExtendedContentService) ServiceLocator.getService(
                ServiceContextFactory.getAdministratorServiceContext(),
                "extended-content-service"
        );

        try {
            ContentService contentService = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());
            contentService.reactivate(documentId);
            // Only the first entry of the returned array is used.
            Document document = ecs.download(documentId, ContentConstants.VERSION_CURRENT, false)[0];
            return document.accessAsReadOnlyFile();
        } catch (Exception e) {
            LOG.error("Failed to reactivate or download the document: " + documentId, e);
            throw new Exception(e);
        } finally {
            try {
                // This runs before the caller receives the File. A failure here is logged at debug
                // and swallowed, so it cannot replace the result or the original exception.
                ecs.deactivate(documentId, false);
            } catch (Exception e) {
                LOG.debug("Failed to deactivate document " + documentId + " after validation", e);
            }
        }
    }
}
