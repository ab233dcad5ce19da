/*
 * Adds lookup by username and by id lists to HibernateDAO's paging for User rows, all in the
 * caller's current session. getScrollableUserList and batchUpdateUsers go together: the first
 * opens a forward-only cursor, and the second walks it, copies superAdmin onto each user and
 * closes it.
 */
package com.talrabex.webadmin.dao;

import com.talrabex.webadmin.domain.User;

import java.util.List;

import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.query.Query;

public class UserDAO extends HibernateDAO<User> {

	public UserDAO() {
		super(User.class);
	}

	public User getUser(Integer id) {
		return get(id);
	}

	public User getUser(String username) {
		// uniqueResult gives null when no user has the name; the unique username column keeps it
		// to at most one.
		return getSession().createQuery("from User where username = :username", User.class)
				.setParameter("username", username).uniqueResult();
	}

	/**
	 * Null userIds means all users.
	 */
	public List<User> getUserList(Integer offset, Integer resultSize, Integer[] userIds, boolean orderById) {
		return userQuery(offset, resultSize, userIds, orderById).list();
	}

	public ScrollableResults getScrollableUserList(Integer offset, Integer resultSize, Integer[] userIds, boolean orderById) {
		return userQuery(offset, resultSize, userIds, orderById).scroll(ScrollMode.FORWARD_ONLY);
	}

	public void batchUpdateUsers(ScrollableResults results, User updatedUserProps) {
		while (results.next()) {
			// The user is managed by the session, so the change is written at the caller's commit
			// without a save call.
			User user = (User) results.get(0);
			// A null superAdmin in updatedUserProps leaves every user as it was.
			if (updatedUserProps.getSuperAdmin() != null) {
				user.setSuperAdmin(updatedUserProps.getSuperAdmin());
			}
		}
		results.close();
	}

	public void batchDeleteUsers(Integer[] ids) {
		getSession().createQuery("delete from User where id in (:ids)").setParameterList("ids", ids).executeUpdate();
	}

	private Query<User> userQuery(Integer offset, Integer resultSize, Integer[] userIds, boolean orderById) {
		Query<User> query = query(userIds == null ? "" : " where id in (:ids)", offset, resultSize, orderById);
		if (userIds != null) {
			query.setParameterList("ids", userIds);
		}
		return query;
	}
}
