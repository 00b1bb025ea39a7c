// Stand-in for CardStackView (com.yuyakaido.android.cardstackview, not served by the registry):
// called members only.
package com.yuyakaido.android.cardstackview;

/** Side towards which the cards behind the top card peek out. */
public enum StackFrom {
    None,
    Right
}
