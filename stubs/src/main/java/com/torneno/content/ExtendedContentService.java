// Stand-in for the platform's ExtendedContentService: document download and deactivation.
package com.torneno.content;

import com.torneno.suiteapi.knowledge.Document;

public interface ExtendedContentService {
    Document[] download(Long documentId, Integer version, boolean flag) throws Exception;

    void deactivate(Long documentId, boolean flag) throws Exception;
}
