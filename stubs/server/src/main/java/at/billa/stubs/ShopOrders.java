// Stand-in server for the shop API's order-history, receipt, voucher, flyer and article-list calls
// (at.billa.shopping orders screens): each customer's past orders with their receipts (PDFs written here), the
// loyalty club's bons of the biz API's customers, the flyer tabs and articles by id, in memory.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopOrders {

    /**
     * An order: its customer, day, delivery address, positions {articleId, quantity, available}, receipts. One booked in
     * the checkout also has its hash, cart and price, and is OPEN until it is closed (paid) or CANCELLED.
     */
    static final class Order {
        final int customerId;
        final String orderId, orderNumber;
        LocalDateTime date;
        final String distributionType, zip, city, street;
        String paymentMethod, orderHash, cartId, totalPrice, state = "CLOSED";
        final Object[][] positions;
        final List<Map<String, Object>> receipts = new ArrayList<>();

        Order(int customerId, String orderId, int daysAgo, String distributionType, String paymentMethod, String zip,
              String city, String street, Object[][] positions, int returns) {
            this.customerId = customerId;
            this.orderId = orderId;
            this.orderNumber = "B-" + orderId;
            this.date = LocalDate.now().minusDays(daysAgo).atTime(10, 30);
            this.distributionType = distributionType;
            this.paymentMethod = paymentMethod;
            this.zip = zip;
            this.city = city;
            this.street = street;
            this.positions = positions;
            receipts.add(map("receiptId", orderId + "-R1", "type", "Bill", "returnNb", 0));
            for (int i = 1; i <= returns; i++) {
                receipts.add(map("receiptId", orderId + "-G" + i, "type", "Return", "returnNb", i));
            }
        }
    }

    /** Bons that can be redeemed in the online shop: promotion id -> the shop article that triggers them. */
    private static final Map<Long, String> ONLINE_BONS = Map.of(880101L, "00-420004", 880201L, "00-420002");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private final StubServer server;
    /** Every order of the shop: past ones and those booked in the checkout (ShopCheckout), by order id. */
    final Map<String, Order> orders = new LinkedHashMap<>();

    ShopOrders(StubServer server) {
        this.server = server;
        order(new Order(100001, "4711001", 3, "delivery", "KK", "1010", "Wien", "Singerstraße 6",
                new Object[][] {{"00-420001", 2.0, true}, {"00-420003", 1.0, true}, {"00-420005", 1.0, false}}, 1));
        order(new Order(100001, "4711002", 20, "clickAndCollect", "PP", "1060", "Wien", "Mariahilfer Straße 85",
                new Object[][] {{"00-420004", 6.0, true}}, 0));
        order(new Order(100002, "4712001", 7, "delivery", "KK", "8020", "Graz", "Annenstraße 20",
                new Object[][] {{"00-420002", 1.0, true}, {"00-420001", 1.0, true}}, 0));
    }

    private void order(Order o) {
        orders.put(o.orderId, o);
    }

    /** The orders routes; null for any other path. */
    Resp handle(Req q, String p) {
        if ("/api/flyers".equals(p) && "GET".equals(q.method)) {
            return Resp.ok(flyers(server.base(q)));
        }
        if ("/api/articles".equals(p) && "GET".equals(q.method)) {
            List<Object> out = new ArrayList<>();
            for (String id : q.query.getOrDefault("ids", "").split(";")) {
                Object[] a = server.shopC.article(id);
                if (a != null) {
                    out.add(map("articleId", a[0], "title", a[1], "price", ShopC.euro((Integer) a[2]), "quantityStep", 1,
                            "maximalOrderQuantity", 99, "unity", "Stk", "availabilityStatus", "available"));
                }
            }
            return Resp.ok(out);
        }
        if (!p.startsWith("/api/orders") && !p.startsWith("/api/vouchers")) {
            return null;
        }
        Integer who = server.auth.principal(q);
        Biz.Customer c = who == null ? null : server.biz.customers.get(who);
        if (c == null) {
            return Resp.error(401, 401, "missing, unknown or expired customer access token");
        }
        if ("/api/vouchers".equals(p) && "GET".equals(q.method)) {
            return Resp.ok(vouchers(c, server.base(q), "true".equals(q.query.get("onlineOnly")), null));
        }
        if ("/api/orders".equals(p) && "GET".equals(q.method)) { // newest first
            List<Object> out = new ArrayList<>();
            List<Order> newestFirst = new ArrayList<>(orders.values());
            newestFirst.sort((a, b) -> b.date.compareTo(a.date));
            for (Order o : newestFirst) {
                if (o.customerId == c.customerId && "CLOSED".equals(o.state)) {
                    out.add(map("orderId", o.orderId, "orderIdInternal", Long.parseLong(o.orderId), "orderDate",
                            o.date.format(DAY), "distributor", map("distributorId", 1, "distributorType", o.distributionType,
                                    "zip", o.zip, "city", o.city, "countryCode", "AT", "street", o.street)));
                }
            }
            return Resp.ok(out);
        }
        String[] m = StubServer.match("/api/orders/([^/]+)(?:/receipts/([^/]+))?", p);
        Order o = m == null ? null : orders.get(m[1]);
        if (o == null || o.customerId != c.customerId || !"CLOSED".equals(o.state) || !"GET".equals(q.method)) {
            return Resp.notFound(q.method + " " + p);
        }
        if (m[2] == null) {
            return Resp.ok(detail(o));
        }
        for (Map<String, Object> r : o.receipts) {
            if (r.get("receiptId").equals(m[2])) {
                return Resp.bytes("application/pdf", receipt(o, r));
            }
        }
        return Resp.notFound("receipt " + m[2]);
    }

    /** OrdersDetailVO: positions split into delivered and not available; dates in threetenbp's JSON form. */
    private Map<String, Object> detail(Order o) {
        List<Object> delivered = new ArrayList<>(), missing = new ArrayList<>();
        for (Object[] pos : o.positions) {
            Object[] a = server.shopC.article((String) pos[0]);
            double quantity = (Double) pos[1];
            (((Boolean) pos[2]) ? delivered : missing).add(map("articleId", a[0], "articleName", a[1], "available",
                    pos[2], "quantity", quantity, "quantityString", (int) quantity + " Stk"));
        }
        List<Object> sections = new ArrayList<>();
        sections.add(map("title", "Gelieferte Artikel", "positions", delivered));
        if (!missing.isEmpty()) {
            sections.add(map("title", "Nicht lieferbar", "positions", missing));
        }
        return map("orderStatus", "Abgeschlossen", "orderId", o.orderId, "orderNumber", o.orderNumber,
                "orderDate", dateTime(o.date), "deliveryDateFrom", dateTime(o.date.plusDays(1).withHour(8)),
                "deliveryDateTo", dateTime(o.date.plusDays(1).withHour(10)), "distributionType", o.distributionType,
                "paymentMethod", o.paymentMethod, "priceString", ShopC.euro(total(o)), "positionSections", sections,
                "receipts", o.receipts);
    }

    private long total(Order o) {
        long cents = 0;
        for (Object[] pos : o.positions) {
            if ((Boolean) pos[2]) {
                cents += Math.round((Integer) server.shopC.article((String) pos[0])[2] * (Double) pos[1]);
            }
        }
        return cents;
    }

    private static Map<String, Object> dateTime(LocalDateTime t) {
        return map("date", map("year", t.getYear(), "month", t.getMonthValue(), "day", t.getDayOfMonth()),
                "time", map("hour", t.getHour(), "minute", t.getMinute(), "second", 0, "nano", 0));
    }

    /** The receipt as a one-page PDF: the bill lists the delivered positions and the total; a return its number. */
    byte[] receipt(Order o, Map<String, Object> r) {
        List<String> lines = new ArrayList<>();
        boolean bill = "Bill".equals(r.get("type"));
        lines.add((bill ? "Rechnung " : "Gutschrift " + r.get("returnNb") + " zu ") + o.orderNumber);
        lines.add("Bestellt am " + o.date.format(DAY));
        if (bill) {
            for (Object[] pos : o.positions) {
                if ((Boolean) pos[2]) {
                    lines.add(((Double) pos[1]).intValue() + " x " + server.shopC.article((String) pos[0])[1]);
                }
            }
            lines.add("Summe " + ShopC.euro(total(o)).replace("€", "EUR"));
        }
        return pdf(lines);
    }

    /** A minimal valid PDF 1.4: one A4 page with the lines in Helvetica, its cross-reference table computed. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            null, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n");
            if (objects[i] == null) {
                write(out, "<< /Length " + content.length + " >>\nstream\n");
                out.writeBytes(content);
                write(out, "\nendstream");
            } else {
                write(out, objects[i]);
            }
            write(out, "\nendobj\n");
        }
        int xref = out.size();
        write(out, "xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            write(out, String.format("%010d 00000 n \n", offset));
        }
        write(out, "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * VoucherResponseVO: the customer's club bons (promotions with a trigger article), online ones first; an online bon
     * is redeemed in the cart (if given) that holds its trigger article.
     */
    static Map<String, Object> vouchers(Biz.Customer c, String base, boolean onlineOnly, Shop.Cart cart) {
        List<Object> online = new ArrayList<>(), store = new ArrayList<>();
        Biz.Loyalty l = c.loyalityMemberInformation;
        for (Biz.Promotion p : l == null ? List.<Biz.Promotion>of() : l.promotions) {
            if (p.triggerArticle == null) {
                continue;
            }
            String trigger = ONLINE_BONS.getOrDefault(p.promotionId, "");
            LocalDate to = LocalDate.parse(p.promotionValidityTo.substring(0, 10));
            String image = base + "downloadsrc/Aktionsbilder/" + p.promotionId + ".jpg";
            String section = trigger.isEmpty() ? "In der Filiale" : "Online einlösbar";
            (trigger.isEmpty() ? store : online).add(map("id", p.promotionId, "name", p.text, "imageUrl", image,
                    "titleImageUrl", image, "remainingValidityInDays", (int) (to.toEpochDay() - LocalDate.now().toEpochDay()),
                    "triggerArticleId", trigger, "text", p.appText, "validTo", to.format(DAY), "activatedInBasket",
                    cart != null && cart.cartItems.stream().anyMatch(i -> trigger.equals(i.get("articleId"))),
                    "sectionTitle", section));
        }
        List<Object> sections = new ArrayList<>();
        if (!online.isEmpty()) {
            sections.add(map("sectionTitle", "Online einlösbar", "bons", online));
        }
        if (!store.isEmpty() && !onlineOnly) {
            sections.add(map("sectionTitle", "In der Filiale", "bons", store));
        }
        return map("bonSections", sections);
    }

    /** FlyersVO: one tab per flyer with one flyer per province; each url is the flyer's title page. */
    private static Map<String, Object> flyers(String base) {
        LocalDate monday = LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        String validity = "gültig von " + monday.format(DAY) + " bis " + monday.plusDays(5).format(DAY);
        return map("flyertabs", List.of(
                map("name", "BILLA", "flyers", List.of(map("url", base + "flyer/pages/flyer/wien/1.png", "validity", "Wien " + validity),
                        map("url", base + "flyer/pages/flyer/steiermark/1.png", "validity", "Steiermark " + validity))),
                map("name", "BILLA PLUS", "flyers", List.of(map("url", base + "flyer/pages/flyer2/wien/1.png", "validity", "Wien " + validity)))));
    }
}
