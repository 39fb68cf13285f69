// Stand-in server for the legacy app's back ends: the encrypted properties file (every URL points back at this
// server) and the WSToken check of the flyer feed. Contract: /tmp/helpers/contract-auth.md sections 2 and 3.
package at.billa.stubs;

import at.billa.stubs.StubServer.Req;
import at.billa.stubs.StubServer.Resp;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the properties file only on GET or HEAD of its two paths. values(base) goes through Gson
 * to JSON, and encrypt then puts a fresh random 16-byte IV in front of the AES/CBC ciphertext
 * under FILE_KEY and Base64-encodes the result in 76-column lines. validWsToken is static and uses
 * only the constants. It decrypts the Base64 token under TOKEN_KEY and the fixed TOKEN_IV and
 * needs exactly three colon-separated parts: REST_USER, REST_PASSWORD and Unix seconds within 600
 * of now. Bad Base64, padding or number gives false.
 */
final class Props {
    static final String REST_USER = "billa-app", REST_PASSWORD = "stub-secret-550";
    static final String APP_ID = "BillaApp", APP_VERSION = "5.6.1";
    static final String TOKEN_KEY = "StubTokenKey0001", TOKEN_IV = "StubTokenIv00001";
    /** The properties-file key of the app's EncryptionUtil. */
    private static final byte[] FILE_KEY = hex("5acefef19325e46299150798004c173a");
    private static final long WSTOKEN_SKEW_SECONDS = 600;

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();

    Props(StubServer server) {
        this.server = server;
    }

    Resp serve(Req q) {
        if (!"GET".equals(q.method) && !"HEAD".equals(q.method)) {
            return Resp.error(405, 405, q.method);
        }
        String p = q.path;
        if (!p.equals("/properties/Properties/android/prod/app_properties_550.js")
                && !p.equals("/properties/Properties/android/test/app_properties_test.js")) {
            return Resp.notFound(p);
        }
        String json = StubServer.GSON.toJson(values(server.base(q)));
        return Resp.text(200, "application/javascript; charset=utf-8", encrypt(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** The flat key -> string map, every URL on base (ending in "/"). */
    static Map<String, String> values(String base) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("BILLA_REST_USER", REST_USER);
        m.put("BILLA_REST_PASSWORD", REST_PASSWORD);
        m.put("BILLA_REST_TOKEN_KEY", TOKEN_KEY);
        m.put("BILLA_REST_TOKEN_IV", TOKEN_IV);
        m.put("BILLA_REST_APP_ID", APP_ID);
        m.put("BILLA_REST_APP_VERSION", APP_VERSION);
        m.put("URL_WEBSERVICE_FLYER", base + "flyer/flyer.json");
        m.put("URL_WEBSERVICE_FLYER_SECONDARY", base + "flyer/flyer2.json");
        m.put("URL_WEBSERVICE_OFFERS_PROPERTIES", base + "offers/offers.xml");
        m.put("URL_DIALOG_CONFIG_BILLA", base + "dialog/config.json");
        m.put("URL_WEBSERVICE_BILLA_IMAGES", base + "cms/images/");
        m.put("URL_WEBSERVICE_DISCOUNT_VOUCHER_IMAGE", base + "files/discount.png");
        m.put("URL_WEBSERVICE_BILLA_CONFIG", String.valueOf(Cms.CONFIG_FOLDER));
        m.put("URL_WEBSERVICE_GENERAL_VOUCHER", String.valueOf(Cms.VOUCHER_FOLDER));
        m.put("URL_WEBSERVICE_NEWS_PROPERTIES", String.valueOf(Cms.NEWS_PAGE));
        m.put("URL_WEBSERVICE_BILLA_CODE_READER_INFO", String.valueOf(Cms.CODE_READER_PAGE));
        m.put("SERVICE_DATA_PERMANENT_ROUND_POOL_ID", String.valueOf(Biz.PERMANENT_ROUND_POOL));
        m.put("SERVICE_DATA_ROUNDER_POOL_ID", String.valueOf(Biz.ROUNDER_POOL));
        m.put("SERVICEDATA_BIRTHDAY_VOUCHER_ID", "GV-GEBURTSTAG;880999");
        m.put("URL_WEBSERVICE_BILLA_DISCOUNT_OF_THE_WEEK", "inapp/vtc/discount");
        m.put("URL_WEBSERVICE_BILLA_CLUB_EMAIL", "mailto:club@billa.example");
        for (String page : Feeds.PAGES.keySet()) {
            m.put(Feeds.PAGES.get(page)[0], base + "pages/" + page);
        }
        return m;
    }

    /** Base64 text of IV || AES-128/CBC/PKCS5(FILE_KEY, IV, data), 76-column lines. */
    private String encrypt(byte[] data) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(FILE_KEY, "AES"), new IvParameterSpec(iv));
            byte[] enc = c.doFinal(data);
            byte[] all = new byte[16 + enc.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(enc, 0, all, 16, enc.length);
            return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(all) + "\n";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the WSToken decrypts to "user:password:unixSeconds" with our credentials and a current time. */
    static boolean validWsToken(String token) {
        if (token == null || token.isBlank()) {
            return false;
        }
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TOKEN_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(TOKEN_IV.getBytes(StandardCharsets.UTF_8)));
            String[] parts = new String(c.doFinal(Base64.getDecoder().decode(token.trim())), StandardCharsets.UTF_8).split(":");
            return parts.length == 3 && REST_USER.equals(parts[0]) && REST_PASSWORD.equals(parts[1])
                    && Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(parts[2])) <= WSTOKEN_SKEW_SECONDS;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
