/*
 * Single-method callback receiving the ImageView for a tap outside the photo.
 */
package net.dalmefen.view.dragableimage.core.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

	public void onOutsidePhotoTap(ImageView imageView);
}
