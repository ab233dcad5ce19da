package com.lunaimaging.insight.core.http;

import com.lunaimaging.insight.core.domain.MediaCollection;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the outside WebAdminHttpClient: form requests to a web admin over the JDK's HTTP
 * client, whose own cookie store keeps the logged-in session. Each call returns whether the server
 * accepted the request (status 200); a server that can't be reached gives false.
 */
public class WebAdminHttpClient {

    private final HttpClient client = HttpClient.newBuilder()
            .version(HttpClient.Version.HTTP_1_1)
            .cookieHandler(new CookieManager())
            .build();

    public boolean login(String url, String username, String password) {
        return send(post(url, form("username", username, "password", password)));
    }

    public boolean postForPermissionSetup(String url, MediaCollection mediaCollection, String username) {
        return send(post(url, form("collectionName", mediaCollection.getCollectionName(), "username", username)));
    }

    public boolean purgePermissions(String url, MediaCollection mediaCollection) {
        return send(HttpRequest.newBuilder(URI.create(url + "?" + form("collectionName", mediaCollection.getCollectionName()))).DELETE());
    }

    private static HttpRequest.Builder post(String url, String form) {
        return HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form));
    }

    private static String form(String... namesAndValues) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(namesAndValues[i + 1]), StandardCharsets.UTF_8));
        }
        return form.toString();
    }

    private boolean send(HttpRequest.Builder request) {
        try {
            return client.send(request.build(), HttpResponse.BodyHandlers.discarding()).statusCode() == 200;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
