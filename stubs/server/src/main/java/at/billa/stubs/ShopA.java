// Stand-in server for the shop API's account side (at.billa.shopping: login, customer data, addresses, password,
// delivery area by zip, loyalty-club linking): real rules over the biz API's customers, held in memory. JSON names
// follow the app's at.billa.shopping.api VOs; errors are the shop's {displayTitle, displayMessage, errorCode, errorID}.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Routes requests by method and path. Login, titles, countries, the zip lookup and the
 * login-with-joe page answer without a customer. The other listed prefixes need a customer found
 * through server.auth.principal and server.biz, or they get a 401, and any other path returns null
 * so the caller tries its next handler. Per-customer shop data sits in extras, created on first
 * use and seeded for customer 100001. Password, email, newsletter and rounding changes write
 * straight into the biz Customer. /api/joe/authenticate removes the code handed out by the joe
 * page on any attempt, and delivery settings set the zip's area only on the customer's own cart.
 */
final class ShopA {
    static final int EMAIL_IN_USE = 20005, MAX_ADDRESSES = 20010, WRONG_PASSWORD = 20002, WEAK_PASSWORD = 20003,
            INVALID_INPUT = 20001, UNKNOWN_CODE = 20020, NO_MEMBER = 20030;
    /** Addresses a customer may keep per type (billing / delivery). */
    static final int ADDRESS_LIMIT = 5;

    /** What the shop keeps beyond the biz API's customer. */
    static final class Extra {
        String academicTitle, milesAndMoreCardNumber, joeUserState = "not_authenticated";
        /** The delivery pass's last day (ISO instant), or null without one. */
        String deliveryPassEnd;
        /** The raffle the customer may enter with an order (its text), or null; entered once. */
        String raffle;
        boolean raffleEntered;
        /** Whether the customer may buy on account. */
        boolean purchaseOnAccount;
        /** Credit on the customer's prepaid cards: card type → euros. */
        final Map<String, Double> balances = new LinkedHashMap<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
    }

    private final StubServer server;
    final Map<Integer, Extra> extras = new HashMap<>();
    /** Loyalty-club login codes handed out by the login-with-joe page: code → loyalty member id. */
    final Map<String, String> joeCodes = new HashMap<>();
    private int nextAddressId = 5001;

    private static final String[][] TITLES = {{"DR", "Dr."}, {"MAG", "Mag."}, {"DI", "DI"}, {"ING", "Ing."}, {"PROF", "Prof."}};
    private static final String[][] COUNTRIES = {{"AT", "Österreich"}, {"DE", "Deutschland"}, {"IT", "Italien"},
            {"CH", "Schweiz"}, {"HU", "Ungarn"}};
    /** Delivery areas: zip range, distributor id, city, store id, store street, store zip. */
    private static final Object[][] AREAS = {{1010, 1239, 1, "Wien", "1101", "Singerstraße 6", "1010"},
            {8010, 8099, 2, "Graz", "6101", "Annenstraße 20", "8020"}};

    ShopA(StubServer server) {
        this.server = server;
        // seed: Max bought a delivery pass, valid for 60 more days
        extras.computeIfAbsent(100001, k -> new Extra()).deliveryPassEnd =
                StubServer.iso(java.time.Instant.now().plus(60, java.time.temporal.ChronoUnit.DAYS));
        // seed: Max has a gift card with credit left
        extras.get(100001).balances.put("BILLA Geschenkkarte", 25.0);
        // seed: Max may enter the shop's raffle and buy on account
        extras.get(100001).raffle = "Mit deiner Bestellung gewinnen: <b>1 von 10 Einkaufsgutscheinen über € 100</b>";
        extras.get(100001).purchaseOnAccount = true;
    }

    /** This area's routes, or null for the other shop routes. Login, titles, countries and zips need no customer. */
    Resp handle(Req q, String p) {
        String m = q.method;
        JsonObject body = q.json() instanceof JsonObject o ? o : new JsonObject();
        switch (m + " " + p) {
            case "POST /api/auth/login": return login(body);
            case "GET /api/address/academic-titles": return Resp.ok(list(TITLES, "titleCode", "titleName"));
            case "GET /api/address/countries": return Resp.ok(list(COUNTRIES, "countryCode", "countryName"));
            case "POST /api/delivery/zip": return zip(str(body, "zip"));
            case "GET /login-with-joe": return joePage(q);
            default: break;
        }
        if (!p.startsWith("/api/user/customer") && !p.startsWith("/api/user/addresses") && !p.startsWith("/api/user/password")
                && !p.startsWith("/api/delivery/") && !p.startsWith("/api/joe/") && !p.startsWith("/api/user/newsletter-topics")
                && !p.startsWith("/api/user/rounding") && !p.startsWith("/api/user/balance")) {
            return null;
        }
        Integer who = server.auth.principal(q);
        Biz.Customer c = who == null ? null : server.biz.customers.get(who);
        if (c == null) {
            return Resp.error(401, 401, "missing, unknown or expired customer access token");
        }
        Extra x = extras.computeIfAbsent(c.customerId, k -> new Extra());
        String[] g;
        if ("GET /api/user/customer".equals(m + " " + p)) {
            return Resp.ok(customer(c));
        } else if ("PUT /api/user/customer".equals(m + " " + p)) {
            return updateCustomer(c, x, body);
        } else if ("POST /api/user/password".equals(m + " " + p)) {
            if (!c.password.equals(str(body, "oldPassword"))) {
                return error(400, WRONG_PASSWORD, "Das aktuelle Passwort ist falsch.");
            }
            String pw = str(body, "newPassword");
            if (pw == null || pw.length() < 8) {
                return error(400, WEAK_PASSWORD, "Das neue Passwort muss mindestens 8 Zeichen haben.");
            }
            c.password = pw;
            return Resp.noContent();
        } else if ("POST /api/user/addresses".equals(m + " " + p) || "PUT /api/user/addresses".equals(m + " " + p)) {
            return saveAddress(c, x, body.get("address") instanceof JsonObject a ? a : null, "POST".equals(m));
        } else if ("DELETE".equals(m) && (g = StubServer.match("/api/user/addresses/(\\d+)", p)) != null) {
            if (!x.addresses.removeIf(a -> a.get("addressId").equals(Integer.valueOf(g[1])))) {
                return error(404, 404, "Diese Adresse gibt es nicht.");
            }
            return Resp.ok(customer(c));
        } else if ("POST /api/delivery/settings".equals(m + " " + p)) {
            JsonObject pref = body.get("deliveryPreferences") instanceof JsonObject o ? o : new JsonObject();
            Map<String, Object> area = area(str(pref, "zip"));
            if (area == null || !area.get("distributorId").equals(pref.has("distributorId") ? pref.get("distributorId").getAsInt() : null)) {
                return error(400, INVALID_INPUT, "In dieses Gebiet wird nicht geliefert.");
            }
            Shop.Cart cart = server.shop.carts.get(str(body, "cartId"));
            if (cart != null && cart.customerId == c.customerId) {
                cart.distributor = area;
            }
            return Resp.ok(area);
        } else if ("GET /api/user/balance".equals(m + " " + p)) {
            List<Map<String, Object>> l = new ArrayList<>();
            x.balances.forEach((type, amount) -> l.add(map("cardType", type, "amount", amount)));
            return Resp.ok(l);
        } else if ("GET /api/user/newsletter-topics".equals(m + " " + p)) {
            return Resp.ok(topics(c));
        } else if ("PUT /api/user/newsletter-topics".equals(m + " " + p)) {
            Biz.Topic t = body.has("newsletterTopicId") ? server.biz.topics.get(body.get("newsletterTopicId").getAsInt()) : null;
            if (t == null || !body.has("subscribe")) {
                return error(400, INVALID_INPUT, "Diesen Newsletter gibt es nicht.");
            }
            c.newsletterTopics.removeIf(o -> o.newsletterTopicId.equals(t.newsletterTopicId));
            if (body.get("subscribe").getAsBoolean()) {
                c.newsletterTopics.add(t);
                c.newsletterTopics.sort((a, b) -> a.newsletterTopicId - b.newsletterTopicId);
            }
            return Resp.ok(topics(c));
        } else if (p.equals("/api/user/rounding") && ("GET".equals(m) || "PUT".equals(m))) {
            if (c.loyalityMemberInformation == null) {
                return error(409, NO_MEMBER, "Aufrunden gibt es nur für Mitglieder des Vorteilsclubs.");
            }
            if ("PUT".equals(m)) {
                if (!body.has("state")) {
                    return error(400, INVALID_INPUT, "state fehlt.");
                }
                Biz.pool(c, Biz.PERMANENT_ROUND_POOL, "permanent_round").value = body.get("state").getAsBoolean() ? 1L : 0L;
            }
            return Resp.ok(rounding(c));
        } else if ("POST /api/joe/authenticate".equals(m + " " + p)) {
            String member = joeCodes.remove(str(body, "authorizationCode"));
            if (member == null) {
                return error(400, UNKNOWN_CODE, "Die Anmeldung beim Vorteilsclub ist abgelaufen. Bitte versuche es erneut.");
            }
            if (c.loyalityMemberInformation == null || !member.equals(c.loyalityMemberInformation.loyalityMemberId)) {
                return error(400, INVALID_INPUT, "Diese Vorteilsclub-Karte gehört zu einem anderen Kundenkonto.");
            }
            x.joeUserState = "authenticated";
            return Resp.ok(map("customer", customer(c)));
        }
        return Resp.notFound(m + " " + p);
    }

    /** Every newsletter topic with whether the customer gets it. */
    private List<Map<String, Object>> topics(Biz.Customer c) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Biz.Topic t : server.biz.topics.values()) {
            l.add(map("newsletterTopicName", t.newsletterTopicName, "newsletterTopicId", t.newsletterTopicId,
                    "subscribed", c.newsletterTopics.stream().anyMatch(o -> o.newsletterTopicId.equals(t.newsletterTopicId))));
        }
        return l;
    }

    /** The rounding-up page: the customer's permanent rounding switch and rounded-up sum, and everyone's total. */
    private Map<String, Object> rounding(Biz.Customer c) {
        boolean on = Biz.pool(c, Biz.PERMANENT_ROUND_POOL, "permanent_round").value == 1L;
        long cents = Biz.pool(c, Biz.ROUNDER_POOL, "rounder").value;
        return map("headerImage", List.of(), "title", "Aufrunden für den guten Zweck",
                "description", "Runde deinen Einkaufsbetrag an der Kassa auf den nächsten Zehner-Cent auf. Der Betrag geht an Menschen in Not.",
                "aufrunderSwitchState", on, "aufrunderSwitchLabel", "Dauerhaft aufrunden",
                "userContributionValue", cents / 100.0, "userContributionLabel", "Dein Beitrag",
                "billaTotalValue", server.biz.donations().get("sum"), "billaTotalLabel", "Gemeinsam gespendet",
                "learnMoreButtonText", "Mehr erfahren", "learnMoreButtonLink", server.baseUrl() + "web/aufrunden");
    }

    private Resp login(JsonObject body) {
        String email = String.valueOf(str(body, "email")).trim();
        for (Biz.Customer c : server.biz.customers.values()) {
            if (c.email.equalsIgnoreCase(email) && c.password.equals(str(body, "password"))) {
                return server.auth.login(c.customerId);
            }
        }
        return error(400, WRONG_PASSWORD, "E-Mail-Adresse oder Passwort ist falsch.");
    }

    private Resp updateCustomer(Biz.Customer c, Extra x, JsonObject b) {
        String email = str(b, "email");
        if (email == null || !email.contains("@") || str(b, "firstname") == null || str(b, "surname") == null) {
            return error(400, INVALID_INPUT, "Bitte fülle alle Pflichtfelder aus.");
        }
        for (Biz.Customer o : server.biz.customers.values()) {
            if (o != c && o.email.equalsIgnoreCase(email.trim())) {
                return error(400, EMAIL_IN_USE, "Diese E-Mail-Adresse wird bereits verwendet.");
            }
        }
        c.email = email.trim();
        c.firstname = str(b, "firstname");
        c.surname = str(b, "surname");
        c.gender = str(b, "gender");
        if (str(b, "birthdate") != null) {
            c.birthdate = str(b, "birthdate");
        }
        x.academicTitle = str(b, "academicTitle");
        x.milesAndMoreCardNumber = str(b, "milesAndMoreCardNumber");
        // the customer's phone numbers are those of the first billing address
        x.addresses.stream().filter(a -> "Billing".equals(a.get("addressType"))).findFirst().ifPresent(a -> {
            a.put("telephoneNumber", str(b, "phoneNumber"));
            a.put("mobileNumber", str(b, "alternativePhoneNumber"));
        });
        return Resp.ok(customer(c));
    }

    private Resp saveAddress(Biz.Customer c, Extra x, JsonObject a, boolean add) {
        if (a == null || blank(a, "firstname") || blank(a, "surname") || blank(a, "street") || blank(a, "city")
                || blank(a, "telephoneNumber")) {
            return error(400, INVALID_INPUT, "Bitte fülle alle Pflichtfelder aus.");
        }
        String type = add ? str(a, "addressType") : null;
        Map<String, Object> old = null;
        if (!add) {
            int id = a.get("addressId").getAsInt();
            old = x.addresses.stream().filter(o -> o.get("addressId").equals(id)).findFirst().orElse(null);
            if (old == null) {
                return error(404, 404, "Diese Adresse gibt es nicht.");
            }
            type = (String) old.get("addressType");
        }
        if (!"Billing".equals(type) && !"Delivery".equals(type)) {
            return error(400, INVALID_INPUT, "Unbekannte Adressart.");
        }
        String zip = String.valueOf(str(a, "zip"));
        if ("Delivery".equals(type) ? !zip.matches("\\d{4}") : !zip.matches("[0-9A-Za-z -]{4,7}")) {
            return error(400, INVALID_INPUT, "Die Postleitzahl ist ungültig.");
        }
        final String t = type;
        if (add && x.addresses.stream().filter(o -> t.equals(o.get("addressType"))).count() >= ADDRESS_LIMIT) {
            return error(400, MAX_ADDRESSES, "Du hast bereits " + ADDRESS_LIMIT + " Adressen dieser Art gespeichert.");
        }
        Map<String, Object> n = new LinkedHashMap<>();
        for (String k : new String[] {"alias", "academicTitle", "firstname", "surname", "gender", "country", "city", "zip",
                "street", "telephoneNumber", "note", "mobileNumber", "mobileCountryCode", "company"}) {
            n.put(k, str(a, k) == null ? "" : str(a, k));
        }
        n.put("addressId", add ? nextAddressId++ : old.get("addressId"));
        n.put("addressType", type);
        boolean first = x.addresses.stream().noneMatch(o -> t.equals(o.get("addressType")));
        n.put("primary", add ? first : a.has("primary") && a.get("primary").getAsBoolean());
        n.put("info", StubServer.GSON.fromJson(a.get("info") == null ? "{}" : a.get("info").toString(), Map.class));
        if (add) {
            x.addresses.add(n);
        } else {
            x.addresses.set(x.addresses.indexOf(old), n);
        }
        return Resp.ok(customer(c));
    }

    /** The delivery area of a zip, as the shop's DistributorVO, or null when it is not delivered to. */
    static Map<String, Object> area(String zip) {
        if (zip == null || !zip.matches("\\d{4}")) {
            return null;
        }
        int z = Integer.parseInt(zip);
        for (Object[] a : AREAS) {
            if (z >= (int) a[0] && z <= (int) a[1]) {
                return map("zip", zip, "countryCode", "AT", "distributorId", a[2], "city", a[3], "storeId", a[4],
                        "distributionType", "ZUSTELLUNG", "distributorCountryCode", "AT", "distributorZIP", a[6],
                        "distributorCity", a[3], "distributorStreet", a[5], "storeLatitude", 0f, "storeLongitude", 0f,
                        "distributorDisplayName", "BILLA " + a[5], "distributorDistance", "");
            }
        }
        return null;
    }

    private Resp zip(String zip) {
        Map<String, Object> a = area(zip);
        return a == null ? error(404, 404, "Für diese Postleitzahl gibt es keine Zustellung.") : Resp.ok(a);
    }

    /** The loyalty club's login page: card number and PIN; a match redirects to ?code=… (the app picks the code up). */
    private Resp joePage(Req q) {
        String card = q.query.get("card"), pin = q.query.get("pin"), msg = "";
        if (card != null) {
            for (Biz.Customer c : server.biz.customers.values()) {
                Biz.Loyalty l = c.loyalityMemberInformation;
                if (l != null && l.loyalityMemberId.equals(card.trim()) && card.trim().endsWith(String.valueOf(pin).trim())
                        && String.valueOf(pin).trim().length() == 4) {
                    String code = UUID.randomUUID().toString();
                    joeCodes.put(code, l.loyalityMemberId);
                    Resp r = Resp.text(302, "text/html; charset=utf-8", "");
                    r.headers.put("Location", List.of("login-with-joe/done?code=" + code));
                    return r;
                }
            }
            msg = "<p class=\"error\">Kartennummer oder PIN ist falsch.</p>";
        }
        return Resp.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html lang=\"de\"><head><meta charset=\"utf-8\">"
                + "<title>jö Anmeldung</title></head><body><h1>Mit jö anmelden</h1>" + msg
                + "<form method=\"get\"><label>Kartennummer <input name=\"card\"></label>"
                + "<label>PIN (die letzten 4 Ziffern) <input name=\"pin\" type=\"password\"></label>"
                + "<button type=\"submit\">Anmelden</button></form></body></html>");
    }

    /** The customer as the shop's CustomerVO, with the shop's own data. */
    Map<String, Object> customer(Biz.Customer c) {
        Extra x = extras.computeIfAbsent(c.customerId, k -> new Extra());
        List<Map<String, Object>> billing = new ArrayList<>(), delivery = new ArrayList<>();
        for (Map<String, Object> a : x.addresses) {
            ("Billing".equals(a.get("addressType")) ? billing : delivery).add(a);
        }
        Map<String, Object> first = billing.isEmpty() ? Map.of() : billing.get(0);
        Map<String, Object> m = map("customerId", c.customerId, "internalCustomerId", c.internalCustomerId,
                "email", c.email, "firstname", c.firstname, "surname", c.surname, "birthdate", c.birthdate,
                "gender", c.gender, "billingAddresses", billing, "deliveryAddresses", delivery,
                "newsletterTopics", c.newsletterTopics, "emailVerified", c.emailVerified,
                "ageChecked", c.birthdate != null, "passwordPolicyOk", c.passwordPolicyOk,
                "academicTitle", x.academicTitle, "phoneNumber", first.get("telephoneNumber"),
                "alternativePhoneNumber", first.get("mobileNumber"), "milesAndMoreCardNumber", x.milesAndMoreCardNumber,
                "joeUserState", c.loyalityMemberInformation == null ? "not_linked" : x.joeUserState);
        if (x.deliveryPassEnd != null) {
            m.put("deliveryPass", map("deliveryPassEndDate", x.deliveryPassEnd));
        }
        Biz.Loyalty l = c.loyalityMemberInformation;
        if (l != null) {
            m.put("loyalityMemberInformation", map("loyalityMemberId", l.loyalityMemberId,
                    "mpCardId", Long.parseLong(l.loyalityMemberId), "pools", l.pools));
        }
        return m;
    }

    static Resp error(int status, int code, String message) {
        return Resp.json(status, map("displayTitle", "Fehler", "displayMessage", message, "errorCode", code,
                "errorID", UUID.randomUUID().toString()));
    }

    private static List<Map<String, Object>> list(String[][] rows, String k1, String k2) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String[] r : rows) {
            l.add(map(k1, r[0], k2, r[1]));
        }
        return l;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(JsonObject o, String k) {
        String s = str(o, k);
        return s == null || s.isBlank();
    }
}
