/*
 * Loads the transport map picture named in the activity's database from the graphics directory,
 * downsampled to suit the screen, and shows it in the activity's zoomable image view.
 * loadInBackground returns the bitmap or null, and onRelease casts its argument back to Bitmap to
 * display it. A missing file, a null bitmap or running out of memory while displaying each end in
 * activity.finish().
 */
package app.converter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.DeviceInfo;

import com.ceag.app.R;
import com.velbevik.view.settings.TransportMapActivity;

import app.poi2.PictureRecord;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

import app.guide.util.AppPaths;


import app.media.BasePlayer;

/**
 * Loads the transport map image.
 */
public final class TransportMapLoader extends BasePlayer {
    /**
     * The current activity.
     */
    public final TransportMapActivity activity;

    /**
     * Constructor.
     *
     * @param activity the map activity.
     */
    public TransportMapLoader(final TransportMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object loadInBackground() {
        final Context context = this.activity.getApplicationContext();
        final String dir = AppPaths.getInstance(context).getGraphicsDir();
        final String filename = PictureRecord.findTransportMapImage(activity.getDb());
        final String absolutePath = dir + '/' + filename;

        final File mapFile = new File(absolutePath);

        final Bitmap bitmap;

        if (!mapFile.exists()) {
            activity.finish();
            bitmap = null;
        } else {
            // read the image bounds only
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills the options with the image size, so the sample size can
            // be chosen without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(absolutePath, options);

            // The target width is half the screen width but never below 240 pixels: a 1080-pixel
            // screen asks for 540, a 400-pixel screen for 240.
            int width = 240;
            final int requiredWidth = DeviceInfo.getInstance(context).screenWidth / 2;
            width = Math.max(width, requiredWidth);

            int inSampleSize = pk.AppUtils.calculateInSampleSize(options, width);

            // Options to decode the sampled image
            final BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = inSampleSize;
            options1.inTempStorage = new byte[16 * 1024];
            options1.inInputShareable = true;
            options1.inJustDecodeBounds = false;
            options1.inDither = true;
            // RGB_565 stores each pixel in 2 bytes instead of the 4 of ARGB_8888, halving memory
            // at the cost of transparency.
            options1.inPreferredConfig = Bitmap.Config.RGB_565;

            bitmap = BitmapFactory.decodeFile(absolutePath, options1);
        }
        return bitmap;
    }

    @Override
    public final void onRelease(final Object o) {
        final Bitmap bitmap = (Bitmap) o;
        // Nothing is done once the activity is finishing, which includes the missing-file case
        // where loadInBackground already called finish().
        if (!activity.isFinishing()) {
            if (bitmap == null) {
                activity.finish();
            } else {
                try {
                    activity.mapView = (ImageViewTouch) activity.findViewById(R.id.image);
                    activity.mapView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    activity.mapView.setImageBitmap(bitmap);
                } catch (final OutOfMemoryError poop) {
                    activity.finish();
                }
            }
        }
    }
}
