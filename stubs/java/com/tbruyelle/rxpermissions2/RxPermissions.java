// Stand-in for rxpermissions2 (com.tbruyelle.rxpermissions2): runtime permission requests as Observables. Asks the
// system for what is not granted yet and emits whether all of them are granted once the request has been shown.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    private boolean granted(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            if (!granted(permissions)) ActivityCompat.requestPermissions(activity, permissions, 42);
            return granted(permissions);
        });
    }

    /** Each upstream event (e.g. a click) requests the permissions again. */
    public <T> ObservableTransformer<T, Boolean> ensure(String... permissions) {
        return upstream -> upstream.flatMap(o -> request(permissions));
    }
}
