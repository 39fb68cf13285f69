/*
 * Builds the voucher screens' repositories component from an activity.
 */
package vq

import android.app.Activity
import yk.RepositoriesComponent

object VoucherComponentHolder {
    fun getComponent(activity: Activity): RepositoriesComponent = RepositoriesComponent.of(activity)
}
