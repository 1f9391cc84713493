package picker;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.guide.util.GuideDataUtils;
import app.util.AppUtils;

/**
 * Takes a picture with the device's camera for a screen. The camera permission is asked first:
 * when the system wants a reason, the camera permission dialog gives it; when the permission is
 * refused for good, the dialog that leads to the app's settings opens. Then the camera app writes
 * the picture to AppUtils.getCameraImageUri, and the screen's callback gets the camera's result.
 */
public final class SelectionState {

	/** The request codes of helpers.AppUtils' camera permission and camera settings dialogs. */
	public static final int PERMISSION_REQUEST = 4510000;
	public static final int SETTINGS_REQUEST = 4500000;

	public ActivityResultLauncher<Intent> captureLauncher;
	public ActivityResultLauncher<String> permissionLauncher;
	public ActivityResultLauncher<Intent> settingsLauncher;

	/** Registers the launchers; it must be made before the fragment is started. */
	@SuppressWarnings("unchecked")
	public SelectionState(ActivityResultCallback callback, Fragment fragment) {
		captureLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
		permissionLauncher = fragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
			if (granted) {
				capture(this, fragment);
			} else if (!GuideDataUtils.shouldShowRationale(Manifest.permission.CAMERA, fragment)) {
				helpers.AppUtils.showCameraSettingsDialog(fragment);
			}
		});
		settingsLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			if (AppUtils.hasPermission(fragment.getContext(), Manifest.permission.CAMERA)) {
				capture(this, fragment);
			}
		});
	}

	/** Takes a picture, once the camera permission is there. */
	public static void launchPicker(SelectionState state, Fragment fragment) {
		if (state == null || fragment.getContext() == null) {
			return;
		}
		if (AppUtils.hasPermission(fragment.getContext(), Manifest.permission.CAMERA)) {
			capture(state, fragment);
		} else if (GuideDataUtils.shouldShowRationale(Manifest.permission.CAMERA, fragment)) {
			helpers.AppUtils.showCameraPermissionDialog(fragment);
		} else {
			state.permissionLauncher.launch(Manifest.permission.CAMERA);
		}
	}

	/** The positive button of one of the camera permission dialogs. */
	public static void handlePositiveClick(int requestCode, SelectionState state, Fragment fragment) {
		if (state == null) {
			return;
		}
		if (requestCode == PERMISSION_REQUEST) {
			state.permissionLauncher.launch(Manifest.permission.CAMERA);
		} else if (requestCode == SETTINGS_REQUEST) {
			AppUtils.openAppSettings(state.settingsLauncher, fragment);
		}
	}

	public static void release(SelectionState state) {
		if (state != null) {
			GuideDataUtils.unregisterLauncher(state.captureLauncher);
			GuideDataUtils.unregisterLauncher(state.permissionLauncher);
			GuideDataUtils.unregisterLauncher(state.settingsLauncher);
		}
	}

	private static void capture(SelectionState state, Fragment fragment) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getCameraImageUri(fragment.getContext()));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		state.captureLauncher.launch(intent);
	}
}
