/*
 * Tests UserService against the database of the Spring context, starting each test from an empty
 * users table and a freshly initialized service. Helpers add users through the service, build ids
 * that match no row, and run raw Hibernate work in a transaction outside the service. That last
 * helper lets a test change rows without the service knowing.
 */
package com.talrabex.webadmin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talrabex.webadmin.domain.User;
import com.talrabex.webadmin.util.db.DBUtil;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class UserServiceTest {

	private static ClassPathXmlApplicationContext context;
	private UserService users;

	@BeforeClass
	public static void loadContext() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Before
	public void noUsers() {
		// Empties the table before initialize runs, so initialize sees no users.
		inTransaction(session -> session.createQuery("delete from User").executeUpdate());
		users = context.getBean("userService", UserService.class);
		users.initialize();
	}

	@Test
	public void addThenGetByIdAndByUsername() {
		User ann = add("ann");
		assertNotNull(ann.getId());
		// assertSame needs both lookups to return the very same object, not merely equal ones.
		assertSame(users.getUser(ann.getId()), users.getUser("ann"));
		assertEquals("ann", users.getUser(ann.getId()).getUsername());
		// ann is the only row, so her id plus 1 matches nothing.
		assertNull(users.getUser(ann.getId() + 1));
		assertNull(users.getUser("nobody"));
		ann.setUsername("anna");
		// Saving a user that already has an id updates the row, and the old username must then
		// find nothing.
		users.addUser(ann);
		assertNull(users.getUser("ann"));
	}

	@Test
	public void aFailedAddRollsBackAndLeavesTheServiceWorking() {
		add("ann");
		// A second "ann" breaks the unique username column; the service must still accept the next
		// add, and only two rows may remain.
		assertThrows(RuntimeException.class, () -> add("ann"));
		add("bob");
		assertEquals(Arrays.asList("ann", "bob"), names(users.listUsers()));
	}

	@Test
	public void listAllAPageAndByIds() {
		User a = add("a");
		add("b");
		User c = add("c");
		assertEquals(Arrays.asList("a", "b", "c"), names(users.listUsers()));
		// Offset 1 and size 1 over a, b and c give b.
		assertEquals(Arrays.asList("b"), names(users.listUsers(1, 1, null)));
		assertEquals(Arrays.asList("a", "c"), names(users.listUsers(null, null, new Integer[] {a.getId(), c.getId()})));
	}

	@Test
	public void deleteRemovesFromDatabaseAndBothCaches() {
		User ann = add("ann");
		users.deleteUser(ann);
		assertNull(users.getUser(ann.getId()));
		assertNull(users.getUser("ann"));
		assertTrue(users.listUsers().isEmpty());
	}

	@Test
	public void batchEditReachesEverySliceOfMoreThan2000Ids() {
		User first = add("first");
		User second = add("second");
		User last = add("last");
		User untouched = add("untouched");
		User edit = new User();
		edit.setSuperAdmin(true);
		// Known ids sit at indexes 0, 2000 and 4499 of 4500. If ids are taken 2000 at a time, one
		// falls in each of the three runs: 0–1999, 2000–3999 and 4000–4499.
		Integer[] ids = unstoredIds(4500);
		ids[0] = first.getId();
		ids[2000] = second.getId();
		ids[4499] = last.getId();
		edit.setIds(ids);
		users.batchEditUsers(edit);
		assertTrue(users.getUser(first.getId()).getSuperAdmin());
		assertTrue(users.getUser(second.getId()).getSuperAdmin());
		assertTrue(users.getUser("last").getSuperAdmin());
		assertNull(users.getUser(untouched.getId()).getSuperAdmin());
	}

	@Test
	public void batchEditWithARepeatedIdUpdatesEveryUser() {
		User a = add("a");
		User b = add("b");
		User edit = new User();
		edit.setSuperAdmin(true);
		// a's id appears twice; b must still be updated despite the repeat.
		edit.setIds(new Integer[] {a.getId(), a.getId(), b.getId()});
		users.batchEditUsers(edit);
		assertTrue(users.getUser(b.getId()).getSuperAdmin());
	}

	@Test
	public void batchDeleteReachesEverySlice() {
		User first = add("first");
		User last = add("last");
		add("kept");
		// 2001 ids put indexes 1999 and 2000 on either side of a 2000-id boundary.
		Integer[] ids = unstoredIds(2001);
		ids[1999] = first.getId();
		ids[2000] = last.getId();
		users.batchDeleteUsers(ids);
		assertNull(users.getUser(first.getId()));
		assertNull(users.getUser("last"));
		assertEquals(Arrays.asList("kept"), names(users.listUsers()));
	}

	@Test
	public void initializeFillsTheCacheThatGetSuperAdminsReads() {
		// Rows are saved outside the service, so getSuperAdmins stays empty until initialize
		// reloads them. Only superAdmin true counts; false and null do not.
		inTransaction(session -> {
			for (Boolean superAdmin : new Boolean[] {true, false, null}) {
				User user = new User();
				user.setUsername("user" + superAdmin);
				user.setSuperAdmin(superAdmin);
				session.save(user);
			}
		});
		assertTrue(users.getSuperAdmins().isEmpty());
		users.initialize();
		assertEquals(Arrays.asList("usertrue"), names(users.getSuperAdmins()));
	}

	private User add(String username) {
		User user = new User();
		user.setUsername(username);
		users.addUser(user);
		return user;
	}

	private static Integer[] unstoredIds(int length) {
		Integer[] ids = new Integer[length];
		// For length 3 this gives -1, -2 and -3, ids the test takes to match no stored user.
		Arrays.setAll(ids, i -> -1 - i);
		return ids;
	}

	private static List<String> names(List<User> users) {
		return users.stream().map(User::getUsername).collect(Collectors.toList());
	}

	private static void inTransaction(Consumer<Session> work) {
		// Uses the same current session as the DAOs and commits it, so the service reads the
		// changed rows.
		Session session = DBUtil.getSession();
		session.beginTransaction();
		work.accept(session);
		session.getTransaction().commit();
	}
}
