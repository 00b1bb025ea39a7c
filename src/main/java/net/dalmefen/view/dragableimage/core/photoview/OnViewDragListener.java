/*
 * Single-method callback receiving the horizontal and vertical drag offsets dx and dy.
 */
package net.dalmefen.view.dragableimage.core.photoview;

public interface OnViewDragListener {

	public void onDrag(float dx, float dy);
}
