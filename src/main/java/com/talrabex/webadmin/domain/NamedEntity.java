/*
 * Its fields become columns of each subclass's table, since a mapped superclass has no table of
 * its own.
 */
package com.talrabex.webadmin.domain;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * What MediaGroup and Presentation share: a generated id and a name.
 */
@MappedSuperclass
public abstract class NamedEntity {

    /**
     * Null until the first save, when the identity column fills it; saveOrUpdate uses that null to
     * choose insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
