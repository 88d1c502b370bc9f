// Stand-in for the platform's GenericDaoHbImpl: a Hibernate DAO base working on the session of the current
// (Spring-managed) transaction.
package com.torneno.rdbms.hb;

import com.torneno.common.persistence.SpringDao;

import java.io.Serializable;
import java.util.Set;

import org.hibernate.Session;

public abstract class GenericDaoHbImpl<T, ID extends Serializable> implements SpringDao<T, ID> {
    private final DaoContext daoContext;

    protected GenericDaoHbImpl(DaoContext daoContext) {
        this.daoContext = daoContext;
    }

    public abstract Class<T> getEntityClass();

    /** The session bound to the current transaction; there must be one. */
    protected Session getSession() {
        return daoContext.getSessionFactory().getCurrentSession();
    }

    protected String getEntityName() {
        return getEntityClass().getName();
    }

    /**
     * The single entity whose property has the value, or null. It comes back detached: changing it
     * writes nothing until it is passed to update.
     */
    protected T getUniqueResultByProperty(String property, Object value) {
        T entity = getSession()
                .createQuery("from " + getEntityName() + " e where e." + property + " = :value", getEntityClass())
                .setParameter("value", value)
                .uniqueResult();
        if (entity != null) {
            getSession().evict(entity);
        }
        return entity;
    }

    /** Inserts at once, so that a constraint violation is thrown here. */
    @Override
    @SuppressWarnings("unchecked")
    public ID create(T entity) {
        ID id = (ID) getSession().save(entity);
        getSession().flush();
        return id;
    }

    /** Saves the entity's state, whether it is attached to this session or not. */
    @Override
    public void update(T entity) {
        getSession().merge(entity);
    }

    @Override
    public void delete(ID id) {
        T entity = getSession().get(getEntityClass(), id);
        if (entity != null) {
            getSession().delete(entity);
        }
    }

    @Override
    public void delete(Set<ID> ids) {
        ids.forEach(this::delete);
    }
}
