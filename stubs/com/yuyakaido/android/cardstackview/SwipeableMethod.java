// Stand-in for CardStackView (com.yuyakaido.android.cardstackview, not served by the registry):
// called members only.
package com.yuyakaido.android.cardstackview;

/** Whether the user may swipe the top card by dragging it. */
public enum SwipeableMethod {
    Manual,
    None
}
