// Stand-in server for the shop API's store finder (at.billa.shopping storefinder): the stores as StoreVOs, built
// from the legacy app API's store data (Biz), open to every caller.
package at.billa.stubs;

import static at.billa.stubs.StubServer.map;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShopStores {

    private static final String[] WEEKDAYS = {"Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag"};
    private final StubServer server;

    ShopStores(StubServer server) {
        this.server = server;
    }

    /** GET api/stores[?zip=prefix]: every store (whose zip starts with the prefix); null for other paths. */
    Resp handle(Req q, String p) {
        if (!"/api/stores".equals(p) || !"GET".equals(q.method)) {
            return null;
        }
        String zip = q.query.getOrDefault("zip", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : server.biz.stores) {
            if (((String) s.get("zip")).startsWith(zip)) {
                out.add(storeVO(s));
            }
        }
        return Resp.ok(out);
    }

    /** The legacy record as a StoreVO; its opening times "Mo-Fr 07:15-19:30<br/>Sa 07:15-18:00" become one entry a day. */
    static Map<String, Object> storeVO(Map<String, Object> s) {
        List<Map<String, Object>> times = new ArrayList<>();
        for (String part : ((String) s.get("openingTimes")).split("<br/>")) {
            String[] hours = part.substring(part.indexOf(' ') + 1).split("-");
            if (part.startsWith("Mo-Fr")) {
                for (String day : WEEKDAYS) {
                    times.add(map("dayOfWeek", day, "opens", hours[0], "closes", hours[1]));
                }
            } else if (part.startsWith("Sa")) {
                times.add(map("dayOfWeek", "Samstag", "opens", hours[0], "closes", hours[1]));
            }
        }
        int parking = (Integer) s.get("parkingSpotCount"), eFuel = (Integer) s.get("eFuelFree") + (Integer) s.get("eFuelPaid");
        return map("storeId", s.get("storeId"), "distributorId", s.get("provinceId"), "lat", s.get("yCoordinates"),
                "long", s.get("xCoordinates"), "zip", s.get("zip"), "city", s.get("city"), "street", s.get("street"),
                "phoneNumber", s.get("telephoneAreaCode") + " " + s.get("telephoneNumber"), "parking", parking > 0,
                "clickAndCollect", parking > 10, "eFuel", eFuel > 0, "fish", false, "meat", "ja".equals(s.get("menuService")),
                "restaurant", "ja".equals(s.get("menuService")), "subBrand", "BILLA", "openingTimes", times);
    }
}
