/*
 * Base RecyclerView holder for guide rows drawn as cards. The constructor finds the card view and
 * reads the margin once, and each bind sets the card's top margin and background from the row's
 * cardPosition. GuideIconRow and GuideTextRow call super.bind before filling their own views.
 */
package app.guide.list;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import app.guide.model.GuideRowData;

import androidx.core.content.ContextCompat;

public abstract class GuideCardHolder extends RecyclerView.ViewHolder {

    // --- fields ---

    public final View card;
    /**
     * Pixel margin read from a dimension resource and truncated to int; only position 1 and
     * unknown positions apply it.
     */
    public final int fakeMargin;

    // --- constructors ---

    public GuideCardHolder(View itemView) {
        super(itemView);

        this.card = itemView.findViewById(R.id.parentCardView);

        Resources res = itemView.getContext().getResources();
        this.fakeMargin = (int) res.getDimension(R.dimen.fake_separator_margin);
    }

    // --- binding ---

    public void bind(GuideRowData data) {
        View card = this.card;
        // Layouts without the card view get no styling, and bind returns before cardPosition is
        // read.
        if (card == null) {
            return;
        }

        // Each case edits the existing layout params in place, so the card's parent must supply
        // MarginLayoutParams or the cast throws. Positions 2 and 3 set the top margin to 0.
        switch (data.cardPosition) {
            case 1:
                ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).topMargin = this.fakeMargin;
                card.setBackgroundResource(R.drawable._bkg_card_fake_top_rounded_only);
                break;
            case 3:
                ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).topMargin = 0;
                card.setBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.card_view_background_color));
                break;
            case 2:
                ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).topMargin = 0;
                card.setBackgroundResource(R.drawable._bkg_card_fake_bottom_rounded_only);
                break;
            // Any position other than 1, 2 or 3, for example 0, gets both the margin and the fully
            // rounded drawable.
            default:
                ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).topMargin = this.fakeMargin;
                card.setBackgroundResource(R.drawable._bkg_card_fake_rounded);
        }
    }

}
