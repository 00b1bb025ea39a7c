// Stand-in for CardStackView (com.yuyakaido.android.cardstackview, not served by the registry):
// called members only.
package com.yuyakaido.android.cardstackview;

import android.view.View;

/** Told about the top card: dragged, swiped away, put back, dragged back, shown and hidden. */
public interface CardStackListener {
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
