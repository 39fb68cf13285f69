// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics, not served by any
// Maven registry): custom keys and logged exceptions are kept in memory and written to the log;
// nothing is reported anywhere. A kit built with a disabled CrashlyticsCore records nothing.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static final Map<String, String> KEYS = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private static final List<Throwable> EXCEPTIONS = Collections.synchronizedList(new ArrayList<Throwable>());
    private static volatile boolean disabled;

    public final Answers answers;
    public final Beta beta;
    public final CrashlyticsCore core;

    private Crashlytics(Answers answers, Beta beta, CrashlyticsCore core) {
        this.answers = answers;
        this.beta = beta;
        this.core = core;
        disabled = core.isDisabled();
    }

    public static void setBool(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    public static void setString(String key, String value) {
        if (!disabled && key != null) {
            KEYS.put(key, value);
            Log.d(TAG, "key " + key + " = " + value);
        }
    }

    public static void logException(Throwable throwable) {
        if (!disabled && throwable != null) {
            EXCEPTIONS.add(throwable);
            Log.w(TAG, "non-fatal exception", throwable);
        }
    }

    /** Custom keys set so far, in the order they were first set. */
    public static Map<String, String> getKeys() {
        synchronized (KEYS) {
            return new LinkedHashMap<>(KEYS);
        }
    }

    /** Exceptions passed to logException so far. */
    public static List<Throwable> getLoggedExceptions() {
        synchronized (EXCEPTIONS) {
            return new ArrayList<>(EXCEPTIONS);
        }
    }

    public static class Builder {
        private Answers answers;
        private Beta beta;
        private CrashlyticsCore core;

        public Builder answers(Answers answers) {
            this.answers = answers;
            return this;
        }

        public Builder beta(Beta beta) {
            this.beta = beta;
            return this;
        }

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(answers != null ? answers : new Answers(), beta != null ? beta : new Beta(),
                    core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
