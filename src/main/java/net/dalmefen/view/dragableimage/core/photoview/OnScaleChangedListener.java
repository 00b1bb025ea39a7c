/*
 * Callback receiving a scale factor and the x and y of its focus point.
 */
package net.dalmefen.view.dragableimage.core.photoview;

public interface OnScaleChangedListener {

	public void onScaleChange(float scaleFactor, float focusX, float focusY);
}
