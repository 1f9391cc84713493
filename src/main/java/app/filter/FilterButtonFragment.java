/*
 * Fragment that inflates the filter_btn layout but hides its root view as soon as the view is
 * created, so the button takes no space. It holds a CallbackDispatcher reference, which is cleared
 * in onDestroy.
 */
package app.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import app.location2.BaseFragment;
import app.ui3.CallbackDispatcher;
import app.util.AppSettings;

import com.ceag.app.R;

public class FilterButtonFragment extends BaseFragment {

    public CallbackDispatcher filterState;

    @Override
    @UiThread
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.filter_btn, container, false);
    }

    @Override
    @UiThread
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        AppSettings.getInstance(getContext());

        // The filter button is always hidden.
        view.setVisibility(View.GONE);
    }

    @Override
    @UiThread
    public final void onDestroy() {

        super.onDestroy();

        if (filterState != null) {
            // The reference is cleared so that a destroyed fragment no longer keeps the
            // dispatcher.
            filterState = null;
        }
    }
}
