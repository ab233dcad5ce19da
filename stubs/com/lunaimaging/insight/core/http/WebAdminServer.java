package com.lunaimaging.insight.core.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the remote web admin server, on loopback: one account, sessions by cookie, and each
 * collection's role properties (the usernames set up for it) in memory. Run alone with
 * main(port, username, password).
 */
public class WebAdminServer {

    private final HttpServer server;
    private final String username;
    private final String password;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> roleProperties = new ConcurrentHashMap<>();

    public WebAdminServer(int port, String username, String password) throws IOException {
        this.username = username;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/webadmin/login.htm", this::login);
        server.createContext("/webadmin/default/roleproperties", this::setup);
        server.createContext("/webadmin/collection/all/roleproperties", this::purge);
    }

    public static void main(String[] args) throws IOException {
        WebAdminServer server = new WebAdminServer(Integer.parseInt(args[0]), args[1], args[2]);
        server.start();
        System.out.println("Web admin stand-in on port " + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Set<String> getRoleProperties(String collectionName) {
        return roleProperties.get(collectionName);
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!username.equals(form.get("username")) || !password.equals(form.get("password"))) {
            reply(exchange, 401);
            return;
        }
        String session = "WEBADMINSESSION=" + UUID.randomUUID();
        sessions.add(session);
        exchange.getResponseHeaders().add("Set-Cookie", session + "; Path=/");
        reply(exchange, 200);
    }

    private void setup(HttpExchange exchange) throws IOException {
        if (!loggedIn(exchange)) {
            return;
        }
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String collectionName = form.get("collectionName");
        roleProperties.computeIfAbsent(collectionName, name -> ConcurrentHashMap.newKeySet()).add(form.get("username"));
        System.out.println("Role properties of " + collectionName + ": " + roleProperties.get(collectionName));
        reply(exchange, 200);
    }

    private void purge(HttpExchange exchange) throws IOException {
        if (!loggedIn(exchange)) {
            return;
        }
        String collectionName = form(exchange.getRequestURI().getRawQuery()).get("collectionName");
        roleProperties.remove(collectionName);
        System.out.println("Role properties of " + collectionName + " purged");
        reply(exchange, 200);
    }

    private boolean loggedIn(HttpExchange exchange) throws IOException {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";\\s*")) {
                if (sessions.contains(cookie)) {
                    return true;
                }
            }
        }
        reply(exchange, 403);
        return false;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
