package transitions

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import at.billa.service.R

/** The slide-in screens' transitions on API 34 and later: in over the resting screen, and back out. */
@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
object ActivityTransitions {
    fun applyOpenTransition(activity: Activity) =
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in, R.anim.stay)

    fun applyCloseTransition(activity: Activity) =
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.stay, R.anim.slide_out)
}
