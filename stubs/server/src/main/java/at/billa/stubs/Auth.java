// Stand-in server for the legacy app's back ends: the auth API (client token, customer login, refresh) and the
// token check the other APIs use. Contract: /tmp/helpers/contract-auth.md section 1 (tokens are opaque random
// strings held in memory).
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class Auth {
    static final int CLIENT_TTL = 3600, ACCESS_TTL = 1800, REFRESH_TTL = 2592000;
    /** CLIENT marks a client (app) token; customer tokens carry the customer id. */
    static final int CLIENT = -1;

    private record Grant(int principal, long expiresAt) {
        boolean valid() {
            return System.currentTimeMillis() < expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Grant> access = new HashMap<>();
    private final Map<String, Grant> refresh = new HashMap<>();

    Resp handle(Req q, String p, Biz biz) {
        if (!"POST".equals(q.method)) {
            return oauth(405, "invalid_request", "POST only");
        }
        Map<String, String> form = q.form();
        switch (p) {
            case "/api/auth/token": {
                String h = String.valueOf(q.header("Authorization")).trim();
                String pair = null;
                if (h.regionMatches(true, 0, "basic ", 0, 6)) {
                    try {
                        pair = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
                    } catch (IllegalArgumentException e) {
                        pair = null;
                    }
                }
                if (!(Props.REST_USER + ":" + Props.REST_PASSWORD).equals(pair)) {
                    return oauth(401, "invalid_client", "wrong client credentials");
                }
                if (!"client_credentials".equals(form.get("grant_type"))) {
                    return oauth(400, "unsupported_grant_type", "grant_type must be client_credentials");
                }
                String token = issue(access, CLIENT, CLIENT_TTL);
                return Resp.ok(map("access_token", token, "access_token_expires_in", CLIENT_TTL, "token_type", "bearer"));
            }
            case "/api/auth/customertoken": {
                if (!isClient(bearer(q, 0))) {
                    return oauth(401, "invalid_client", "unknown or expired client token");
                }
                if (!"password".equals(form.get("grant_type"))) {
                    return oauth(400, "unsupported_grant_type", "grant_type must be password");
                }
                String email = form.getOrDefault("email", "").trim();
                for (Biz.Customer c : biz.customers.values()) {
                    if (c.email.equalsIgnoreCase(email) && c.password.equals(form.get("password"))) {
                        return customerToken(c.customerId, issue(refresh, c.customerId, REFRESH_TTL));
                    }
                }
                return oauth(400, "invalid_grant", "wrong e-mail address or password");
            }
            case "/api/auth/sso-customertoken": {
                if (!isClient(bearer(q, 0))) {
                    return oauth(401, "invalid_client", "unknown or expired client token");
                }
                if (!"riag_sso".equals(form.get("grant_type")) || !"refresh_token".equals(form.get("token_type_hint"))) {
                    return oauth(400, "unsupported_grant_type", "grant_type must be riag_sso, token_type_hint refresh_token");
                }
                String rt = bearer(q, 1);
                Grant g = rt == null ? null : refresh.get(rt);
                if (g == null || !g.valid() || !biz.customers.containsKey(g.principal())) {
                    return oauth(400, "invalid_grant", "unknown or expired refresh token");
                }
                // refresh tokens are not rotated: the same one stays valid until it expires
                return customerToken(g.principal(), rt);
            }
            default:
                return oauth(404, "not_found", p);
        }
    }

    /** Who the request's bearer access token belongs to: CLIENT, a customer id, or null when missing/unknown/expired. */
    Integer principal(Req q) {
        return principal(bearer(q, 0));
    }

    /** The customer (or CLIENT) of a valid access token, or null. */
    Integer principal(String t) {
        Grant g = t == null ? null : access.get(t);
        return g != null && g.valid() ? g.principal() : null;
    }

    private boolean isClient(String token) {
        Grant g = token == null ? null : access.get(token);
        return g != null && g.valid() && g.principal() == CLIENT;
    }

    /** Part i of "bearer a;b" (scheme compared case-insensitively), or null. */
    private static String bearer(Req q, int i) {
        String h = q.header("Authorization");
        if (h == null || !h.regionMatches(true, 0, "bearer ", 0, 7)) {
            return null;
        }
        String[] parts = h.substring(7).trim().split(";");
        return i < parts.length && !parts[i].isBlank() ? parts[i].trim() : null;
    }

    /** A new login of the customer (the shop API's login): fresh refresh and access tokens. */
    Resp login(int customerId) {
        return customerToken(customerId, issue(refresh, customerId, REFRESH_TTL));
    }

    private Resp customerToken(int customerId, String refreshToken) {
        Grant r = refresh.get(refreshToken);
        long left = Math.max(31, (r.expiresAt() - System.currentTimeMillis()) / 1000);
        return Resp.ok(map("access_token", issue(access, customerId, ACCESS_TTL), "access_token_expires_in", ACCESS_TTL,
                "refresh_token", refreshToken, "refresh_token_expires_in", (int) Math.min(REFRESH_TTL, left),
                "customer_id", customerId, "token_type", "bearer"));
    }

    private String issue(Map<String, Grant> store, int principal, int ttl) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        store.values().removeIf(g -> !g.valid());
        store.put(token, new Grant(principal, System.currentTimeMillis() + ttl * 1000L));
        return token;
    }

    private static Resp oauth(int status, String error, String description) {
        return Resp.json(status, map("error", error, "error_description", description));
    }
}
