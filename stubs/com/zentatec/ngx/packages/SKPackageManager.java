package com.zentatec.ngx.packages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the offline map SDK's SKPackageManager (the SDK is not served). The offline-map
 * engine is not rebuilt: it keeps the list of packages the app installs and deletes. a is the
 * single instance.
 */
public class SKPackageManager {
    public static final SKPackageManager a = new SKPackageManager();

    /** addOfflinePackage's results. */
    public static final int SUCCESS = 0;
    public static final int PACKAGE_NOT_FOUND = 1;

    private final List<SKPackage> installed = new ArrayList<>();

    public static boolean isSuccess(int result) {
        return result == SUCCESS;
    }

    /** Installs the package whose map file, name + ".skm", lies in the folder. */
    public synchronized int addOfflinePackage(String name, String folder) {
        if (!new File(folder, name + ".skm").exists())
            return PACKAGE_NOT_FOUND;
        if (!isInstalledPackages(name))
            installed.add(new SKPackage(name));
        return SUCCESS;
    }

    public synchronized boolean isInstalledPackages(String name) {
        for (SKPackage p : installed)
            if (p.a.equals(name)) return true;
        return false;
    }

    public synchronized SKPackage[] getInstalledPackages() {
        return installed.toArray(new SKPackage[0]);
    }

    public synchronized boolean deleteOfflinePackage(String name) {
        return installed.removeIf(p -> p.a.equals(name));
    }
}
