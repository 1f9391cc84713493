/*
 * Binds the title row of a journal entry: a header with a subject icon and place name, an image,
 * and a delete button. The image comes from the trip's place picture when one is named, and
 * otherwise from the user's journal pictures. createdAt is kept for TitleClickListener, which
 * handles the row click (action 0) and the delete click (action 1).
 */
package app.journal6;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.journal.ui2.DialogLauncher;
import app.remote.ApiEndpoints;
import app.remote.ImageUrls;
import app.util.AppUtils;
import app.util.FontUtils;

import com.ceag.app.R;
import com.velbevik.view.component.IconTextView;

import images.ImageHolder;

import journal.TripJournalEntry;

import java.time.OffsetDateTime;

public final class TitleViewHolder extends JournalEntryViewHolder {
    public final ImageHolder imageHolder;
    public final TextView titleView;
    public final int userId;
    public final ViewGroup headerLayout;
    public final IconTextView subjectIcon;
    public final View deleteButton;
    public OffsetDateTime createdAt;

    public TitleViewHolder(View view, DialogLauncher host) {
        super(view);
        userId = host.fragment.screenMode;
        view.setOnClickListener(new TitleClickListener(this, host, 0));
        imageHolder = new ImageHolder(view);
        subjectIcon = view.findViewById(R.id.iconSubjectIV);
        Context context = view.getContext();
        Context applicationContext = context.getApplicationContext();
        Typeface typeface = FontUtils.getTypeface(applicationContext);
        subjectIcon.setTypeface(typeface);
        headerLayout = view.findViewById(R.id.headerLL);
        titleView = view.findViewById(R.id.titleTV);
        deleteButton = view.findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(new TitleClickListener(this, host, 1));
    }

    @Override
    public void bind(TripJournalEntry item) {
        super.bind(item);
        createdAt = item.createdAt;

        final String imageFileName = item.imageFileName;

        ImageHolder tag = imageHolder;
        // The image is hidden at the start of every bind, before either branch loads it.
        tag.setVisibility(View.GONE);
        final String poiName = item.imagePoiFileName;
        // A place picture needs both a non-blank name and a positive trip id. Otherwise the
        // user-picture URL is used, or no URL at all when userId is below 1.
        if (!AppUtils.isBlank(poiName) && item.imageTripId > 0) {
            final int tripId = item.imageTripId;
            final String imageUrl = ImageUrls.getImageUrl(tripId, poiName);
            // Both branches pass true only when the entry is selected and not editable, matching
            // the other journal rows.
            final boolean enabled = !item.selected || canEdit();
            tag.load(imageFileName, imageUrl, !enabled);
        } else {
            final String formatUrl;
            final int id = userId;
            if (id < 1) {
                formatUrl = null;
            } else {
                formatUrl = ApiEndpoints.url(String.format(ImageUrls.usLocale, "https://%s/user_pictures/%d/journal/%s",
                        "shard1.cdn.example", Integer.valueOf(id), imageFileName));
            }
            boolean enabled = item.selected && !canEdit();
            tag.load(imageFileName, formatUrl, enabled);
        }

        final String poiName2 = item.poiName;
        // A blank place name hides the header and title and clears the title text, so a recycled
        // row shows no old title.
        if (AppUtils.isBlank(poiName2)) {
            titleView.setVisibility(View.GONE);
            titleView.setText("");

            headerLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(poiName2);
            titleView.setVisibility(View.VISIBLE);

            headerLayout.setVisibility(View.VISIBLE);
            subjectIcon.setText(item.extraText);
        }

        // Delete is offered only while the entry is selected and editable.
        final int visibility = item.selected && canEdit() ? View.VISIBLE : View.GONE;
        deleteButton.setVisibility(visibility);
    }
}
