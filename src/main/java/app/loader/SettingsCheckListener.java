/*
 * A switch listener whose kind chooses the setting it writes: the temperature unit on a weather
 * view, tracking in the general settings, or favourite display on a map screen. The target is cast
 * to the class that matches the kind, so the two must be paired correctly at construction.
 */
package app.loader;

import android.content.Context;
import android.widget.CompoundButton;

import app.account.UserPreferences;
import helpers.AppUtils;
import app.imagemenu.ToggleListener;
import app.map.subject.MapSubjectFragment;
import app.util.PrivatePrefs;

import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.fragment.weather.WeatherView;
import com.velbevik.view.settings.app.GeneralSettingsFragment;

public final class SettingsCheckListener implements ToggleListener {
	/**
	 * <li>0: weather temperature unit
	 * <li>1: general settings switch
	 * <li>other: show favorites
	 */
	public final int kind;
	public final Object target;

	public SettingsCheckListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (kind) {
			case 0: {
				final WeatherView v = (WeatherView) target;
				// The unit is saved before the reload so that loadWeather uses it; the view's
				// current-location mode is kept.
				UserPreferences.getInstance(v.getContext()).putBooleanPref("IS_CELSIUS_TEMPERATURE_UNIT", isChecked);
				v.loadWeather(v.usingCurrentLocation);
				break;
			}
			case 1: {
				final GeneralSettingsFragment target1 = (GeneralSettingsFragment) target;
				Context context = ((SwitchButton) target1.binding.trackSwitch).getContext();
				// Checked stores 3 and unchecked stores 2 under the same key, and the other key is
				// removed.
				int travelist = isChecked ? 3 : 2;
				PrivatePrefs.getPrivatePrefs(context).putIntPref(travelist, "UTA");
				PrivatePrefs.getPrivatePrefs(context).removeKey("kttssl1");
				PrivatePrefs.setTkOn(context, isChecked);
				// Turning tracking on shows the background-location dialog; turning it off only
				// refreshes the switch states.
				if (isChecked) {
					AppUtils.showBackgroundLocationDialog(
							4520000,
							false, target1);
				} else {
					target1.refreshSwitchStates();
				}
				break;
			}
			default: {
				final MapSubjectFragment target1 = (MapSubjectFragment) target;
				// The switch is disabled while the change applies. Removing pending posts before
				// each 200 ms post means rapid toggles run the change listener once, after the
				// last toggle.
				target1.favoriteSwitch.setEnabled(false);
				UserPreferences.getInstance(target1.getContext()).putBooleanPref("SHOW_FAVORITE", isChecked);
				target1.refresh();
				if(target1.handler != null && target1.changeListener != null) {
					target1.handler.removeCallbacks(target1.changeListener);
					target1.handler.postDelayed(target1.changeListener, 200);
				}
				break;
			}
		}
	}
}
