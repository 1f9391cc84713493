/*
 * Builds the tag row of a flight dialog. loadInBackground joins the labels of the record's tags
 * array into one string using the owner's app state, and onRelease treats its data as that string.
 * onRelease fills the tag flexbox and then adjusts the additional info section. The flags,
 * additionalInfo and note passed in tell whether the dialog has other note content, which decides
 * what gets hidden.
 */
package app.airport;

import android.view.View;
import android.view.ViewGroup;

import com.ceag.app.R;
import com.google.android.flexbox.FlexboxLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch3.CallbackHandler;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.sync2.TripUtils;
import app.util.AppUtils;

public final class TagsTask extends BasePlayer {
    public final FlightDialogFragment owner;
    public final JSONObject json;
    public final View view;
    public final boolean hasCommentsFlag;
    public final boolean hasDescriptionFlag;
    public final String additionalInfo;
    public final boolean hasNote;
    public final JSONObject userInfo;
    public final JSONObject infoJson;
    public TagsTask(FlightDialogFragment owner, JSONObject json, View view, boolean hasCommentsFlag, boolean hasDescriptionFlag, String additionalInfo, boolean hasNote, JSONObject userInfo, JSONObject infoJson) {
        this.owner = owner;
        this.json = json;
        this.view = view;
        this.hasCommentsFlag = hasCommentsFlag;
        this.hasDescriptionFlag = hasDescriptionFlag;
        this.additionalInfo = additionalInfo;
        this.hasNote = hasNote;
        this.userInfo = userInfo;
        this.infoJson = infoJson;
    }

    @Override
    public final Object loadInBackground() {
        // optJSONArray gives null when tags is missing or not an array, and that value is passed
        // on as is.
        JSONArray tagsArray = json.optJSONArray("tags");
        return com.bumptech.glide.TravelHelpers.joinTagLabels(tagsArray, new CallbackHandler(this, 19), owner.getAppState());
    }

    @Override
    public final void onRelease(Object data) {
        String description = (String) data;
        FlightDialogFragment fragment = owner;
        // Nothing is touched once the fragment has gone.
        boolean shouldSkip = GuideDataUtils.isFragmentGone(fragment);
        if (!shouldSkip) {
            View hostView = view;
            TripUtils.fillTransportTags((FlexboxLayout) hostView.findViewById(R.id.tagFL), description, false);
            // Any one of the four note sources keeps the notes section.
            boolean hasValidNote = hasCommentsFlag || hasDescriptionFlag || !AppUtils.isBlank(additionalInfo) || hasNote;
            if (!hasValidNote) {
                // With no notes, tags still need the card, so only the notes block is hidden. With
                // neither notes nor tags, the whole card is hidden.
                if (!AppUtils.isBlank(description)) {
                    hostView.findViewById(R.id.additionalInfoLL).setVisibility(View.GONE);
                } else {
                    hostView.findViewById(R.id.additionalInfoBCV).setVisibility(View.GONE);
                }
            } else {
                // With notes present but neither userInfo nor infoJson, the block's top margin is
                // set to 0 and the other margins are kept.
                if (userInfo == null && infoJson == null) {
                    View additionalInfoLayout = hostView.findViewById(R.id.additionalInfoLL);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) additionalInfoLayout.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
                    additionalInfoLayout.setLayoutParams(layoutParams);
                    additionalInfoLayout.requestLayout();
                }
            }
        }
    }
}
