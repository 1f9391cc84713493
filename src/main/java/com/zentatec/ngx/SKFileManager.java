/*
 * Installs and checks offline map data on disk. copyTextureFile unpacks a bundled SKMaps.zip asset
 * into a directory when a marker file is absent or required files are missing, then reports
 * whether the install is complete. hasMissingMetaMiscData defines complete as three hidden folders
 * plus fixed meta and cache files under one maps folder. hasPackage and deletePackage test for or
 * remove the three files of a named package.
 */
package com.zentatec.ngx;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v4.media.StringHelpers;

import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.sql.SqlFormat;

public final class SKFileManager {
    /**
     * A package counts as present only when all three files exist; deletion removes whichever of
     * them exist.
     */
    public static final String[] PACKAGE_EXTENSIONS = { ".skm", ".ngi", ".ngi.dat" };
    /**
     * The target is the directory string plus the asset name, so the directory must end with a
     * separator; try-with-resources closes the stream even when copying throws.
     */
    private static boolean copyFromAsset(String str, String str2, AssetManager assetManager) throws IOException {
        try (InputStream open = assetManager.open(str)) {
            return AppUtils.copyStreamToFile(open, new File(str2 + str));
        }
    }

    /**
     * Returns true only when the marker file exists and nothing is missing after any unpacking;
     * every failure, including any exception, yields false.
     */
    public static boolean copyTextureFile(String str, Context context) {
        try {
            // The trailing slash makes the zip and folder names children of the directory, so
            // "/data/maps" becomes "/data/maps/"; File collapses the resulting double slash in the
            // marker path.
            if (!str.endsWith("/"))
                str = str.concat("/");

            /*
             * Check if, for current version, the SKM maps have been copied.
             */
            File texturesVerFile = new File(str + "/PreinstalledMaps/v1/version3_android_3_1_https.txt");
            if (!texturesVerFile.exists() || hasMissingMetaMiscData(str)) {
                File dir = new File(str);
                if (!dir.exists())
                    dir.mkdirs();

                // Nothing here creates the marker file, so success depends on the archive
                // containing it.
                if (copyFromAsset("SKMaps.zip", str, context.getAssets())) {
                    try {
                        AppUtils.unzip(str + "SKMaps.zip", str, null);
                        final File routingDir = new File(str + ".Routing") ;

                        /**
                         * Do not approve version check if there's no routing data
                         */
                        if (!routingDir.exists()) {
                            // The marker is removed so that the next call unpacks again.
                            texturesVerFile.delete();
                            return false;
                        }
                    } catch (Exception e) {
                        texturesVerFile.delete();
                        return false;
                    } finally {
                        // The zip is removed whether unzip succeeds, throws or returns early.
                        new File(str + "SKMaps.zip").delete();
                    }
                } else {
                    texturesVerFile.delete();
                    return false;
                }
            }
            // Checked again after unpacking, so an archive lacking the marker or any required file
            // still gives false.
            return texturesVerFile.exists() && !hasMissingMetaMiscData(str);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Paths are directory, slash, name and extension; the method returns true regardless of
     * whether any file existed or was deleted.
     */
    public static boolean deletePackage(String str, String str2) {
        for (String s: PACKAGE_EXTENSIONS) {
            File file = new File(SqlFormat.concat(str2, "/", str, s));
            if (file.exists())
                file.delete();
        }
        return true;
    }

    /**
     * Each call returns a new array, so callers may change it freely.
     */
    public static String[] getSkMetaFiles()
    {
        return new String[] { "attributes", "bikeAttributes", "elevations", "pois", "roads", "shapes"};
    }

    public static String[] getSkMiscFiles()
    {
        return new String[]{"1.spt", "226.spt", "227.spt", "228.spt", "19767.rng", "19768.rng", "19966.rng",
                "19967.rng", "19971.rng", "19975.rng", "19977.rng", "19978.rng", "19980.rng", "19982.rng",
                "19984.rng", "19986.rng", "19988.rng", "19993.rng", "19995.rng", "19999.rng", "52496.sng",
                "74553.sng", "75977.sng", "76459.sng", "76474.sng", "76475.sng", "76481.sng", "76482.sng"};
    }

    /**
     * Returns true when any of the .Routing, .Shaders or .Common folders is absent, or when any
     * listed meta or cache file is missing; the scan stops at the first missing file.
     */
    private static boolean hasMissingMetaMiscData(String str) {
        if (!str.endsWith("/"))
        {
            str = str.concat("/");
        }

        final File routingDir = new File(StringHelpers.concat(str, ".Routing")) ;
        final File shadersDir = new File(StringHelpers.concat(str, ".Shaders")) ;
        final File commonDir = new File(StringHelpers.concat(str, ".Common")) ;

        if(shadersDir.exists() && commonDir.exists() && routingDir.exists())
        {
            final String mapsDir = StringHelpers.concat( str,
                    "/Maps/v1/20150413") ;

            final String[] metaFiles = getSkMetaFiles() ;
            for(String metaFile: metaFiles) {

                if(!new File(com.google.android.gms.maps.model.SharedHelpers.join(mapsDir, "/meta/",metaFile)).exists() ) {
                    return true ;
                }
            }

            final String[] miscFiles = getSkMiscFiles() ;
            for(String miscFile: miscFiles) {

                if(!new File(com.google.android.gms.maps.model.SharedHelpers.join(mapsDir, "/cache/",miscFile)).exists() ) {
                    return true ;
                }
            }

        }
        else
        {
            return true;
        }

        return false ;
    }

    /**
     * Returns false at the first extension whose file does not exist.
     */
    public static boolean hasPackage(String str, String str2) {
        for (String s: PACKAGE_EXTENSIONS) {
            if (!new File(SqlFormat.concat(str2, "/", str, s)).exists())
                return false;
        }
        return true;
    }
}
