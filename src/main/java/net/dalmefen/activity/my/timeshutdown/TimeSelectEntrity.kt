/*
 * Pairs an image view with a nullable selected flag, false by default.
 */
package net.dalmefen.activity.my.timeshutdown

import android.widget.ImageView

class TimeSelectEntrity (var iv:ImageView? = null,var select:Boolean? = false)
