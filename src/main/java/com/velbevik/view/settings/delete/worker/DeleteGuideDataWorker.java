/*
 * Tears down one downloaded guide in a fixed order as a background job: database changes first,
 * then files, then the offline map package. The database phase marks the guide as not downloaded,
 * removes synced files and guide rows, and resets its map mode. The file phase runs only while
 * isRunning() still reports true, and the package removal checks it once more. An exception
 * anywhere in the outer block silently ends the remaining steps, so later steps can be left undone
 * while the job still reports success.
 */
package com.velbevik.view.settings.delete.worker;

import android.content.ContentValues;
import android.content.Context;

import androidx.work.WorkerParameters;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import androidx.work.ListenableWorker;
import app.poi2.GuideDao;
import app.poi2.PictureRecord;
import app.util.AppUtils;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.workers.BaseWorker;
import com.zentatec.ngx.packages.SKPackageManager;

import java.io.File;

/**
 * Removes one guide's database rows, synced files, map file, route folder and offline map package.
 * The SKU is the value looked up under "KITNEWSK2". Every path returns ListenableWorker.Result.success(), even
 * when cleanup failed.
 */
public class DeleteGuideDataWorker extends BaseWorker {

    public DeleteGuideDataWorker(final Context context, final WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final String getNotificationText() {
        return getApplicationContext().getString(R.string.Delete_guides);
    }

    @Override
    public final int getNotificationId() {
        return 128;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        Context context = getApplicationContext();
        String guideSku = getInputData().getString("KITNEWSK2");
        if (AppUtils.isBlank(guideSku)) {
            return ListenableWorker.Result.success();
        }
        if (!AppUtils.isBlank(guideSku)) {
            try {
                DatabaseHelper2 dh = DatabaseHelper2.getInstance(context);
                TripHelper.markGuideNotDownloaded(guideSku, dh);
                // The helpers below receive the SKU already wrapped in single quotes, so abc
                // becomes 'abc', while the map-mode and path calls further down take it bare.
                final String quotedSku = "'" + guideSku + "'";
                PictureRecord.deleteSyncedFiles(quotedSku, true, this, dh);
                // A throw from one of these three calls skips the calls after it in this block, so
                // orphan POI rows and guide records stay when deleting guide data fails.
                try {
                    GuideDao.deleteGuideData(quotedSku, dh);
                    GuideDao.deleteOrphanPoiData(dh);
                    GuideDao.deleteGuideRecords(quotedSku, dh);
                } catch (Throwable t) {
                    // ignored, the remaining cleanup still runs
                }
                UserPreferences.setMapModeFor(dh.context, -1, guideSku);

                // When the job is no longer running, only the database steps above have taken
                // effect.
                if (isRunning()) {
                    final AppPaths config = AppPaths.getInstance(context);

                    final String databaseDirPath =
                            config
                                    .databaseDir;

                    new File(databaseDirPath + "/").mkdirs();
                    new File(config.getMapFile(
                            guideSku)).delete();

                    // Removes the route folder with everything beneath it, since a plain
                    // File.delete fails on a non-empty directory.
                    AppUtils.deleteRecursively(new File(config.getRoutePath(
                            guideSku)));

                    // Trip-role rows tied to any voyage that has a destination with this SKU get
                    // ZUSERUPDATE 10 and ZTIMESTAMP -1, and the inner group by yields each voyage
                    // id once.
                    final ContentValues triRoleValues = new ContentValues();
                    triRoleValues.put("ZUSERUPDATE", Integer.valueOf(10));
                    triRoleValues.put("ZTIMESTAMP", -1);
                    dh.update2("ZTI_TRIPROLE_RELATION",
                            "Z_PK in (  select ZTI_TRIPROLE_RELATION.Z_PK  from ZTI_TRIPROLE_RELATION  where zvoyageid in "
                                    + "(  select ZTI_DESTINATION.ZVOYAGEID from ZTI_DESTINATION  where "
                                    + "ZTI_DESTINATION.ZGUIDESKU='" +
                                    guideSku + "'  group by ZTI_DESTINATION.ZVOYAGEID ))", triRoleValues, null);


                    // The offline package step is skipped for the SKU ghost_city in any letter
                    // case, and also when the maps SDK does not initialise.
                    if (isRunning() && !"ghost_city".equalsIgnoreCase(guideSku) && AppUtils.initSkMaps(context)) {
                        final String mapName = GuideDataUtils.getLocalizedName(context, guideSku);

                        // A blank localized name leaves the offline package in place.
                        if (!AppUtils.isBlank(mapName)) {
                            SKPackageManager.a.deleteOfflinePackage(mapName);
                        }
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
        return ListenableWorker.Result.success();
    }
}
