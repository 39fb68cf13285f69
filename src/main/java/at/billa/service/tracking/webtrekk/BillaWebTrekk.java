/*
 * Webtrekk settings for the Billa app, held in a lazily created singleton that is reached through
 * BillaWebTrekkFactory. It supplies the page-name prefix and the server URL and track ID that init
 * passes to the library. It also supplies the content-group parameters sent with every tracked
 * page.
 */
package at.billa.service.tracking.webtrekk;

import java.util.HashMap;

public class BillaWebTrekk extends WebTrekk {

    private static BillaWebTrekk INSTANCE = null;

    private BillaWebTrekk() {
    }

    @Override
    protected String getTrackContentIdString() {
        return "AT_Billa_Android_PHONE_";
    }

    static synchronized BillaWebTrekk getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BillaWebTrekk();
        }
        return INSTANCE;
    }

    @Override
    protected HashMap<String, String> getDefaultParameters() {
        // A new map is built on each call because trackClass adds cg4 to it; the four entries fit
        // the capacity of 5.
        HashMap<String, String> h = new HashMap<>(5);
        h.put("cg1", "AT");                                //Country
        h.put("cg2", "Billa");                            //brand-id
        h.put("cg3", "androidtabletapp.shop.example");    //application-provider
        h.put("cg10", "Billa Android (keine)");            //consent
        return h;
    }

    @Override
    protected String getTrekkHost() {
        return "http://tracker01.example";
    }

    @Override
    protected String getTrekkID() {
        return "YOUR_TRACK_ID";
    }
}
