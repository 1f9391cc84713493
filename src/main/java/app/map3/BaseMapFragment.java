/*
 * Abstract base for map screens. onCreateView inflates the layout that a subclass returns from
 * layoutResId, and onViewCreated then calls initViews before setupListeners, so listeners can rely
 * on views that are already set up. Three key methods build storage keys from the runtime class
 * name and the app id.
 */
package app.map3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.location2.BaseFragment;
import app.shape.AppInfo;

import com.velbevik.view.LocationListener;

public abstract class BaseMapFragment<T extends BaseMapFragment2> extends BaseFragment implements LocationListener {

	public abstract int layoutResId();

	public abstract void initViews();

	public abstract void setupListeners();

	@Override
	public String currentSubjectKey() {
		// Because getClass returns the runtime type, each concrete subclass and each app id gets
		// its own key.
		return "KY_CURRENT_SUBJECT_" + getClass().getName() + "_" + AppInfo.getInstance(getContext()).appId;
	}

	@Override
	public String poiKey() {
		return "id_poi_key_of_br_" + getClass().getName() + "_" + AppInfo.getInstance(getContext()).appId;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(layoutResId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		setupListeners();
	}

	public String messageKey() {
		return "mess_" + getClass().getName() + "_" + AppInfo.getInstance(getContext()).appId;
	}
}
