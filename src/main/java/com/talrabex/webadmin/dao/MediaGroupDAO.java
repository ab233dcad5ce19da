/*
 * Reads MediaGroup rows through HibernateDAO; the list passes an empty where clause, so it covers
 * all rows, optionally paged and ordered.
 */
package com.talrabex.webadmin.dao;

import com.talrabex.webadmin.domain.MediaGroup;

import java.util.List;

public class MediaGroupDAO extends HibernateDAO<MediaGroup> {

    public MediaGroupDAO() {
        super(MediaGroup.class);
    }

    public MediaGroup getMediaGroup(Integer id) {
        return get(id);
    }

    public List<MediaGroup> getMediaGroupList(Integer offset, Integer resultSize, boolean orderById) {
        return query("", offset, resultSize, orderById).list();
    }
}
