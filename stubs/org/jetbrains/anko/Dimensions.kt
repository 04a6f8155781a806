// Stand-in for anko-commons' dimension helpers (org.jetbrains.anko; not on Maven Central).
package org.jetbrains.anko

import android.content.Context

/** dp to whole pixels for this context's screen density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
