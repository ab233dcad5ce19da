/*
 * Tests PermissionSetupRequester against one WebAdminServer on a free loopback port, shared by the
 * whole class. Each test gets a fresh Shiro security manager whose caching realm already holds one
 * authorization entry for alice. Each test checks the role properties the server recorded and
 * whether the realm's cache was emptied after a setup or purge.
 */
package com.talrabex.webadmin.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lunaimaging.insight.core.domain.MediaCollection;
import com.lunaimaging.insight.core.http.WebAdminServer;

import java.util.Collections;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.cache.MemoryConstrainedCacheManager;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.realm.SimpleAccountRealm;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class PermissionSetupRequesterTest {

    private static ClassPathXmlApplicationContext context;
    private static WebAdminServer server;
    private PermissionSetupRequester requester;
    private SimpleAccountRealm realm;

    @BeforeClass
    public static void start() throws Exception {
        context = new ClassPathXmlApplicationContext("applicationContext.xml");
        // Port 0 lets the system pick a free port; getPort reads it back for the URLs below.
        server = new WebAdminServer(0, "admin", "secret");
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
        context.close();
    }

    @Before
    public void pointAtServerAndCacheAuthorization() {
        requester = context.getBean("permissionSetupRequester", PermissionSetupRequester.class);
        // The URLs are reset before each test to point at the port chosen above.
        String webadmin = "http://localhost:" + server.getPort() + "/webadmin/";
        requester.setLoginURL(webadmin + "login.htm");
        requester.setPermissionSetupURL(webadmin + "default/roleproperties");
        requester.setPermissionPurgeURL(webadmin + "collection/all/roleproperties");

        realm = new SimpleAccountRealm();
        realm.addAccount("alice", "password", "viewer");
        realm.setCachingEnabled(true);
        DefaultSecurityManager securityManager = new DefaultSecurityManager(realm);
        securityManager.setCacheManager(new MemoryConstrainedCacheManager());
        SecurityUtils.setSecurityManager(securityManager);
        // hasRole loads alice's authorization and, with caching on, stores it, so the cache holds
        // exactly 1 entry before each test; a later size of 0 can only come from a clear.
        assertTrue(realm.hasRole(new SimplePrincipalCollection("alice", realm.getName()), "viewer"));
        assertEquals(1, realm.getAuthorizationCache().size());
    }

    @Test
    public void loginWithTheAuthSettingsOrGivenCredentials() {
        requester.setAuthUsername("admin");
        requester.setAuthPassword("secret");
        // The no-argument login uses the authUsername and authPassword just set.
        assertTrue(requester.login());
        assertTrue(requester.login("admin", "secret"));
        // The server answers 401 to a wrong password, so login is expected to return false.
        assertFalse(requester.login("admin", "wrong"));
    }

    @Test
    public void permissionSetupReachesTheServerThenClearsCachedAuthorization() {
        // The server answers 403 to setup and purge requests without its session cookie, so the
        // test logs in first.
        requester.login("admin", "secret");
        requester.requestPermissionSetup(new MediaCollection("maps"), "alice");
        assertEquals(Collections.singleton("alice"), server.getRoleProperties("maps"));
        assertEquals(0, realm.getAuthorizationCache().size());
    }

    @Test
    public void permissionPurgeReachesTheServerThenClearsCachedAuthorization() {
        requester.login("admin", "secret");
        requester.requestPermissionSetup(new MediaCollection("atlas"), "alice");
        // Refills the cache after the setup request emptied it, so the 0 checked below comes from
        // the purge alone.
        realm.hasRole(new SimplePrincipalCollection("alice", realm.getName()), "viewer");
        requester.requestPermissionPurge(new MediaCollection("atlas"));
        // A purge removes the collection's entry entirely, so the lookup gives null, not an empty
        // set.
        assertNull(server.getRoleProperties("atlas"));
        assertEquals(0, realm.getAuthorizationCache().size());
    }
}
