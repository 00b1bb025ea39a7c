/*
 * Callback interface whose one method receives a RectF on a matrix change.
 */
package net.dalmefen.view.dragableimage.core.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

	public void onMatrixChanged(RectF rect);
}
