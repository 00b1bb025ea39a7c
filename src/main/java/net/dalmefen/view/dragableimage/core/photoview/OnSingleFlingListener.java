/*
 * Fling callback taking two MotionEvents and x and y velocities, returning a boolean.
 */
package net.dalmefen.view.dragableimage.core.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
