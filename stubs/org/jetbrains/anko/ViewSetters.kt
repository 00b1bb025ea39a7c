// Stand-in for Anko commons (org.jetbrains.anko, not served by the registry): called members only.
// The code calls these setters by name. setTextColor, setImageResource and setBackgroundResource
// are the views' own members, which Kotlin prefers; they stand here so that their imports resolve.
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setTextColorResource(colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))

fun TextView.setTextResource(stringId: Int) = setText(stringId)

fun View.setBackgroundColorResource(colorId: Int) = setBackgroundColor(ContextCompat.getColor(context, colorId))

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun TextView.setTextColor(color: Int) = setTextColor(color)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun ImageView.setImageResource(imageId: Int) = setImageResource(imageId)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun View.setBackgroundResource(drawableId: Int) = setBackgroundResource(drawableId)
