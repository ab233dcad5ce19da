/*
 * Serves users from two LRU caches, one keyed by id and one by username, falling back to the DAO
 * on a miss and storing what it finds in both. initialize rebuilds both caches at maximumUserCache
 * capacity from the full user list; until it runs they are default-sized and filled only by
 * lookups. Writes go to the database under the shared DBUtil lock, then evict and reload the
 * affected entries so both caches stay in step. Batch edits and deletes split the id array into
 * slices of MAX_NUM_PARAMETER ids, one transaction per slice.
 */
package com.talrabex.webadmin.service;

import com.talrabex.webadmin.dao.DAOFactory;
import com.talrabex.webadmin.dao.UserDAO;
import com.talrabex.webadmin.domain.User;
import com.talrabex.webadmin.util.db.DBUtil;
import com.lunaimaging.insight.core.domain.cache.LRUCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.ScrollableResults;
import org.springframework.util.CollectionUtils;

public class UserServiceImpl implements UserService {

	/**
	 * Most ids sent to the DAO in one batch call.
	 */
	protected static final int MAX_NUM_PARAMETER = 2000;
	/**
	 * Read only by initialize, so changing it later takes effect at the next initialize.
	 */
	protected int maximumUserCache = 5000;
	protected LRUCache userCache = new LRUCache();
	protected LRUCache usernameCache = new LRUCache();
	protected Log log = LogFactory.getLog(this.getClass());


	/**
	 * Synchronized on this service, but lookups aren't, so they may see the old or new caches
	 * while it runs; each call replaces both caches with new ones.
	 */
	public synchronized void initialize() {
		log.debug("Creating new user cache");
		this.userCache = new LRUCache(this.maximumUserCache);
		this.usernameCache = new LRUCache(this.maximumUserCache);
		Collection<User> allUsers = this.listUsers();
		if (!CollectionUtils.isEmpty(allUsers)) {
			for (User u : allUsers) {
				this.userCache.put(u.getId(), u);
				this.usernameCache.put(u.getUsername(), u);
			}
		}
		log.debug("Completed user cache: " + this.userCache.size());
		log.debug("Completed user name cache: " + this.usernameCache.size());
	}

	/**
	 * A cache miss reads the DAO under the lock, then caches the user under both keys outside it;
	 * failures print and return null.
	 */
	public User getUser(Integer id) {
		User user = (User) this.userCache.get(id);
		if (user == null) {
			try {
				synchronized (DBUtil.getLock()) {
					UserDAO userDao = DAOFactory.getFactory().getUserDAO();
					userDao.beginTransaction();
					user = userDao.getUser(id);
					userDao.commitTransaction();
				}
				if (user != null) {
					this.userCache.put(user.getId(), user);
					usernameCache.put(user.getUsername(), user);
				}
			} catch (Exception e) {
				DBUtil.rollback();
				e.printStackTrace();
			}
		}

		return user;
	}

	/**
	 * Same as the id lookup but keyed by username.
	 */
	public User getUser(String username) {
		User user = (User) this.usernameCache.get(username);

		if (user != null) {

			return user;
		}

		try {
			synchronized (DBUtil.getLock()) {

				UserDAO userDao = DAOFactory.getFactory().getUserDAO();
				userDao.beginTransaction();
				user = userDao.getUser(username);
				userDao.commitTransaction();
			}

			if (user != null) {
				this.usernameCache.put(user.getUsername(), user);
				this.userCache.put(user.getId(), user);
			}
		} catch (Exception e) {
			DBUtil.rollback();
			e.printStackTrace();
		}

		return user;
	}

	public void addUser(User user) {
		try {
			synchronized (DBUtil.getLock()) {
				UserDAO userDao = DAOFactory.getFactory().getUserDAO();
				userDao.beginTransaction();
				userDao.save(user);
				userDao.commitTransaction();
			}

			// With an id after the save, drops the entry under the old username too, in case the
			// save changed it, then both current keys.
			if (user.getId() != null) {
				User cached = (User) this.userCache.get(user.getId());
				if (cached != null)
					this.usernameCache.remove(cached.getUsername());
				this.userCache.remove(user.getId());
				this.usernameCache.remove(user.getUsername());
			}
			// Reloads the saved user into both caches by its current username.
			this.getUser(user.getUsername());
		} catch (Exception e) {
			DBUtil.rollback();
			e.printStackTrace();
			throw e;
		}
	}

	public void deleteUser(User user) {

		try {
			synchronized (DBUtil.getLock()) {
				UserDAO userDao = DAOFactory.getFactory().getUserDAO();
				userDao.beginTransaction();
				userDao.delete(user);
				userDao.commitTransaction();
			}
			// Cache entries are dropped only after the delete commits; a failed delete leaves them
			// in place.
			this.userCache.remove(user.getId());
			this.usernameCache.remove(user.getUsername());

		} catch (Exception e) {
			DBUtil.rollback();
			e.printStackTrace();
		}
	}

	public List<User> listUsers() {

		return listUsers(null, null, null);
	}

	/**
	 * All three parameters go to the DAO as given; a failure before the DAO returns leaves the
	 * initial empty list.
	 */
	public List<User> listUsers(Integer offset, Integer resultSize, Integer[] userIds) {

		List<User> users = new ArrayList<User>();
		try {
			synchronized (DBUtil.getLock()) {

				UserDAO userDao = DAOFactory.getFactory().getUserDAO();
				userDao.beginTransaction();
				users = userDao.getUserList(offset, resultSize, userIds, true);
				userDao.commitTransaction();

			}

		} catch (Exception e) {
			DBUtil.rollback();
			e.printStackTrace();
		}

		return users;
	}

	public void batchEditUsers(User updatedUserProps) {

		Integer[] ids = updatedUserProps.getIds();
		Collection<User> allUsers = this.userCache.getAll();
		int numUsers = 0;
		if (ids != null)
			numUsers = ids.length;

		// Example: 4500 ids give iterations 2 and slices [0,2000), [2000,4000), [4000,4500). Each
		// slice is its own transaction; a failed slice is rolled back, later slices still run, then
		// the failure is thrown.
		int iterations = numUsers / MAX_NUM_PARAMETER;
		int beginIndex = 0;
		int endIndex = (iterations == 0) ? numUsers : MAX_NUM_PARAMETER;
		int count = 0;
		Exception failure = null;
		// count <= iterations runs one pass more than the full slices: 4000 ids give slices
		// [0,2000), [2000,4000) and an empty [4000,4000), and an empty array gives a single empty
		// slice.
		while (count <= iterations) {
			// A null ids array still runs one pass, which does nothing.
			if (ids != null) {
				Integer[] batchIds = (Integer[]) ArrayUtils.subarray(ids, beginIndex, endIndex);
				try {
					synchronized (DBUtil.getLock()) {
						UserDAO userDao = DAOFactory.getFactory().getUserDAO();
						userDao.beginTransaction();
						ScrollableResults results = userDao.getScrollableUserList(null, null, batchIds, true);
						userDao.batchUpdateUsers(results, updatedUserProps);
						userDao.commitTransaction();
					}
					// Evicts each cached user whose id is in this slice from both caches.
					Iterator<User> iter = allUsers.iterator();
					while (iter.hasNext()) {
						User u = iter.next();
						for (Integer id : batchIds) {
							if (Objects.equals(u.getId(), id)) {
								iter.remove(); // get rid of the stale item in the cache
								this.userCache.remove(u.getId());
								this.usernameCache.remove(u.getUsername());
								break;
							}
						}
					}
					// repopulate the cache - we will take the hit so all cache calls to this
					// user stay current
					for (Integer id : batchIds) {
						// Reads back the updated rows so both caches hold current copies; ids with
						// no user stay uncached.
						this.getUser(id);
					}

				} catch (Exception e) {
					DBUtil.rollback();
					e.printStackTrace();
					failure = e;
				}
			}
			count++;
			beginIndex = endIndex;
			endIndex = (count < iterations) ? MAX_NUM_PARAMETER * (count + 1) : numUsers;
		}
		// Only the last failed slice's exception is wrapped and thrown; earlier ones are printed.
		if (failure != null)
			throw new RuntimeException(failure);
	}

	public void batchDeleteUsers(Integer[] ids) {
		int numUsers = 0;
		if (ids != null)
			numUsers = ids.length;

		int iterations = numUsers / MAX_NUM_PARAMETER;
		int beginIndex = 0;
		int endIndex = (iterations == 0) ? numUsers : MAX_NUM_PARAMETER;
		int count = 0;
		// Taken once before the loop; each slice evicts matching cached users from both caches.
		Collection<User> allUsers = this.userCache.getAll();
		while (count <= iterations) {
			if (ids != null) {
				Integer[] batchIds = (Integer[]) ArrayUtils.subarray(ids, beginIndex, endIndex);
				try {
					synchronized (DBUtil.getLock()) {
						UserDAO userDao = DAOFactory.getFactory().getUserDAO();
						userDao.beginTransaction();
						userDao.batchDeleteUsers(batchIds);
						userDao.commitTransaction();
					}
					Iterator<User> iter = allUsers.iterator();
					while (iter.hasNext()) {
						User u = iter.next();
						for (Integer id : batchIds) {
							if (u.getId().equals(id)) {
								this.userCache.remove(u.getId());
								this.usernameCache.remove(u.getUsername());
							}
						}
					}

				} catch (Exception e) {
					// A failed slice is rolled back and skipped; later slices still run and
					// nothing is thrown.
					DBUtil.rollback();
					e.printStackTrace();
				}
			}
			count++;
			beginIndex = endIndex;
			endIndex = (count < iterations) ? MAX_NUM_PARAMETER * (count + 1) : numUsers;
		}
	}

	/**
	 * Works from the cache only, so users not currently cached are left out; the copy keeps
	 * removals off the cache, and a null superAdmin counts as false.
	 */
	public List<User> getSuperAdmins() {

		List<User> allCachedUsers = (List<User>) this.userCache.getAll();
		List<User> allUsers = new ArrayList<User>();
		allUsers.addAll(allCachedUsers);
		Iterator<User> i = allUsers.iterator();
		while (i.hasNext()) {
			User u = i.next();
			if (u.getSuperAdmin() != null && u.getSuperAdmin()) {
				continue;

			} else {
				i.remove();
			}
		}
		return allUsers;
	}
	
	public void setMaximumUserCache(int maximumUserCache) {
		this.maximumUserCache = maximumUserCache;
	}
	
	/**
	 * Writes the cached users and both cache sizes to standard output.
	 */
	private void printUserCache () {
		List<User> users = (List<User>)this.userCache.getAll();
		for (User u: users) {
			System.out.println ("Users Cached: " + u.getUsername());
		}
		
		users = (List<User>)this.userCache.getAll();
		for (User u: users) {
			System.out.println ("Usernames Cached: " + u.getUsername());
		}
		
		System.out.println ("User cache size: " + this.userCache.size());
		System.out.println ("Username cache size: " + this.usernameCache.size());
	}

}
