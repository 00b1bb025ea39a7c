package net.dalmefen.view.startbar;

/** Whether a {@link NiceRatingBar} takes touches (Enable) or only shows a score (Disable). */
public enum RatingStatus {
    Enable, Disable
}
