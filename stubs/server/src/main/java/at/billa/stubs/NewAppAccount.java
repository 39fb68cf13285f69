// Stand-in server for the newest generation's account screens (digital.riag.appsolution): the loyalty-club
// customer's plastic card, its state and its order to a postal address. Customers are the biz API's; the orders are
// held in memory.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NewAppAccount {

    /** The ordered cards by customer: the address each went to, and the day of the order. */
    private final Map<Integer, Map<String, Object>> orders = new LinkedHashMap<>();

    /** The answer for the plastic card's paths; null for other paths. c: the logged-in customer, or null. */
    synchronized Resp handle(Req q, String p, Biz.Customer c) {
        if (!p.startsWith("/api/v1/plasticcard")) {
            return null;
        }
        if (c == null) {
            return Resp.error(401, 401, "missing, unknown or expired customer access token");
        }
        if ("GET".equals(q.method) && "/api/v1/plasticcard".equals(p)) {
            return Resp.ok(info(c));
        }
        if ("POST".equals(q.method) && "/api/v1/plasticcard/order".equals(p)) {
            if (c.loyalityMemberInformation == null) {
                return Resp.error(403, 403, "Die Plastikkarte gibt es nur für jö Mitglieder.");
            }
            if (orders.containsKey(c.customerId)) {
                return Resp.error(409, 409, "Die Plastikkarte ist schon bestellt.");
            }
            JsonElement body = q.json();
            JsonObject a = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            String street = text(a, "street"), zip = text(a, "zip"), city = text(a, "city");
            if (street.isEmpty() || city.isEmpty() || !zip.matches("\\d{4}")) {
                return Resp.error(400, 400, "Bitte Straße, vierstellige Postleitzahl und Ort angeben.");
            }
            orders.put(c.customerId, map("address", map("street", street, "zip", zip, "city", city),
                    "date", LocalDate.now().toString()));
            return Resp.ok(info(c));
        }
        return Resp.notFound(q.method + " " + p);
    }

    private Map<String, Object> info(Biz.Customer c) {
        Map<String, Object> order = orders.get(c.customerId);
        if (c.loyalityMemberInformation == null) {
            return map("state", "NOT_AVAILABLE", "infoView", map("title", "Nur für jö Mitglieder",
                    "text", "Die jö Karte als Plastikkarte gibt es für Mitglieder des jö Bonus Clubs."));
        }
        if (order == null) {
            return map("state", "ORDERABLE", "infoView", map("title", "Deine jö Karte zum Einstecken",
                    "text", "Wir schicken dir deine jö Karte kostenlos als Plastikkarte."));
        }
        return map("state", "ORDERED", "address", order.get("address"), "infoView", map("title", "Plastikkarte bestellt",
                "text", "Bestellt am " + order.get("date") + ". Sie kommt in den nächsten Tagen mit der Post."));
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : "";
    }
}
