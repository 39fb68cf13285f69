// Stand-in server for the newest generation's feature screens (digital.riag.appsolution): tab pages, ... Customers
// are the biz API's; everything is held in memory.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import java.util.List;
import java.util.Map;

public final class NewAppScreens {

    private final StubServer server;
    /** The tab pages by codename: title and tabs (title, content page id). */
    private final Map<String, Map<String, Object>> tabPages = Map.of(
            "angebote", map("title", "Angebote", "tabs", List.of(map("title", "Für dich", "pageId", "home"),
                    map("title", "Aktionen", "pageId", "offers"))),
            "vorteile", map("title", "Vorteile", "tabs", List.of(map("title", "Aktionen", "pageId", "offers"))));

    NewAppScreens(StubServer server) {
        this.server = server;
    }

    /** The answer for the screens' paths; null for other paths. c: the logged-in customer, or null. */
    synchronized Resp handle(Req q, String p, Biz.Customer c) {
        String[] tab = StubServer.match("/api/v1/content/tabpages/([^/]+)", p);
        if (tab != null) {
            Map<String, Object> page = tabPages.get(tab[1]);
            return page == null ? Resp.notFound("tab page " + tab[1]) : Resp.ok(page);
        }
        return null;
    }
}
