/*
 * Holds static, VM-wide Hibernate state: a SessionFactory mapping User, MediaGroup and
 * Presentation, built lazily, plus a shared lock object and a rollback helper. Every DAO reaches
 * the database through getSession, which asks the factory for its current session rather than
 * opening a new one, so calls in the same context share it.
 */
package com.talrabex.webadmin.util.db;

import com.talrabex.webadmin.domain.MediaGroup;
import com.talrabex.webadmin.domain.Presentation;
import com.talrabex.webadmin.domain.User;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * The Hibernate SessionFactory, built on first use from hibernate.properties (and -D system
 * properties), and the lock that the services serialize their writes on.
 */
public class DBUtil {

    private static final Object lock = new Object();
    private static final Log log = LogFactory.getLog(DBUtil.class);
    private static SessionFactory sessionFactory;

    public static Object getLock() {
        return lock;
    }

    /**
     * synchronized, so concurrent first calls build one factory, not two.
     */
    public static synchronized SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            sessionFactory = new Configuration()
                    .addAnnotatedClass(User.class)
                    .addAnnotatedClass(MediaGroup.class)
                    .addAnnotatedClass(Presentation.class)
                    .buildSessionFactory();
        }
        return sessionFactory;
    }

    public static Session getSession() {
        return getSessionFactory().getCurrentSession();
    }

    public static void rollback() {
        try {
            Transaction tx = getSession().getTransaction();
            // Skipped when no transaction is active, for instance after a commit, so it can run in
            // any catch block. Errors are logged, not thrown, so the caller's own exception is the
            // one that propagates.
            if (tx.isActive()) {
                tx.rollback();
            }
        } catch (Exception e) {
            log.error("Rollback failed", e);
        }
    }
}
