package com.talrabex.webadmin.dao;

/**
 * Hands out the DAOs; they hold no state of their own, so each call gives a new one.
 */
public class DAOFactory {

    private static final DAOFactory factory = new DAOFactory();

    public static DAOFactory getFactory() {
        return factory;
    }

    public UserDAO getUserDAO() {
        return new UserDAO();
    }

    public MediaGroupDAO getMediaGroupDAO() {
        return new MediaGroupDAO();
    }

    public PresentationDAO getPresentationDAO() {
        return new PresentationDAO();
    }
}
