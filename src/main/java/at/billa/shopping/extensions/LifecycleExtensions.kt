package at.billa.shopping.extensions

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Observes the live data for as long as the owner lives. */
fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, onChanged: (T) -> Unit) {
    liveData.observe(owner) { onChanged(it) }
}

/** Makes a `when` over a sealed type a statement the compiler checks for every case. */
val Any?.exhaustive: Any?
    get() = this

/** The shop's full-screen web screens are portrait only. */
fun Activity.configureActivity() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}
