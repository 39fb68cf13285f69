// Stand-in server for the shop API's home-screen, content, basket and order calls (at.billa.shopping, shopC screens):
// the client configuration, CMS content pages, the basket (with the customer's Ös, bons and raffle, the cart's weight)
// and the cancelling of orders left open, in memory.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShopC {

    private final StubServer server;
    /** The client configuration's settings, by name, in the order the app receives them. */
    private final Map<String, String> settings = new LinkedHashMap<>();
    private Map<String, Object> contentOverlay = map("contentID", "willkommen", "showTo", "all", "showWhen", "once");
    /** CMS pages by id. */
    final Map<String, Map<String, Object>> pages = new LinkedHashMap<>();

    /** The shop's articles: id, title, price in cents. */
    static final Object[][] ARTICLES = {
        {"00-420001", "BILLA Vollmilch 3,5 % 1 l", 119}, {"00-420002", "Ja! Natürlich Bio-Bananen 1 kg", 229},
        {"00-420003", "Clever Toastbrot 500 g", 129}, {"00-420004", "Römerquelle Mineralwasser 1,5 l", 99},
        {"00-420005", "Manner Schnitten 300 g", 349}};
    /** Coupon codes: cents off the articles' total. */
    static final Map<String, Integer> COUPONS = Map.of("RABATT5", 500, "RABATT2", 200);
    static final int MINIMUM_ORDER_EUR = 20, SERVICE_FEE_CENTS = 290;
    /** The most a delivery may weigh, in kg. */
    static final double MAX_WEIGHT_KG = 40.0;
    /** Redeemed coupon codes by cart id. */
    final Map<String, List<String>> cartCoupons = new HashMap<>();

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
        ShopOrders.Order o = server.shopOrders.orders.get(orderId);
        return o == null ? null : o.state;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** An article: id, title, price in cents, weight in kg. */
    Object[] article(String id) {
        for (Object[] a : ARTICLES) {
            if (a[0].equals(id)) {
                return new Object[] {a[0], a[1], a[2], kilos((String) a[1])};
            }
        }
        // shop: catalogue (the articles ShopB serves; price in cents)
        Map<String, Object> b = server.shopB.articles.get(id);
        return b == null ? null : new Object[] {id, b.get("title"),
                (int) Math.round(Double.parseDouble(((String) b.get("price")).replace(',', '.')) * 100),
                kilos((String) b.get("description"))};
    }

    /** The weight in kg of an article's size ("1,5 l", "500 g", "1 Liter", "250 Gramm"; a litre weighs a kilo), else 0. */
    static double kilos(String size) {
        Matcher m = Pattern.compile("(\\d+(?:,\\d+)?) ?(kg|g|Gramm|l|Liter)\\b").matcher(size);
        double kg = 0;
        while (m.find()) {
            kg = Double.parseDouble(m.group(1).replace(',', '.')) / (m.group(2).toLowerCase(Locale.ROOT).startsWith("g") ? 1000 : 1);
        }
        return kg;
    }

    /** The cart's weight from its articles; by how many kg it is over the shop's limit, else -1. */
    void weigh(Shop.Cart cart) {
        double kg = 0;
        for (Map<String, Object> i : cart.cartItems) {
            kg += (Double) article((String) i.get("articleId"))[3] * ((Number) i.get("quantity")).doubleValue();
        }
        cart.totalWeight = Math.round(kg * 1000) / 1000.0;
        cart.maxWeight = MAX_WEIGHT_KG;
        cart.maxWeightExceededBy = kg > MAX_WEIGHT_KG ? Math.round((kg - MAX_WEIGHT_KG) * 1000) / 1000.0 : -1.0;
    }

    static String euro(long cents) {
        return String.format(Locale.GERMANY, "€ %d,%02d", cents / 100, Math.abs(cents % 100));
    }

    /** The cart's articles in cents, less its coupons (never below 0). */
    long total(Shop.Cart cart) {
        long articles = 0;
        for (Map<String, Object> i : cart.cartItems) {
            articles += Math.round((Integer) article((String) i.get("articleId"))[2] * ((Number) i.get("quantity")).doubleValue());
        }
        long discount = 0;
        for (String code : cartCoupons.getOrDefault(cart.cartId, List.of())) {
            discount += COUPONS.get(code);
        }
        return Math.max(0, articles - discount);
    }

    /** The basket the app shows: articles, coupons with the coupon button, prices; minimum order value in euros. */
    Map<String, Object> basket(Shop.Cart cart) {
        List<Object> articles = new ArrayList<>();
        long articleCents = 0;
        for (Map<String, Object> i : cart.cartItems) {
            Object[] a = article((String) i.get("articleId"));
            double quantity = ((Number) i.get("quantity")).doubleValue();
            long line = Math.round((Integer) a[2] * quantity);
            articleCents += line;
            articles.add(map("itemType", "article", "quantity", quantity, "article", map("articleId", a[0], "title", a[1],
                    "price", euro((Integer) a[2])), "price", euro((Integer) a[2]), "totalPrice", euro(line),
                    "priceHighlighted", false));
        }
        List<Object> coupons = new ArrayList<>();
        long discount = 0;
        for (String code : cartCoupons.getOrDefault(cart.cartId, List.of())) {
            discount += COUPONS.get(code);
            coupons.add(map("itemType", "coupon", "name", "Gutschein " + code, "articleId", "COUPON-" + code));
        }
        coupons.add(map("itemType", "couponButton"));
        long total = total(cart);
        boolean empty = cart.cartItems.isEmpty();
        Biz.Customer c = server.biz.customers.get(cart.customerId);
        ShopA.Extra x = server.shopA.extras.computeIfAbsent(cart.customerId, k -> new ShopA.Extra());
        List<Map<String, Object>> bonSections = (List<Map<String, Object>>) ShopOrders.vouchers(c, server.baseUrl() + "shop/",
                true, cart).get("bonSections");
        List<Object> bons = new ArrayList<>();
        int onlineBons = 0;
        for (Map<String, Object> section : bonSections) {
            for (Map<String, Object> bon : (List<Map<String, Object>>) section.get("bons")) {
                onlineBons++;
                if ((Boolean) bon.get("activatedInBasket")) {
                    bons.add(map("itemType", "bon", "name", bon.get("name"), "articleId", bon.get("triggerArticleId")));
                }
            }
        }
        List<Object> sections = new ArrayList<>();
        Biz.Loyalty l = c.loyalityMemberInformation;
        if (l != null) { // the loyalty club member's Ös and the discount collectors their pools offer
            List<Object> collectors = new ArrayList<>();
            boolean used = false;
            for (Biz.Pool pool : l.pools) {
                used |= pool.tags.contains("rs_used");
                for (int percent : new int[] {10, 15, 20}) {
                    if (pool.tags.contains("rs_" + percent)) {
                        String trigger = "RS-" + percent;
                        collectors.add(map("triggerArticleId", trigger, "discountInPercent", percent, "barcodeUrl", "",
                                "activatedInBasket", cart.cartItems.stream().anyMatch(i -> trigger.equals(i.get("articleId")))));
                    }
                }
            }
            sections.add(map("basketItems", List.of(map("itemType", "joe", "joeRabattsammlerAvailable", collectors,
                    "joeCoins", map("coinsPreviousMonth", 0, "coinsTotal", l.points), "joeRabattsammlerUsed", used))));
        }
        sections.add(map("title", "Artikel", "basketItems", articles));
        sections.add(map("title", "Gutscheine", "basketItems", coupons));
        if (onlineBons > 0) {
            bons.add(map("itemType", "bonButton", "onlineBonsCount", onlineBons, "activeOnlineBonsCount", bons.size()));
            sections.add(map("title", "Bons", "basketItems", bons));
        }
        sections.add(map("basketItems", List.of(map("itemType", "price", "serviceOrDeliveryTitle", "Servicepauschale",
                "serviceOrDeliveryPrice", euro(empty ? 0 : SERVICE_FEE_CENTS), "totalArticlePrice", euro(articleCents),
                "totalDiscount", discount == 0 ? null : "- " + euro(Math.min(discount, articleCents)),
                "totalPrice", euro(empty ? 0 : total + SERVICE_FEE_CENTS), "discounts", List.of()))));
        return map("isOrderValueReached", total >= MINIMUM_ORDER_EUR * 100L, "notEnoughJoeCoins", false,
                "minimumOrderValue", MINIMUM_ORDER_EUR, "currentBasketValue", total / 100.0, "basketSections", sections,
                "cart", cart, "articleCount", cart.cartItems.size(), "raffle", map("isActive", x.raffle != null
                        && !x.raffleEntered, "text", x.raffle), "bonSections", bonSections);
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
        if (!p.startsWith("/api/checkout/") && !p.startsWith("/api/basket")) {
            return null;
        }
        Integer who = server.auth.principal(q);
        Biz.Customer c = who == null ? null : server.biz.customers.get(who);
        if (c == null) {
            return Resp.error(401, 401, "missing, unknown or expired customer access token");
        }
        if ("/api/basket".equals(p) && "POST".equals(q.method)) {
            JsonObject body = q.json().getAsJsonObject();
            JsonObject patch = body.getAsJsonObject("cart");
            Shop.Cart cart = server.shop.cart(c, str(patch, "cartId"));
            List<String> coupons = cartCoupons.computeIfAbsent(cart.cartId, k -> new ArrayList<>());
            for (JsonElement e : patch.getAsJsonArray("deletedCartItems")) {
                String id = str(e.getAsJsonObject(), "articleId");
                cart.cartItems.removeIf(i -> id.equals(i.get("articleId")));
                coupons.remove(id.replaceFirst("^COUPON-", ""));
            }
            for (JsonElement e : patch.getAsJsonArray("cartItems")) {
                String id = str(e.getAsJsonObject(), "articleId");
                float quantity = e.getAsJsonObject().get("quantity").getAsFloat();
                Object[] article = article(id);
                if (article == null) {
                    return Resp.error(400, 400, "unknown article " + id);
                }
                cart.cartItems.removeIf(i -> id.equals(i.get("articleId")));
                cart.cartItems.add(map("itemId", cart.cartItems.size() + 1, "quantity", quantity, "articleId", id,
                        "title", article[1], "isTriggerArticle", false, "isToPatch", false));
            }
            cart.lastModified = StubServer.iso(Instant.now());
            weigh(cart);
            return Resp.ok(map("basket", basket(cart), "cart", cart));
        }
        if ("/api/basket/coupon".equals(p) && "POST".equals(q.method)) {
            JsonObject body = q.json().getAsJsonObject();
            Shop.Cart cart = server.shop.cart(c, str(body, "cartId"));
            String code = str(body, "code").trim().toUpperCase(Locale.ROOT);
            List<String> coupons = cartCoupons.computeIfAbsent(cart.cartId, k -> new ArrayList<>());
            if (!COUPONS.containsKey(code)) {
                return Resp.json(400, map("displayTitle", "Gutschein", "displayMessage",
                        "Der Gutscheincode " + code + " ist ungültig.", "errorCode", 30001, "errorID", "coupon-invalid"));
            }
            if (coupons.contains(code)) {
                return Resp.json(400, map("displayTitle", "Gutschein", "displayMessage",
                        "Der Gutschein " + code + " ist bereits eingelöst.", "errorCode", 30002, "errorID", "coupon-redeemed"));
            }
            coupons.add(code);
            return Resp.ok(map("basket", basket(cart), "hasPromoArticle", false));
        }
        if ("/api/checkout/cancel".equals(p) && "POST".equals(q.method)) {
            JsonElement body = q.json();
            JsonElement order = body != null && body.isJsonObject() ? body.getAsJsonObject().get("order") : null;
            String id = order != null && order.isJsonObject() && order.getAsJsonObject().has("orderId")
                    ? order.getAsJsonObject().get("orderId").getAsString() : null;
            ShopOrders.Order o = id == null ? null : server.shopOrders.orders.get(id);
            if (o == null || o.customerId != c.customerId) {
                return Resp.notFound("order " + id);
            }
            if (!"OPEN".equals(o.state)) {
                return Resp.error(409, 409, "order " + id + " is " + o.state);
            }
            o.state = "CANCELLED";
            return Resp.noContent();
        }
        return Resp.notFound(q.method + " " + p);
    }
}
