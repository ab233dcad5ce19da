/*
 * A persisted NamedEntity with no fields beyond id and name.
 */
package com.talrabex.webadmin.domain;

import javax.persistence.Entity;

@Entity
public class Presentation extends NamedEntity {
}
