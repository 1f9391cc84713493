/*
 * Handles outcomes for a guide screen. onAction forwards an augmented-reality button click.
 * onActivityResult, keyed by kind, processes a barcode scan result, a permission-request map, or a
 * plain activity return. Scanned texts that start with the app's deep-link scheme go to PoiDialog,
 * and any other text is opened as a document or link.
 */
package app.action;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.imagemenu.ActionListener;
import app.listeners.PoiDialog;
import app.location.worker.TravelHelper;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.support2.AppUtils2;
import app.support2.TripQueries;
import app.util.AppUtils;

import com.ceag.app.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.velbevik.view.guide.GuideActivityFragment;

import java.util.Map;

public final class GuideResultListener implements ActionListener, ActivityResultCallback {

    public final int kind;
    public final GuideActivityFragment fragment;

    public GuideResultListener(int type, GuideActivityFragment host) {
        this.kind = type;
        this.fragment = host;
    }

    @Override
    public void onAction()
    {
        // onAction ignores kind and always acts as a click on the augmented-reality button.
        int id = R.id.augmentedRealityBtn;
        AppUtils2.onGuideButtonClicked(id, fragment);
    }

    @Override
    public void onActivityResult(Object payload)
    {
        switch (this.kind) {
            case 1:
                ActivityResult result = (ActivityResult) payload;
                Fragment handleScanResult = fragment;
                // getClass is called only so that a null fragment throws here, before any work is
                // done.
                handleScanResult.getClass();
                int resultCode = result.getResultCode();
                // Code 0 (CommonStatusCodes.SUCCESS) is the scan-success path. Any other code is
                // turned into a status text by CommonStatusCodes and shown as a toast.
                if (resultCode == 0) {
                    Intent getUuidFromIntent = result.getData();
                    if (getUuidFromIntent != null) {
                        String msg = "Barcode";
                        Barcode barcode = (Barcode) getUuidFromIntent.getParcelableExtra(msg);
                        // A missing data intent or barcode extra ends the handling without any
                        // message.
                        if (barcode != null) {
                            String barcodeText = barcode.rawValue;
                            String scanMarker = "mtrip://";
                            boolean isPoiDeepLink = barcodeText.startsWith(scanMarker);
                            if (isPoiDeepLink) {
                                int requestCode = 61000;
                                FragmentActivity activity4 = handleScanResult.getActivity();
                                PoiDialog.runDeferred(requestCode, activity4, barcodeText);
                            } else {
                                FragmentActivity displayGtfsFeedView = handleScanResult.getActivity();
                                TravelHelper.openPdfOrLink(displayGtfsFeedView, barcodeText);
                            }
                        }
                    }
                } else {
                    String statusText = CommonStatusCodes.getStatusCodeString(resultCode);
                    FragmentActivity show = handleScanResult.getActivity();
                    TripQueries.showToast(show, 0, statusText);
                }
                break;
            case 2:
                Map result2 = (Map) payload;
                GuideActivityFragment installCliFileToDisk = fragment;
                installCliFileToDisk.getClass();
                // The map comes from a permission request. AR opens when AppUtils.allTrue accepts
                // it; otherwise the camera-settings dialog is shown.
                boolean hasCameraPermission = AppUtils.allTrue(result2);
                if (hasCameraPermission) {
                    AppUtils2.openAugmentedReality(installCliFileToDisk);
                } else {
                    helpers.AppUtils.showCameraSettingsDialog(installCliFileToDisk);
                }
                break;
            default:
                // Any kind other than 1 or 2, including 0, opens AR without looking at the
                // returned result.
                ActivityResult result3 = (ActivityResult) payload;
                GuideActivityFragment cameraXLauncher = fragment;
                cameraXLauncher.getClass();
                AppUtils2.openAugmentedReality(cameraXLauncher);
                break;
        }
    }
}
