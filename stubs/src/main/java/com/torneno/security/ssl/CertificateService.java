// Stand-in for the platform's CertificateService: the store of key/certificate records.
package com.torneno.security.ssl;

import java.util.List;
import java.util.Set;

public interface CertificateService {
    /** The record with this alias (the newest if several), or null. */
    CertificateData getByAlias(String alias);

    List<CertificateData> getAllCertificatesByType(CertificateData.CertificateType type);

    void delete(Set<Long> ids);

    void saveCertificateData(CertificateData certificateData);
}
