package app.tour.guide;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.cursor.CursorReader;
import app.database.MultiWrapper;
import app.dravolia.BaseDravoLiaFragment;
import app.imagemenu.ImageLoader;
import app.messages.BrowserCallbacks;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.RatingTextView;

/**
 * A tour in a browse list: its picture, name, rating, favourite mark and price, the name in the
 * main colour while the tour is open on the chosen day. A tap opens the tour in the list's
 * fragment.
 */
public final class GuideRateState extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final View contentView;
    public final CardView cardView;
    public final BaseDravoLiaFragment selectionChecker;
    public final TextView titleView;
    public final int selectedTextColor;
    public final int defaultTextColor;
    public final Picture pictureHolder;
    public final RatingTextView ratingBar;
    public final TextView favoriteIcon;
    public final TextView priceView;
    public final BrowserCallbacks priceLayout;
    public int itemId;
    public String subjectType;
    public int periodType;
    public int serverId;
    public boolean isFavorite;

    public GuideRateState(View view, BrowserCallbacks browserCallbacks, BaseDravoLiaFragment fragment) {
        super(view);
        contentView = view.findViewById(R.id.featuredIV);
        cardView = view.findViewById(R.id.browserCV);
        selectionChecker = fragment;
        titleView = view.findViewById(R.id.poiTitleTV);
        selectedTextColor = ContextCompat.getColor(view.getContext(), R.color.mainColor);
        defaultTextColor = ContextCompat.getColor(view.getContext(), R.color.lightGreyColor);
        pictureHolder = new Picture(new MultiWrapper(0.15F, 0.15F, (ImageViewWithCallBack) view.findViewById(R.id.pictureIV)));
        ratingBar = view.findViewById(R.id.poiRatingBarRB);
        favoriteIcon = view.findViewById(R.id.favoriteIV);
        priceView = view.findViewById(R.id.priceTV);
        priceLayout = browserCallbacks;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        selectionChecker.applyFilter(itemId, serverId, getLayoutPosition(), false, subjectType, periodType);
    }

    /** The tour's picture. */
    public static final class Picture {
        public final MultiWrapper pictureView;

        public Picture(MultiWrapper pictureView) {
            this.pictureView = pictureView;
        }

        /** Shows the row's picture (ZA_ZPICTURE, ZA_ZPICTURE_IDMTRIP). */
        public void bindPicture(Cursor cursor) {
            pictureView.setVisibility2(View.VISIBLE);
            ImageLoader.loadWithFallback(CursorReader.getText("ZA_ZPICTURE", cursor),
                    CursorReader.getInt("ZA_ZPICTURE_IDMTRIP", cursor), null, (ImageViewWithCallBack) pictureView.target);
        }
    }
}
