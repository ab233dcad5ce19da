/*
 * Reads Presentation rows through HibernateDAO; the list passes an empty where clause, so it
 * covers every row, optionally paged and ordered by id.
 */
package com.talrabex.webadmin.dao;

import com.talrabex.webadmin.domain.Presentation;

import java.util.List;

public class PresentationDAO extends HibernateDAO<Presentation> {

    public PresentationDAO() {
        super(Presentation.class);
    }

    public Presentation getPresentation(Integer id) {
        return get(id);
    }

    public List<Presentation> getPresentationList(Integer offset, Integer resultSize, boolean orderById) {
        return query("", offset, resultSize, orderById).list();
    }
}
