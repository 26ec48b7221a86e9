// Part of the stand-in for the campus server: one request to the stand-in, as its handlers see it.
package campus.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request: the query parameters and, for a form-encoded POST, the body parameters merged into
 * one map (a body value wins over a query value of the same name).
 */
public final class Req {

    private final String verb;
    private final String path;
    private final String method;
    private final Map<String, String> params;

    public Req(String verb, String path, Map<String, String> params) {
        this.verb = verb;
        this.path = path;
        this.method = path.substring(path.lastIndexOf('/') + 1);
        this.params = params;
    }

    static Req from(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(uri.getRawQuery(), params);
        if (body.length > 0 && (type == null || type.toLowerCase(java.util.Locale.ROOT).contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String path = uri.getPath() == null ? "/" : uri.getPath();
        return new Req(ex.getRequestMethod(), path, params);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public String path() {
        return path;
    }

    /** The API method name: the last path segment, exact case. */
    public String method() {
        return method;
    }

    /** The parameter's value, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter as an int; def when absent, blank or not a number. */
    public int intParam(String name, int def) {
        String v = params.get(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The "pageNo" parameter, 1-based; default 1. */
    public int pageNo() {
        return Math.max(1, intParam("pageNo", 1));
    }

    /** The "pageSize" parameter; default 20. */
    public int pageSize() {
        int size = intParam("pageSize", 20);
        return size > 0 ? size : 20;
    }

    /** This request's page of all (see {@link #page(List, int, int)}). */
    public <T> List<T> page(List<T> all) {
        return page(all, pageNo(), pageSize());
    }

    /** Items of the 1-based page pageNo; an empty list past the end. */
    public static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = (int) Math.min((long) Math.max(pageNo - 1, 0) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    @Override
    public String toString() {
        return verb + " " + path + " " + params;
    }
}
