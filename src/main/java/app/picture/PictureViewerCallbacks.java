/*
 * Handles the full-screen viewer's taps and page changes by writing straight into the fragment's
 * fields and views. A tap toggles the back button and navigation bar. A page change loads the new
 * picture into photoView and refreshes the n/total counter from the fragment's
 * PhotoPageController.
 */
package app.picture;

import android.view.View;
import android.widget.TextView;

import com.ceag.app.R;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;

import app.journal.ui.BackgroundTask;
import app.media.ExecutorHub;
import app.pager.CardItem;
import app.pager.PageChangeListener;
import app.util.AppUtils;

import com.github.chrisbanes.photoview.OnViewTapListener;

public final class PictureViewerCallbacks implements OnViewTapListener, PageChangeListener {
    public final FullScreenPictureFragment fragment;

    public PictureViewerCallbacks(FullScreenPictureFragment fullScreenPictureFragment) {
        this.fragment = fullScreenPictureFragment;
    }

    @Override
    public void onViewTap() {
        boolean controlsVisible = this.fragment.controlsVisible;
        this.fragment.controlsVisible = !controlsVisible;
        // Fragment.getView() is non-null only while the fragment's view exists, so taps must
        // arrive between view creation and destruction.
        View navigationView = this.fragment.getView().findViewById(R.id.pictureNavigationCL);
        View backButton = this.fragment.getView().findViewById(R.id.backBtn);
        if (!controlsVisible) {
            backButton.setVisibility(View.GONE);
            navigationView.setVisibility(View.GONE);
            return;
        }
        backButton.setVisibility(View.VISIBLE);
        navigationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPictureChanged(CardItem cardItem) {
        if (cardItem != null) {
            FullScreenPictureFragment fullScreenPictureFragment = this.fragment;
            String url = cardItem.path;
            // Paths equal to front_image or back_image, ignoring case, or starting with https go
            // through BackgroundTask posted on the main thread. Any other path is loaded directly
            // into photoView.
            if (AppUtils.nullToDefault(url, "").equalsIgnoreCase("front_image") || AppUtils.nullToDefault(url, "").equalsIgnoreCase("back_image") || AppUtils.nullToDefault(url, "").startsWith("https")) {
                ExecutorHub.postOnMainThread(new BackgroundTask(fullScreenPictureFragment, url, 27));
            } else {
                TalbeVoActivity.loadImage(url, this.fragment.photoView);
            }
            FullScreenPictureFragment fullScreenPictureFragment2 = this.fragment;
            int count = AppUtils.sizeOrZero(fullScreenPictureFragment2.pictureNavigator.items);
            // position is zero-based, so the counter shows it plus one.
            int current = fullScreenPictureFragment2.pictureNavigator.position + 1;
            // With three items at position 1, the bar shows 2/3. With a single item, or a position
            // past the end, the bar is hidden and the text cleared.
            if (count > 1 && current <= count) {
                fullScreenPictureFragment2.navigationBar.setVisibility(View.VISIBLE);
                TextView textView = fullScreenPictureFragment2.counterText;
                textView.setText(AppUtils.formatLocalized(textView.getContext(), "%d/%d", Integer.valueOf(current), Integer.valueOf(count)));
                return;
            }
            fullScreenPictureFragment2.navigationBar.setVisibility(View.GONE);
            fullScreenPictureFragment2.counterText.setText("");
        }
    }
}
