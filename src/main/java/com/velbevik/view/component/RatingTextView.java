package com.velbevik.view.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ceag.app.R;

/**
 * One line summing up a place: its rating as five stars, its price range as currency signs, a
 * duration and a heart when it is a favourite.
 */
public class RatingTextView extends AppCompatTextView {

    public static final int MAX_STARS = 5;

    /** From 0 to 5; negative when the place has no rating, which shows no stars. */
    public float rating = -1f;
    /** From 0, no price, to 4. */
    public int price;
    public String duration;
    public boolean favorite;
    /** Whether the favourite heart may show at all. */
    public boolean hasFavorite = true;

    public RatingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRating(final float rating) {
        this.rating = rating;
        update();
    }

    public void setPrice(final int price) {
        this.price = price;
        update();
    }

    public void setDuration(final String duration) {
        this.duration = duration;
        update();
    }

    public void setFavorite(final boolean favorite) {
        this.favorite = favorite;
        update();
    }

    public void setHasFavorite(final boolean hasFavorite) {
        this.hasFavorite = hasFavorite;
        update();
    }

    /**
     * Rebuilds the text. The rating is rounded to whole stars, e.g. 3.5 gives four filled stars
     * and one empty; filled stars take the star colour.
     */
    public final void update() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (rating >= 0) {
            int filled = Math.min(MAX_STARS, Math.round(rating));
            for (int i = 0; i < MAX_STARS; i++) {
                text.append(i < filled ? "\u2605" : "\u2606");
            }
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.pref_color_stars_on)),
                    0, filled, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (price > 0) {
            appendPart(text, "$$$$$".substring(0, Math.min(5, price)));
        }
        if (duration != null && !duration.isEmpty()) {
            appendPart(text, duration);
        }
        if (hasFavorite && favorite) {
            appendPart(text, "\u2665");
        }
        setText(text);
    }

    private static void appendPart(final SpannableStringBuilder text, final String part) {
        if (text.length() > 0) {
            text.append("  ");
        }
        text.append(part);
    }
}
