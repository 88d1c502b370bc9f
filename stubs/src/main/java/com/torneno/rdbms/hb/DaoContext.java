// Stand-in for the platform's DaoContext: hands the Hibernate SessionFactory to the DAOs built on it.
package com.torneno.rdbms.hb;

import org.hibernate.SessionFactory;

public class DaoContext {
    private final SessionFactory sessionFactory;

    public DaoContext(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }
}
