/*
 * Hands out the repositories component for an activity via RepositoriesComponent.of.
 */
package kq

import android.app.Activity
import yk.RepositoriesComponent

object TabPageComponentHolder {
    fun getComponent(activity: Activity): RepositoriesComponent = RepositoriesComponent.of(activity)
}
