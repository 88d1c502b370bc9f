package com.torneno.oauth.inbound;

import java.io.File;

/**
 * Turns a stored document id into a File that callers can read for a download.
 */
public interface DocumentRetrievalService {
  /**
   * Gets the Document File for a given Document
   *
   * @param documentId - The document id for the document we want to download
   * @return Document file
   * @throws Exception
   */
  File getDocumentFile(Long documentId) throws Exception;
}
