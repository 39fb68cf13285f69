// Stand-in server for the legacy app's back ends: flyer JSON and page images, top-offers XML with its Excel-2003
// XML offers sheet, the update/rating dialog config, the web pages the properties link to and the images of the
// app's fixed image templates (discount voucher, promotions, article pictures).
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;
import static at.billa.stubs.StubServer.match;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Feeds {
    /** page slug -> {properties key, title} of the local web pages. */
    static final Map<String, String[]> PAGES = new LinkedHashMap<>();

    static {
        String[][] p = {{"adventkalender", "URL_WEBSERVICE_CHRISTMAS", "Adventkalender"},
                {"aktivieren", "URL_WEBSERVICE_BILLA_ACTIVATE_VTC", "Vorteilsclub-Karte aktivieren"},
                {"registrieren", "URL_WEBSERVICE_BILLA_REGISTER_VTC", "Beim Vorteilsclub registrieren"},
                {"code", "URL_WEBSERVICE_BILLA_GET_CODE", "Aktivierungscode anfordern"},
                {"userdaten", "URL_WEBSERVICE_BILLA_CHANGE_USERDATA", "Meine Daten ändern"},
                {"passwort", "URL_WEBSERVICE_BILLA_FORGOTPASS", "Passwort vergessen"},
                {"impressum", "URL_WEBSERVICE_BILLA_IMPRESSUM", "Impressum"},
                {"datenschutz", "URL_WEBSERVICE_BILLA_PRIVACY", "Datenschutz"},
                {"twitter", "URL_WEBSERVICE_BILLA_TWITTER", "Twitter"},
                {"instagram", "URL_WEBSERVICE_BILLA_INSTAGRAMM", "Instagram"},
                {"facebook", "URL_WEBSERVICE_BILLA_FACEBOOK_PAGE", "Facebook"},
                {"youtube", "URL_WEBSERVICE_BILLA_YOUTUBE", "YouTube"},
                {"pinterest", "URL_WEBSERVICE_BILLA_PINTEREST", "Pinterest"}};
        for (String[] e : p) {
            PAGES.put(e[0], new String[] {e[1], e[2]});
        }
    }

    /** flyer file -> {title, provinces...} */
    private static final Map<String, String[]> FLYERS = Map.of(
            "flyer", new String[] {"BILLA", "Wien", "Niederösterreich", "Steiermark"},
            "flyer2", new String[] {"BILLA PLUS", "Wien", "Niederösterreich"});
    private static final int FLYER_PAGES = 3;
    /** top offers: title, headline (only "iphone" and "" reach the phone) */
    private static final String[][] TOP = {{"Clever Vollmilch", "iphone"}, {"Rispentomaten", ""}, {"Kaffee Crema", "ipad"}};
    /** sheet rows: bezeichnung, menge, inhalt, suffix, normalpreis, aktionspreis, grundpreis, ausnahme, typ */
    private static final String[][] OFFERS = {
            {"Clever Vollmilch 3,5%", "1", "1", " l", "1.19", "0.99", "0.99", "", "Wochenangebot"},
            {"Ja! Natürlich Bio-Vollkornbrot", "1", "500", " g", "2.99", "2.49", "4.98", "1 kg = 4,98 €", "Wochenangebot"},
            {"Billa Bio Apfelsaft naturtrüb", "2", "1", " l", "1.79", "-25%", "1.3425", "ab 2 Stück", "Mengenrabatt"},
            {"Rispentomaten", "1", "500", " g", "2.49", "1.79", "3.58", "", "Frische-Aktion"},
            {"Kaffee Crema Bohnen", "1", "1000", " g", "14.99", "9.99", "9.99", "nur mit Vorteilsclub-Karte", "Vorteilsclub\nAktion"}};

    private final StubServer server;
    private final Map<String, byte[]> imageCache = new HashMap<>();
    private final LocalDate today = LocalDate.now();
    /** The newest published app release: its versionCode and release day (the dialog config announces it). */
    int releaseVersion = 114488;
    LocalDate releaseDate = today.minusDays(30);

    Feeds(StubServer server) {
        this.server = server;
    }

    Resp handle(Req q) {
        if (!"GET".equals(q.method) && !"HEAD".equals(q.method)) {
            return Resp.error(405, 405, q.method);
        }
        String p = q.path, base = server.base(q);
        String[] g;
        if ((g = match("/flyer/(flyer2?)\\.json", p)) != null) {
            if (!Props.APP_ID.equals(q.header("AppId")) || !Props.APP_VERSION.equals(q.header("AppVersion"))
                    || !Props.validWsToken(q.header("WSToken"))) {
                return Resp.error(401, 401, "AppId, AppVersion or WSToken invalid");
            }
            return Resp.ok(flyers(base, g[1]));
        } else if ((g = match("/flyer/pages/(flyer2?)/([a-z]+)/(\\d+)\\.png", p)) != null) {
            String[] f = FLYERS.get(g[1]);
            int n = Integer.parseInt(g[3]);
            String province = null;
            for (int i = 1; i < f.length; i++) {
                province = slug(f[i]).equals(g[2]) ? f[i] : province;
            }
            if (!(province != null && n <= FLYER_PAGES) && !("info".equals(g[2]) && n == 0)) {
                return Resp.notFound(p);
            }
            String label = province == null ? "Info" : province;
            return png(p, 480, 680, n == 0 ? 0xD52B1E : 0xF6C700, f[0], label, n == 0 ? "Titelseite" : "Seite " + n);
        } else if (p.equals("/offers/offers.xml")) {
            return Resp.text(200, "text/xml; charset=utf-8", topOffers(base));
        } else if (p.equals("/offers/angebote.xml")) {
            return Resp.text(200, "text/xml; charset=utf-8", sheet());
        } else if ((g = match("/offers/images/(\\d+)\\.png", p)) != null && Integer.parseInt(g[1]) < TOP.length) {
            return png(p, 300, 300, 0x2E8B57, TOP[Integer.parseInt(g[1])][0]);
        } else if (p.equals("/dialog/config.json")) {
            return Resp.ok(map("updateinterval", 7, "ratinginterval", 14, "version", releaseVersion, "minsdklevel", 21,
                    "releasedate", releaseDate.toString(),
                    "ratingtext", "Gefällt Ihnen die BILLA App? Wir freuen uns über Ihre Bewertung.",
                    "updatetext", "Eine neue Version der BILLA App ist verfügbar."));
        } else if ((g = match("/pages/([a-z]+)", p)) != null && PAGES.containsKey(g[1])) {
            String title = PAGES.get(g[1])[1];
            return Resp.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + title + "</title></head><body><h1>" + title + "</h1><p>Lokale Ersatzseite des Stand-in-Servers.</p></body></html>");
        } else if (p.equals("/files/discount.png")) {
            return png(p, 400, 240, 0xD52B1E, "Rabatt-Sammler", "Ihr Rabatt-Bon");
        } else if ((g = match("/files/artikel/([^/]+)_01__600x600\\.jpg", p)) != null && server.biz.articleName(g[1]) != null) {
            return png(p, 600, 600, 0x3A6EA5, server.biz.articleName(g[1]));
        } else if ((g = match("/downloadsrc/Aktionsbilder/(\\d+)\\.jpg", p)) != null && server.biz.promotionText(g[1]) != null) {
            return png(p, 400, 240, 0xD52B1E, server.biz.promotionText(g[1]));
        }
        return Resp.notFound(p);
    }

    private List<Object> flyers(String base, String file) {
        String[] f = FLYERS.get(file);
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        DateTimeFormatter d = DateTimeFormatter.ofPattern("dd.MM.");
        String valid = f[0] + " Flugblatt gültig von " + monday.format(d) + " bis " + monday.plusDays(5).format(d) + monday.getYear();
        String prefix = base + "flyer/pages/" + file + "/";
        List<Object> out = new ArrayList<>();
        out.add(map("Name", "INFO", "Paragraphs", List.of(map("Name", valid, "Images", List.of(map("Uri", prefix + "info/0.png"))))));
        for (int i = 1; i < f.length; i++) {
            List<Object> images = new ArrayList<>();
            for (int n = 0; n <= FLYER_PAGES; n++) {
                images.add(map("Uri", prefix + slug(f[i]) + "/" + n + ".png"));
            }
            out.add(map("Name", f[i], "Paragraphs", List.of(map("Name", valid, "Images", images))));
        }
        return out;
    }

    /** Top-offers XML. The app escapes '&' and '\'' itself before parsing, so the text here holds neither. */
    private String topOffers(String base) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<topoffers>\n<meta><title>")
                .append(base).append("offers/angebote.xml</title><date>").append(today).append("</date></meta>\n");
        for (int i = 0; i < TOP.length; i++) {
            sb.append("<product><title>").append(TOP[i][0]).append("</title><image>").append(base).append("offers/images/")
                    .append(i).append(".png</image><headline>").append(TOP[i][1]).append("</headline></product>\n");
        }
        return sb.append("</topoffers>\n").toString();
    }

    /** Excel 2003 XML spreadsheet: header row plus one row per offer, nine cells each. */
    private String sheet() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n"
                + "<Worksheet ss:Name=\"Angebote\">\n<Table>\n");
        row(sb, new String[] {"Bezeichnung", "Menge", "Inhalt", "Einheit", "Normalpreis", "Aktionspreis", "Grundpreis", "Ausnahme", "Aktionstyp"}, false);
        for (String[] o : OFFERS) {
            row(sb, o, true);
        }
        return sb.append("</Table>\n</Worksheet>\n</Workbook>\n").toString();
    }

    private static void row(StringBuilder sb, String[] cells, boolean typed) {
        sb.append("<Row>");
        for (int i = 0; i < cells.length; i++) {
            boolean number = typed && i >= 4 && i <= 6 && cells[i].matches("\\d+(\\.\\d+)?");
            sb.append("<Cell><Data ss:Type=\"").append(number ? "Number" : "String").append("\">")
                    .append(cells[i].replace("&", "&amp;").replace("<", "&lt;")).append("</Data></Cell>");
        }
        sb.append("</Row>\n");
    }

    /** A drawn image, cached by its path; JPEG when the path ends in .jpg. */
    private Resp png(String path, int w, int h, int rgb, String... lines) {
        String f = path.endsWith(".jpg") ? "jpg" : "png";
        return Resp.bytes("image/" + (f.equals("jpg") ? "jpeg" : f), imageCache.computeIfAbsent(path, k -> Images.picture(w, h, rgb, f, lines)));
    }

    private static String slug(String province) {
        return province.toLowerCase().replace("ö", "oe").replaceAll("[^a-z]", "");
    }
}
