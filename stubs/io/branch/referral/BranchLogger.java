package io.branch.referral;

import android.util.Log;

/** Stand-in for Branch's BranchLogger (missing from the served Branch 5.2.0): writes the SDK's messages to the log. */
public class BranchLogger {
    public static void f(String message) {
        Log.d("BranchSDK", message);
    }
}
