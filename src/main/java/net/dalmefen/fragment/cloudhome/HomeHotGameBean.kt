/*
 * Plain holder that pairs a game background drawable with its title.
 */
package net.dalmefen.fragment.cloudhome

import android.graphics.drawable.Drawable

class HomeHotGameBean(var gameimbg: Drawable? = null, var gameTitle: String? = "")
