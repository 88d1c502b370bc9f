// Part of the host that stands in for the platform: an in-memory certificate store.
package com.torneno.host;

import com.torneno.security.ssl.CertificateData;
import com.torneno.security.ssl.CertificateService;

import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class HostCertificateService implements CertificateService {
    private final TreeMap<Long, CertificateData> records = new TreeMap<>();
    private long lastId;

    @Override
    public synchronized CertificateData getByAlias(String alias) {
        return records.descendingMap().values().stream()
                .filter(record -> alias.equals(record.getAlias()))
                .findFirst()
                .orElse(null);
    }

    @Override
    public synchronized List<CertificateData> getAllCertificatesByType(CertificateData.CertificateType type) {
        return records.values().stream().filter(record -> record.getCertType() == type).collect(Collectors.toList());
    }

    @Override
    public synchronized void delete(Set<Long> ids) {
        records.keySet().removeAll(ids);
    }

    @Override
    public synchronized void saveCertificateData(CertificateData certificateData) {
        if (certificateData.getId() == null) {
            certificateData.setId(++lastId);
        }
        records.put(certificateData.getId(), certificateData);
    }
}
