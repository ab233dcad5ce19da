/*
 * Runs the admin code end to end. It installs a Shiro security manager with a caching realm, then
 * loads the Spring context. It adds two users, makes one a super admin, and saves a media group
 * and a presentation. It then starts a web admin server on port 8180 and, while that server runs,
 * logs in and sends a permission setup and a purge through the requester bean.
 */
package com.talrabex.webadmin.example;

import com.lunaimaging.insight.core.domain.MediaCollection;
import com.lunaimaging.insight.core.http.WebAdminServer;
import com.talrabex.webadmin.distribution.PermissionSetupRequester;
import com.talrabex.webadmin.domain.MediaGroup;
import com.talrabex.webadmin.domain.Presentation;
import com.talrabex.webadmin.domain.User;
import com.talrabex.webadmin.service.MediaGroupService;
import com.talrabex.webadmin.service.PresentationService;
import com.talrabex.webadmin.service.UserService;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.cache.MemoryConstrainedCacheManager;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.realm.SimpleAccountRealm;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Example {

    public static void main(String[] args) throws Exception {
        // The host application's part: a security manager whose realm caches authorization.
        SimpleAccountRealm realm = new SimpleAccountRealm();
        realm.setCachingEnabled(true);
        DefaultSecurityManager securityManager = new DefaultSecurityManager(realm);
        // The security manager passes this cache manager on to its realm, which builds its
        // authorization cache from it; without one there is no cache for permission changes to
        // clear.
        securityManager.setCacheManager(new MemoryConstrainedCacheManager());
        // Shiro keeps this manager in a static, VM-wide field, so it must be set before any code
        // reads it.
        SecurityUtils.setSecurityManager(securityManager);

        // try-with-resources closes the context and its beans on exit, even when a step throws.
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml")) {
            UserService users = context.getBean(UserService.class);
            for (String name : new String[] {"alice", "bob"}) {
                User user = new User();
                user.setUsername(name);
                // Each new User has a null id, which the database fills when it is saved.
                users.addUser(user);
            }
            users.listUsers().forEach(u -> System.out.println("user " + u.getId() + ": " + u.getUsername()));
            User edit = new User();
            // The edit object carries only the target ids and the new flag; alice is looked up
            // after the adds, so her saved id is found.
            edit.setIds(new Integer[] {users.getUser("alice").getId()});
            edit.setSuperAdmin(true);
            users.batchEditUsers(edit);
            users.getSuperAdmins().forEach(u -> System.out.println("super admin: " + u.getUsername()));

            MediaGroupService mediaGroups = context.getBean(MediaGroupService.class);
            MediaGroup group = new MediaGroup();
            group.setName("Maps");
            // There is no separate add method: the tests use editMediaGroup both for a first save
            // and for a rename.
            mediaGroups.editMediaGroup(group);
            mediaGroups.listMediaGroups().forEach(g -> System.out.println("media group " + g.getId() + ": " + g.getName()));
            PresentationService presentations = context.getBean(PresentationService.class);
            Presentation presentation = new Presentation();
            presentation.setName("Tour");
            presentations.editPresentation(presentation);
            presentations.listPresentations().forEach(p -> System.out.println("presentation " + p.getId() + ": " + p.getName()));

            // The constructor binds the port, so it throws if 8180 is already taken; admin/secret
            // is the server's only account.
            WebAdminServer server = new WebAdminServer(8180, "admin", "secret");
            server.start();
            // finally stops the server even if a request throws, releasing the port before the
            // context closes.
            try {
                PermissionSetupRequester requester = context.getBean(PermissionSetupRequester.class);
                System.out.println("login: " + requester.login("admin", "secret"));
                MediaCollection maps = new MediaCollection("maps");
                requester.requestPermissionSetup(maps, "alice");
                requester.requestPermissionPurge(maps);
            } finally {
                server.stop();
            }
        }
    }
}
