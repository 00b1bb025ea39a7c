// Stand-in for Anko commons (org.jetbrains.anko, not served by the registry): called members only.
// The *Resource properties are write-only: a view keeps no resource id to read back.
package org.jetbrains.anko

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Anko throws its own AnkoException for such getters, not UnsupportedOperationException.
 */
private fun writeOnly(name: String): Nothing = throw UnsupportedOperationException("$name is write-only")

inline fun <reified T : View> View.find(id: Int): T = findViewById(id)
inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id)

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.hintTextColor: Int
    get() = currentHintTextColor
    set(v) = setHintTextColor(v)

var TextView.textColorResource: Int
    get() = writeOnly("textColorResource")
    set(v) = setTextColor(ContextCompat.getColor(context, v))

var TextView.textResource: Int
    get() = writeOnly("textResource")
    set(v) = setText(v)

/**
 * Anko gives backgroundColor no getter; this stub reads a ColorDrawable's colour, else 0.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(v) = setBackgroundColor(v)

var View.backgroundColorResource: Int
    get() = writeOnly("backgroundColorResource")
    set(v) = setBackgroundColor(ContextCompat.getColor(context, v))

var View.backgroundResource: Int
    get() = writeOnly("backgroundResource")
    set(v) = setBackgroundResource(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) { background = v }

var ImageView.imageResource: Int
    get() = writeOnly("imageResource")
    set(v) = setImageResource(v)
