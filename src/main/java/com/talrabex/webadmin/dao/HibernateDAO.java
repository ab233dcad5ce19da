/*
 * Base for the entity DAOs: a subclass passes its entity class, and every method works through
 * DBUtil.getSession, so a DAO object holds only that class. No method opens or commits on its own;
 * callers wrap work in beginTransaction and commitTransaction.
 */
package com.talrabex.webadmin.dao;

import com.talrabex.webadmin.util.db.DBUtil;

import org.hibernate.Session;
import org.hibernate.query.Query;

/**
 * What the DAOs share: each call works in the current thread's session and transaction.
 */
public abstract class HibernateDAO<T> {

    private final Class<T> type;

    protected HibernateDAO(Class<T> type) {
        this.type = type;
    }

    protected Session getSession() {
        return DBUtil.getSession();
    }

    public void beginTransaction() {
        getSession().beginTransaction();
    }

    public void commitTransaction() {
        getSession().getTransaction().commit();
    }

    /**
     * saveOrUpdate inserts an object whose id is null and updates one that already has an id.
     */
    public void save(T object) {
        getSession().saveOrUpdate(object);
    }

    public void delete(T object) {
        getSession().delete(object);
    }

    /**
     * Session.get returns null when no row has this id.
     */
    protected T get(Integer id) {
        return getSession().get(type, id);
    }

    /**
     * A null offset or resultSize means no paging.
     */
    protected Query<T> query(String where, Integer offset, Integer resultSize, boolean orderById) {
        // For User, where " where id in (:ids)" and orderById true this builds "from User where id
        // in (:ids) order by id", so a non-empty where must start with a space.
        Query<T> query = getSession().createQuery("from " + type.getSimpleName() + where + (orderById ? " order by id" : ""), type);
        if (offset != null) {
            query.setFirstResult(offset);
        }
        if (resultSize != null) {
            query.setMaxResults(resultSize);
        }
        return query;
    }
}
