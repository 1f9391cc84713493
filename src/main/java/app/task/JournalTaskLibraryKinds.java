package app.task;

import android.app.Application;

import app.util.UserSession;
import app.util.AppUtils;

import app.media.BasePlayer;
import app.database.DatabaseHelper2;
import app.poi2.GroupInfo;
import app.summary.model.TripSummary;
import app.summary.TripSummaryPresenter;
import agency.AgencyInfo;

/**
 * JournalTask's kind 4 (a trip summary with the group's logo and label for a TripSummaryPresenter),
 * which nothing in the program makes and whose model and presenter exist nowhere, moved here
 * unchanged. The file stays on the exclude list.
 */
public final class JournalTaskLibraryKinds extends BasePlayer {
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final boolean flag;

    public JournalTaskLibraryKinds(Object owner, boolean flag, Object arg, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
        this.arg = arg;
    }

    @Override
    public final Object loadInBackground() {
        int kind = this.kind;
        {
            if (kind != 4) {
                return null;
            } else if (kind == 4) {
                TripSummary summary = new TripSummary();
                // withGroup mirrors flag. Group details are read only when it is true.
                boolean shareOnGroup = (summary.withGroup = flag);
                Application application = (Application) arg;
                DatabaseHelper2 db = DatabaseHelper2.getInstance(application);
                String token = UserSession.getInstance(application).getAccount(db.context).token;
                if (token == null) {
                    token = null;
                }
                summary.token = token;
                if (shareOnGroup) {
                    AgencyInfo group = GroupInfo.loadCurrent(db);
                    if (group != null) {
                        String groupName = group.pictureUrl;
                        // Logo fields are set only for a non-blank logo URL. The label is copied
                        // whenever a group exists.
                        if (!AppUtils.isBlank(groupName)) {
                            summary.logoFile = AppUtils.getFileNameFromUrl(group.pictureUrl);
                            summary.logoUrl = groupName;
                        }
                        summary.label = group.name;
                    }
                }
                return summary;
            }
        }
        return null;
    }

    @Override
    public final void onRelease(Object obj) {
        int kind = this.kind;
        if (kind == 4) {
            TripSummary inBackground = (TripSummary) obj;
            ((TripSummaryPresenter) owner).publish(inBackground);
        }
    }
}
