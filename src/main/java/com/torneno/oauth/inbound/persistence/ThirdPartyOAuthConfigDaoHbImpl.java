/*
 * Hibernate DAO for third-party provider configs. It enforces two uniqueness rules among
 * non-revoked rows, one on the description and one on the issuer plus client id pair, and it keeps
 * the audit info up to date. create runs the checks, then sets created and updated, both the user
 * and the time, to the current user and one shared timestamp. createOrUpdate sends a config with
 * no id, or with an unknown id, to create. Otherwise it runs the checks, rebuilds the audit info
 * from the stored row's creation fields and calls update, which stamps the updated fields unless a
 * one-time skip flag is set. List queries leave out revoked rows and sort by id.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.IssuerAndClientIdNotUniqueException;
import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.ThirdPartyOAuthConfigDescriptionNotUniqueException;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.security.audit.AuditInfo;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.UserRef;

import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;

import org.hibernate.query.Query;

public class ThirdPartyOAuthConfigDaoHbImpl extends GenericDaoHbImpl<ThirdPartyOAuthConfig, Long>
        implements ThirdPartyOAuthConfigDao {
    private final SecurityContextProvider securityContextProvider;

    public ThirdPartyOAuthConfigDaoHbImpl(DaoContext daoContext, SecurityContextProvider securityContextProvider) {
        super(daoContext);
        this.securityContextProvider = securityContextProvider;
    }

    public Class<ThirdPartyOAuthConfig> getEntityClass() {
        return ThirdPartyOAuthConfig.class;
    }

    @Override
    public Long create(ThirdPartyOAuthConfig config) {
        // The checks run before any audit data is built, so a rejected config leaves its existing
        // audit info as it was.
        checkUnique(config);
        UserRef user = currentUser();
        // One Timestamp serves as both creation and update time, so a new row's two times are
        // equal.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        AuditInfo auditInfo = new AuditInfo();
        auditInfo.setCreatedBy(user);
        auditInfo.setCreatedTs(now);
        auditInfo.setUpdatedBy(user);
        auditInfo.setUpdatedTs(now);
        config.setAuditInfo(auditInfo);
        return super.create(config);
    }

    @Override
    public void createOrUpdate(ThirdPartyOAuthConfig config) {
        // An id that matches no row also goes to create, which runs its own checks.
        ThirdPartyOAuthConfig stored = config.getId() == null ? null : get(config.getId());
        if (stored == null) {
            create(config);
            return;
        }
        // The config's own id is passed, so its stored row is left out of both counts and keeping
        // the same description and pair is allowed.
        checkUnique(config);
        // The fresh AuditInfo keeps only the stored creator and creation time; any audit values on
        // the incoming config are discarded, and update then fills in who updated it and when.
        AuditInfo auditInfo = new AuditInfo();
        auditInfo.setCreatedBy(stored.getAuditInfo().getCreatedBy());
        auditInfo.setCreatedTs(stored.getAuditInfo().getCreatedTs());
        config.setAuditInfo(auditInfo);
        update(config);
    }

    /** Stamps updated by/at, unless the audit info asks to skip it this once. */
    @Override
    public void update(ThirdPartyOAuthConfig config) {
        AuditInfo auditInfo = config.getAuditInfo();
        // The skip flag works once only: it is cleared here so the next update stamps again.
        // Example: a caller sets skip and calls update, so the updated user and time keep their
        // old values and the flag goes back to false; a second update stamps the current user and
        // time.
        if (auditInfo.isSkipAuditUpdate()) {
            auditInfo.setSkipAuditUpdate(false);
        } else {
            auditInfo.setUpdatedBy(currentUser());
            auditInfo.setUpdatedTs(new Timestamp(System.currentTimeMillis()));
        }
        super.update(config);
    }

    @Override
    public ThirdPartyOAuthConfig get(Long id) {
        // Session.get returns null for an unknown id, and it also returns revoked rows.
        return getSession().get(ThirdPartyOAuthConfig.class, id);
    }

    @Override
    public List<ThirdPartyOAuthConfig> getAll() {
        return getSession().createQuery("from ThirdPartyOAuthConfig c where c.revoked = false order by c.id",
                ThirdPartyOAuthConfig.class).list();
    }

    @Override
    public Optional<ThirdPartyOAuthConfig> getConfig(String issuer, String clientId) {
        // Sorting by revoked puts non-revoked rows (false) before revoked ones (true), and within
        // each group "id desc" puts the highest id first. setMaxResults(1) keeps only the first
        // row, so uniqueResultOptional sees at most one. Example: a revoked row 3 and non-revoked
        // rows 5 and 8 give 8.
        return getSession().createQuery("from ThirdPartyOAuthConfig c where c.issuer = :issuer"
                + " and c.clientId = :clientId order by c.revoked, c.id desc", ThirdPartyOAuthConfig.class)
                .setParameter("issuer", issuer)
                .setParameter("clientId", clientId)
                .setMaxResults(1)
                .uniqueResultOptional();
    }

    @Override
    public List<ThirdPartyOAuthConfig> getAllConfigsByIssuer(String issuer, boolean active) {
        return getSession().createQuery("from ThirdPartyOAuthConfig c where c.revoked = false"
                + " and c.issuer = :issuer and c.active = :active order by c.id", ThirdPartyOAuthConfig.class)
                .setParameter("issuer", issuer)
                .setParameter("active", active)
                .list();
    }

    @Override
    public List<ThirdPartyOAuthConfig> findAllByIsActive(boolean isActive) {
        return getSession().createQuery("from ThirdPartyOAuthConfig c where c.revoked = false"
                + " and c.active = :active order by c.id", ThirdPartyOAuthConfig.class)
                .setParameter("active", isActive)
                .list();
    }

    @Override
    public boolean isDescriptionUnique(Long id, String description) {
        // Works like the alias check: the id clause and its parameter are added only when an id is
        // given. A null description never matches in SQL, so it counts nothing and passes.
        Query<Long> query = getSession().createQuery("select count(c) from ThirdPartyOAuthConfig c"
                + " where c.revoked = false and c.description = :description"
                + (id == null ? "" : " and c.id <> :id"), Long.class)
                .setParameter("description", description);
        if (id != null) {
            query.setParameter("id", id);
        }
        return query.uniqueResult() == 0;
    }

    private boolean isIssuerAndClientIdUnique(Long id, String issuer, String clientId) {
        // A null issuer or client id makes the SQL equality unknown, so no row matches and the
        // pair counts as unique.
        Query<Long> query = getSession().createQuery("select count(c) from ThirdPartyOAuthConfig c"
                + " where c.revoked = false and c.issuer = :issuer and c.clientId = :clientId"
                + (id == null ? "" : " and c.id <> :id"), Long.class)
                .setParameter("issuer", issuer)
                .setParameter("clientId", clientId);
        if (id != null) {
            query.setParameter("id", id);
        }
        return query.uniqueResult() == 0;
    }

    private void checkUnique(ThirdPartyOAuthConfig config) {
        // The description is checked first, so a config that breaks both rules gets only the
        // description exception.
        if (!isDescriptionUnique(config.getId(), config.getDescription())) {
            throw new ThirdPartyOAuthConfigDescriptionNotUniqueException();
        }
        if (!isIssuerAndClientIdUnique(config.getId(), config.getIssuer(), config.getClientId())) {
            throw new IssuerAndClientIdNotUniqueException();
        }
    }

    /**
     * Returns null when there is no security context, and create and update then record a null
     * user.
     */
    private UserRef currentUser() {
        SecurityContext securityContext = securityContextProvider.get();
        return securityContext == null ? null : securityContext.getUserRef();
    }
}
