// Stand-in server for the shop API's article and list endpoints (at.billa.shopping: shopping list, stores,
// articles): in-memory data with real logic, JSON names as in the app's at.billa.shopping.api VOs.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class ShopB {

    private final StubServer server;
    /** The shop's articles (ArticleVO), by id. */
    final Map<String, Map<String, Object>> articles = new LinkedHashMap<>();
    /** Each customer's shopping list (ShoppingListItem), in the order the items were added. */
    final Map<Integer, List<Map<String, Object>>> shoppingLists = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    ShopB(StubServer server) {
        this.server = server;
        article("00-428801", "Clever Vollmilch 3,5%", "1 Liter", "1,19", "l");
        article("00-428802", "Ja! Natürlich Bio-Vollkornbrot", "500 Gramm", "2,99", "Stk");
        article("00-428803", "Billa Bio Apfelsaft naturtrüb", "1 Liter", "1,79", "l");
        article("00-428804", "Jamie Oliver Pesto Rosso", "190 Gramm", "3,49", "Stk");
        article("00-428805", "Clever Butter", "250 Gramm", "1,99", "Stk");
        article("00-428806", "Billa Bio Milch fettarm", "1 Liter", "1,39", "l");
    }

    private void article(String id, String title, String description, String price, String unity) {
        articles.put(id, map("articleId", id, "title", title, "description", description, "price", price,
                "_strikePrice", "", "tags", List.of(), "quantityStep", 1f, "maximalOrderQuantity", 99f, "unity", unity,
                "availabilityStatus", "available"));
    }

    /** The answer for the paths this class serves, else null. */
    Resp handle(Req q, String p) {
        if (!p.startsWith("/shoppinglist/")) {
            return null;
        }
        Integer who = server.auth.principal(q);
        if ("/shoppinglist/articles".equals(p) && "GET".equals(q.method)) {
            String term = q.query.getOrDefault("searchTerm", "").trim().toLowerCase(Locale.GERMAN);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> a : articles.values()) {
                if (!term.isEmpty() && ((String) a.get("title")).toLowerCase(Locale.GERMAN).contains(term)) {
                    found.add(map("articleId", a.get("articleId"), "title", a.get("title"), "description", a.get("description")));
                }
            }
            return Resp.ok(found);
        }
        if ("/shoppinglist/sync".equals(p) && "POST".equals(q.method)) {
            // the list belongs to a logged-in customer: no token is challenged (the app's authenticator then sends the
            // customer's), a token of no customer is answered 400, which the app reads as logged off
            if (q.header("Authorization") == null) {
                return Resp.error(401, 401, "customer access token required");
            }
            if (who == null || who == Auth.CLIENT || !server.biz.customers.containsKey(who)) {
                return Resp.error(400, 400, "no customer logged in");
            }
            JsonElement body = q.json();
            if (body == null || !body.isJsonObject()) {
                return Resp.error(422, 422, "sync body expected");
            }
            return Resp.ok(sync(shoppingLists.computeIfAbsent(who, k -> new ArrayList<>()), body.getAsJsonObject()));
        }
        return Resp.notFound(q.method + " " + p);
    }

    /** Applies the removals, modifications and additions in that order and answers the whole list. */
    private List<Map<String, Object>> sync(List<Map<String, Object>> list, JsonObject changes) {
        if (changes.has("removed")) {
            for (JsonElement id : changes.getAsJsonArray("removed")) {
                list.removeIf(i -> i.get("id").equals(id.getAsString()));
            }
        }
        if (changes.has("modified")) {
            for (JsonElement m : changes.getAsJsonArray("modified")) {
                JsonObject o = m.getAsJsonObject();
                for (Map<String, Object> i : list) {
                    if (i.get("id").equals(o.get("id").getAsString())) {
                        i.put("articleId", text(o, "articleId"));
                        i.put("title", text(o, "title"));
                        i.put("description", text(o, "description"));
                        i.put("time", System.currentTimeMillis());
                    }
                }
            }
        }
        if (changes.has("added")) {
            for (JsonElement a : changes.getAsJsonArray("added")) {
                JsonObject o = a.getAsJsonObject();
                String articleId = text(o, "articleId");
                Map<String, Object> article = articleId == null ? null : articles.get(articleId);
                list.add(map("id", "SL" + ids.incrementAndGet(), "articleId", articleId, "title", text(o, "title"),
                        "description", article == null ? "" : article.get("description"), "time", System.currentTimeMillis(),
                        "completed", false, "hidden", false));
            }
        }
        return list;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
