/*
 * Fetches, lists, saves and removes presentations, giving each call its own DAO transaction that
 * is committed on success and rolled back through DBUtil on failure. Every method but
 * getPresentation wraps its DAO work in the shared DBUtil lock, so those transactions don't
 * overlap with other code locking the same object.
 */
package com.talrabex.webadmin.service;

import com.talrabex.webadmin.dao.DAOFactory;
import com.talrabex.webadmin.dao.PresentationDAO;
import com.talrabex.webadmin.domain.Presentation;
import com.talrabex.webadmin.util.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call runs its own DAO transaction; on any exception it rolls back and prints the trace; a
 * failed save then rethrows, the other calls return normally.
 */
public class PresentationServiceImpl implements PresentationService {

    /**
     * Takes no lock; any exception is printed and null returned.
     */
    public Presentation getPresentation(Integer id) {
        try {

            PresentationDAO presentationDao = DAOFactory.getFactory().getPresentationDAO();
            presentationDao.beginTransaction();
            Presentation p = presentationDao.getPresentation(id);
            presentationDao.commitTransaction();
            return p;
        } catch (Exception e) {
            DBUtil.rollback();
            e.printStackTrace();
        }
        return null;
    }

    public void editPresentation(Presentation p) {
        try {
            // Begin, save and commit all run under the lock so the transaction can't interleave
            // with another locked one.
            synchronized (DBUtil.getLock()) {
                PresentationDAO presentationDao = DAOFactory.getFactory().getPresentationDAO();
                presentationDao.beginTransaction();
                presentationDao.save(p);
                presentationDao.commitTransaction();
            }
        } catch (Exception e) {
            DBUtil.rollback();
            e.printStackTrace();
            throw e;
        }
    }

    public List<Presentation> listPresentations() {
        // Passes null offset and result size, leaving their meaning to the DAO's list query.
        return listPresentations(null, null);
    }

    public List<Presentation> listPresentations(Integer offset, Integer resultSize) {
        // Empty default means a query that fails before the DAO returns gives an empty list.
        List<Presentation> presentations = new ArrayList<Presentation>();
        try {
            synchronized (DBUtil.getLock()) {
                PresentationDAO presentationDao = DAOFactory.getFactory().getPresentationDAO();
                presentationDao.beginTransaction();
                presentations = presentationDao.getPresentationList(offset, resultSize, true);
                presentationDao.commitTransaction();
            }
            } catch (Exception e) {
            DBUtil.rollback();
            e.printStackTrace();
        }
        return presentations;
    }

    /**
     * Failures are printed and swallowed; the caller sees a normal return.
     */
    public void deletePresentation(Presentation pres) {
        try {
            synchronized (DBUtil.getLock()) {
                PresentationDAO presDao = DAOFactory.getFactory().getPresentationDAO();
                presDao.beginTransaction();
                presDao.delete(pres);
                presDao.commitTransaction();
            }
        } catch (Exception e) {
            DBUtil.rollback();
            e.printStackTrace();
        }
    }
}
