package app.poi2;

import android.content.Context;

import app.guide.util.AppPaths;
import app.util.AppUtils;

import java.io.File;

/** The journal's picture and video files, kept by name in the journal's picture folder. */
public final class MediaFiles {

    private MediaFiles() {
    }

    /** Deletes the journal file of that name; false for a blank name or a file that is not there. */
    public static boolean deleteFile(Context context, String fileName) {
        if (AppUtils.isBlank(fileName)) {
            return false;
        }
        return AppUtils.deleteFile(new File(AppPaths.getInstance(context).getJournalPicFile(fileName)));
    }
}
