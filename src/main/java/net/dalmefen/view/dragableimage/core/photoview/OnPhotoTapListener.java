/*
 * Single-method callback receiving an ImageView and the x and y of a photo tap.
 */
package net.dalmefen.view.dragableimage.core.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

	public void onPhotoTap(ImageView view, float x, float y);
}
