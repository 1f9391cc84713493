/*
 * Base holder for journal rows. bind copies an entry's ids and ownership into fields, then shows
 * or hides the creator line, the sync icons and the time. Those fields outlive bind: subclasses
 * and click listeners read idLocal, idShare and isMine later, and canEdit combines them, so bind
 * must run before any click is handled. Optional views are null-checked because not every row
 * layout contains them.
 */
package app.journal6;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.UserSession;

import com.ceag.app.R;

import androidx.core.content.ContextCompat;

import journal.TripJournalEntry;

public abstract class JournalEntryViewHolder extends RecyclerView.ViewHolder {
    public final View parentCard;
    public final View creatorContainer;
    public final TextView creatorNameView;
    public final TextView iconCreatorView;
    public final TextView syncIconView;
    public final TextView notSharedIconView;
    public final TextView dateView;
    public final int shareColor;
    public final int mainColor;
    public final int ultraLightColor;
    public int idShare;
    public String idLocal;
    public int creatorId;
    public boolean isMine;
    public int entryType;

    public JournalEntryViewHolder(View itemView) {
        super(itemView);
        parentCard = itemView.findViewById(R.id.journalParentCV);
        shareColor = UserSession.getShareColor(itemView.getContext());
        creatorNameView = itemView.findViewById(R.id.creatorNameTV);
        iconCreatorView = itemView.findViewById(R.id.iconCreatorTV);
        syncIconView = itemView.findViewById(R.id.iconSyncTV);
        notSharedIconView = itemView.findViewById(R.id.iconSyncNotSharedTV);
        mainColor = ContextCompat.getColor(itemView.getContext(), R.color.mainColor);
        ultraLightColor = ContextCompat.getColor(itemView.getContext(), R.color.ultraLightGreyColor);
        creatorContainer = itemView.findViewById(R.id.userCreatorCL);
        dateView = itemView.findViewById(R.id.dateTV);
    }

    public void bind(TripJournalEntry item) {
        entryType = item.poiPk;
        idLocal = item.idLocal;
        creatorId = item.creatorId;
        isMine = item.editable;
        idShare = item.idShare;

        // The row's activated look is set only for entries that are selected and not editable.
        final boolean isNotSelectable = (item.selected && !canEdit());
        com.bumptech.glide.TravelHelpers.setRowActivated(parentCard, isNotSelectable);

        final View creatorIconView = iconCreatorView;
        if (creatorIconView != null) {
            final TextView creatorNameView = this.creatorNameView;
            // The creator and icon section runs only when the layout has the icon, the name view
            // and their container.
            if (creatorNameView != null && creatorContainer != null) {
                // The creator name shows only for entries marked mine that have a non-blank name;
                // otherwise all three views are gone.
                if (!AppUtils.isBlank(item.creatorName) && isMine) {
                    creatorContainer.setVisibility(View.VISIBLE);
                    creatorIconView.setVisibility(View.VISIBLE);
                    creatorNameView.setVisibility(View.VISIBLE);
                    creatorNameView.setText(item.creatorName);
                } else {
                    creatorContainer.setVisibility(View.GONE);
                    creatorIconView.setVisibility(View.GONE);
                    creatorNameView.setVisibility(View.GONE);
                }

                // Own entries use the sync icon and other entries use the not-shared icon. Each is
                // hidden while the entry is selected or not editable. It is tinted mainColor only
                // when idShare is positive and the entry is synced, and the light grey colour
                // otherwise.
                if (isMine) {
                    if (notSharedIconView != null) {
                        notSharedIconView.setVisibility(View.GONE);
                    }

                    if (item.selected || !canEdit()) {
                        syncIconView.setVisibility(View.GONE);
                    } else {
                        syncIconView.setTextColor(item.idShare > 0 && item.synced ? mainColor : ultraLightColor);
                        syncIconView.setVisibility(View.VISIBLE);
                    }
                } else {
                    syncIconView.setVisibility(View.GONE);
                    if (notSharedIconView != null) {
                        if (item.selected || !canEdit()) {
                            notSharedIconView.setVisibility(View.GONE);
                        } else {
                            notSharedIconView.setTextColor(item.idShare > 0 && item.synced ? mainColor : ultraLightColor);
                            notSharedIconView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        final String timeText = item.timeText;
        // A blank time makes the date view INVISIBLE rather than GONE, so the row keeps its space.
        if (AppUtils.isBlank(timeText)) {
            dateView.setVisibility(View.INVISIBLE);
        } else {
            dateView.setText(timeText);
            dateView.setVisibility(View.VISIBLE);
        }
    }

    public final boolean canEdit() {
        // True when the entry is not marked mine, when idShare is below 1, or when shareColor is
        // positive and equals creatorId. Example: with isMine true, idShare 4 and shareColor 7,
        // this gives true for creatorId 7 and false for creatorId 3.
        return !isMine || idShare < 1 || shareColor > 0 && creatorId == shareColor;
    }

}
