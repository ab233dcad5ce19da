/*
 * Reads, lists, saves and deletes media groups, each call opening, committing and on failure
 * rolling back its own DAO transaction. All calls except getMediaGroup hold the shared DBUtil lock
 * around the DAO work, so they run one at a time with other code using that lock.
 */
package com.talrabex.webadmin.service;

import com.talrabex.webadmin.dao.DAOFactory;
import com.talrabex.webadmin.dao.MediaGroupDAO;
import com.talrabex.webadmin.domain.MediaGroup;
import com.talrabex.webadmin.util.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call runs its own DAO transaction; on any exception it rolls back and prints the trace; a
 * failed save then rethrows, the other calls return normally.
 */
public class MediaGroupServiceImpl implements MediaGroupService {

    /**
     * Runs without the DBUtil lock; any exception is printed and null is returned.
     */
    public MediaGroup getMediaGroup(Integer id) {
        try {

            MediaGroupDAO mediaGroupDao = DAOFactory.getFactory().getMediaGroupDAO();
            mediaGroupDao.beginTransaction();
            MediaGroup mg = mediaGroupDao.getMediaGroup(id);
            mediaGroupDao.commitTransaction();
            return mg;
        } catch (Exception e) {
            DBUtil.rollback();
            e.printStackTrace();
        }
        return null;
    }

    public void editMediaGroup(MediaGroup mg) {
        try {
            // The lock covers begin through commit, so no other locked transaction interleaves
            // with this save.
            synchronized (DBUtil.getLock()) {
                MediaGroupDAO mediaGroupDao = DAOFactory.getFactory().getMediaGroupDAO();
                mediaGroupDao.beginTransaction();
                mediaGroupDao.save(mg);
                mediaGroupDao.commitTransaction();
            }
        } catch (Exception e) {
            DBUtil.rollback();
            e.printStackTrace();
            throw e;
        }
    }

    public List<MediaGroup> listMediaGroups() {
        // Null offset and size are handed to the DAO unchanged; how it reads them is up to the
        // DAO.
        return listMediaGroups(null, null);
    }

    public List<MediaGroup> listMediaGroups(Integer offset, Integer resultSize) {
        // Starts as an empty list so a query that fails before the DAO returns gives an empty list
        // rather than null.
        List<MediaGroup> mediaGroups = new ArrayList<MediaGroup>();
        try {
            synchronized (DBUtil.getLock()) {
                MediaGroupDAO mediaGroupDao = DAOFactory.getFactory().getMediaGroupDAO();
                mediaGroupDao.beginTransaction();
                mediaGroups = mediaGroupDao.getMediaGroupList(offset, resultSize, true);
                mediaGroupDao.commitTransaction();
            }
            } catch (Exception e) {
            DBUtil.rollback();
            e.printStackTrace();
        }
        return mediaGroups;
    }

    /**
     * A failed delete is only printed, so callers can't tell it from a success.
     */
    public void deleteMediaGroup(MediaGroup mg) {
        try {
            synchronized (DBUtil.getLock()) {
                MediaGroupDAO mgDao = DAOFactory.getFactory().getMediaGroupDAO();
                mgDao.beginTransaction();
                mgDao.delete(mg);
                mgDao.commitTransaction();
            }
        } catch (Exception e) {
            DBUtil.rollback();
            e.printStackTrace();
        }
    }
}
