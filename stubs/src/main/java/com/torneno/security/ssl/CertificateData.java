// Stand-in for the platform's CertificateData: a stored key/certificate record.
package com.torneno.security.ssl;

import java.util.Date;

public class CertificateData {

    public enum CertificateType {
        OAUTH_SECRET_PUBLIC,
        OAUTH_SECRET_PRIVATE,
        OAUTH_TOKEN_PUBLIC,
        OAUTH_TOKEN_PRIVATE
    }

    private Long id;
    private String alias;
    private String keyType;
    private CertificateType certType;
    private Date dateOfIssue;
    private Date dateOfExpiration;
    private byte[] serializedKey;
    private String commonName;
    private String issuer;
    private String serialNumber;
    private String thumbprint;

    public Long getId() {
        return id;
    }

    /** Used by the host's certificate store, which assigns ids on save. */
    public void setId(Long id) {
        this.id = id;
    }

    /** Used by the host's certificate store for look-ups. */
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    /** Used by the host's certificate store for look-ups. */
    public CertificateType getCertType() {
        return certType;
    }

    public void setCertType(CertificateType certType) {
        this.certType = certType;
    }

    public void setDateOfIssue(Date dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public Date getDateOfExpiration() {
        return dateOfExpiration;
    }

    public void setDateOfExpiration(Date dateOfExpiration) {
        this.dateOfExpiration = dateOfExpiration;
    }

    public byte[] getSerializedKey() {
        return serializedKey;
    }

    public void setSerializedKey(byte[] serializedKey) {
        this.serializedKey = serializedKey;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setThumbprint(String thumbprint) {
        this.thumbprint = thumbprint;
    }
}
