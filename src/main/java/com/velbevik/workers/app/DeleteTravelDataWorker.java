/*
 * A worker that removes locally stored guide data for each destination of the main trip: synced
 * picture files, the route directory and the matching offline map packages. It walks the
 * destination cursor and checks isRunning at each step, so a stop request ends the work between
 * deletions. Progress is kept as a pair [total, done] and passed to onLocationUpdate. Failures in
 * one destination's map cleanup are ignored, other failures are logged, and the result is success
 * either way.
 */
package com.velbevik.workers.app;

import android.content.Context;
import android.database.Cursor;

import androidx.work.WorkerParameters;

import app.database.DatabaseHelper2;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.poi2.PictureRecord;
import app.util.AppUtils;
import app.cursor.CursorReader;
import androidx.work.ListenableWorker;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.workers.BaseWorker;
import com.zentatec.ngx.packages.SKPackage;
import com.zentatec.ngx.packages.SKPackageManager;

import java.io.File;

public class DeleteTravelDataWorker extends BaseWorker {
    /**
     * Read once from string resources at construction and used as the notification text.
     */
    public final String deleteGuidesLabel;

    public DeleteTravelDataWorker(Context appcontext, WorkerParameters workerParams) {
        super(appcontext, workerParams);
        this.deleteGuidesLabel = appcontext.getString(R.string.Delete_guides);
    }

    @Override
    public final String getNotificationText() {
        return deleteGuidesLabel;
    }

    @Override
    public final int getNotificationId() {
        return 131;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(getApplicationContext());

        // try-with-resources closes the cursor on every exit. A null cursor is allowed, and the
        // loop condition handles it.
        try (Cursor cursorDestinations = TripHelper.queryMainTripDestinations(DatabaseHelper2.getInstance(databaseHelper.appContext))) {
            AppPaths appPaths = AppPaths.getInstance(databaseHelper.appContext);

            // progress[0] is the row count (0 for a null cursor) and progress[1] counts the rows
            // handled. For example, four destinations start at {4, 0}.
            double[] progress = new double[]{cursorDestinations != null ? cursorDestinations.getCount() : 0, 0};

            // The label lets the nested package loops end the whole walk on a stop, not just the
            // inner loop.
            destinations:
            while (cursorDestinations != null && cursorDestinations.moveToNext() && isRunning()) {
                String guideSku = CursorReader.getString("ZTIDES_ZGUIDESKU", cursorDestinations);

                // Rows with a blank SKU or "-1" are skipped and not counted, so progress[1] can
                // finish below the total.
                if (!AppUtils.isBlank(guideSku) && !"-1".equalsIgnoreCase(guideSku)) {
                    progress[1]++;
                    onLocationUpdate(progress);

                    // The SKU is passed wrapped in single quotes, as a quoted value.
                    PictureRecord.deleteSyncedFiles("'" + guideSku + "'", false, this, databaseHelper);

                    AppUtils.deleteRecursively(new File(appPaths.getRoutePath(guideSku)));

                    try {
                        if (AppUtils.isMapAvailable(databaseHelper.appContext)) {
                            // The installed package list is fetched once per destination and
                            // reused for every name compared.
                            SKPackage[] sKPackage = SKPackageManager.a.getInstalledPackages();

                            // For "ghost_city", the package names come from the destination's
                            // ZTI_R_ZIDM id. Otherwise one package is matched by the guide's
                            // localized name. Both comparisons against the package's a field
                            // ignore case.
                            if ("ghost_city".equalsIgnoreCase(guideSku)) {
                                for (String name : TripHelper.getMapPackages(CursorReader.getInt("ZTI_R_ZIDM", cursorDestinations), databaseHelper)) {
                                    if (!isRunning()) {
                                        break destinations;
                                    }

                                    if (!AppUtils.isBlank(name)) {
                                        for (SKPackage skPackage : sKPackage) {
                                            if (!isRunning()) {
                                                break destinations;
                                            }
                                            if (skPackage.a.equalsIgnoreCase(name)) {
                                                SKPackageManager.a.deleteOfflinePackage(name);
                                            }
                                        }
                                    }
                                }
                            } else {
                                String finalGuideSKU = GuideDataUtils.getLocalizedName(databaseHelper.appContext, guideSku);
                                if (!AppUtils.isBlank(finalGuideSKU)) {
                                    for (SKPackage packageData : sKPackage) {
                                        if (!isRunning()) {
                                            break destinations;
                                        }
                                        if (packageData.a.equalsIgnoreCase(finalGuideSKU)) {
                                            SKPackageManager.a.deleteOfflinePackage(finalGuideSKU);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

        } catch (Exception ex) {
            AppUtils.logError(ex, true);
        }

        return ListenableWorker.Result.success();
    }

    @Override
    public final void onLocationUpdate(double[] progress) {
        // The casts drop any fractional part before the percentage is worked out.
        long total = (long) progress[0];
        long currentProgress = (long) progress[1];

        // A zero total is skipped so the division cannot throw. Otherwise the ratio becomes a
        // percent clamped to 1..100: 1 of 4 gives 25, and 0 of 4 gives 1.
        if (total != 0) {
            Math.max(1L, Math.min(100L, (long) (currentProgress * 100) / (long) (total)));
        }

    }
}
