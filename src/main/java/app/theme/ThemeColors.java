package app.theme;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;

/**
 * Splits three theme colours into 0–255 channels once, so fadeColor works without resource
 * lookups.
 */
public final class ThemeColors {

    public final int topBarBkgRed, topBarBkgBlue, topBarBkgGreen;
    public final int topBarTextRed, topBarTextGreen, topBarTextBlue;
    public final int darkGreyRed, darkGreyGreen, darkGreyBlue;

    public ThemeColors(Context context) {
        int textIconColor = ContextCompat.getColor(context, R.color.topBarTextIconColor);
        // For example, 0xFF336699 gives red 0x33, green 0x66 and blue 0x99. Alpha is dropped.
        topBarTextRed = (textIconColor >> 16) & 0xff; //extract the red
        topBarTextGreen = (textIconColor >> 8) & 0xff; //extract the green
        topBarTextBlue = textIconColor & 0xff; //extract the blue

        int darkGrey = ContextCompat.getColor(context, R.color.darkGreyColor);
        darkGreyRed = (darkGrey >> 16) & 0xff; //extract the red
        darkGreyGreen = (darkGrey >> 8) & 0xff; //extract the green
        darkGreyBlue = darkGrey & 0xff; //extract the blue

        int topBarBkgColor = ContextCompat.getColor(context, R.color.topBarBkgColor);
        topBarBkgRed = (topBarBkgColor >> 16) & 0xff; //extract the red
        topBarBkgGreen = (topBarBkgColor >> 8) & 0xff; //extract the green
        topBarBkgBlue = (topBarBkgColor) & 0xff; //extract the blue

    }

    // Below half, the white or dark grey colour fades out; from half on, the top bar text colour fades in
    public final int
    fadeColor(float scrollFraction, boolean useWhite) {
        int color;
        // Expects scrollFraction in 0..1.
        if (scrollFraction < 0.5f) {
            if (useWhite) {
                // 0.25 gives alpha 255 - 63 = 192.
                color = Color.argb((255 - (int) (255f * scrollFraction)), 255, 255, 255);
            } else {
                color = Color.argb((255 - (int) (255f * scrollFraction)), darkGreyRed, darkGreyGreen, darkGreyBlue);
            }
        } else {
            // 0.5 gives alpha 127 and 1.0 gives 255, so at the switch the alpha goes from about
            // 128 in the old colour to 127 in the new one.
            color = Color.argb((int) (255f * scrollFraction), topBarTextRed, topBarTextGreen, topBarTextBlue);
        }
        return color;
    }

}
