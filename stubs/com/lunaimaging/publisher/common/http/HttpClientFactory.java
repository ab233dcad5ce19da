package com.lunaimaging.publisher.common.http;

import com.lunaimaging.insight.core.http.WebAdminHttpClient;

/**
 * Stand-in for the outside HttpClientFactory: each call gives a new client with its own session.
 */
public class HttpClientFactory {

    public WebAdminHttpClient newInstance() {
        return new WebAdminHttpClient();
    }
}
