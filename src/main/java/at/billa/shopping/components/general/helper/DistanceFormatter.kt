package at.billa.shopping.components.general.helper

import android.content.Context
import at.billa.service.R
import java.util.Locale

/** A distance in metres as "350 m" or, from 1 km on, "1,2 km". */
object DistanceFormatter {

    @JvmStatic
    fun format(distance: Double, context: Context): String =
        if (distance < 1000) context.getString(R.string.distance_meters, distance.toInt())
        else String.format(Locale.GERMANY, context.getString(R.string.distance_kilometers), distance / 1000)
}
