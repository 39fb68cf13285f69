// Stand-in server for the newest generation's shopping list API (digital.riag.appsolution, shoppinglist.ShoppingListApi):
// the categories of the list and the articles to put on it, searched by title and category. Everything is held in
// memory.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class NewAppLists {

    /** The categories, in the order the list shows them (position). */
    private final List<Map<String, Object>> categories = List.of(
            map("id", 1, "name", "Obst & Gemüse", "position", 0),
            map("id", 2, "name", "Milchprodukte", "position", 1),
            map("id", 3, "name", "Brot & Gebäck", "position", 2));
    /** The articles: id, title, description, category id. */
    private final List<Map<String, Object>> articles = List.of(
            map("articleId", "00-101", "title", "Äpfel", "description", "1 kg", "categoryId", 1),
            map("articleId", "00-102", "title", "Bananen", "description", "1 kg", "categoryId", 1),
            map("articleId", "00-201", "title", "Vollmilch", "description", "1 l", "categoryId", 2),
            map("articleId", "00-202", "title", "Milchreis", "description", "200 g", "categoryId", 2),
            map("articleId", "00-301", "title", "Vollkornbrot", "description", "500 g", "categoryId", 3));

    /** The answer for paths under /api/v1/lists/ of the newest API. */
    Resp handle(Req q, String p) {
        if ("/api/v1/lists/categories".equals(p)) {
            return Resp.ok(categories);
        }
        if ("/api/v1/lists/articles".equals(p)) {
            String term = q.query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            String category = q.query.get("category");
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> a : articles) {
                if (((String) a.get("title")).toLowerCase(Locale.ROOT).contains(term)
                        && (category == null || category.equals(String.valueOf(a.get("categoryId"))))) {
                    hits.add(a);
                }
            }
            return Resp.ok(hits);
        }
        return Resp.notFound(p);
    }
}
