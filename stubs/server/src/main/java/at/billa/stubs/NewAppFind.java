// Stand-in server for the newest generation's article search, "my products" and store finder
// (digital.riag.appsolution): an article catalogue searched by name, adding articles to the customer's cart (the
// cart of NewAppCheckout), the customer's products with category/brand filters, and the stores (the biz API's) with
// their temporary closures. Everything is held in memory.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class NewAppFind {

    private final StubServer server;
    /** The catalogue: id, name, price, category, brand. */
    private final List<Map<String, Object>> articles = new ArrayList<>();
    /** The stores closed for a while, by store id: from, until (ISO days) and the reason. */
    private final Map<String, Map<String, Object>> closures = new LinkedHashMap<>();

    NewAppFind(StubServer server) {
        this.server = server;
        article("1001", "Milch 1 l", 1.29, "Milchprodukte", "Clever");
        article("1002", "Vollkornbrot", 2.49, "Brot & Gebäck", "Ja! Natürlich");
        article("1003", "Bio Äpfel 1 kg", 3.99, "Obst & Gemüse", "Ja! Natürlich");
        article("1004", "Spargel 500 g", 6.99, "Obst & Gemüse", "Clever");
        article("1005", "Kaffee 500 g", 7.99, "Kaffee & Tee", "Clever");
        article("2001", "Vollmilch 3,5 % 1 l", 1.39, "Milchprodukte", "Ja! Natürlich");
        article("2002", "Haltbarmilch 1 l", 1.19, "Milchprodukte", "Clever");
        article("2003", "Joghurt Natur 500 g", 1.49, "Milchprodukte", "Ja! Natürlich");
        article("2004", "Bergkäse 200 g", 3.99, "Milchprodukte", "Schärdinger");
        article("2005", "Milchbrot 400 g", 2.29, "Brot & Gebäck", "Clever");
        article("2006", "Bauernbrot 750 g", 2.99, "Brot & Gebäck", "Ja! Natürlich");
        article("2007", "Äpfel Gala 1 kg", 2.49, "Obst & Gemüse", "Ja! Natürlich");
        closeTemporarily("1103", LocalDate.now().minusDays(3), LocalDate.now().plusDays(10), "renovation");
    }

    private void article(String id, String name, double price, String category, String brand) {
        articles.add(map("id", id, "name", name, "price", price, "category", category, "brand", brand));
    }

    /** Closes the store from one day to another (both included). */
    public synchronized void closeTemporarily(String storeId, LocalDate from, LocalDate until, String reason) {
        closures.put(storeId, map("from", from.toString(), "until", until.toString(), "reason", reason));
    }

    /** The answer for the paths of search, my products and stores; null for other paths. c: the customer, or null. */
    synchronized Resp handle(Req q, String p, Biz.Customer c) {
        String route = q.method + " " + p;
        if ("GET /api/v1/articles/search".equals(route)) {
            String term = q.query.getOrDefault("term", "").trim().toLowerCase(Locale.GERMAN);
            if (term.isEmpty()) {
                return Resp.error(400, 400, "term missing");
            }
            return Resp.ok(articles.stream().filter(a -> ((String) a.get("name")).toLowerCase(Locale.GERMAN).contains(term)).toList());
        }
        if ("GET /api/v1/stores".equals(route)) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> s : server.biz.stores) {
                Map<String, Object> store = ShopStores.storeVO(s);
                store.put("temporaryClosed", closures.get(s.get("storeId")));
                out.add(store);
            }
            return Resp.ok(out);
        }
        if (!"POST /api/v1/cart/items".equals(route) && !"GET /api/v1/myproducts".equals(route)) {
            return null;
        }
        if (c == null) {
            return Resp.error(401, 401, "missing, unknown or expired customer access token");
        }
        NewAppCheckout.State cart = server.newAppCheckout.state(c.customerId);
        if (route.startsWith("POST")) {
            JsonObject body = q.json().getAsJsonObject();
            String id = body.get("productId").getAsString();
            int quantity = body.get("quantity").getAsInt();
            Map<String, Object> article = articles.stream().filter(a -> a.get("id").equals(id)).findFirst().orElse(null);
            if (article == null || quantity < 1) {
                return Resp.error(400, 400, "unknown article or quantity");
            }
            Map<String, Object> item = cart.items.stream().filter(i -> id.equals(i.get("productId"))).findFirst().orElse(null);
            if (item == null) {
                cart.items.add(map("productId", id, "name", article.get("name"), "price", article.get("price"), "quantity", quantity,
                        "available", true));
            } else {
                item.put("quantity", (Integer) item.get("quantity") + quantity);
            }
            return Resp.ok(map("itemCount", cart.items.stream().mapToInt(i -> (Integer) i.get("quantity")).sum()));
        }
        // my products: the catalogue articles in the customer's cart, filtered by the chosen category and brand; the
        // filters count the products of each term
        List<Object> bought = cart.items.stream().map(i -> i.get("productId")).toList();
        List<Map<String, Object>> mine = articles.stream().filter(a -> bought.contains(a.get("id"))).toList();
        List<Map<String, Object>> shown = mine.stream().filter(a -> matches(a, q, "category") && matches(a, q, "brand")).toList();
        return Resp.ok(map("products", shown, "filters", List.of(filter(mine, q, "category", "Kategorie"), filter(mine, q, "brand", "Marke"))));
    }

    private static boolean matches(Map<String, Object> article, Req q, String type) {
        String chosen = q.query.get(type);
        return chosen == null || chosen.equals(article.get(type));
    }

    private static Map<String, Object> filter(List<Map<String, Object>> products, Req q, String type, String title) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        products.forEach(a -> counts.merge((String) a.get(type), 1, Integer::sum));
        List<Object> terms = new ArrayList<>();
        counts.forEach((name, count) -> terms.add(map("name", name, "count", count, "selected", name.equals(q.query.get(type)))));
        return map("type", type, "title", title, "terms", terms);
    }
}
