package app.messages;

import android.view.View;
import android.widget.TextView;

import app.guide.util.GuideDataUtils;
import app.ui.map.ClickHandler;
import app.util.AppUtils;

import com.ceag.app.R;
import com.google.android.flexbox.FlexboxLayout;

import itinerary.FragmentCallbacks;

import visit.Visit;

/**
 * A screen part's views under the names their users read: the trip screen's guide header (its
 * insets handler, upload button, title and settings views), the account dialog's four parts, and
 * the tags of an itinerary visit row. bind shows one chip per tag of the visit in the row's tag
 * layout; a tag that is a web address opens it when tapped (ClickHandler kind 20 reads the chip's
 * text).
 */
public final class TripHeaderTextViews {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object insetsHandler;
    public Object uploadGuideButton;
    public Object titleView;
    public Object settingsView;
    public Object text;
    public View view;
    public FragmentCallbacks listener;

    public TripHeaderTextViews() {
    }

    public TripHeaderTextViews(View view, FragmentCallbacks listener) {
        this.view = view;
        this.listener = listener;
    }

    /** The visit's tags are kept as one text, "---###---" between two tags. */
    public void bind(Visit visit) {
        FlexboxLayout layout = view.findViewById(R.id.tagFL);
        layout.removeAllViews();
        String tags = visit.alternateName;
        if (!AppUtils.isBlank(tags)) {
            for (String tag : tags.split("---###---")) {
                if (AppUtils.isBlank(tag)) {
                    continue;
                }
                TextView chip = (TextView) GuideDataUtils.inflateLayoutInGroup(layout, R.layout.trip_transport_tag_child_row);
                chip.setText(tag);
                if (AppUtils.isValidWebUrl(tag)) {
                    TripHeaderTextViews link = new TripHeaderTextViews();
                    link.text = tag;
                    chip.setOnClickListener(new ClickHandler(link, listener, 20));
                }
                layout.addView(chip);
            }
        }
        layout.setVisibility(layout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
