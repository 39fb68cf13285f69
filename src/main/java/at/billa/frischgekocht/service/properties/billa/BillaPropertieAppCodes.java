/*
 * Maps each app code string to its enum constant through a lookup map that the static initializer
 * fills once, and can list every code joined by " - ".
 */
package at.billa.frischgekocht.service.properties.billa;

import java.util.HashMap;

public enum BillaPropertieAppCodes {
    APP_CODE_BILLA("billa"),
    APP_CODE_DEBUG_BILLA("debugbilla");

    private static HashMap<String, BillaPropertieAppCodes> map = new HashMap<>();
    private String code;

    static {
        addToMap();
    }

    BillaPropertieAppCodes(String s) {
        code = s;
    }

    private static void addToMap() {
        for (BillaPropertieAppCodes e : BillaPropertieAppCodes.values()) {
            map.put(e.getCode(), e);
        }
    }

    public static BillaPropertieAppCodes getFromString(String in) {
        // Returns null for any string that matches no code exactly, including the same text in
        // different letter case.
        return map.get(in);
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }

    public static String availableValues() {
        StringBuilder sb = new StringBuilder();

        for (BillaPropertieAppCodes e : BillaPropertieAppCodes.values()) {
            sb.append(e.getCode() + " - ");
        }

        // Cuts off the trailing three-character separator, so the two current constants give
        // "billa - debugbilla".
        return sb.substring(0, sb.length() - 3);
    }
}
