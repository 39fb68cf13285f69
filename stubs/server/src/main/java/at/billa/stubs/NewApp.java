// Stand-in server for the newest generation's API (digital.riag.appsolution): app config (content pages to pre-cache,
// update mode), content pages, the logged-in customer's data and cart, the ecom config. Customers and tokens are
// the biz/auth API's; everything is held in memory.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class NewApp {

    private final StubServer server;
    private String updateMode = "not_available";
    private final List<String> pages = new ArrayList<>(List.of("home", "offers"));
    /** Each content page's own lane (headline, text, the link it leads to), shown before the points collector. */
    private final Map<String, Map<String, Object>> pageLanes = Map.of(
            "home", map("type", "TEASER", "headline", "Für dich", "description", "Deine Angebote der Woche",
                    "link", "examplestore://tabpage/angebote"),
            "offers", map("type", "TEASER", "headline", "Aktionen", "description", "Alle Aktionen dieser Woche",
                    "link", "examplestore://cart"));
    private final List<Map<String, String>> pageRequests = new ArrayList<>();
    private final Map<Integer, Map<String, Object>> carts = new LinkedHashMap<>();

    NewApp(StubServer server) {
        this.server = server;
    }

    /** The update mode the config announces: not_available, disabled, soft or hard. */
    public synchronized void setUpdateMode(String mode) {
        updateMode = mode;
    }

    /** The queries of the content page requests so far, each with its page id under "pageId". */
    public synchronized List<Map<String, String>> pageRequests() {
        return new ArrayList<>(pageRequests);
    }

    synchronized Resp handle(Req q, String p) {
        Integer who = server.auth.principal(q);
        Biz.Customer c = who == null || who == Auth.CLIENT ? null : server.biz.customers.get(who);
        Resp screens = server.newAppScreens.handle(q, p, c); if (screens != null) return screens; // screens (h5)
        Resp find = server.newAppFind.handle(q, p, c); if (find != null) return find; // search, my products, stores (h10a)
        Resp account = server.newAppAccount.handle(q, p, c); if (account != null) return account; // account (h10b)
        if ("/api/v1/config".equals(p)) {
            return Resp.ok(map("pages", pages, "updateMode", updateMode));
        }
        if ("/api/v1/ecom/config".equals(p)) {
            return Resp.ok(map("minimumOrderValue", 30.0, "deliveryCost", 4.9, "freeDeliveryFrom", 80.0));
        }
        String[] page = StubServer.match("/api/v1/content/pages/([^/]+)", p);
        if (page != null) {
            if (!pages.contains(page[1])) {
                return Resp.notFound("page " + page[1]);
            }
            Map<String, String> request = new LinkedHashMap<>(q.query);
            request.put("pageId", page[1]);
            pageRequests.add(request);
            Resp r = Resp.ok(List.of(pageLanes.get(page[1]), pointsCollector(c)));
            r.headers.put("Cache-Control", List.of("public, max-age=300"));
            return r;
        }
        Resp checkout = server.newAppCheckout.handle(q, p, c);
        if (checkout != null) {
            return checkout;
        }
        Resp wallet = server.newAppWallet.handle(q, p, c); if (wallet != null) return wallet; // wallet, orders (h9b)
        if (c == null) {
            return Resp.error(401, 401, "missing, unknown or expired customer access token");
        }
        if ("/api/v1/user".equals(p)) {
            return Resp.ok(map("customerId", c.customerId, "email", c.email, "firstName", c.firstname,
                    "lastName", c.surname, "clubMember", c.loyalityMemberInformation != null));
        }
        if ("/api/v1/cart".equals(p)) {
            Map<String, Object> cart = carts.computeIfAbsent(c.customerId, id -> map("cartId", UUID.randomUUID().toString(),
                    "price", map("totalPrice", 0.0), "itemCount", 0,
                    "contentKey", c.loyalityMemberInformation != null ? "club" : "standard",
                    "expiresAt", System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
            cart.put("itemCount", server.newAppCheckout.state(c.customerId).items.size()); // the checkout's articles
            return Resp.ok(cart);
        }
        return Resp.notFound(q.method + " " + p);
    }

    /** The points-collector lane: a club member's points when logged in as one, else the invitation to join. */
    private static Map<String, Object> pointsCollector(Biz.Customer c) {
        Biz.Loyalty l = c == null ? null : c.loyalityMemberInformation;
        if (l == null) {
            return map("type", "POINTS_COLLECTOR_LOGGED_OUT", "headline", "Punkte sammeln",
                    "description", "Melde dich im Club an und sammle bei jedem Einkauf Punkte.");
        }
        return map("type", "POINTS_COLLECTOR_LOGGED_IN", "headline", "Deine Punkte",
                "description", "Hallo " + c.firstname + ", so viele Punkte hast du gesammelt.",
                "pointsLabel", "Punkte", "mode", "POINTS", "points", l.points == null ? 0 : l.points);
    }
}
