// Stand-in for the platform's user reference: the type that UserService.getUserRef, SecurityContext.getUserRef
// and AuditInfo.getCreatedBy/getUpdatedBy return (the module only reads its id).
package com.torneno.security.user;

public final class UserRef {
    private final Long id;

    public UserRef(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
