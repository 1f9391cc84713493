/*
 * Combines small SQLite helpers with a single callback object whose behaviour depends on kind and
 * on what target holds. The static methods run raw SQL, list a table's columns and rebuild a table
 * from its "_old" copy, using the column list to copy only the columns the new table still has. An
 * instance wraps a search flight screen, another wrapper, an image view or a start screen. Each
 * callback casts target to the type its role expects, so a kind and target that do not match fail
 * with a ClassCastException. Image callbacks switch visibility between VISIBLE (0) and GONE (8),
 * and the start screen callbacks all lead to its install check.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.cursor.CursorReader;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageCallback;
import app.loader.LoaderCallback;
import app.util.DeviceInfo;

import com.bumptech.glide.MultiRoleHolder;
import com.ceag.app.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PositionImageView;
import com.velbevik.view.splashscreen.SplashScreenFragment;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;

import java.util.ArrayList;
import java.util.List;

import permission.NotificationPromptCallback;

public class MultiWrapper implements ImageCallback, LoaderCallback, NotificationPromptCallback {
    public static MultiWrapper instance;
    // Selects which role this wrapper plays for the object held in target.
    public final int kind;
    public Object target;

    public MultiWrapper(int kind) {
        this.kind = kind;
    }

    public MultiWrapper(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Builds the image view role with kind 28 and caps the view's size to a share of the screen.
     * For a 1080 pixel wide screen and a widthRatio of 0.5, the max width is 540. A ratio of zero
     * or below leaves that dimension unchanged.
     */
    public MultiWrapper(float widthRatio, float heightRatio, ImageViewWithCallBack imageView) {
        this.kind = 28;
        this.target = imageView;
        DeviceInfo deviceInfo = DeviceInfo.getInstance(imageView.getContext());
        if (widthRatio > 0.0f) {
            imageView.setMaxWidth((int) (deviceInfo.screenWidth * widthRatio));
        }
        if (heightRatio > 0.0f) {
            imageView.setMaxHeight((int) (deviceInfo.screenHeight * heightRatio));
        }
    }

    /**
     * Runs one statement and swallows any error, so the caller learns nothing of a failure;
     * migrateTable uses this to drop the old table without throwing.
     */
    public static void execSqlQuietly(SQLiteDatabase sQLiteDatabase, String str) {
        try {
            sQLiteDatabase.execSQL(str);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs the trimmed statements in order with no transaction. The first failure stops the loop,
     * the statements already run stay applied and the error is swallowed.
     */
    public static void execSqlBatch(String[] strArr, SQLiteDatabase database) {
        try {
            for (String str2 : strArr) {
                database.execSQL(str2.trim());
            }
        } catch (Exception ignored) {
        }
    }

    public static ArrayList listTableColumns(SQLiteDatabase sQLiteDatabase, String tableName) {
        ArrayList arrayList = new ArrayList();
        try (Cursor rawQuery = sQLiteDatabase.rawQuery("PRAGMA table_info('" + tableName + "') ", null)) {
            while (rawQuery != null && rawQuery.moveToNext()) {
                arrayList.add(CursorReader.readString("name", rawQuery));
            }
        }
        return arrayList;
    }

    /**
     * str is the WHERE clause, passed to update with no arguments; a null clause updates every row
     * of ZTI_TRIPROLE_RELATION. Matching rows are marked to be updated and as not main, and the
     * user update and timestamp fields are reset to -1.
     */
    public static void updateRelationFlags(SQLiteDatabase database, String str) {
        ContentValues contentValues = new ContentValues();
        Integer unset = -1;
        contentValues.put("ZUSERUPDATE", unset);
        contentValues.put("ZTIMESTAMP", unset);
        contentValues.put("ZSHOULDUPDATE", 1);
        contentValues.put("ZISMAIN", 0);
        database.update("ZTI_TRIPROLE_RELATION", contentValues, str, null);
    }

    /**
     * Copies every row from tableName_old into tableName inside one transaction, then drops the
     * old table; both tables must already exist. Only columns present in both tables are copied,
     * and only integer, float and text values. Null and blob values are left out, so the new
     * table's defaults apply to them. Any failure ends the transaction without marking it
     * successful, so the inserts roll back, the old table is kept and the error is swallowed.
     */
    public static void migrateTable(SQLiteDatabase db, String tableName) {
        String s;
        Cursor cursor;
        db.beginTransaction();
        try {
            s = "SELECT * FROM " + tableName + "_old; ";
            cursor = db.rawQuery(s, null);
            try {
                if (cursor != null) {
                    String[] allNeededColumnNames = cursor.getColumnNames();

                    List existingColumns = listTableColumns(db, tableName);

                    int parameterSize = allNeededColumnNames.length;
                    ContentValues cv = new ContentValues();
                    while (cursor.moveToNext()) {
                        cv.clear();
                        for (int index = 0; index < parameterSize; ++index) {
                            String key = allNeededColumnNames[index];

                            if (existingColumns.contains(key)) {
                                // Finds the column in the old table's cursor by its upper-cased
                                // name, while the key written to the new table keeps its original
                                // case.
                                int colIndex = cursor.getColumnIndex(key.toUpperCase());
                                int colType = cursor.getType(colIndex);
                                // The type codes follow Cursor's constants: 1 is integer, 2 is
                                // float and 3 is string.
                                if (colType == 2) {
                                    cv.put(key, cursor.getDouble(colIndex));
                                } else if (colType == 1) {
                                    cv.put(key, cursor.getLong(colIndex));
                                } else if (colType == 3) {
                                    cv.put(key, cursor.getString(colIndex));
                                }
                            }
                        }

                        db.insertOrThrow(tableName, null, cv);
                    }
                }
                // The transaction ends before the drop, so the drop runs on its own. A failed drop
                // leaves the copied rows committed alongside the old table.
                db.setTransactionSuccessful();
                db.endTransaction();
                s = " drop table " + tableName + "_old ";
                execSqlQuietly(db, s);
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            db.endTransaction();
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public void onImageRecycled() {
        // Kind 10 shows the flight screen's image and hides its airline icon, but only while the
        // screen's views exist and the fragment is not gone. Any other kind expects target to be
        // another MultiWrapper and makes that wrapper's image view visible.
        switch (this.kind) {
            case 10:
                SearchFlightFragment flightFragment = (SearchFlightFragment) this.target;
                if (flightFragment.views != null && !GuideDataUtils.isFragmentGone(flightFragment)) {
                    flightFragment.imageWrapper.setVisibility2(0);
                    ((IconTextView) flightFragment.views.airlineIcon).setVisibility(View.INVISIBLE);
                }
                return;
            default:
                ((MultiWrapper) this.target).setVisibility2(0);
                return;
        }
    }

    /**
     * The mirror of onImageRecycled with the image GONE, when the load is cancelled or fails. It always returns false.
     */
    @Override
    public boolean cancelLoad() {
        switch (this.kind) {
            case 10:
                SearchFlightFragment flightFragment = (SearchFlightFragment) this.target;
                if (flightFragment.views != null && !GuideDataUtils.isFragmentGone(flightFragment)) {
                    flightFragment.imageWrapper.setVisibility2(8);
                    ((IconTextView) flightFragment.views.airlineIcon).setVisibility(View.VISIBLE);
                }
                return false;
            default:
                ((MultiWrapper) this.target).setVisibility2(8);
                return false;
        }
    }

    /**
     * The bitmap is taken from the current drawable and recycled before the view is cleared, since
     * after setImageBitmap(null) the view no longer holds it. The view's callback is detached as
     * well.
     */
    public void clearImage() {
        ImageViewWithCallBack imageView = (ImageViewWithCallBack) this.target;
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        imageView.setImageBitmap(null);
        imageView.setImageCallBack(null);
    }

    /**
     * Tells the view's current callback, if it has one, that its load is cancelled; when that
     * callback is a MultiWrapper, this hides the related image.
     */
    public void releaseCallback() {
        ImageCallback imageCallback = ((ImageViewWithCallBack) this.target).imageCallback;
        if (imageCallback != null) {
            imageCallback.cancelLoad();
        }
    }

    public void setBackgroundRes(int resId) {
        ((ImageViewWithCallBack) target).setBackgroundResource(resId);
    }

    /**
     * Shows the default accommodation placeholder. A PositionImageView gets it as its image, with
     * its back image flag cleared; any other view gets it as its background. The view is then made
     * visible.
     */
    public void resetImage() {
        clearBitmap();
        AppCompatImageView imageView = (ImageViewWithCallBack) this.target;
        if (imageView instanceof PositionImageView) {
            ((PositionImageView) imageView).setHasBackImage(false);
            imageView.setImageResource(R.drawable.default_accommodation_bkg);
        } else {
            imageView.setBackgroundResource(R.drawable.default_accommodation_bkg);
        }
        setVisibility2(0);
    }

    public void clearBitmap() {
        ((ImageViewWithCallBack) this.target).setImageBitmap(null);
    }

    public void setImageCallback(ImageCallback imageCallback) {
        ((ImageViewWithCallBack) this.target).setImageCallBack(imageCallback);
    }

    public void setVisibility2(int visibility) {
        ((ImageViewWithCallBack) target).setVisibility(visibility);
    }

    @Override
    public void onGranted() {
        // Granted, declined and skipped prompts all go on the same way, into the start screen's
        // install check.
        SplashScreenFragment.startInstallCheck((SplashScreenFragment) this.target);
    }

    @Override
    public void onDeclined() {
        SplashScreenFragment.startInstallCheck((SplashScreenFragment) this.target);
    }

    @Override
    public void onSkipped() {
        SplashScreenFragment.startInstallCheck((SplashScreenFragment) this.target);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE keeps the waiting view's space in the layout.
        View view = ((SplashScreenFragment) this.target).waitingProgressView;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the notification prompt for the start screen through MultiRoleHolder, passing the
     * fragment's dialog helper and the fragment itself.
     */
    public void loadImage() {
        SplashScreenFragment splashScreenFragment = (SplashScreenFragment) this.target;
        MultiRoleHolder.showNotificationPrompt(true, splashScreenFragment.dialogHelper, splashScreenFragment);
    }

    /** The start screen hides its waiting view while the notification prompt shows. */
    @Override
    public void onPromptShown() {
        hideProgress();
    }
}
