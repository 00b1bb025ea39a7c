package net.dalmefen.view.startbar;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import net.dalmefen.R;

/**
 * A row of stars showing a score (the app's copy of NiceRatingBar). Whole stars are filled, a
 * fraction fills that share of the next star. While enabled, a tap or drag sets the score to the
 * star under the finger and tells the listener. Screens colour the full stars by score with
 * {@link #setRating(float, Drawable)}; the cafe list uses it as a seat meter with
 * {@link #setRatingAndTotal(int, float)}.
 */
public class NiceRatingBar extends LinearLayout {
    public static final int DEFAULT_STAR_COUNT = 5;

    private int starCount = DEFAULT_STAR_COUNT;
    private float rating = 0f;
    private RatingStatus ratingStatus = RatingStatus.Enable;
    private Drawable fullDrawable;
    private Drawable emptyDrawable;
    private OnRatingChangedListener onRatingChangedListener;

    public NiceRatingBar(Context context) {
        this(context, null);
    }

    public NiceRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        fullDrawable = ContextCompat.getDrawable(context, R.drawable.coreb_star_full);
        emptyDrawable = ContextCompat.getDrawable(context, R.drawable.coreb_star_empty);
        buildStars();
    }

    private void buildStars() {
        removeAllViews();
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < starCount; i++) {
            ImageView star = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) params.leftMargin = gap;
            addView(star, params);
        }
        paint();
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill >= 1f) {
                star.setImageDrawable(copy(fullDrawable));
            } else if (fill <= 0f) {
                star.setImageDrawable(copy(emptyDrawable));
            } else {
                ClipDrawable part = new ClipDrawable(copy(fullDrawable), Gravity.START, ClipDrawable.HORIZONTAL);
                part.setLevel((int) (fill * 10000));
                star.setImageDrawable(new LayerDrawable(new Drawable[]{copy(emptyDrawable), part}));
            }
        }
    }

    private Drawable copy(Drawable drawable) {
        if (drawable == null) return null;
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }

    public float getRating() {
        return rating;
    }

    /** Shows [rating] stars (kept within 0 and the star count). */
    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(starCount, rating));
        paint();
    }

    /** Shows [rating] stars drawn with [fullStar] from now on. */
    public void setRating(float rating, Drawable fullStar) {
        if (fullStar != null) fullDrawable = fullStar;
        setRating(rating);
    }

    /** Shows [total] stars of which [rating] are filled, as a used-of-total meter. */
    public void setRatingAndTotal(int total, float rating) {
        int count = Math.max(total, 0);
        if (count != starCount) {
            starCount = count;
            this.rating = Math.max(0f, Math.min(starCount, rating));
            buildStars();
        } else {
            setRating(rating);
        }
    }

    public int getStarCount() {
        return starCount;
    }

    public RatingStatus getRatingStatus() {
        return ratingStatus;
    }

    public void setRatingStatus(RatingStatus ratingStatus) {
        this.ratingStatus = ratingStatus == null ? RatingStatus.Enable : ratingStatus;
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        this.onRatingChangedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ratingStatus == RatingStatus.Disable || getChildCount() == 0) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float value = starAt(event.getX());
                if (value != rating) {
                    setRating(value);
                    if (onRatingChangedListener != null) onRatingChangedListener.onRatingChanged(rating);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The score for a touch at [x]: the number of the star under it, at least 1. */
    private float starAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            if (x <= getChildAt(i).getRight()) return i + 1;
        }
        return getChildCount();
    }
}
