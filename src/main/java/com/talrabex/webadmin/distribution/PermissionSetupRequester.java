/*
 * Asks a web admin service over HTTP to set up or purge role permissions for a media collection,
 * then clears cached authorization info so later checks see the change. One of the login methods
 * must run first: it builds a WebAdminHttpClient from the injected factory and signs in at
 * loginURL, and both request methods reuse that client field. URLs, factory and stored credentials
 * come in through setters; the URL fields start with localhost defaults.
 */
package com.talrabex.webadmin.distribution;

import com.talrabex.webadmin.util.LunaSecurityUtils;
import com.lunaimaging.insight.core.domain.MediaCollection;
import com.lunaimaging.insight.core.http.WebAdminHttpClient;
import com.lunaimaging.publisher.common.http.HttpClientFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PermissionSetupRequester {

    protected String loginURL = "http://localhost:8180/webadmin/login.htm";
    protected String permissionSetupURL = "http://localhost:8180/webadmin/default/roleproperties";
    protected String permissionPurgeURL = "http://localhost:8180/webadmin/collection/all/roleproperties";
    protected HttpClientFactory	httpClientFactory	= null;
    protected String authUsername;
    protected String authPassword;

    private final Log logger = LogFactory.getLog(getClass());

    /**
     * Set only by a login method; until then it is null and the request methods would throw
     * NullPointerException.
     */
    WebAdminHttpClient webAdminHttpClient = null;

    @SuppressWarnings("unused")
    private PermissionSetupRequester() {
    }

    /**
     * Signs in with the stored authUsername and authPassword, which stay null unless their setters
     * ran; returns the client's login result.
     */
    public boolean login() {
        // Each login replaces any earlier client.
        webAdminHttpClient = httpClientFactory.newInstance();
        boolean loggedIn = webAdminHttpClient.login(loginURL, authUsername, authPassword);

        logger.warn("loggedIn = " + loggedIn);

        return loggedIn;
    }

    /**
     * Same as login() but with the given credentials, which are not stored.
     */
    public boolean login(String username, String password) {
        webAdminHttpClient = httpClientFactory.newInstance();
        boolean loggedIn = webAdminHttpClient.login(loginURL, username, password);

        logger.warn("loggedIn = " + loggedIn);

        return loggedIn;
    }

    /**
     * The username goes into the POST along with the collection; the client's result is only
     * logged, so callers can't tell if setup failed.
     */
    public void requestPermissionSetup(MediaCollection mediaCollection, String username) {
        boolean permissionCreated = webAdminHttpClient.postForPermissionSetup(permissionSetupURL, mediaCollection, username);

        logger.info("requestPermissionSetup(): POST, Collection ID: " + mediaCollection.getCollectionName() + " permissionCreated: " + permissionCreated + " permissionSetupURL: " + permissionSetupURL);

        // A cache-clearing failure is logged and swallowed, so the request still returns normally.
        try {
            LunaSecurityUtils.clearAllCachedAuthorizationInfo();
        } catch (Exception e) {
            logger.error("Error in clearing security cache!", e);
            e.printStackTrace();

        }
    }

    public void requestPermissionPurge(MediaCollection mediaCollection) {
        webAdminHttpClient.purgePermissions(permissionPurgeURL, mediaCollection);

        logger.info("requestPermissionPurge(): DELETE, Collection: " + mediaCollection.getCollectionName());

        try {
            LunaSecurityUtils.clearAllCachedAuthorizationInfo();
        } catch (Exception e) {
            logger.error("Error in clearing security cache!", e);
            e.printStackTrace();
        }
    }

    public String getLoginURL() {
        return loginURL;
    }

    public void setLoginURL(String url) {
        loginURL = url;
    }

    public void setHttpClientFactory(HttpClientFactory factory) {
        this.httpClientFactory = factory;
    }

    public void setPermissionSetupURL(String permissionSetupURL) {
        this.permissionSetupURL = permissionSetupURL;
    }

    public String getAuthUsername() {
        return authUsername;
    }

    public void setAuthUsername(String authUsername) {
        this.authUsername = authUsername;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public void setPermissionPurgeURL(String permissionPurgeURL) {
        this.permissionPurgeURL = permissionPurgeURL;
    }
}
