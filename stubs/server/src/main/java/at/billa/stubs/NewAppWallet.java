// Stand-in server for the newest generation's digital wallet and order history (digital.riag.appsolution): the
// customer's gift cards (added by a code the gift card system issued, each code once) and the orders placed through
// the checkout stand-in (NewAppCheckout), which can be cancelled or confirmed as received while open. Everything is
// held in memory.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NewAppWallet {
    /** The gift cards issued: code and value. */
    private static final Map<String, Double> ISSUED = Map.of("1111-2222-3333", 25.0, "4444-5555-6666", 50.0, "7777-8888-9999", 10.0);

    private final StubServer server;
    private final Map<Integer, List<String>> cards = new HashMap<>();
    private final Set<String> redeemed = new HashSet<>();

    NewAppWallet(StubServer server) {
        this.server = server;
    }

    /** The wallet and order calls of the customer c (null when p is none of them). */
    synchronized Resp handle(Req q, String p, Biz.Customer c) {
        if (!p.startsWith("/api/v1/wallet") && !p.startsWith("/api/v1/orders")) {
            return null;
        }
        if (c == null) {
            return NewAppCheckout.error(401, "unauthorized", "Bitte melde dich an.");
        }
        List<String> own = cards.computeIfAbsent(c.customerId, id -> new ArrayList<>());
        if ("GET /api/v1/wallet".equals(q.method + " " + p)) {
            return Resp.ok(wallet(own));
        }
        if ("POST /api/v1/wallet/giftcards".equals(q.method + " " + p)) {
            String code = NewAppCheckout.field(q, "code");
            code = code == null ? "" : code.trim();
            if (code.isEmpty()) {
                return NewAppCheckout.error(400, "code_missing", "Bitte gib den Code der Gutscheinkarte ein.");
            }
            if (!ISSUED.containsKey(code)) {
                return NewAppCheckout.error(404, "giftcard_unknown", "Diese Gutscheinkarte kennen wir nicht.");
            }
            if (!redeemed.add(code)) {
                return NewAppCheckout.error(409, "giftcard_redeemed", "Diese Gutscheinkarte wurde bereits eingelöst.");
            }
            own.add(code);
            return Resp.ok(wallet(own));
        }
        List<Map<String, Object>> orders = server.newAppCheckout.state(c.customerId).orders;
        if ("GET /api/v1/orders".equals(q.method + " " + p)) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                out.add(order(orders.get(i)));
            }
            return Resp.ok(out);
        }
        String[] m = StubServer.match("/api/v1/orders/([^/]+)(/cancel|/received)?", p);
        Map<String, Object> order = m == null ? null : orders.stream().filter(o -> m[1].equals(o.get("orderNumber"))).findFirst().orElse(null);
        if (order == null) {
            return Resp.notFound(q.method + " " + p);
        }
        if (m[2] != null && "POST".equals(q.method)) {
            if (!"OPEN".equals(order(order).get("status"))) {
                return NewAppCheckout.error(409, "order_closed", "Diese Bestellung ist bereits abgeschlossen.");
            }
            order.put("status", "/cancel".equals(m[2]) ? "CANCELLED" : "RECEIVED");
        }
        return Resp.ok(order(order));
    }

    private static Map<String, Object> wallet(List<String> own) {
        List<Map<String, Object>> list = new ArrayList<>();
        double balance = 0;
        for (String code : own) {
            list.add(map("code", "•••• " + code.substring(code.length() - 4), "balance", ISSUED.get(code)));
            balance += ISSUED.get(code);
        }
        return map("balance", balance, "giftCards", list);
    }

    /** The order with its status (open until cancelled or received) and whether it is delivered home. */
    private static Map<String, Object> order(Map<String, Object> o) {
        Map<String, Object> out = new HashMap<>(o);
        out.putIfAbsent("status", "OPEN");
        out.put("homeDelivery", String.valueOf(o.get("storeName")).startsWith("Lieferung: "));
        return out;
    }
}
