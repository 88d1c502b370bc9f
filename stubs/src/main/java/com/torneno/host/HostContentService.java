// Part of the host that stands in for the platform: serves document N from file N of the documents folder.
package com.torneno.host;

import com.torneno.content.ExtendedContentService;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HostContentService implements ExtendedContentService, ContentService {
    private final Set<Long> deactivated = ConcurrentHashMap.newKeySet();

    @Override
    public Document[] download(Long documentId, Integer version, boolean flag) throws Exception {
        if (!ContentConstants.VERSION_CURRENT.equals(version)) {
            throw new IllegalArgumentException("Only the current version is kept: " + version);
        }
        if (deactivated.contains(documentId)) {
            throw new IllegalStateException("Document " + documentId + " is deactivated");
        }
        File file = new File(HostSettings.get("documents.dir", ""), String.valueOf(documentId));
        if (!file.isFile()) {
            throw new FileNotFoundException("No document " + documentId + " at " + file.getAbsolutePath());
        }
        Document document = () -> file;
        return new Document[] {document};
    }

    @Override
    public void deactivate(Long documentId, boolean flag) {
        deactivated.add(documentId);
    }

    @Override
    public void reactivate(Long documentId) {
        deactivated.remove(documentId);
    }
}
