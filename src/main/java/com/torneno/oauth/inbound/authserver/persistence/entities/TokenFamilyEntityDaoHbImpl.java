/*
 * Hibernate implementation of the token family DAO on top of the generic base class, which
 * receives the DaoContext and the entity class. The three single-row lookups share one pattern: a
 * null or empty key returns an empty Optional without querying, otherwise the base unique-property
 * query runs and a null result becomes empty. The expiry query builds a Criteria on the current
 * session.
 */
package com.torneno.oauth.inbound.authserver.persistence.entities;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.google.common.base.Strings;

import java.util.List;
import java.util.Optional;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class TokenFamilyEntityDaoHbImpl extends GenericDaoHbImpl<TokenFamilyEntity, String> implements TokenFamilyEntityDao {
    public TokenFamilyEntityDaoHbImpl(DaoContext daoContext) {
        super(daoContext);
    }

    public Class<TokenFamilyEntity> getEntityClass() {
        return TokenFamilyEntity.class;
    }

    @Override
    public Optional<TokenFamilyEntity> getTokenFamilyById(String id) {
        if (Strings.isNullOrEmpty(id)) {
            return Optional.empty();
        }
        return Optional.ofNullable(getUniqueResultByProperty("id", id));
    }

    @Override
    public Optional<TokenFamilyEntity> getTokenFamilyByAuthCodeHash(String authCodeHash) {
        if (Strings.isNullOrEmpty(authCodeHash)) {
            return Optional.empty();
        }
        return Optional.ofNullable(getUniqueResultByProperty("authCodeHash", authCodeHash));
    }

    @Override
    public Optional<TokenFamilyEntity> getTokenFamilyByRefreshTokenId(String refreshTokenId) {
        if (Strings.isNullOrEmpty(refreshTokenId)) {
            return Optional.empty();
        }
        return Optional.ofNullable(getUniqueResultByProperty("refreshTokenId", refreshTokenId));
    }

    @Override
    public List<TokenFamilyEntity> getAllExpiredBeforeTsInMillis(Long timestamp) {
        // The bound is inclusive: with timestamp 1000, a row whose refreshTokenExpirationTs is
        // exactly 1000 is returned.
        Criteria criteria = criteria().add(Restrictions.le("refreshTokenExpirationTs", timestamp));
        return criteria.list();
    }

    /**
     * Session-bound Criteria over the mapped entity name, to which callers add their restrictions.
     */
    private Criteria criteria() {
        return getSession().createCriteria(getEntityName());
    }
}
