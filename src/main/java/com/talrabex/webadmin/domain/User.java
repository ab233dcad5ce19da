/*
 * A user row in the users table, with a unique, non-null username and a superAdmin flag that may
 * be null. The transient ids field lets one User object also carry a batch edit.
 */
package com.talrabex.webadmin.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "users")
public class User {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(unique = true, nullable = false)
	private String username;

	/**
	 * Boolean rather than boolean so null can mean "not given"; batchUpdateUsers skips a null
	 * instead of clearing the flag.
	 */
	private Boolean superAdmin;

	/**
	 * Not stored: batchEditUsers reads from it the ids of the users to change.
	 */
	@Transient
	private Integer[] ids;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Boolean getSuperAdmin() {
		return superAdmin;
	}

	public void setSuperAdmin(Boolean superAdmin) {
		this.superAdmin = superAdmin;
	}

	public Integer[] getIds() {
		return ids;
	}

	public void setIds(Integer[] ids) {
		this.ids = ids;
	}
}
