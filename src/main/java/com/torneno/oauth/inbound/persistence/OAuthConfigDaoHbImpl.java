/*
 * Hibernate DAO for first-party client configs. create and rename both check the alias first and
 * throw before anything is written if another non-revoked config holds that alias. create also
 * records the current user's id as the creator. Queries are HQL on the session from the generic
 * base class, and both list queries leave out revoked rows and sort by id.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.oauth.inbound.authserver.exceptions.OAuthConfigAliasUniquenessException;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;

import java.util.List;
import java.util.Optional;

import org.hibernate.query.Query;

public class OAuthConfigDaoHbImpl extends GenericDaoHbImpl<OAuthConfig, Long> implements OAuthConfigDao {
    private final SecurityContextProvider securityContextProvider;

    public OAuthConfigDaoHbImpl(DaoContext daoContext, SecurityContextProvider securityContextProvider) {
        super(daoContext);
        this.securityContextProvider = securityContextProvider;
    }

    public Class<OAuthConfig> getEntityClass() {
        return OAuthConfig.class;
    }

    @Override
    public Long create(OAuthConfig oAuthConfig) {
        // A new config has a null id, so this check compares the alias against all non-revoked
        // configs.
        checkAliasUnique(oAuthConfig);
        SecurityContext securityContext = securityContextProvider.get();
        // With no security context the creator is stored as null; when a context exists, its user
        // ref is read without a null check.
        oAuthConfig.setCreatedBy(securityContext == null ? null : securityContext.getUserRef().getId());
        return super.create(oAuthConfig);
    }

    @Override
    public void rename(OAuthConfig oAuthConfig) {
        checkAliasUnique(oAuthConfig);
        update(oAuthConfig);
    }

    @Override
    public Optional<OAuthConfig> getByClientId(String clientId) {
        return Optional.ofNullable(getUniqueResultByProperty("clientId", clientId));
    }

    @Override
    public boolean isAliasUnique(Long id, String alias) {
        // The id clause is added only when an id is given, and the id parameter is bound only in
        // that case, because Hibernate rejects binding a name the query lacks. Example: alias
        // "ops" with id 7 counts the non-revoked rows named "ops" whose id is not 7, so config 7
        // can keep its own alias. A null alias never satisfies the SQL equality, so it counts
        // nothing and passes.
        Query<Long> query = getSession().createQuery("select count(c) from OAuthConfig c"
                + " where c.revoked = false and c.alias = :alias" + (id == null ? "" : " and c.id <> :id"), Long.class)
                .setParameter("alias", alias);
        if (id != null) {
            query.setParameter("id", id);
        }
        // The count comes back as a Long; comparing it with 0 unboxes it, and the result is true
        // only when no row matched.
        return query.uniqueResult() == 0;
    }

    @Override
    public List<OAuthConfig> findAll() {
        return getSession().createQuery("from OAuthConfig c where c.revoked = false order by c.id", OAuthConfig.class)
                .list();
    }

    @Override
    public List<OAuthConfig> findAllByIsActive(boolean isActive) {
        return getSession().createQuery("from OAuthConfig c where c.revoked = false and c.active = :active"
                + " order by c.id", OAuthConfig.class)
                .setParameter("active", isActive)
                .list();
    }

    /**
     * Shared by create and rename, so both reject a taken alias in the same way.
     */
    private void checkAliasUnique(OAuthConfig oAuthConfig) {
        if (!isAliasUnique(oAuthConfig.getId(), oAuthConfig.getAlias())) {
            throw new OAuthConfigAliasUniquenessException();
        }
    }
}
