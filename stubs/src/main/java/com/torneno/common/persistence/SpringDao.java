// Stand-in for the platform's SpringDao: the basic write operations of a platform DAO.
package com.torneno.common.persistence;

import java.util.Set;

public interface SpringDao<T, ID> {
    ID create(T entity);

    void update(T entity);

    void delete(ID id);

    void delete(Set<ID> ids);
}
