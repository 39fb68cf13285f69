// Stand-in server for the shop API's home-screen, content and order calls (at.billa.shopping, shopC screens): the
// client configuration, the logged-in customer, CMS content pages and the cancelling of orders left open, in memory.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShopC {

    private final StubServer server;
    /** The client configuration's settings, by name, in the order the app receives them. */
    private final Map<String, String> settings = new LinkedHashMap<>();
    private Map<String, Object> contentOverlay = map("contentID", "willkommen", "showTo", "all", "showWhen", "once");
    /** CMS pages by id. */
    final Map<String, Map<String, Object>> pages = new LinkedHashMap<>();
    /** Orders opened for payment, by order id: {order fields..., customerId, state OPEN|CANCELLED|CLOSED}. */
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();

    ShopC(StubServer server) {
        this.server = server;
        settings.put("MinimumVersion_Android", "346000");
        settings.put("Updatetext_Android", "Diese Version wird nicht mehr unterstützt. Bitte aktualisiere die App.");
        settings.put("DSGVO_PopUp", "");
        settings.put("MilesAndMoreEnabled", "true");
        settings.put("ShouldSavePaymentMethodText", "Zahlungsmittel für künftige Einkäufe speichern");
        page("willkommen", "Willkommen im Online-Shop",
                text("Bestelle deinen Einkauf bequem nach Hause oder hole ihn in deiner Filiale ab."),
                map("type", "link", "link", "billashop://main/shop"));
        page("impressum", "Impressum", text("BILLA AG, IZ NÖ-Süd, Straße 3, 2355 Wiener Neudorf"));
        page("agb", "Allgemeine Geschäftsbedingungen", text("Es gelten die AGB des Online-Shops."),
                map("type", "voucher", "voucherCode", "WILLKOMMEN10"));
    }

    /** Sets a setting of the client configuration (a null value removes it). */
    public synchronized void setSetting(String name, String value) {
        if (value == null) {
            settings.remove(name);
        } else {
            settings.put(name, value);
        }
    }

    /** Sets the client configuration's content overlay; a null id sends none. */
    public synchronized void setContentOverlay(String contentId, String showTo, String showWhen) {
        contentOverlay = contentId == null ? null : map("contentID", contentId, "showTo", showTo, "showWhen", showWhen);
    }

    /** The state of an order (OPEN, CANCELLED, CLOSED), or null when unknown. */
    public synchronized String orderState(String orderId) {
        Map<String, Object> o = orders.get(orderId);
        return o == null ? null : (String) o.get("state");
    }

    private void page(String id, String name, Map<?, ?>... elements) {
        pages.put(id, map("name", name, "elements", List.of(elements)));
    }

    private static Map<String, Object> text(String text) {
        return map("type", "text", "text", text);
    }

    /** The shopC routes; null for any other path. */
    Resp handle(Req q, String p) {
        if ("/api/config".equals(p) && "GET".equals(q.method)) {
            List<Map<String, Object>> list = new ArrayList<>();
            settings.forEach((k, v) -> list.add(map("name", k, "value", v)));
            List<Map<String, Object>> card = List.of(map("paymentOption", "KK"));
            return Resp.ok(map("settings", list, "contentOverlay", contentOverlay, "deliveryPaymentOptionsV2",
                    map("delivery", List.of(map("paymentOption", "KK"), map("paymentOption", "PP")),
                            "clickAndCollect", card, "clickAndCollectExternal", List.of(), "driveIn", List.of())));
        }
        String[] m = StubServer.match("/api/content/([^/]+)", p);
        if (m != null && "GET".equals(q.method)) {
            Map<String, Object> page = pages.get(m[1]);
            return page == null ? Resp.notFound("content page " + m[1]) : Resp.ok(page);
        }
        if (!p.startsWith("/api/customer") && !p.startsWith("/api/checkout/")) {
            return null;
        }
        Integer who = server.auth.principal(q);
        Biz.Customer c = who == null ? null : server.biz.customers.get(who);
        if (c == null) {
            return Resp.error(401, 401, "missing, unknown or expired customer access token");
        }
        if ("/api/customer".equals(p) && "GET".equals(q.method)) {
            return Resp.ok(Shop.customer(c));
        }
        if ("/api/checkout/cancel".equals(p) && "POST".equals(q.method)) {
            JsonElement body = q.json();
            JsonElement order = body != null && body.isJsonObject() ? body.getAsJsonObject().get("order") : null;
            String id = order != null && order.isJsonObject() && order.getAsJsonObject().has("orderId")
                    ? order.getAsJsonObject().get("orderId").getAsString() : null;
            Map<String, Object> o = id == null ? null : orders.get(id);
            if (o == null || !Integer.valueOf(c.customerId).equals(o.get("customerId"))) {
                return Resp.notFound("order " + id);
            }
            if (!"OPEN".equals(o.get("state"))) {
                return Resp.error(409, 409, "order " + id + " is " + o.get("state"));
            }
            o.put("state", "CANCELLED");
            return Resp.noContent();
        }
        return Resp.notFound(q.method + " " + p);
    }
}
