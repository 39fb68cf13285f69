/*
 * Maps a showWhen string to the interval in milliseconds between overlay showings; for example,
 * the weekly value gives 604800000, and unknown values give 0.
 */
@file:JvmName("ContentOverlayKt")

package at.billa.shopping.api.response

import java.util.concurrent.TimeUnit

fun getPromotionInterval(showWhen: String): Long = when (showWhen) {
    ContentOverlayShowWhen.FIRST_OPEN.value -> 0L
    ContentOverlayShowWhen.DAILY.value -> TimeUnit.DAYS.toMillis(1L)
    ContentOverlayShowWhen.WEEKLY.value -> TimeUnit.DAYS.toMillis(7L)
    ContentOverlayShowWhen.MONTHLY.value -> TimeUnit.DAYS.toMillis(30L)
    else -> 0L
}
