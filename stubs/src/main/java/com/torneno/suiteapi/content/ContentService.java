// Stand-in for the platform's ContentService: document life cycle.
package com.torneno.suiteapi.content;

public interface ContentService {
    void reactivate(Long documentId) throws Exception;
}
