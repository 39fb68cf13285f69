/*
 * Google Tag Manager tracker for the Billa app. It is a lazily created singleton that puts "Billa
 * App: " in front of each screen name.
 */
package at.billa.service.tracking.googleanalytics;

public class BillaAppGoogleTM extends GoogleTM {

    private static BillaAppGoogleTM INSTANCE = null;

    private BillaAppGoogleTM() {
    }

    static synchronized BillaAppGoogleTM getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BillaAppGoogleTM();
        }
        return INSTANCE;
    }

    @Override
    protected String getAppName() {
        return "Billa App: ";
    }
}
