/*
 * Dialog fragment offering buy, restore and previous actions for one guide, identified by a key
 * read from its arguments in onCreate. onViewCreated binds the views and queues an ItemPriceTask
 * on the main thread. Clicks go through onClick. Buy reports a result code through returnResult,
 * and previous queues another ItemPriceTask. Restore, when the network check passes, logs an
 * event, queues a BackgroundTask over the product settings view model, shows a toast and closes
 * the dialog. onDestroy releases all view references and the key.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.base.AutoRefreshViewModel;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.product.settings.ProductSettings;
import pk.AppUtils;
import listeners.GuideListHost;
import com.velbevik.async.BackgroundTask;
import app.util.Analytics;

import com.ceag.app.R;
import com.velbevik.view.container.GuidesActivity;

public class GuideInAppDialog extends AppDialogFragment implements View.OnClickListener {

    public String guideKey;

    public TextView titleView;
    public TextView restoreButton;
    public TextView buyButton;
    public TextView previousButton;
    public View progressBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layout = R.layout.guide_in_app_dialog;
        return inflater.inflate(layout, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.waitingProgressBar);
        titleView = view.findViewById(R.id.titleTV);

        restoreButton = view.findViewById(R.id.restorePurchasedBtn);
        restoreButton.setText(getString(R.string.Restore_purchased));
        restoreButton.setVisibility(View.VISIBLE);
        restoreButton.setOnClickListener(this);

        buyButton = view.findViewById(R.id.buyBtn);
        buyButton.setOnClickListener(this);

        previousButton = view.findViewById(R.id.previousBtn);
        previousButton.setOnClickListener(this);

        // Runs with mode 1 on the main thread, whereas the previous button posts the same task
        // type with mode 0 on the callback thread.
        ExecutorHub.postOnMainThread(new ItemPriceTask(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideKey = GuideDataUtils.getStringOrDefault("KITNEWSK2", "", getArguments());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        titleView = null;
        buyButton = null;
        restoreButton = null;
        previousButton = null;
        progressBar = null;
        guideKey = null;
    }

    /**
     * A parent fragment implementing GuideListHost takes precedence over the activity. With
     * neither, nothing is reported, but the dialog still dismisses.
     */
    public final void returnResult(int resultCode) {
        // Hand the chosen action and the guide key to the listener
        if (getParentFragment() instanceof GuideListHost) {
            GuideListHost listener = (GuideListHost) getParentFragment();
            listener.onGuideAction(resultCode, guideKey);
        } else if (getActivity() instanceof GuideListHost) {
            // The activity is called through a GuidesActivity cast, so this branch expects the
            // host activity to be of that type.
            GuideListHost listener = (GuideListHost) getActivity();
            ((GuidesActivity) listener).onGuideAction(resultCode, guideKey);
        }
        // Dismisses whether or not a listener was found.
        dismiss();
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.previousBtn) {
            ExecutorHub.postOnCallbackThread(new ItemPriceTask(this, 0));

        } else if (id == R.id.buyBtn) {
            // 43 is the result code handed to the listener along with the guide key.
            returnResult(43);

        } else if (id == R.id.restorePurchasedBtn
                && AppUtils.ensureNetworkOrDefer(R.string.To_restore_your_purchased_guides_you_need_to_be_connected_to_the_internet, this)) {
            // The network helper is evaluated only for the restore button because of the
            // short-circuit; when it returns false, none of this runs and the dialog stays open.
            Analytics.logEvent(getContext(), "restore", new Bundle());

            AutoRefreshViewModel viewModel = (AutoRefreshViewModel) ((ProductSettings) GuideDataUtils
                    .getViewModelForActivity(ProductSettings.class, getActivity())).get(true);
            boolean isLoggedIn = true;
            // The flag is always passed as true.
            ExecutorHub.postOnEventThread(new BackgroundTask(viewModel, isLoggedIn, 28));

            app.support2.TripQueries.showToastRes(R.string.Done, getActivity(), Toast.LENGTH_SHORT);

            dismiss();
        }
    }
}
