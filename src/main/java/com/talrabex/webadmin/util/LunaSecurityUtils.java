package com.talrabex.webadmin.util;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.mgt.RealmSecurityManager;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.realm.Realm;

public class LunaSecurityUtils {

    /**
     * Empties the authorization cache of every caching realm of the current Shiro security
     * manager, so later permission checks reread role data. Throws when no security manager is set.
     */
    public static void clearAllCachedAuthorizationInfo() {
        RealmSecurityManager securityManager = (RealmSecurityManager) SecurityUtils.getSecurityManager();
        for (Realm realm : securityManager.getRealms()) {
            if (realm instanceof AuthorizingRealm) {
                Cache<?, ?> cache = ((AuthorizingRealm) realm).getAuthorizationCache();
                if (cache != null) {
                    cache.clear();
                }
            }
        }
    }
}
