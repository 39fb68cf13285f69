// Stand-in server for the newest generation's checkout steps (digital.riag.appsolution): the customer's addresses,
// the order's distribution and contact, home delivery (services, delivery area), the charging stations of click &
// collect stores, the terms pages, and plain stand-ins of the payment provider's pages (adding a card, Payolution's
// terms, confirming a payment) with the app's calls that take their results. State is NewAppCheckout's, in memory.
package at.billa.stubs;

import static at.billa.stubs.NewAppCheckout.error;
import static at.billa.stubs.NewAppCheckout.field;
import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewAppCheckoutSteps {
    private static final List<Map<String, Object>> SERVICES = List.of(
            map("id", "STANDARD", "name", "Standardzustellung", "fee", 4.9),
            map("id", "EXPRESS", "name", "Expresszustellung", "fee", 9.9));

    private final StubServer server;
    /** Cards the provider's page took (token: last four digits), until the app adds them. */
    private final Map<String, String> pendingCards = new HashMap<>();
    /** Payment page sessions: session: customer. */
    private final Map<String, Integer> paymentSessions = new HashMap<>();
    private int counter;

    NewAppCheckoutSteps(StubServer server) {
        this.server = server;
    }

    static Map<String, Object> service(String id) {
        return SERVICES.stream().filter(m -> m.get("id").equals(id)).findFirst().orElse(null);
    }

    /** The delivery area: Vienna, Lower Austria and Burgenland (post codes 1xxx to 3xxx, and 7xxx). */
    static boolean delivered(String zip) {
        return zip != null && zip.matches("[1237]\\d{3}");
    }

    private static boolean vienna(String zip) {
        return zip != null && zip.matches("1\\d{3}");
    }

    /** The steps' calls of customer c (null when p is none of them). */
    synchronized Resp handle(Req q, String p, Biz.Customer c) {
        switch (q.method + " " + p) {
            case "GET /api/v1/paymentPageHtml":
                return page("Kreditkarte hinzufügen", "<form method=\"post\" action=\"paymentPage\"><input name=\"card\"/>"
                        + "<button>Karte hinzufügen</button></form>");
            case "POST /api/v1/paymentPage": {
                String card = q.form().getOrDefault("card", "").replace(" ", "");
                if (!card.matches("\\d{12,19}")) {
                    return page("Kreditkarte hinzufügen", "<p>Diese Kartennummer ist ungültig.</p><form method=\"post\" action=\"paymentPage\">"
                            + "<input name=\"card\"/><button>Karte hinzufügen</button></form>");
                }
                String token = "cc-" + card.substring(card.length() - 4) + "-" + (++counter);
                pendingCards.put(token, card.substring(card.length() - 4));
                return redirect("paymentPageResult?paymentId=" + token + "&paymentProvider=CREDIT_CARD");
            }
            case "GET /api/v1/payolution/terms": {
                String type = q.query.getOrDefault("type", "");
                return page("Payolution: " + ("INSTALLMENT".equals(type) ? "Ratenkauf" : "Rechnung"), "<p>Mit der Zahlung über Payolution "
                        + "stimmst du der Bonitätsprüfung und den Bedingungen von Payolution zu.</p><a href=\"paymentPageResult?paymentId="
                        + enc(q.query.get("paymentId")) + "&paymentProvider=" + enc(type) + "\">Akzeptieren</a>");
            }
            case "GET /api/v1/terms":
                return page("Allgemeine Geschäftsbedingungen", "<p>Es gelten die AGB des Online-Shops.</p>");
            case "GET /api/v1/terms/clickandcollect":
                return page("AGB Click &amp; Collect", "<p>Abholung in der gewählten Filiale im gewählten Zeitfenster.</p>");
            case "POST /api/v1/checkout/payment/page": {
                Map<String, String> form = q.form();
                Integer customer = paymentSessions.remove(form.get("session"));
                if (customer == null) {
                    return redirect("result?error=" + enc("Die Zahlungssitzung ist abgelaufen."));
                }
                if (!"pay".equals(form.get("action"))) {
                    return redirect("result?error=" + enc("Die Zahlung wurde abgebrochen."));
                }
                String reference = "PAY-" + (++counter);
                server.newAppCheckout.state(customer).paymentReferences.add(reference);
                return redirect("result?reference=" + reference);
            }
            case "GET /api/v1/checkout/payment/result":
            case "GET /api/v1/paymentPageResult":
            case "GET /api/v1/payolution/paymentPageResult":
                return page("Fertig", "");
            default:
                break;
        }
        if (!p.startsWith("/api/v1/checkout/") && !p.startsWith("/api/v1/serviceselection/delivery") && !p.startsWith("/api/v1/clickandcollect/charging")) {
            return null;
        }
        if (c == null) {
            return error(401, "unauthorized", "Bitte melde dich an.");
        }
        NewAppCheckout checkout = server.newAppCheckout;
        NewAppCheckout.State s = checkout.state(c.customerId);
        switch (q.method + " " + p) {
            case "GET /api/v1/checkout/payment/page": {
                Map<String, Object> method = NewAppCheckout.method(s, s.paymentId);
                if (method == null) {
                    return error(409, "no_payment", "Bitte wähle eine Zahlungsart.");
                }
                String session = "S-" + (++counter);
                paymentSessions.put(session, c.customerId);
                return page("Zahlung bestätigen", "<p>" + method.get("name") + "</p><form method=\"post\" action=\"page\">"
                        + "<input type=\"hidden\" name=\"session\" value=\"" + session + "\"/>"
                        + "<button name=\"action\" value=\"pay\">Bezahlen</button><button name=\"action\" value=\"cancel\">Abbrechen</button></form>");
            }
            case "POST /api/v1/checkout/paymentmethods":
                return addPaymentMethod(q, s);
            case "POST /api/v1/checkout/addresses":
                return addAddress(q, s);
            case "GET /api/v1/checkout/distribution":
                return Resp.ok(distribution(s, c));
            case "PUT /api/v1/checkout/distribution":
                return submitDistribution(q, s, c);
            case "GET /api/v1/serviceselection/delivery/services":
                return Resp.ok(SERVICES);
            case "PUT /api/v1/serviceselection/delivery": {
                String id = field(q, "serviceId");
                if (service(id) == null) {
                    return error(404, "service_not_found", "Diese Zustellung gibt es nicht.");
                }
                if (s.store != null || s.deliveryServiceId == null) {
                    s.timeslotId = null;
                }
                s.store = null;
                s.deliveryServiceId = id;
                deliverTo(s, s.address);
                return Resp.ok(checkout.selection(s));
            }
            case "GET /api/v1/clickandcollect/charging":
                return Resp.ok(map("warning", chargingWarning(Double.parseDouble(q.query.get("lat")), Double.parseDouble(q.query.get("lon")))));
            default:
                return null;
        }
    }

    /** A card from the provider's page, or the Payolution type chosen on its terms page; the method is then the order's. */
    private Resp addPaymentMethod(Req q, NewAppCheckout.State s) {
        String id = field(q, "paymentId");
        JsonElement provider = q.json() == null ? null : q.json().getAsJsonObject().get("paymentProvider");
        String name = provider == null || !provider.isJsonObject() || !provider.getAsJsonObject().has("name") ? null
                : provider.getAsJsonObject().get("name").getAsString();
        String last4 = pendingCards.remove(id);
        Map<String, Object> method = NewAppCheckout.method(s, id);
        if (last4 != null) {
            s.methods.add(map("id", id, "name", "Kreditkarte •••• " + last4, "provider", "CREDIT_CARD", "payolutionType", null,
                    "authenticationRequired", true));
        } else if (method != null && "PAYOLUTION".equals(method.get("provider")) && ("INVOICE".equals(name) || "INSTALLMENT".equals(name))) {
            method.put("payolutionType", name);
            method.put("name", "Kauf auf Rechnung (" + ("INSTALLMENT".equals(name) ? "Ratenkauf" : "Rechnung in 14 Tagen") + ")");
        } else {
            return error(404, "payment_not_found", "Diese Zahlungsart gibt es nicht.");
        }
        s.paymentId = id;
        return Resp.ok(NewAppCheckout.paymentMethods(s));
    }

    private Resp addAddress(Req q, NewAppCheckout.State s) {
        JsonObject body = q.json() == null ? null : q.json().getAsJsonObject();
        JsonObject a = body == null || !body.has("address") ? new JsonObject() : body.getAsJsonObject("address");
        for (String[] f : new String[][] {{"name", "den Namen"}, {"street", "die Straße"}, {"zip", "die Postleitzahl"}, {"city", "den Ort"}}) {
            if (!a.has(f[0]) || a.get(f[0]).getAsString().isBlank()) {
                return error(400, "missing_field", "Bitte gib " + f[1] + " an.");
            }
        }
        Integer previous = a.has("id") && !a.get("id").isJsonNull() ? a.get("id").getAsInt() : null;
        Map<String, Object> address = map("id", previous != null ? previous : s.addresses.size() + 1,
                "addressType", a.has("addressType") ? a.get("addressType").getAsString() : "DELIVERY_ADDRESS",
                "name", a.get("name").getAsString(), "street", a.get("street").getAsString(), "zip", a.get("zip").getAsString(),
                "city", a.get("city").getAsString(), "phone", a.has("phone") ? a.get("phone").getAsString() : null, "showBillingAddress", false);
        s.addresses.removeIf(m -> m.get("id").equals(address.get("id")));
        s.addresses.add(address);
        if ("BILLING_ADDRESS".equals(address.get("addressType"))) {
            s.billingAddress = address;
        } else if (s.deliveryServiceId != null && s.store == null
                && ("DELIVERY_ADDRESS_IN_CART".equals(address.get("addressType")) || body.has("select") && body.get("select").getAsBoolean())) {
            deliverTo(s, address);
        }
        return Resp.ok(address);
    }

    /** The delivery goes to the address; express delivery only reaches Vienna (else standard delivery takes its place). */
    private static void deliverTo(NewAppCheckout.State s, Map<String, Object> address) {
        if (address != s.address) {
            s.timeslotId = null;
        }
        s.address = address;
        if (address != null && "EXPRESS".equals(s.deliveryServiceId) && !vienna((String) address.get("zip"))) {
            s.deliveryServiceId = "STANDARD";
        }
    }

    private Map<String, Object> distribution(NewAppCheckout.State s, Biz.Customer c) {
        Map<String, Object> service = service(s.deliveryServiceId == null ? "STANDARD" : s.deliveryServiceId);
        return map("deliveryTypes", List.of(map("type", "CLICK_AND_COLLECT", "name", "Click & Collect", "cost", 0.0),
                        map("type", "DELIVERY", "name", "Lieferung", "cost", service.get("fee"))),
                "selection", server.newAppCheckout.selection(s), "addresses", s.addresses,
                "recipientName", s.recipientName != null ? s.recipientName : c.firstname + " " + c.surname,
                "userEmail", c.email, "phone", s.phone);
    }

    /** The distribution form: the account is found by its e-mail address; the way to get the order and its contact are kept. */
    private Resp submitDistribution(Req q, NewAppCheckout.State s, Biz.Customer c) {
        String email = field(q, "userEmail");
        if (email == null || !email.trim().equalsIgnoreCase(c.email)) {
            return error(404, "account_not_found", "Zu dieser E-Mail-Adresse gibt es kein Kundenkonto.");
        }
        if ("DELIVERY".equals(field(q, "deliveryType"))) {
            JsonElement shipping = q.json().getAsJsonObject().get("shippingAddress");
            Integer id = shipping == null || !shipping.isJsonObject() || !shipping.getAsJsonObject().has("id") ? null
                    : shipping.getAsJsonObject().get("id").getAsInt();
            Map<String, Object> address = s.addresses.stream().filter(m -> m.get("id").equals(id)).findFirst().orElse(null);
            if (address == null) {
                return error(409, "no_address", "Bitte wähle eine Lieferadresse.");
            }
            if (s.store != null) {
                s.timeslotId = null;
            }
            s.store = null;
            s.deliveryServiceId = s.deliveryServiceId == null ? "STANDARD" : s.deliveryServiceId;
            deliverTo(s, address);
        } else if (s.store == null) {
            return error(409, "no_store", "Bitte wähle zuerst eine Filiale.");
        } else {
            s.deliveryServiceId = null;
        }
        s.recipientName = field(q, "recipientName");
        s.phone = field(q, "phone");
        return Resp.ok(distribution(s, c));
    }

    /** The charging stations of the click & collect store at lat/lon: none, or only paid ones, are warned of. */
    private String chargingWarning(double lat, double lon) {
        for (Map<String, Object> st : server.biz.stores) {
            if (Math.abs((Double) st.get("yCoordinates") - lat) < 1e-4 && Math.abs((Double) st.get("xCoordinates") - lon) < 1e-4) {
                int free = (Integer) st.get("eFuelFree"), paid = (Integer) st.get("eFuelPaid");
                return free + paid == 0 ? "An dieser Filiale gibt es keine Ladestation."
                        : free == 0 ? "Die Ladestationen dieser Filiale sind kostenpflichtig." : null;
            }
        }
        return "An diesem Ort gibt es keine Filiale mit Ladestation.";
    }

    private static Resp page(String title, String body) {
        return Resp.text(200, "text/html; charset=utf-8", "<html><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static Resp redirect(String location) {
        Resp r = new Resp(302, null, new byte[0]);
        r.headers.put("Location", List.of(location));
        return r;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
