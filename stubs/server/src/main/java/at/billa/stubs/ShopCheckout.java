// Stand-in server for the shop API's checkout chain (at.billa.shopping checkout screens): pickup points, delivery days
// and time windows (two orders per window), the order review and booking, the payment methods, closing an order
// at delivery, on account or through the payment web page; in memory, over ShopA's areas/addresses, ShopC's carts and
// ShopOrders' orders.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ShopCheckout {

    private final StubServer server;
    /** Pickup points: distributor id, type, street, zip, city, store id, latitude, longitude. */
    static final Object[][] POINTS = {{11, "ABHOLUNG", "Singerstraße 6", "1010", "Wien", "1101", 48.2069f, 16.3737f},
            {12, "ABHOLUNG", "Mariahilfer Straße 120", "1070", "Wien", "1102", 48.1966f, 16.3431f},
            {13, "ABHOLUNG_EXTERN", "Praterstern 1", "1020", "Wien", "1103", 48.2186f, 16.3925f},
            {21, "DRIVE_IN", "Triester Straße 40", "1100", "Wien", "1201", 48.1717f, 16.3522f}};
    static final String[][] WINDOWS = {{"08:00", "10:00"}, {"12:00", "14:00"}, {"17:00", "19:00"}};
    static final int WINDOW_CAPACITY = 2;
    static final String ON_ACCOUNT = "PURCHASE_ON_ACCOUNT";
    /** Booked windows: "distributorId fromDate" → number of orders. */
    final Map<String, Integer> booked = new LinkedHashMap<>();
    /** The payment methods of each customer (saved cards), by customer id. */
    final Map<Integer, List<Map<String, Object>>> methods = new LinkedHashMap<>();
    private int nextOrder = 700001;
    private int nextMethod = 9001;

    ShopCheckout(StubServer server) {
        this.server = server;
        // seed: Max saved a credit card
        methods.put(100001, new ArrayList<>(List.of(map("paymentId", 8001, "paymentType", "VISA", "isPrimary", true,
                "identifier", "**** 4242", "creditCardExpiryDate", "12/29"))));
    }

    /** Books one order in the distributor's window (as another customer would). */
    public synchronized void book(int distributorId, String fromDate) {
        booked.merge(distributorId + " " + fromDate, 1, Integer::sum);
    }

    static Map<String, Object> point(Object[] a) {
        return map("zip", a[3], "countryCode", "AT", "distributorId", a[0], "city", a[4], "storeId", a[5],
                "distributionType", a[1], "distributorCountryCode", "AT", "distributorZIP", a[3], "distributorCity", a[4],
                "distributorStreet", a[2], "storeLatitude", a[6], "storeLongitude", a[7],
                "distributorDisplayName", "BILLA " + a[2], "distributorDistance", "");
    }

    /** The windows of the coming days (tomorrow on; 7 days, 14 with all) of a distributor, FULL when booked out. */
    List<Map<String, Object>> days(int distributorId, String storeId, boolean all) {
        List<Map<String, Object>> days = new ArrayList<>();
        for (int d = 1; d <= (all ? 14 : 7); d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            if (day.getDayOfWeek().getValue() == 7) continue; // closed on Sundays
            List<Map<String, Object>> windows = new ArrayList<>();
            for (String[] w : WINDOWS) {
                String from = day + "T" + w[0] + ":00";
                boolean full = booked.getOrDefault(distributorId + " " + from, 0) >= WINDOW_CAPACITY;
                windows.add(map("fromDate", from, "toDate", day + "T" + w[1] + ":00", "lastOrderDate",
                        day.minusDays(1) + "T22:00:00", "state", full ? "FULL" : "FREE", "specialType", "",
                        "distributorId", distributorId, "storeId", storeId));
            }
            days.add(map("day", day + "T00:00:00", "windows", windows));
        }
        return days;
    }

    /** A window of the distributor's days, or null when it is not offered. */
    private Map<String, Object> window(int distributorId, String storeId, String from) {
        for (Map<String, Object> day : days(distributorId, storeId, true)) {
            for (Object w : (List<?>) day.get("windows")) {
                if (((Map<?, ?>) w).get("fromDate").equals(from)) return (Map<String, Object>) w;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(JsonObject o, String k) {
        return o != null && o.get(k) instanceof JsonObject j ? j : null;
    }

    /** The checkout routes; null for any other path. */
    synchronized Resp handle(Req q, String p) {
        String m = q.method + " " + p;
        if ("POST /checkout/payment-and-close".equals(m)) {
            return paymentPage(q.form());
        }
        JsonObject body = q.json() instanceof JsonObject o ? o : new JsonObject();
        boolean pickupSettings = "POST /api/delivery/settings".equals(m) && point(str(obj(body, "deliveryPreferences"), "distributorId")) != null;
        if (!pickupSettings && !p.startsWith("/api/delivery/days") && !p.startsWith("/api/delivery/window")
                && !p.startsWith("/api/delivery/collect-areas") && !p.startsWith("/api/checkout/order")
                && !p.startsWith("/api/checkout/close") && !p.startsWith("/api/checkout/payment-info")
                && !p.startsWith("/api/user/payment-methods") && !"PUT /api/user/addresses/primary".equals(m)) {
            return null;
        }
        Integer who = server.auth.principal(q);
        Biz.Customer c = who == null ? null : server.biz.customers.get(who);
        if (c == null) {
            return Resp.error(401, 401, "missing, unknown or expired customer access token");
        }
        String[] g;
        if ("GET /api/delivery/collect-areas".equals(m)) {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Object[] a : POINTS) {
                if (((String) a[1]).startsWith(String.valueOf(q.query.get("type")))) l.add(point(a));
            }
            return Resp.ok(l);
        } else if (pickupSettings) {
            Map<String, Object> point = point(str(obj(body, "deliveryPreferences"), "distributorId"));
            Shop.Cart cart = server.shop.carts.get(str(body, "cartId"));
            if (cart != null && cart.customerId == c.customerId) cart.distributor = point;
            return Resp.ok(point);
        } else if ("GET /api/delivery/days".equals(m)) {
            String id = String.valueOf(q.query.get("distributorId"));
            Map<String, Object> area = area(id);
            if (area == null) return ShopA.error(404, 404, "Für dieses Gebiet gibt es keine Lieferzeiten.");
            return Resp.ok(days((Integer) area.get("distributorId"), (String) area.get("storeId"), "true".equals(q.query.get("all"))));
        } else if ("POST /api/delivery/window".equals(m)) {
            JsonObject area = obj(body, "deliveryArea"), w = obj(body, "deliveryWindow");
            Map<String, Object> known = area(str(area, "distributorId"));
            Map<String, Object> window = known == null ? null : window((Integer) known.get("distributorId"), (String) known.get("storeId"), str(w, "fromDate"));
            if (window == null) return Resp.ok(map("state", "INVALID"));
            if (!"FULL".equals(window.get("state"))) return Resp.ok(map("state", "VALID", "distributor", known));
            Map<String, Object> replacement = null;
            for (Map<String, Object> day : days((Integer) known.get("distributorId"), (String) known.get("storeId"), true)) {
                for (Object o : (List<?>) day.get("windows")) {
                    if (replacement == null && "FREE".equals(((Map<?, ?>) o).get("state"))) replacement = (Map<String, Object>) o;
                }
            }
            return Resp.ok(map("state", "FULL", "replacementTimeSlot", replacement, "distributor", known));
        } else if ("POST /api/checkout/order".equals(m)) {
            return order(c, body);
        } else if ("POST /api/checkout/close".equals(m)) {
            ShopOrders.Order o = server.shopOrders.orders.get(str(body, "orderId"));
            Resp bad = checkOpen(o, c.customerId, str(body, "orderHash"));
            if (bad != null) return bad;
            String method = str(body, "paymentMethod");
            ShopA.Extra x = server.shopA.extras.computeIfAbsent(c.customerId, k -> new ShopA.Extra());
            if (!"IL".equals(method) && !(ON_ACCOUNT.equals(method) && x.purchaseOnAccount)) {
                return ShopA.error(400, 400, "Diese Zahlungsart wird online bezahlt.");
            }
            if (ON_ACCOUNT.equals(method) && !str(body, "birthdate").matches("\\d{2}\\.\\d{2}\\.\\d{4}")) {
                return ShopA.error(400, 400, "Für den Kauf auf Rechnung fehlt das Geburtsdatum.");
            }
            if (obj(body, "participateInRaffle") != null && x.raffle != null) x.raffleEntered = true;
            return Resp.ok(close(o, method));
        } else if ("GET /api/checkout/payment-info".equals(m)) {
            List<Map<String, Object>> l = new ArrayList<>(methods.getOrDefault(c.customerId, List.of()));
            l.add(map("paymentId", -3, "paymentType", "NEW_CREDIT_CARD", "isPrimary", false));
            l.add(map("paymentId", -5, "paymentType", "paypal", "isPrimary", false));
            l.add(map("paymentId", -2, "paymentType", "IL", "isPrimary", false));
            if (server.shopA.extras.computeIfAbsent(c.customerId, k -> new ShopA.Extra()).purchaseOnAccount) {
                l.add(map("paymentId", -4, "paymentType", ON_ACCOUNT, "isPrimary", false));
            }
            return Resp.ok(map("paymentMethods", l, "paymentNotes", map("delivery", map("title", "Bezahlung",
                    "description", "Bei Zahlung an der Haustür bitte passend bereithalten."))));
        } else if ("PUT /api/user/addresses/primary".equals(m)) {
            // the primary address of its kind comes first (the checkout delivers to the first delivery address)
            List<Map<String, Object>> l = server.shopA.extras.computeIfAbsent(c.customerId, k -> new ShopA.Extra()).addresses;
            int id = body.has("addressId") ? body.get("addressId").getAsInt() : 0;
            Map<String, Object> a = l.stream().filter(x -> x.get("addressId").equals(id)).findFirst().orElse(null);
            if (a == null) return ShopA.error(404, 404, "Diese Adresse gibt es nicht.");
            l.forEach(x -> { if (x.get("addressType").equals(a.get("addressType"))) x.put("primary", x == a); });
            l.remove(a);
            l.add(0, a);
            return Resp.ok(server.shopA.customer(c));
        } else if ("GET /api/user/payment-methods".equals(m)) {
            return Resp.ok(methods.getOrDefault(c.customerId, List.of()));
        } else if ("DELETE".equals(q.method) && (g = StubServer.match("/api/user/payment-methods/(\\d+)", p)) != null) {
            List<Map<String, Object>> l = methods.getOrDefault(c.customerId, new ArrayList<>());
            if (!l.removeIf(x -> x.get("paymentId").equals(Integer.valueOf(g[1])))) {
                return ShopA.error(404, 404, "Dieses Zahlungsmittel gibt es nicht.");
            }
            if (!l.isEmpty() && l.stream().noneMatch(x -> Boolean.TRUE.equals(x.get("isPrimary")))) l.get(0).put("isPrimary", true);
            return Resp.ok(l);
        } else if ("PUT /api/user/payment-methods/primary".equals(m)) {
            List<Map<String, Object>> l = methods.getOrDefault(c.customerId, new ArrayList<>());
            int id = body.has("paymentMethodId") ? body.get("paymentMethodId").getAsInt() : 0;
            if (l.stream().noneMatch(x -> x.get("paymentId").equals(id))) return ShopA.error(404, 404, "Dieses Zahlungsmittel gibt es nicht.");
            l.forEach(x -> x.put("isPrimary", x.get("paymentId").equals(id)));
            return Resp.ok(l);
        }
        return Resp.notFound(m);
    }

    /** A delivery area (ShopA, by its distributor id) or a pickup point, or null. */
    private static Map<String, Object> area(String distributorId) {
        Map<String, Object> point = point(distributorId);
        if (point != null) return point;
        for (String zip : new String[] {"1010", "8010"}) {
            Map<String, Object> a = ShopA.area(zip);
            if (String.valueOf(a.get("distributorId")).equals(distributorId)) return a;
        }
        return null;
    }

    private static Map<String, Object> point(String distributorId) {
        for (Object[] a : POINTS) {
            if (String.valueOf(a[0]).equals(distributorId)) return point(a);
        }
        return null;
    }

    /** The order review (book false) or booking (book true) of the customer's cart: articles and prices. */
    private Resp order(Biz.Customer c, JsonObject body) {
        Shop.Cart cart = server.shop.cart(c, null);
        if (cart.cartItems.isEmpty()) return ShopA.error(400, 400, "Dein Warenkorb ist leer.");
        long total = server.shopC.total(cart);
        Map<String, Object> basket = server.shopC.basket(cart);
        List<Object> articles = new ArrayList<>();
        for (Object s : (List<?>) basket.get("basketSections")) {
            for (Object i : (List<?>) ((Map<?, ?>) s).get("basketItems")) {
                if ("article".equals(((Map<?, ?>) i).get("itemType"))) articles.add(i);
            }
        }
        Map<String, Object> answer = map("articleItems", articles, "customer", server.shopA.customer(c),
                "totalPrice", ShopC.euro(total + ShopC.SERVICE_FEE_CENTS), "totalArticlePrice", ShopC.euro(total),
                "serviceOrDeliveryPrice", ShopC.euro(ShopC.SERVICE_FEE_CENTS), "serviceOrDeliveryTitle", "Servicepauschale",
                "coupons", server.shopC.cartCoupons.getOrDefault(cart.cartId, List.of()), "isBooked", false);
        if (!body.has("book") || !body.get("book").getAsBoolean()) return Resp.ok(answer);
        if (total < ShopC.MINIMUM_ORDER_EUR * 100L) return ShopA.error(400, 400, "Der Mindestbestellwert ist nicht erreicht.");
        JsonObject area = obj(body, "deliveryArea"), w = obj(body, "deliveryWindow");
        Map<String, Object> known = area(str(area, "distributorId"));
        Map<String, Object> window = known == null ? null : window((Integer) known.get("distributorId"), (String) known.get("storeId"), str(w, "fromDate"));
        if (window == null || "FULL".equals(window.get("state"))) {
            return ShopA.error(400, 400, "Das gewählte Zeitfenster ist nicht mehr verfügbar.");
        }
        book((Integer) known.get("distributorId"), str(w, "fromDate"));
        String id = String.valueOf(nextOrder++);
        Map<String, Object> o = map("orderId", id, "orderIdInternal", Long.parseLong(id), "orderHash", UUID.randomUUID().toString(),
                "orderDate", StubServer.iso(java.time.Instant.now()), "paymentMethod", "", "paymentAmount", answer.get("totalPrice"),
                "totalPrice", answer.get("totalPrice"), "ecomBonId", "EB" + id);
        server.shopOrders.orders.put(id, held(c, id, o, known, cart));
        answer.put("order", o);
        answer.put("isBooked", true);
        answer.put("amountToAuthorizeForOnlinePayments", answer.get("totalPrice"));
        return Resp.ok(answer);
    }

    /**
     * The booked order as the shop keeps it (OPEN): the cart's articles, delivered to the customer's first delivery
     * address or picked up at the point.
     */
    private ShopOrders.Order held(Biz.Customer c, String id, Map<String, Object> booked, Map<String, Object> area, Shop.Cart cart) {
        Object[][] positions = cart.cartItems.stream().map(i -> new Object[] {i.get("articleId"),
                ((Number) i.get("quantity")).doubleValue(), true}).toArray(Object[][]::new);
        boolean delivery = "ZUSTELLUNG".equals(area.get("distributionType"));
        Map<String, Object> address = area;
        if (delivery) {
            address = server.shopA.extras.computeIfAbsent(c.customerId, k -> new ShopA.Extra()).addresses.stream()
                    .filter(a -> "Delivery".equals(a.get("addressType"))).findFirst().orElse(Map.of());
        }
        ShopOrders.Order o = new ShopOrders.Order(c.customerId, id, 0, delivery ? "delivery" : "clickAndCollect", "",
                (String) address.getOrDefault("zip", area.get("zip")), (String) address.getOrDefault("city", area.get("city")),
                (String) address.getOrDefault(delivery ? "street" : "distributorStreet", ""), positions, 0);
        o.date = java.time.LocalDateTime.now();
        o.orderHash = (String) booked.get("orderHash");
        o.cartId = cart.cartId;
        o.totalPrice = (String) booked.get("totalPrice");
        o.state = "OPEN";
        return o;
    }

    private static Resp checkOpen(ShopOrders.Order o, int customerId, String hash) {
        if (o == null || o.customerId != customerId || !hash.equals(o.orderHash)) {
            return ShopA.error(404, 404, "Diese Bestellung gibt es nicht.");
        }
        return "OPEN".equals(o.state) ? null : ShopA.error(409, 409, "Diese Bestellung ist bereits " + o.state + ".");
    }

    /** Closes the order: paid with the method, the cart emptied. */
    private Map<String, Object> close(ShopOrders.Order o, String paymentMethod) {
        o.state = "CLOSED";
        o.paymentMethod = paymentMethod;
        Shop.Cart cart = server.shop.carts.get(o.cartId);
        if (cart != null) {
            cart.cartItems.clear();
            server.shopC.cartCoupons.remove(cart.cartId);
        }
        return map("orderId", o.orderId, "totalPrice", o.totalPrice, "cart", cart);
    }

    /** The payment page: checks the customer's token and the order, closes it and sends the app on to the result URL. */
    private Resp paymentPage(Map<String, String> f) {
        Integer who = server.auth.principal(f.get("customerAccessToken"));
        ShopOrders.Order o = server.shopOrders.orders.get(f.get("orderId"));
        Resp bad = who == null || !String.valueOf(who).equals(f.get("customerId")) ? ShopA.error(401, 401, "")
                : checkOpen(o, who, String.valueOf(f.get("orderHash")));
        String target;
        if (bad != null) {
            target = "payment-result/error?status=" + bad.status;
        } else {
            String method = String.valueOf(f.get("paymentMethod"));
            if ("true".equals(f.get("shouldSavePaymentMethod")) && !"paypal".equals(method)) {
                List<Map<String, Object>> l = methods.computeIfAbsent(who, k -> new ArrayList<>());
                l.add(map("paymentId", nextMethod++, "paymentType", "VISA", "isPrimary", l.isEmpty(), "identifier", "**** 1111",
                        "creditCardExpiryDate", "01/30"));
            }
            Map<String, Object> closed = close(o, method);
            target = "payment-result/success?orderId=" + closed.get("orderId") + "&totalPrice="
                    + URLEncoder.encode(String.valueOf(closed.get("totalPrice")), StandardCharsets.UTF_8);
        }
        return Resp.text(bad == null ? 200 : bad.status, "text/html; charset=utf-8", "<!DOCTYPE html><html lang=\"de\"><head>"
                + "<meta charset=\"utf-8\"><title>Zahlung</title></head><body><p><a id=\"result\" href=\"" + target + "\">"
                + (bad == null ? "Zahlung erfolgreich, weiter" : "Zahlung fehlgeschlagen, zurück") + "</a></p>"
                + "<script>location.href = document.getElementById('result').href;</script></body></html>");
    }
}
