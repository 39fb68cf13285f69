/*
 * Runs the shared application startup, then plants a CrashlyticsTree so Timber log calls are also
 * passed to it.
 */
package at.billa.service;

import at.billa.frischgekocht.service.webservices.ultis.CrashlyticsTree;

import timber.log.Timber;

public class BillaApplication extends MainApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.plant(new CrashlyticsTree());
    }
}
