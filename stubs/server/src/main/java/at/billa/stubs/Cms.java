// Stand-in server for the legacy app's back ends: the CMS (folders/{cmsId}, pages/{cmsId}, images/{cmsId}) with
// the pages the app reads: home-screen config folder, general vouchers, news, code-reader info. JSON names follow
// the app's at.service.rewe.cms.model classes.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;
import static at.billa.stubs.StubServer.match;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Cms {
    /** CMS ids the properties file names. */
    static final int CONFIG_FOLDER = 1000, VOUCHER_FOLDER = 2000, NEWS_PAGE = 3001, CODE_READER_PAGE = 4001;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private final Map<Integer, Map<String, Object>> pages = new LinkedHashMap<>();
    /** folder id -> parent folder id (0 = root) */
    private final Map<Integer, Integer> folders = new LinkedHashMap<>();
    private final Map<Integer, byte[]> images = new LinkedHashMap<>();
    private final LocalDate today = LocalDate.now();
    private int nextImage = 5001;
    private int folder;

    Cms() {
        seed();
    }

    Resp handle(Req q, String p, Auth auth) {
        String[] g = match("/images/(\\d+)", p);
        if (g != null) {
            byte[] png = images.get(Integer.valueOf(g[1]));
            return png == null ? Resp.notFound("image " + g[1]) : Resp.bytes("image/png", png);
        }
        String preauth = q.header("x-preauth-key");
        if (auth.principal(q) == null && (preauth == null || preauth.isBlank())) {
            return Resp.error(401, 401, "Authorization or x-preauth-key required");
        }
        if (!"GET".equals(q.method)) {
            return Resp.error(405, 405, q.method);
        }
        if ((g = match("/pages/(\\d+)", p)) != null) {
            Map<String, Object> page = pages.get(Integer.valueOf(g[1]));
            return page == null ? Resp.notFound("page " + g[1]) : Resp.ok(page);
        }
        if ((g = match("/folders/(\\d+)", p)) != null) {
            int id = Integer.parseInt(g[1]);
            if (!folders.containsKey(id)) {
                return Resp.notFound("folder " + id);
            }
            int page, perPage;
            try {
                page = Integer.parseInt(q.query.getOrDefault("page", "1"));
                perPage = Integer.parseInt(q.query.getOrDefault("per_page", "50"));
            } catch (NumberFormatException e) {
                return Resp.error(400, 400, "page and per_page must be numbers");
            }
            if (page < 1 || perPage < 1) {
                return Resp.error(400, 400, "page and per_page must be at least 1");
            }
            boolean recursive = Boolean.parseBoolean(q.query.getOrDefault("recursive", "false"));
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> pg : pages.values()) {
                if (inFolder((Integer) pg.get("folderId"), id, recursive)) {
                    all.add(pg);
                }
            }
            int from = Math.min(all.size(), (page - 1) * perPage), to = Math.min(all.size(), from + perPage);
            return Resp.ok(map("page", page, "pages", Math.max(1, (all.size() + perPage - 1) / perPage), "perPage", perPage,
                    "total", all.size(), "items", all.subList(from, to)));
        }
        return Resp.notFound("GET " + p);
    }

    private boolean inFolder(int pageFolder, int folderId, boolean recursive) {
        for (Integer f = pageFolder; f != null && f != 0; f = recursive ? folders.get(f) : null) {
            if (f == folderId) {
                return true;
            }
        }
        return false;
    }

    // ---- building blocks ----

    private void page(int id, String name, Map<?, ?>... children) {
        pages.put(id, map("_id", "p" + id, "cmsId", id, "name", name, "fullName", name, "lastModified", StubServer.iso(Instant.now()),
                "online", true, "folderId", folder, "sort", pages.size(), "slug", name.toLowerCase(), "metaInfos", List.of(),
                "children", List.of(children)));
    }

    /** A paragraph; meta is name/value pairs. */
    private static Map<String, Object> child(String name, String headline, String text, List<?> images, String... meta) {
        List<Object> metas = new ArrayList<>();
        for (int i = 0; i < meta.length; i += 2) {
            metas.add(map("name", meta[i], "value", meta[i + 1]));
        }
        return map("name", name, "headline", headline, "text", text, "images", images == null ? List.of() : images, "metaInfos", metas);
    }

    /** A binary (image) with a unique altText; its PNG is served at images/{cmsId}. */
    private List<Object> img(String altText, int w, int h, int rgb, String... lines) {
        int id = nextImage++;
        images.put(id, Images.picture(w, h, rgb, "png", lines.length == 0 ? new String[] {altText} : lines));
        return List.of(map("_id", "b" + id, "cmsId", id, "altText", altText, "name", altText.toLowerCase() + ".png",
                "contentType", "image/png", "extension", "png", "width", w, "height", h, "size", images.get(id).length));
    }

    private String[] visible(int fromDays, int toDays) {
        return new String[] {"BillaAPP-VisibilityStartDate", today.plusDays(fromDays).format(DAY),
                "BillaAPP-VisibilityEndDate", today.plusDays(toDays).format(DAY)};
    }

    private String[] advent() {
        int y = today.getMonthValue() == 12 && today.getDayOfMonth() > 24 ? today.getYear() + 1 : today.getYear();
        return new String[] {"BillaAPP-VisibilityStartDate", "01.12." + y, "BillaAPP-VisibilityEndDate", "24.12." + y};
    }

    private void seed() {
        final int red = 0xD52B1E, yellow = 0xF6C700, green = 0x2E8B57, blue = 0x2B6CB0, light = 0xECEFF1;
        folders.put(CONFIG_FOLDER, 0);
        folders.put(VOUCHER_FOLDER, 0);
        folders.put(VOUCHER_FOLDER + 100, VOUCHER_FOLDER);
        folders.put(3000, 0);
        folders.put(4000, 0);

        folder = CONFIG_FOLDER;
        page(1001, "StartScreenWidgetConfig",
                child("vorteilsclubkarte", "Vorteilsclub-Karte", null, null),
                child("bons", "Meine Bons", null, null),
                child("adventkalender", "Adventkalender", null, null, advent()),
                child("filialfinder", "Filialfinder", null, null),
                child("rabattsammler", "Rabatt-Sammler", null, null),
                child("treuepunkte", "Treuepunkte", null, null));
        page(1002, "StartScreenQuickBarConfig",
                child("dynamisch", "Rezepte", "inapp/flyer", img("Dynamisch", 96, 96, green, "R")),
                child("billaradio", "Radio", null, null, visible(-30, -2)),
                child("flugblatt", "Flugblatt", null, null),
                child("einkaufsliste", "Einkaufsliste", null, null),
                child("filialfinder", "Filialfinder", null, null),
                child("codereader", "Code-Reader", null, null),
                child("vorteilsclub", "Vorteilsclub", null, null),
                child("vorteilsclubkarte", "Karte", null, null),
                child("bons", "Bons", null, null),
                child("adventkalender", "Adventkalender", null, null, advent()),
                child("billashop", "Online-Shop", null, null));
        // full-screen backgrounds (club, card, menu, points, savings) carry no words: the screens' texts lie on them
        page(1003, "BackgroundImages",
                child("hintergrund_start", "Startseite", null, img("StartScreen", 360, 640, red, "")),
                child("hintergrund_vtc", "Vorteilsclub", null, img("VorteilsClub", 360, 200, 0xB71C1C, "")),
                child("hintergrund_karte", "Karte", null, img("VorteilsClubKarte", 360, 200, red, "")),
                child("hintergrund_navi", "Navigation", null, img("KellerNavi", 300, 160, light, "")),
                child("hintergrund_punkte", "Treuepunkte", null, img("Treuepunkte", 360, 200, green, "")),
                child("hintergrund_newsletter", "Newsletter", null, img("Newsletter", 360, 200, blue, "Newsletter")),
                child("hintergrund_aufrunder_oben", "Aufrunder", null, img("AufrunderTop", 360, 200, yellow, "Aufrunden")),
                child("hintergrund_aufrunder_unten", "Aufrunder", null, img("AufrunderBottom", 360, 120, yellow, "Danke!")),
                child("hintergrund_ersparnis", "Ersparnis", null, img("Ersparnis", 360, 200, green, "")),
                child("hintergrund_kontakt", "Kontakt", null, img("Kontakt", 360, 200, blue, "Kontakt")));
        page(1004, "TreuePunkte", child("treuepunkte", "Ö-Punkte sammeln", "Sammeln Sie Punkte bei jedem Einkauf.", null, visible(-14, 60)));
        page(1005, "Kontakt",
                child("headline", null, "Wir sind für Sie da", null),
                child("businesshours", null, "Mo-Fr 08:00-18:00", null),
                child("telefonnummer", null, "0800 123 456", null),
                child("email", null, "service@example.at", null),
                child("adresse", null, "Musterstraße 1, 2355 Wiener Neudorf", null));
        page(1006, "Aufrunder", child("aufrunder", "Aufrunden für den guten Zweck",
                "Runden Sie Ihren Einkaufsbetrag auf den nächsten 10-Cent-Betrag auf. Der Unterschied geht an soziale Projekte.", null));
        page(1007, "InfoLines", child("infoline", "Neu", "Jetzt mit Code-Reader: Nährwerte mit einem Scan.", null, visible(-7, 30)));
        page(1008, "RabattSammler",
                child("rabattsammlertable", "100", "10", null),
                child("rabattsammlertable", "200", "15", null),
                child("rabattsammlertable", "300", "20", null),
                child("rabattsammlersichtbarkeit", "Pause", "Der Rabatt-Sammler pausiert von 24.12. bis 06.01.", null,
                        "BillaAPP-VisibilityStartDate", "24.12." + (today.getYear() - 1),
                        "BillaAPP-VisibilityEndDate", "06.01." + today.getYear()));
        page(1009, "Promotion", child("promotion", "Billa Garten", "Alles für Ihren Garten", img("Promotion", 300, 120, green, "Garten")));

        folder = VOUCHER_FOLDER;
        page(2001, "Gutscheine",
                child("gutschein_kaffee", "-25% auf alle Kaffees", "GV-2001-KAFFEE",
                        img("GutscheinKaffee", 400, 240, red, "-25%", "Kaffee"), visible(-2, 12)),
                child("gutschein_willkommen", "5 € Willkommensbon", "GV-2001-WILLKOMMEN",
                        img("GutscheinWillkommen", 400, 240, yellow, "5 €", "Willkommen"), join(visible(-10, 20), "BillaAPP-ExcludedPool", "7020")));
        folder = VOUCHER_FOLDER + 100;
        page(2101, "Gutscheine Saison", child("gutschein_saison", "-30% auf Grillfleisch", "GV-2101-GRILL",
                img("GutscheinGrill", 400, 240, green, "-30%", "Grillen"), visible(-1, 7)));

        folder = 3000;
        page(NEWS_PAGE, "VorteilsclubNews",
                child("news_app", "Die neue App ist da", "Alle Bons, die Karte und Ihre Ersparnis auf einen Blick.",
                        img("NewsApp", 320, 180, red, "Neue App")),
                child("news_punkte", "Doppelte Punkte", "Diese Woche doppelte Ö-Punkte auf Obst und Gemüse.",
                        img("NewsPunkte", 320, 180, green, "2x Punkte")));
        folder = 4000;
        page(CODE_READER_PAGE, "CodeReaderInfo",
                child("codereader_info", "So funktioniert der Code-Reader", "Halten Sie die Kamera über den Strichcode eines Produkts.", null),
                child("codereader_daten", "Welche Daten?", "Zutaten, Nährwerte und Allergene der Artikel.", null));
        page(4002, "VorteilsclubInfo",
                child("vtc_info", "Der Vorteilsclub", "Mit der Karte sammeln Sie Rabatte und erhalten persönliche Bons.", null));
    }

    private static String[] join(String[] a, String... b) {
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
