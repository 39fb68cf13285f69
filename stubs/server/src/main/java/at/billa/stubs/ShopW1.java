// Stand-in server for the shop API's brand overview and navigation web pages (at.billa.shopping, w1 screens), in memory.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ShopW1 {

    private final StubServer server;

    ShopW1(StubServer server) {
        this.server = server;
    }

    /** A brand; its link names it (the app shows the brand's articles). */
    private static Map<String, Object> brand(String name) {
        String slug = name.toLowerCase().replaceAll("[^a-z]+", "-");
        return map("name", name, "image", "https://img.example.at/brands/" + slug + ".png",
                "link", "billashop://brand/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    /** The w1 routes; null for any other path. */
    Resp handle(Req q, String p) {
        if (!"GET".equals(q.method)) {
            return null;
        }
        if ("/api/brands".equals(p)) {
            return Resp.ok(map("title", "Unsere Marken", "description", "Qualität aus Österreich zum besten Preis.",
                    "categories", List.of(
                            map("title", "Eigenmarken", "brands", List.of(brand("Clever"), brand("BILLA Bio"))),
                            map("title", "Bio", "brands", List.of(brand("Ja! Natürlich"))))));
        }
        // navigation ids number the CMS pages from 1, in order; the page is sent as HTML for a web view
        String[] m = StubServer.match("/api/navigation/(\\d+)", p);
        if (m != null) {
            List<Map<String, Object>> pages = new ArrayList<>(server.shopC.pages.values());
            int id = Integer.parseInt(m[1]);
            if (id < 1 || id > pages.size()) {
                return Resp.text(404, "text/html; charset=utf-8", "<html><body><h1>Seite nicht gefunden</h1></body></html>");
            }
            StringBuilder html = new StringBuilder("<html><body><h1>").append(esc(pages.get(id - 1).get("name")))
                    .append("</h1>");
            for (Object e : (List<?>) pages.get(id - 1).get("elements")) {
                Object text = ((Map<?, ?>) e).get("text");
                if (text != null) {
                    html.append("<p>").append(esc(text)).append("</p>");
                }
            }
            return Resp.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
        }
        return null;
    }

    private static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
