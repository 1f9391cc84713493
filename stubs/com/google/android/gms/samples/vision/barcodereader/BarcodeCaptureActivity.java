package com.google.android.gms.samples.vision.barcodereader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Stand-in for the barcode scanner activity of the vision samples (not served). A device camera
 * is not rebuilt: the activity scans nothing and at once returns the Barcode that its launching
 * intent (or a test) put under "Barcode", with CommonStatusCodes.SUCCESS; without one it returns
 * CommonStatusCodes.CANCELED and no data.
 */
public class BarcodeCaptureActivity extends Activity {
    private static final String BarcodeObject = "Barcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Barcode barcode = getIntent().getParcelableExtra(BarcodeObject);
        if (barcode != null) {
            Intent data = new Intent();
            data.putExtra(BarcodeObject, barcode);
            setResult(CommonStatusCodes.SUCCESS, data);
        } else {
            setResult(CommonStatusCodes.CANCELED);
        }
        finish();
    }
}
