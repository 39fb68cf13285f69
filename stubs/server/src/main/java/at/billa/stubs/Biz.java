// Stand-in server for the legacy app's back ends: the biz API (customers, loyalty pools and card, permanent
// rounding, newsletter topics, articles by EAN, food information) and the app API (stores), with seed data held
// in memory. JSON names follow the app's at.service.rewe.bizapi / appapi models.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;
import static at.billa.stubs.StubServer.match;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Biz {
    /** Pool ids the properties file names (SERVICE_DATA_PERMANENT_ROUND_POOL_ID / SERVICE_DATA_ROUNDER_POOL_ID). */
    static final long PERMANENT_ROUND_POOL = 7001, ROUNDER_POOL = 7002;
    private static final int DONATION_BASE_COUNT = 18342;
    private static final double DONATION_BASE_SUM = 52480.35;

    static final class Topic {
        Integer newsletterTopicId;
        String newsletterTopicName;

        Topic(int id, String name) {
            newsletterTopicId = id;
            newsletterTopicName = name;
        }
    }

    static final class Pool {
        Long poolId;
        Long value;
        List<String> tags;

        Pool(long id, long value, String... tags) {
            poolId = id;
            this.value = value;
            this.tags = List.of(tags);
        }
    }

    static final class Promotion {
        Long promotionId;
        String text, appText, promotionValidityFrom, promotionValidityTo;
        Map<String, Object> triggerArticle;
        List<String> priceCategoryExceptions = new ArrayList<>();
    }

    static final class Loyalty {
        String loyalityMemberId;
        String cardCode = "KK";
        Boolean softReferencePossible = false;
        String referenceType = "HardReference";
        List<Promotion> promotions = new ArrayList<>();
        List<Pool> pools = new ArrayList<>();
        Integer points;
    }

    static final class Customer {
        Integer customerId, internalCustomerId;
        String email;
        transient String password;
        String firstname, surname, birthdate, gender;
        Loyalty loyalityMemberInformation;
        List<Topic> newsletterTopics = new ArrayList<>();
        Boolean emailVerified = true, passwordPolicyOk = true;
    }

    private final StubServer server;
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<String, Set<Integer>> anonymousSubscriptions = new LinkedHashMap<>();
    final List<Map<String, Object>> articles = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> food = new LinkedHashMap<>();
    final List<Map<String, Object>> stores = new ArrayList<>();
    private final LocalDate today = LocalDate.now(ZoneOffset.UTC);

    Biz(StubServer server) {
        this.server = server;
        seed();
    }

    // ---- biz API ----

    Resp handle(Req q, String p) {
        Integer who = server.auth.principal(q);
        if (who == null) {
            return Resp.error(401, 401, "missing, unknown or expired access token");
        }
        String[] g;
        if ("/api/customers/dauerhaft-aufrunden".equals(p)) {
            return "GET".equals(q.method) ? Resp.ok(donations()) : Resp.error(405, 405, q.method);
        } else if ((g = match("/api/customers/(\\d+)(/.*)?", p)) != null) {
            Customer c = customers.get(Integer.valueOf(g[1]));
            if (c == null) {
                return Resp.notFound("customer " + g[1]);
            }
            if (!c.customerId.equals(who)) {
                return Resp.error(403, 10017, "token is not related to customer " + g[1]);
            }
            return customer(q, c, g[2] == null ? "" : g[2]);
        } else if ("/api/newslettertopics".equals(p) && "GET".equals(q.method)) {
            return Resp.ok(topics.values());
        } else if ("/api/newslettertopics/subscribe".equals(p) && "POST".equals(q.method)) {
            return subscribeAnonymous(q);
        } else if ((g = match("/api/articles/by-ean/(\\d+)", p)) != null && "GET".equals(q.method)) {
            for (Map<String, Object> a : articles) {
                if (((List<?>) a.get("eanCodes")).contains(g[1])) {
                    return Resp.ok(a);
                }
            }
            return Resp.notFound("article with EAN " + g[1]);
        } else if ((g = match("/api/articles/([^/]+)/food-informations", p)) != null && "GET".equals(q.method)) {
            List<Map<String, Object>> f = food.get(g[1]);
            return f == null ? Resp.notFound("article " + g[1]) : Resp.ok(f);
        }
        return Resp.notFound(q.method + " " + p);
    }

    private Resp customer(Req q, Customer c, String rest) {
        switch (q.method + " " + rest) {
            case "GET ":
                return Resp.ok(c);
            case "PUT /dauerhaft-aufrunden": {
                String state = q.query.get("state");
                if (!"true".equalsIgnoreCase(state) && !"false".equalsIgnoreCase(state)) {
                    return Resp.error(400, 400, "query parameter state must be true or false");
                }
                if (c.loyalityMemberInformation == null) {
                    return Resp.error(409, 409, "customer is no loyalty member");
                }
                pool(c, PERMANENT_ROUND_POOL, "permanent_round").value = Boolean.parseBoolean(state.toLowerCase()) ? 1L : 0L;
                return Resp.noContent();
            }
            case "POST /loyalty-card-binary-infos":
                return cards(q, c);
            case "POST /newslettertopics/subscribe":
            case "POST /newslettertopics/unsubscribe": {
                List<Topic> given = topicsOf(q.json());
                if (given == null) {
                    return Resp.error(400, 400, "body must be a list of known newsletter topics");
                }
                boolean add = rest.endsWith("/subscribe");
                for (Topic t : given) {
                    c.newsletterTopics.removeIf(o -> o.newsletterTopicId.equals(t.newsletterTopicId));
                    if (add) {
                        c.newsletterTopics.add(t);
                    }
                }
                c.newsletterTopics.sort((a, b) -> a.newsletterTopicId - b.newsletterTopicId);
                return Resp.ok(c.newsletterTopics);
            }
            default:
                return Resp.notFound(q.method + " customers/" + c.customerId + rest);
        }
    }

    /** The customer's pool with that id, created with value 0 when missing. */
    static Pool pool(Customer c, long id, String tag) {
        for (Pool p : c.loyalityMemberInformation.pools) {
            if (p.poolId == id) {
                return p;
            }
        }
        Pool p = new Pool(id, 0, tag);
        c.loyalityMemberInformation.pools.add(p);
        return p;
    }

    Map<String, Object> donations() {
        int count = DONATION_BASE_COUNT;
        long cents = 0;
        for (Customer c : customers.values()) {
            if (c.loyalityMemberInformation != null) {
                for (Pool p : c.loyalityMemberInformation.pools) {
                    if (p.poolId == PERMANENT_ROUND_POOL && p.value == 1) {
                        count++;
                    } else if (p.poolId == ROUNDER_POOL) {
                        cents += p.value;
                    }
                }
            }
        }
        return map("count", count, "sum", Math.round(DONATION_BASE_SUM * 100 + cents) / 100.0);
    }

    /** One card per member; a card whose id the app already holds (currentIds) is not sent again. */
    private Resp cards(Req q, Customer c) {
        JsonElement body = q.json();
        if (body == null || !body.isJsonObject()) {
            return Resp.error(400, 400, "body must be a LoyaltyCardBinaryInfoRequest");
        }
        JsonObject o = body.getAsJsonObject();
        String quality = o.has("binaryQuality") && !o.get("binaryQuality").isJsonNull() ? o.get("binaryQuality").getAsString() : "Middle";
        int scale = List.of("Low", "Middle", "High").indexOf(quality) + 1;
        if (scale == 0) {
            return Resp.error(400, 400, "binaryQuality must be Low, Middle or High");
        }
        Set<String> current = new LinkedHashSet<>();
        if (o.has("currentIds") && o.get("currentIds").isJsonArray()) {
            o.getAsJsonArray("currentIds").forEach(e -> current.add(e.getAsString()));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        Loyalty l = c.loyalityMemberInformation;
        String id = l == null ? null : "LC-" + l.loyalityMemberId + "-" + quality;
        if (l != null && !current.contains(id)) {
            out.add(map("id", id,
                    "validFrom", StubServer.iso(today.minusDays(1).atStartOfDay().toInstant(ZoneOffset.UTC)),
                    "validTo", StubServer.iso(today.plusDays(365).atStartOfDay().toInstant(ZoneOffset.UTC)),
                    "fileExtensions", "png",
                    "binaryCard", Base64.getEncoder().encodeToString(Images.barcode(l.loyalityMemberId, scale)),
                    "code", l.loyalityMemberId));
        }
        return Resp.ok(out);
    }

    private Resp subscribeAnonymous(Req q) {
        String email = q.query.get("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Resp.error(400, 400, "query parameter email must be an e-mail address");
        }
        JsonElement body = q.json();
        List<Topic> given = body != null && body.isJsonObject() ? topicsOf(body.getAsJsonObject().get("newsletterTopics")) : null;
        if (given == null || given.isEmpty()) {
            return Resp.error(400, 400, "newsletterTopics must list known topics");
        }
        Set<Integer> ids = anonymousSubscriptions.computeIfAbsent(email.toLowerCase(), k -> new LinkedHashSet<>());
        given.forEach(t -> ids.add(t.newsletterTopicId));
        List<Topic> out = new ArrayList<>();
        ids.forEach(id -> out.add(topics.get(id)));
        return Resp.ok(out);
    }

    /** The topics a JSON list names by newsletterTopicId, or null when the list is missing or names an unknown one. */
    private List<Topic> topicsOf(JsonElement e) {
        if (e == null || !e.isJsonArray()) {
            return null;
        }
        List<Topic> out = new ArrayList<>();
        for (JsonElement t : (JsonArray) e) {
            JsonElement id = t.isJsonObject() ? t.getAsJsonObject().get("newsletterTopicId") : null;
            Topic topic = id == null || id.isJsonNull() ? null : topics.get(id.getAsInt());
            if (topic == null) {
                return null;
            }
            out.add(topic);
        }
        return out;
    }

    // ---- app API ----

    Resp stores(Req q, String p) {
        if (server.auth.principal(q) == null) {
            return Resp.error(401, 401, "missing, unknown or expired access token");
        }
        if (!"/api/stores".equals(p) || !"GET".equals(q.method)) {
            return Resp.notFound(q.method + " " + p);
        }
        String city = q.query.getOrDefault("city", ""), zip = q.query.getOrDefault("zip", ""),
                province = q.query.getOrDefault("provinceId", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : stores) {
            if ((city.isEmpty() || city.equalsIgnoreCase((String) s.get("city")))
                    && (zip.isEmpty() || ((String) s.get("zip")).startsWith(zip))
                    && (province.isEmpty() || province.equals(String.valueOf(s.get("provinceId"))))) {
                out.add(s);
            }
        }
        return Resp.ok(out);
    }

    /** Name of a known article (for its picture), or null. */
    String articleName(String articleId) {
        return articles.stream().filter(a -> a.get("articleId").equals(articleId)).map(a -> (String) a.get("name")).findFirst().orElse(null);
    }

    /** Text of a known promotion (for its picture), or null. */
    String promotionText(String promotionId) {
        return customers.values().stream().filter(c -> c.loyalityMemberInformation != null)
                .flatMap(c -> c.loyalityMemberInformation.promotions.stream())
                .filter(p -> String.valueOf(p.promotionId).equals(promotionId)).map(p -> p.text).findFirst().orElse(null);
    }

    // ---- seed data ----

    private void seed() {
        for (Topic t : List.of(new Topic(1, "Angebote & Aktionen"), new Topic(2, "Rezepte & Ideen"),
                new Topic(3, "Vorteilsclub News"), new Topic(4, "Gewinnspiele"))) {
            topics.put(t.newsletterTopicId, t);
        }

        Customer max = customer(100001, "max@example.at", "geheim123", "Max", "Mustermann", "1985-04-12", "Male", 1, 3);
        Loyalty l = member(max, "9250000012348");
        l.pools.add(new Pool(7010, 1250, "loyalty_points"));
        l.pools.add(new Pool(7011, 4599, "vtc_savings"));
        l.pools.add(new Pool(7012, 18550, "rs_current_collect_value", "rs_10"));
        l.pools.add(new Pool(7013, 32010, "rs_last_month_value", "rs_15"));
        l.pools.add(new Pool(7014, 0, "rs_switch", "rs_not_used"));
        l.pools.add(new Pool(PERMANENT_ROUND_POOL, 1, "permanent_round"));
        l.pools.add(new Pool(ROUNDER_POOL, 137, "rounder"));
        l.points = 1250;
        l.promotions.add(promotion(880101, "-25% auf Kaffee", "Ihr persönlicher Bon: -25% auf eine Packung Kaffee", -3, 11, true));
        l.promotions.add(promotion(880102, "Doppelte Ö-Punkte", "Doppelte Punkte auf Obst und Gemüse", -1, 6, true));
        l.promotions.add(promotion(880103, "Club-Newsletter", "Nur Info, kein Bon", -1, 30, false));

        Customer anna = customer(100002, "anna@example.at", "passwort1", "Anna", "Beispiel", "1992-09-30", "Female", 2);
        l = member(anna, "9250000056786");
        l.pools.add(new Pool(7010, 300, "loyalty_points"));
        l.pools.add(new Pool(7011, 820, "vtc_savings"));
        l.pools.add(new Pool(7012, 4200, "rs_current_collect_value"));
        l.pools.add(new Pool(7013, 0, "rs_last_month_value", "rs_10"));
        l.pools.add(new Pool(7020, 1, "bon_redeemed"));
        l.pools.add(new Pool(PERMANENT_ROUND_POOL, 0, "permanent_round"));
        l.points = 300;
        l.promotions.add(promotion(880201, "-20% auf Bio-Obst", "Ihr persönlicher Bon: -20% auf Bio-Obst", -2, 5, true));

        customer(100003, "kein.mitglied@example.at", "test1234", "Karl", "Kunde", "1970-01-01", "Male");

        article("00-428801", "Clever Vollmilch 3,5%", "1 Liter", "CLEVER", 1.19, "9001234000010");
        article("00-428802", "Ja! Natürlich Bio-Vollkornbrot", "500 Gramm", "JANATUERLICH", 2.99, "9001234000027");
        article("00-428803", "Billa Bio Apfelsaft naturtrüb", "1 Liter", "BILLABIO", 1.79, "9001234000034");
        article("00-428804", "Jamie Oliver Pesto Rosso", "190 Gramm", "JA", 3.49, "9001234000041");
        food("00-428801", -400, "Vollmilch, pasteurisiert, 3,5% Fett", "Gekühlt bei max. +8 °C lagern.",
                "Milliliter", new Object[][] {{"Energie", 64.0, "Kilokalorie", 3.2}, {"Fett", 3.5, "Gramm", 5.0},
                        {"Eiweiß", 3.3, "Gramm", 6.6}}, "Milch");
        food("00-428801", -30, "Vollmilch, pasteurisiert, 3,5% Fett (neue Rezeptur)", "Gekühlt bei max. +8 °C lagern.",
                "Milliliter", new Object[][] {{"Energie", 65.0, "Kilokalorie", 3.3}}, "Milch");
        food("00-428802", -200, "Roggenvollkornmehl*, Wasser, Weizenvollkornmehl*, Sauerteig*, Salz (*aus biologischer Landwirtschaft)",
                "Trocken lagern.", "Gramm", new Object[][] {{"Energie", 215.0, "Kilokalorie", 10.8},
                        {"Kohlenhydrate", 38.0, "Gramm", 14.6}, {"Ballaststoffe", 8.1, "Gramm", null}}, "Gluten", "Roggen");
        food("00-428803", -100, "Apfelsaft aus biologischem Anbau", "Nach dem Öffnen gekühlt lagern und in 3 Tagen verbrauchen.",
                "Milliliter", new Object[][] {{"Energie", 46.0, "Kilokalorie", 2.3}, {"Zucker", 10.2, "Gramm", 11.3}});
        food("00-428804", -50, "Tomaten, Sonnenblumenöl, Hartkäse, Cashewkerne, Basilikum, Salz", "Nach dem Öffnen gekühlt lagern.",
                "Gramm", new Object[][] {{"Energie", 320.0, "Kilokalorie", 16.0}}, "Milch", "Schalenfrüchte");

        store("1101", "Singerstraße 6", "1010", 48.2073, 16.3737, 9, 4, 0, 0);
        store("1102", "Mariahilfer Straße 85", "1060", 48.1967, 16.3490, 9, 0, 0, 0);
        store("1103", "Praterstraße 30", "1020", 48.2150, 16.3850, 9, 12, 1, 0);
        store("1104", "Favoritenstraße 120", "1100", 48.1770, 16.3780, 9, 25, 2, 2);
        store("1105", "Landstraßer Hauptstraße 70", "1030", 48.2010, 16.3930, 9, 0, 0, 1);
        store("6101", "Annenstraße 20", "8020", 47.0715, 15.4290, 6, 30, 0, 2);
    }

    private Customer customer(int id, String email, String password, String first, String last, String birth,
                              String gender, int... topicIds) {
        Customer c = new Customer();
        c.customerId = id;
        c.internalCustomerId = id + 500000;
        c.email = email;
        c.password = password;
        c.firstname = first;
        c.surname = last;
        c.birthdate = birth + "T00:00:00Z";
        c.gender = gender;
        for (int t : topicIds) {
            c.newsletterTopics.add(topics.get(t));
        }
        customers.put(id, c);
        return c;
    }

    private static Loyalty member(Customer c, String memberId) {
        Loyalty l = new Loyalty();
        l.loyalityMemberId = memberId;
        c.loyalityMemberInformation = l;
        return l;
    }

    private Promotion promotion(long id, String text, String appText, int fromDays, int toDays, boolean bon) {
        Promotion p = new Promotion();
        p.promotionId = id;
        p.text = text;
        p.appText = appText;
        p.promotionValidityFrom = StubServer.iso(Instant.now().plus(fromDays, ChronoUnit.DAYS));
        p.promotionValidityTo = StubServer.iso(Instant.now().plus(toDays, ChronoUnit.DAYS));
        p.triggerArticle = bon ? map() : null;
        return p;
    }

    private void article(String id, String name, String unity, String brand, double price, String ean) {
        articles.add(map("articleId", id, "name", name, "description", name + ", " + unity, "unityDescription", unity,
                "basicPrice", String.format(java.util.Locale.ROOT, "%.2f € / Einheit", price), "salesPrice", price,
                "eanCodes", List.of(ean), "homeBrandCode", brand, "vatCode", "10", "isWeightArticle", false,
                "slug", name.toLowerCase().replaceAll("[^a-z0-9]+", "-")));
        food.put(id, new ArrayList<>());
    }

    /** nutrition rows: {name, value, unit, daily %}; relation per 100 of the given unit. */
    private void food(String articleId, int fromDays, String ingredients, String storage, String relUnit,
                      Object[][] nutrition, String... allergens) {
        List<Object> facts = new ArrayList<>();
        for (Object[] n : nutrition) {
            facts.add(map("nutritionName", n[0], "nutritionalValue", n[1], "unit", n[2], "dailyRequirementPercent", n[3]));
        }
        List<Object> all = new ArrayList<>();
        for (String a : allergens) {
            all.add(map("grade", "enthält", "allergenName", a));
        }
        food.get(articleId).add(map("articleId", articleId, "fromDate", StubServer.iso(Instant.now().plus(fromDays, ChronoUnit.DAYS)),
                "ingredients", ingredients, "storageHint", storage, "mandatoryIndicator", "AT-Bio-301 EU-/Nicht-EU-Landwirtschaft",
                "origin", "Österreich", "countryOrigins", List.of("AT"),
                "measurements", List.of(map("type", "Höhe", "value", 24.5, "unit", "cm"), map("type", "Gewicht", "value", 1.03, "unit", "kg")),
                "contacts", List.of(map("type", "Hersteller", "channel", "Adresse", "detail", "Musterwerk GmbH, Industriestraße 1, 1230 Wien"),
                        map("type", "Hersteller", "channel", "Telefon", "detail", "+43 1 2345678")),
                "allergens", all,
                "nutritions", List.of(map("preperationGrade", "unzubereitet", "unit", relUnit, "relationValue", 100.0, "nutritions", facts))));
    }

    private void store(String id, String street, String zip, double lat, double lon, int province, int parking,
                       int eFree, int ePaid) {
        stores.add(map("storeId", id, "xCoordinates", lon, "yCoordinates", lat, "street", street, "zip", zip,
                "city", province == 9 ? "Wien" : "Graz", "provinceId", province, "telephoneAreaCode", province == 9 ? "01" : "0316",
                "telephoneNumber", "5" + id + "0", "parkingSpotCount", parking,
                "openingTimes", "Mo-Fr 07:15-19:30<br/>Sa 07:15-18:00", "menuService", parking > 10 ? "ja" : "nein",
                "eFuelFree", eFree, "eFuelPaid", ePaid, "displayName", "BILLA " + street));
    }
}
