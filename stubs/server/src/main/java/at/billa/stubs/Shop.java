// Stand-in server for the shop's API (at.billa.shopping): the account refresh over the customers of the biz
// API (same logins and tokens) and one open cart per customer, held in memory. JSON names follow the app's
// at.billa.shopping.api VOs.
package at.billa.stubs;

import static at.billa.stubs.StubServer.iso;
import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonElement;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Shop {

    static final class Cart {
        String cartId, createTime, expireTime, lastModified;
        List<String> deliveryPassArticleIds = new ArrayList<>();
        List<Map<String, Object>> cartItems = new ArrayList<>();
        /** Weights in kg, kept by ShopC's basket (-1: not over the maximum). */
        Double totalWeight = 0.0, maxWeight = ShopC.MAX_WEIGHT_KG, maxWeightExceededBy = -1.0;
        transient int customerId;
        /** The delivery area chosen for this cart (ShopA's select-distributor call). */
        transient Map<String, Object> distributor;
    }

    private final StubServer server;
    /** Carts by id; a customer's cart lives seven days from its last change. */
    final Map<String, Cart> carts = new LinkedHashMap<>();

    Shop(StubServer server) {
        this.server = server;
    }

    Resp handle(Req q, String p) {
        Resp checkout = server.shopCheckout.handle(q, p); if (checkout != null) return checkout; // shop: checkout
        Resp shopA = server.shopA.handle(q, p);
        if (shopA != null) return shopA;
        Resp b = server.shopB.handle(q, p); if (b != null) return b; // shopB: lists, stores, articles
        Resp stores = server.shopStores.handle(q, p); if (stores != null) return stores; // shop: store finder
        Resp w1 = server.shopW1.handle(q, p); if (w1 != null) return w1; // w1: brands, navigation web pages
        Resp orders = server.shopOrders.handle(q, p); if (orders != null) return orders; // orders: history, receipts, bons, flyers
        Resp catalogue = server.shopCatalogue.handle(q, p); if (catalogue != null) return catalogue; // catalogue: groups, search, favourites
        Resp shopC = server.shopC.handle(q, p);
        if (shopC != null) {
            return shopC;
        }
        Integer who = server.auth.principal(q);
        if (who == null || who == Auth.CLIENT) {
            return Resp.error(401, 401, "missing, unknown or expired customer access token");
        }
        Biz.Customer c = server.biz.customers.get(who);
        if (c == null) {
            return Resp.notFound("customer " + who);
        }
        if ("/api/user/refresh".equals(p) && "POST".equals(q.method)) {
            JsonElement body = q.json();
            JsonElement id = body != null && body.isJsonObject() ? body.getAsJsonObject().get("cartId") : null;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("cart", cart(c, id == null || id.isJsonNull() ? null : id.getAsString()));
            answer.put("customer", customer(c));
            answer.put("favorites", List.of());
            return Resp.ok(answer);
        }
        return Resp.notFound(q.method + " " + p);
    }

    /** The given cart when it is the customer's and not expired, else the customer's open cart, else a new one. */
    Cart cart(Biz.Customer c, String cartId) {
        Instant now = Instant.now();
        carts.values().removeIf(k -> Instant.parse(k.expireTime).isBefore(now));
        Cart cart = carts.get(cartId);
        if (cart == null || cart.customerId != c.customerId) {
            cart = carts.values().stream().filter(k -> k.customerId == c.customerId).findFirst().orElse(null);
        }
        if (cart == null) {
            cart = new Cart();
            cart.cartId = UUID.randomUUID().toString();
            cart.customerId = c.customerId;
            cart.createTime = cart.lastModified = iso(now);
            cart.expireTime = iso(now.plus(7, ChronoUnit.DAYS));
            carts.put(cart.cartId, cart);
        }
        return cart;
    }

    /** The customer as the shop's CustomerVO: the biz API's data, no addresses yet. */
    static Map<String, Object> customer(Biz.Customer c) {
        Map<String, Object> m = map("customerId", c.customerId, "internalCustomerId", c.internalCustomerId,
                "email", c.email, "firstname", c.firstname, "surname", c.surname, "birthdate", c.birthdate,
                "gender", c.gender, "billingAddresses", List.of(), "deliveryAddresses", List.of(),
                "newsletterTopics", c.newsletterTopics, "emailVerified", c.emailVerified,
                "ageChecked", c.birthdate != null, "passwordPolicyOk", c.passwordPolicyOk);
        Biz.Loyalty l = c.loyalityMemberInformation;
        if (l != null) {
            m.put("loyalityMemberInformation", map("loyalityMemberId", l.loyalityMemberId,
                    "mpCardId", Long.parseLong(l.loyalityMemberId), "pools", l.pools));
        }
        return m;
    }
}
