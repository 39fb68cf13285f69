// Stand-in server for the newest generation's cart and checkout (digital.riag.appsolution): the customer's cart
// articles, click & collect stores, service selection (store, time slot with a capacity), payment methods, order
// review and placing the order; the checkout's steps (addresses, distribution, home delivery, the payment provider's
// pages) are NewAppCheckoutSteps'. Everything is held in memory.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class NewAppCheckout {
    static final double MINIMUM_ORDER_VALUE = 30.0;
    static final int SLOT_CAPACITY = 2;
    private static final String[][] WINDOWS = {{"08:00", "10:00"}, {"10:00", "12:00"}, {"14:00", "16:00"}, {"16:00", "18:00"}};

    /** One customer's cart and checkout. */
    public static final class State {
        public final List<Map<String, Object>> items = new ArrayList<>();
        public final List<Map<String, Object>> wishlist = new ArrayList<>();
        public final List<Map<String, Object>> orders = new ArrayList<>();
        public Map<String, Object> store;
        public String timeslotId;
        public String paymentId;
        /** The customer's payment methods (id, name, provider, payolutionType, authenticationRequired). */
        public final List<Map<String, Object>> methods = new ArrayList<>();
        /** The customer's addresses, the home delivery's service and address, the order's contact. */
        public final List<Map<String, Object>> addresses = new ArrayList<>();
        public String deliveryServiceId;
        public Map<String, Object> address;
        public Map<String, Object> billingAddress;
        public String recipientName;
        public String phone;
        /** References of payments the payment page confirmed, not yet used by an order. */
        public final List<String> paymentReferences = new ArrayList<>();
    }

    private final StubServer server;
    private final Map<Integer, State> states = new HashMap<>();
    /** Bookings per "storeId/slotId". */
    private final Map<String, Integer> bookings = new HashMap<>();

    NewAppCheckout(StubServer server) {
        this.server = server;
    }

    /** The customer's state (made with the seed cart on first use). */
    public synchronized State state(int customerId) {
        return states.computeIfAbsent(customerId, id -> {
            State s = new State();
            s.items.add(item("1001", "Milch 1 l", 1.29, 2, true));
            s.items.add(item("1002", "Vollkornbrot", 2.49, 1, true));
            s.items.add(item("1003", "Bio Äpfel 1 kg", 3.99, 3, true));
            s.items.add(item("1005", "Kaffee 500 g", 7.99, 2, true));
            s.items.add(item("1004", "Spargel 500 g", 6.99, 1, false));
            s.methods.add(map("id", "cc-4242", "name", "Kreditkarte •••• 4242", "provider", "CREDIT_CARD", "payolutionType", null,
                    "authenticationRequired", false));
            s.methods.add(map("id", "invoice", "name", "Kauf auf Rechnung", "provider", "PAYOLUTION", "payolutionType", null,
                    "authenticationRequired", false));
            return s;
        });
    }

    /** The state of the customer with that e-mail address. */
    public synchronized State state(String email) {
        return state(server.biz.customers.values().stream().filter(c -> c.email.equals(email)).findFirst().orElseThrow().customerId);
    }

    /** Forgets the customer's cart and checkout (the next call starts from the seed cart). */
    public synchronized void reset(String email) {
        State s = state(email);
        states.values().remove(s);
    }

    /** Books a slot of a store (as other customers' orders do). */
    public synchronized void book(String storeId, String slotId) {
        bookings.merge(storeId + "/" + slotId, 1, Integer::sum);
    }

    /** The checkout calls of the customer c (null when p is none of them). */
    synchronized Resp handle(Req q, String p, Biz.Customer c) {
        Resp steps = server.newAppCheckoutSteps.handle(q, p, c);
        if (steps != null) {
            return steps;
        }
        if (!p.startsWith("/api/v1/cart/") && !p.startsWith("/api/v1/serviceselection") && !p.startsWith("/api/v1/clickandcollect/")
                && !p.startsWith("/api/v1/timeslots") && !p.startsWith("/api/v1/checkout/")) {
            return null;
        }
        if (c == null) {
            return error(401, "unauthorized", "Bitte melde dich an.");
        }
        State s = state(c.customerId);
        switch (q.method + " " + p) {
            case "GET /api/v1/cart/details":
                return Resp.ok(cart(s));
            case "POST /api/v1/cart/unavailable/wishlist":
                s.items.removeIf(i -> !(Boolean) i.get("available") && s.wishlist.add(i));
                return Resp.ok(cart(s));
            case "GET /api/v1/serviceselection":
                return Resp.ok(selection(s));
            case "GET /api/v1/clickandcollect/stores":
                return Resp.ok(stores(q.query.get("query"), q.query.get("lat"), q.query.get("lon")));
            case "PUT /api/v1/serviceselection/store": {
                String id = field(q, "storeId");
                Map<String, Object> store = stores(null, null, null).stream().filter(m -> m.get("id").equals(id)).findFirst().orElse(null);
                if (store == null) {
                    return error(404, "store_not_found", "Diese Filiale bietet kein Click & Collect an.");
                }
                s.store = store;
                s.deliveryServiceId = null;
                s.timeslotId = null;
                return Resp.ok(selection(s));
            }
            case "GET /api/v1/timeslots":
                return area(s) == null ? error(409, "no_store", "Bitte wähle zuerst eine Filiale.") : Resp.ok(slots(s));
            case "PUT /api/v1/serviceselection/timeslot": {
                if (area(s) == null) {
                    return error(409, "no_store", "Bitte wähle zuerst eine Filiale.");
                }
                Map<String, Object> slot = slot(s, field(q, "timeslotId"));
                if (slot == null) {
                    return error(404, "timeslot_not_found", "Dieses Zeitfenster gibt es nicht.");
                }
                if (!(Boolean) slot.get("available")) {
                    return error(409, "timeslot_full", "Dieses Zeitfenster ist leider ausgebucht.");
                }
                s.timeslotId = (String) slot.get("id");
                return Resp.ok(selection(s));
            }
            case "GET /api/v1/checkout/paymentmethods":
                return Resp.ok(paymentMethods(s));
            case "PUT /api/v1/checkout/paymentmethod": {
                String id = field(q, "paymentId");
                if (paymentMethods(s).stream().noneMatch(m -> m.get("id").equals(id))) {
                    return error(404, "payment_not_found", "Diese Zahlungsart gibt es nicht.");
                }
                s.paymentId = id;
                return Resp.ok(paymentMethods(s));
            }
            case "GET /api/v1/checkout/review":
                return Resp.ok(review(s));
            case "POST /api/v1/checkout/order":
                return order(s, field(q, "paymentReference"));
            default:
                return Resp.notFound(q.method + " " + p);
        }
    }

    private Resp order(State s, String paymentReference) {
        Map<String, Object> review = review(s);
        Map<String, Object> slot = area(s) == null || s.timeslotId == null ? null : slot(s, s.timeslotId);
        if ((Integer) review.get("itemCount") == 0) {
            return error(409, "cart_empty", "Dein Warenkorb ist leer.");
        }
        if (slot == null || !(Boolean) slot.get("available")) {
            return error(409, "no_timeslot", "Bitte wähle ein Zeitfenster.");
        }
        @SuppressWarnings("unchecked") Map<String, Object> payment = (Map<String, Object>) review.get("paymentMethod");
        if (!complete(payment)) {
            return error(409, "no_payment", "Bitte wähle eine Zahlungsart.");
        }
        if ((Double) review.get("totalPrice") < MINIMUM_ORDER_VALUE) {
            return error(409, "minimum_order_value", String.format(Locale.GERMANY, "Der Mindestbestellwert beträgt %.2f €.", MINIMUM_ORDER_VALUE));
        }
        if ((Boolean) payment.get("authenticationRequired") && !s.paymentReferences.remove(paymentReference)) {
            return error(409, "payment_not_confirmed", "Bitte bestätige die Zahlung.");
        }
        book(area(s), s.timeslotId);
        method(s, s.paymentId).put("authenticationRequired", false);
        Map<String, Object> order = map("orderNumber", "NA-" + (100001 + s.orders.size()), "totalPrice", review.get("totalPrice"),
                "storeName", s.store != null ? s.store.get("name") : "Lieferung: " + s.address.get("street"), "timeslot", slot.get("date") + ", " + slot.get("from") + "–" + slot.get("to"),
                "paymentMethod", payment.get("name"));
        s.orders.add(order);
        s.items.removeIf(i -> (Boolean) i.get("available"));
        s.timeslotId = null;
        return Resp.ok(order);
    }

    private static Map<String, Object> item(String id, String name, double price, int quantity, boolean available) {
        return map("productId", id, "name", name, "price", price, "quantity", quantity, "available", available);
    }

    private static double total(State s) {
        double total = 0;
        for (Map<String, Object> i : s.items) {
            if ((Boolean) i.get("available")) {
                total += (Double) i.get("price") * (Integer) i.get("quantity");
            }
        }
        return Math.round(total * 100) / 100.0;
    }

    private static Map<String, Object> cart(State s) {
        return map("cartId", "cart-" + System.identityHashCode(s), "items", s.items, "totalPrice", total(s));
    }

    Map<String, Object> selection(State s) {
        boolean delivery = s.store == null && s.deliveryServiceId != null;
        return map("serviceType", s.store != null ? "CLICK_AND_COLLECT" : delivery ? "DELIVERY" : null, "store", s.store,
                "timeslot", area(s) == null || s.timeslotId == null ? null : slot(s, s.timeslotId),
                "deliveryService", delivery ? NewAppCheckoutSteps.service(s.deliveryServiceId) : null,
                "address", delivery ? s.address : null,
                "addressDisabled", delivery && s.address != null && !NewAppCheckoutSteps.delivered((String) s.address.get("zip")));
    }

    /** Where the order's time slots are: the click & collect store, or the home delivery (to an address it reaches). */
    static String area(State s) {
        if (s.store != null) {
            return (String) s.store.get("id");
        }
        return s.deliveryServiceId != null && s.address != null && NewAppCheckoutSteps.delivered((String) s.address.get("zip"))
                ? "delivery" : null;
    }

    /** The click & collect stores (more than 10 parking spots), matching the query, nearest to lat/lon first. */
    List<Map<String, Object>> stores(String query, String lat, String lon) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> st : server.biz.stores) {
            String text = (st.get("displayName") + " " + st.get("street") + " " + st.get("zip") + " " + st.get("city")).toLowerCase(Locale.ROOT);
            if ((Integer) st.get("parkingSpotCount") <= 10 || query != null && !text.contains(query.toLowerCase(Locale.ROOT))) {
                continue;
            }
            Double distance = lat == null || lon == null ? null : Math.round(km(Double.parseDouble(lat), Double.parseDouble(lon),
                    (Double) st.get("yCoordinates"), (Double) st.get("xCoordinates")) * 10) / 10.0;
            out.add(map("id", st.get("storeId"), "name", st.get("displayName"), "street", st.get("street"),
                    "city", st.get("zip") + " " + st.get("city"), "distance", distance,
                    "latitude", st.get("yCoordinates"), "longitude", st.get("xCoordinates")));
        }
        if (lat != null && lon != null) {
            out.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
        }
        return out;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The store's slots of the next three days; a slot is available while its bookings are below the capacity. */
    private List<Map<String, Object>> slots(State s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int d = 1; d <= 3; d++) {
            String date = LocalDate.now().plusDays(d).toString();
            for (String[] w : WINDOWS) {
                String id = date + "T" + w[0];
                int booked = bookings.getOrDefault(area(s) + "/" + id, 0);
                double fee = s.store == null ? (Double) NewAppCheckoutSteps.service(s.deliveryServiceId).get("fee") : 0.0;
                out.add(map("id", id, "date", date, "from", w[0], "to", w[1], "available", booked < SLOT_CAPACITY, "fee", fee));
            }
        }
        return out;
    }

    private Map<String, Object> slot(State s, String id) {
        return slots(s).stream().filter(m -> m.get("id").equals(id)).findFirst().orElse(null);
    }

    /** The customer's methods, the order's one selected. */
    static List<Map<String, Object>> paymentMethods(State s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : s.methods) {
            Map<String, Object> copy = new LinkedHashMap<>(m);
            copy.put("selected", m.get("id").equals(s.paymentId));
            out.add(copy);
        }
        return out;
    }

    static Map<String, Object> method(State s, String id) {
        return s.methods.stream().filter(m -> m.get("id").equals(id)).findFirst().orElse(null);
    }

    /** A method the order can be paid with: Payolution's needs its type. */
    static boolean complete(Map<String, Object> method) {
        return method != null && !("PAYOLUTION".equals(method.get("provider")) && method.get("payolutionType") == null);
    }

    private Map<String, Object> review(State s) {
        int count = 0;
        for (Map<String, Object> i : s.items) {
            count += (Boolean) i.get("available") ? (Integer) i.get("quantity") : 0;
        }
        Map<String, Object> payment = paymentMethods(s).stream().filter(m -> (Boolean) m.get("selected")).findFirst().orElse(null);
        Map<String, Object> selection = selection(s);
        double total = total(s);
        return map("itemCount", count, "totalPrice", total, "deliveryCost", 0.0, "minimumOrderValue", MINIMUM_ORDER_VALUE,
                "selection", selection, "paymentMethod", payment,
                "canOrder", count > 0 && selection.get("timeslot") != null && complete(payment) && total >= MINIMUM_ORDER_VALUE);
    }

    static String field(Req q, String name) {
        JsonElement body = q.json();
        JsonElement v = body == null || !body.isJsonObject() ? null : body.getAsJsonObject().get(name);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static Resp error(int status, String code, String message) {
        return Resp.json(status, map("errorCode", code, "errorMessage", message));
    }
}
