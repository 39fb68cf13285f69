// Stand-in for the Crashlytics Beta kit (com.crashlytics.sdk.android:beta, not served by any Maven
// registry): only a kit to hand to Crashlytics.Builder; it offers no updates.
package com.crashlytics.android.beta;

import io.fabric.sdk.android.Kit;

public class Beta extends Kit {
}
