// Stand-in for the platform's AuditInfo: the created/updated by and at columns embedded in an audited entity.
package com.torneno.security.audit;

import com.torneno.security.user.UserRef;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

@Embeddable
public class AuditInfo {
    @Column(name = "CREATED_BY")
    private Long createdById;
    @Column(name = "CREATED_TS")
    private Timestamp createdTs;
    @Column(name = "UPDATED_BY")
    private Long updatedById;
    @Column(name = "UPDATED_TS")
    private Timestamp updatedTs;
    /** Not stored: asks the next save to leave updated by/at as they are. */
    @Transient
    private boolean skipAuditUpdate;

    public AuditInfo() {
    }

    public UserRef getCreatedBy() {
        return new UserRef(createdById);
    }

    public void setCreatedBy(UserRef createdBy) {
        this.createdById = createdBy == null ? null : createdBy.getId();
    }

    public Timestamp getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(Timestamp createdTs) {
        this.createdTs = createdTs;
    }

    public UserRef getUpdatedBy() {
        return new UserRef(updatedById);
    }

    public void setUpdatedBy(UserRef updatedBy) {
        this.updatedById = updatedBy == null ? null : updatedBy.getId();
    }

    public Timestamp getUpdatedTs() {
        return updatedTs;
    }

    public void setUpdatedTs(Timestamp updatedTs) {
        this.updatedTs = updatedTs;
    }

    public boolean isSkipAuditUpdate() {
        return skipAuditUpdate;
    }

    public void setSkipAuditUpdate(boolean skipAuditUpdate) {
        this.skipAuditUpdate = skipAuditUpdate;
    }
}
