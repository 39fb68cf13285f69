// Stand-in for the Crashlytics Answers kit (com.crashlytics.sdk.android:answers, not served by any
// Maven registry): only a kit to hand to Crashlytics.Builder; it records nothing itself.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
