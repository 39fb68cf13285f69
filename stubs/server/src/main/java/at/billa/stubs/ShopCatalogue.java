// Stand-in server for the shop API's catalogue (at.billa.shopping: article groups, search and filter, article by id
// and by EAN, favourites to list, add and remove) over ShopB's articles: in-memory data with real logic, JSON names
// as in the app's VOs.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;
import static at.billa.stubs.StubServer.match;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ShopCatalogue {

    private final StubServer server;
    /** Article id → {group id, brand}. */
    private final Map<String, String[]> placement = new LinkedHashMap<>();
    /** Top-level groups (ArticleGroupVO) with their subgroups. */
    final List<Map<String, Object>> groups = new ArrayList<>();
    /** Each customer's favourite article ids. */
    final Map<Integer, List<String>> favorites = new LinkedHashMap<>();

    ShopCatalogue(StubServer server) {
        this.server = server;
        groups.add(group("B2-1", "Milchprodukte", group("B2-11", "Milch"), group("B2-12", "Butter")));
        groups.add(group("B2-2", "Brot & Gebäck"));
        groups.add(group("B2-3", "Getränke", group("B2-31", "Säfte")));
        groups.add(group("B2-4", "Feinkost", group("B2-41", "Saucen & Pesto")));
        placement.put("00-428801", new String[] {"B2-11", "Clever"});
        placement.put("00-428802", new String[] {"B2-2", "Ja! Natürlich"});
        placement.put("00-428803", new String[] {"B2-31", "Billa Bio"});
        placement.put("00-428804", new String[] {"B2-41", "Jamie Oliver"});
        placement.put("00-428805", new String[] {"B2-12", "Clever"});
        placement.put("00-428806", new String[] {"B2-11", "Billa Bio"});
        favorites.put(100001, new ArrayList<>(List.of("00-428801", "00-428804")));
    }

    @SafeVarargs
    private static Map<String, Object> group(String id, String name, Map<String, Object>... sub) {
        return map("id", id, "name", name, "filterType", 0, "imageURLs", List.of(), "titleImageURLs", List.of(),
                "title", name, "subGroups", List.of(sub));
    }

    /** The answer for the paths this class serves, else null. */
    Resp handle(Req q, String p) {
        String[] g;
        if ("/api/shop/startpage".equals(p) && "GET".equals(q.method)) {
            return Resp.ok(map("articleGroups", groups, "teaserImages", List.of(map("images", List.of(map("url",
                    "http://" + q.header("Host") + "/shop/api/shop/teaser.png", "width", 720, "height", 240)), "target", "B2-1"))));
        }
        if ("/api/shop/teaser.png".equals(p) && "GET".equals(q.method)) {
            return Resp.bytes("image/png", Images.picture(720, 240, 0xE30613, "png", new String[] {"Frisch & regional"}));
        }
        if ("/api/articles/search".equals(p) && "POST".equals(q.method)) {
            JsonObject f = filterOf(q);
            if (f == null) return Resp.error(422, 422, "searchFilter expected");
            List<Map<String, Object>> found = find(f, true);
            String sort = text(f, "sortField");
            if ("Price".equals(sort)) {
                Comparator<Map<String, Object>> byPrice = Comparator.comparing(a -> price(a));
                found.sort("Descending".equals(text(f, "sortDirection")) ? byPrice.reversed() : byPrice);
            } else if ("Name".equals(sort)) {
                found.sort(Comparator.comparing(a -> (String) a.get("title")));
            }
            return Resp.ok(found);
        }
        if ("/api/articles/filter".equals(p) && "POST".equals(q.method)) {
            JsonObject f = filterOf(q);
            if (f == null) return Resp.error(422, 422, "searchFilter expected");
            Map<String, Integer> brands = new LinkedHashMap<>();
            for (Map<String, Object> a : find(f, false)) {
                brands.merge(placement.get((String) a.get("articleId"))[1], 1, Integer::sum);
            }
            List<String> chosen = brands(f);
            List<Map<String, Object>> values = new ArrayList<>();
            brands.forEach((brand, total) -> values.add(map("value", brand, "total", total, "active", chosen.contains(brand))));
            // the groups (and subgroups) that hold articles of the term, whichever group is chosen
            JsonObject term = f.deepCopy();
            term.remove("articleGroupId");
            List<String> places = new ArrayList<>();
            find(term, false).forEach(a -> places.add(placement.get((String) a.get("articleId"))[0]));
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> group : groups) {
                List<Object> subGroups = new ArrayList<>();
                for (Object sub : (List<?>) group.get("subGroups")) {
                    if (places.stream().anyMatch(place -> place.startsWith((String) ((Map<?, ?>) sub).get("id")))) subGroups.add(sub);
                }
                if (places.stream().anyMatch(place -> place.startsWith((String) group.get("id")))) {
                    Map<String, Object> copy = new LinkedHashMap<>(group);
                    copy.put("subGroups", subGroups);
                    shown.add(copy);
                }
            }
            return Resp.ok(map("groups", shown, "facets", values.isEmpty() ? List.of() : List.of(map("name", "Marke", "values", values))));
        }
        if ((g = match("/api/articles/ean/(\\d+)", p)) != null && "GET".equals(q.method)) {
            for (Map<String, Object> a : server.biz.articles) {
                if (((List<?>) a.get("eanCodes")).contains(g[1]) && server.shopB.articles.containsKey((String) a.get("articleId"))) {
                    return Resp.ok(server.shopB.articles.get((String) a.get("articleId")));
                }
            }
            return Resp.notFound("article with EAN " + g[1]);
        }
        if ((g = match("/api/articles/([^/]+)", p)) != null && "GET".equals(q.method)) {
            Map<String, Object> a = server.shopB.articles.get(g[1]);
            return a == null ? Resp.notFound("article " + g[1]) : Resp.ok(a);
        }
        if (p.startsWith("/api/favorites")) {
            Integer who = server.auth.principal(q);
            if (who == null || who == Auth.CLIENT || !server.biz.customers.containsKey(who)) {
                return Resp.error(401, 401, "customer access token required");
            }
            List<String> ids = favorites.computeIfAbsent(who, k -> new ArrayList<>());
            if ("POST".equals(q.method) && "/api/favorites".equals(p)) {
                JsonElement body = q.json();
                String id = body != null && body.isJsonObject() ? text(body.getAsJsonObject(), "articleId") : null;
                if (!server.shopB.articles.containsKey(id)) return Resp.notFound("article " + id);
                if (!ids.contains(id)) ids.add(id);
            } else if ("DELETE".equals(q.method) && (g = match("/api/favorites/([^/]+)", p)) != null) {
                ids.remove(g[1]);
            } else if (!"GET".equals(q.method) || !"/api/favorites".equals(p)) {
                return Resp.notFound(q.method + " " + p);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : ids) {
                list.add(server.shopB.articles.get(id));
            }
            return Resp.ok(list);
        }
        return null;
    }

    private static JsonObject filterOf(Req q) {
        JsonElement body = q.json();
        return body != null && body.isJsonObject() && body.getAsJsonObject().has("searchFilter")
                ? body.getAsJsonObject().getAsJsonObject("searchFilter") : null;
    }

    /** ShopB's articles matching the filter's term, group (or one of its subgroups) and, if asked, brand facets. */
    private List<Map<String, Object>> find(JsonObject f, boolean withFacets) {
        String term = text(f, "searchTerm") == null ? "" : text(f, "searchTerm").trim().toLowerCase(Locale.GERMAN);
        String group = text(f, "articleGroupId");
        List<String> brands = withFacets ? brands(f) : List.of();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : server.shopB.articles.values()) {
            String[] place = placement.get((String) a.get("articleId"));
            if (((String) a.get("title")).toLowerCase(Locale.GERMAN).contains(term)
                    && (group == null || group.isEmpty() || place[0].startsWith(group))
                    && (brands.isEmpty() || brands.contains(place[1]))) {
                found.add(a);
            }
        }
        return found;
    }

    /** The brands the filter's facets choose. */
    private static List<String> brands(JsonObject f) {
        List<String> brands = new ArrayList<>();
        if (f.has("facets")) {
            for (JsonElement facet : f.getAsJsonArray("facets")) {
                for (JsonElement v : facet.getAsJsonObject().getAsJsonArray("values")) {
                    brands.add(v.getAsJsonObject().get("value").getAsString());
                }
            }
        }
        return brands;
    }

    private static double price(Map<String, Object> a) {
        return Double.parseDouble(((String) a.get("price")).replace(',', '.'));
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
