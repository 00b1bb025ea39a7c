/*
 * Package-private callback for drag offsets, fling start point and velocity, and scale factor with
 * focus point.
 */
package net.dalmefen.view.dragableimage.core.photoview;

interface OnGestureListener {

	public void onDrag(final float dx, final float dy);

	public void onFling(final float startX, final float startY, final float velocityX, final float velocityY);

	public void onScale(final float scaleFactor, final float focusX, final float focusY);
}
