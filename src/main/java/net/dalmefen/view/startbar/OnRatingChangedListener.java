package net.dalmefen.view.startbar;

/** Told the new score when the user taps or drags across a {@link NiceRatingBar}. */
public interface OnRatingChangedListener {
    void onRatingChanged(float rating);
}
