/*
 * Prepares or wipes offline map data for a MapLoadFragment, then either opens the map screen or
 * falls back. Kind 0 initialises the map engine and, outside alternate mode, makes sure the
 * selected map package is installed, adding it from the local packages folder when needed. Its
 * onRelease cancels the owner's load timeout and swaps in the map fragment, or shows the
 * corrupted-data dialog. Any other kind deletes the map data folder and reopens the splash screen.
 */
package app.map2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.media.BasePlayer;

import app.util.AppUtils;
import app.util.BoundsFactory;

import com.ceag.app.R;
import com.zentatec.ngx.SKFileManager;
import com.zentatec.ngx.packages.SKPackageManager;

import app.nav.NavigationHelper;

import app.dialogs.AlertDialogFragment;

import app.poi2.GuideDao;

import java.io.File;

import app.guide.util.GuideDataUtils;

import app.bounds.BoundsFilter;

import app.database.DatabaseHelper2;

public final class MapDataTask extends BasePlayer {

    public final int kind;
    public final MapLoadFragment owner;

    public MapDataTask(MapLoadFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object loadInBackground() {
        switch (kind) {
            case 0: {
                MapLoadFragment f = owner;
                Context context = f.getContext();
                // A failed engine init is returned as false at once, which skips the package steps
                // and leads to the error dialog.
                boolean result = AppUtils.initSkMaps(context);
                if (result) {
                    if (!f.isAlternateMode()) {
                        BoundsFilter mapItem = f.getMapInfo();
                        // Prefers the stored bounds' package name and falls back to the localized
                        // name of the selected SKU. That name is also the default if the first
                        // choice comes out null.
                        String mapName = AppUtils.nullToDefault(mapItem != null ? mapItem.packageName :
                                        GuideDataUtils.getLocalizedName(context, GuideDao.getSelectedSku(DatabaseHelper2.getInstance(context))),
                                GuideDataUtils.getLocalizedName(context, GuideDao.getSelectedSku(DatabaseHelper2.getInstance(context))));
                        // A blank name counts as success, so the map still opens without any
                        // package.
                        if (AppUtils.isBlank(mapName)) {
                            // no package name, nothing to install
                            return true;
                        }

                        SKPackageManager instance = SKPackageManager.a;
                        result = instance.isInstalledPackages(mapName);
                        if (!result) {
                            // install map package
                            String packagePath = BoundsFactory.getPackagesPath(context);
                            // check if the file exists
                            result = SKFileManager.hasPackage(mapName, packagePath)
                                    && SKPackageManager.isSuccess(instance.addOfflinePackage(mapName, packagePath));
                        }
                    }
                }
                return result;
            }
            default: {
                MapLoadFragment f = owner;
                File dirFile = new File(BoundsFactory.getMapDataPath(f.getContext()));
                AppUtils.deleteRecursively(dirFile);
                // Reports success whatever deleteRecursively did, since onRelease for this kind
                // only reopens the splash screen.
                return Boolean.TRUE;
            }
        }
    }

    @Override
    public final void onRelease(Object result) {
        switch (this.kind) {
            case 0: {
                MapLoadFragment f = owner;
                if (!GuideDataUtils.isFragmentGone(f)) {
                    Handler handler = f.handler;
                    // Loading has finished, so the pending timeout dialog must not fire on top of
                    // the result.
                    if (handler != null && f.timeoutRunnable != null) {
                        handler.removeCallbacks(f.timeoutRunnable);
                    }
                    boolean success = AppUtils.booleanOrFalse((Boolean) result);
                    if (success) {
                        Fragment mapFragment = f.createMapFragment();
                        Bundle args = f.getArguments();
                        mapFragment.setArguments(args);
                        // A nested loader replaces the container through its parent's child
                        // manager and a top-level one uses its own manager; with no manager, only
                        // the spinner is hidden.
                        FragmentManager fm = f.getParentFragment() == null ? f.getFragmentManagerSafe() : f.getParentFragment().getChildFragmentManager();
                        if (fm == null) {
                            f.progressView.setVisibility(View.GONE);
                        } else {
                            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                            transaction.replace(R.id.map_fragment_container, mapFragment, "CURRENT_FRAGMENT_MAP");
                            transaction.commit();
                        }
                    } else {
                        f.progressView.setVisibility(View.GONE);
                        AlertDialogFragment.showWithNegative(R.string.The_map_data_is_corrupted, f.getString(R.string.Whoops__),
                                f.getString(R.string.Cancel), f.getString(R.string.Retry),
                                f.getString(R.string.An_error_has_occured__please_try_later), null, f.getChildFragmentManager());
                    }
                }
                break;
            }
            default: {
                MapLoadFragment f = owner;
                if (!GuideDataUtils.isFragmentGone(f)) {
                    NavigationHelper.openSplashScreen(f.getActivity());
                }
                break;
            }
        }
    }
}
