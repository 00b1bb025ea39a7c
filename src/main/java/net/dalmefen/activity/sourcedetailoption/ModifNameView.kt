/*
 * Marker view for the rename screen; it adds nothing to BaseView.
 */
package net.dalmefen.activity.sourcedetailoption

import net.dalmefen.base.BaseView

interface ModifNameView:BaseView
