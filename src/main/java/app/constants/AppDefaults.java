/*
 * Shared constants: the AWS region resolved from "eu-west-2", and an opaque RGB background color.
 */
package app.constants;

import android.graphics.Color;

import com.amazonaws.regions.Regions;

public abstract class AppDefaults {
    public static final Regions region = Regions.fromName("eu-west-2");
    public static final int backgroundColor = Color.rgb(250, 240, 230);
}
