/*
 * Callbacks fired when a FloatingMagnetView tile is clicked or removed.
 */
package net.dalmefen.floatview;

public interface MagnetViewListener {
  /**
   * 当点击磁贴的时候会被回调
   */
  void onClick(FloatingMagnetView magnetView);

  /**
   * 当移除磁贴的时候会被回调
   */
  void onRemove(FloatingMagnetView magnetView);
}
