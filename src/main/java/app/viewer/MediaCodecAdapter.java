package app.viewer;

import android.view.View;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.command.ActionCallback;
import app.download.DownloadResult;
import app.events.Analytics;
import app.guide.util.GuideDataUtils;
import app.observer.ObserverRegistry2;
import app.sync2.TripUtils;

import com.ceag.app.R;

import listitem.ItemTouchListener;

import pk.AppUtils;

/**
 * Each kind value selects what primary and secondary hold, and the methods cast them to match.
 * Calling a method that does not fit the instance's kind fails with a ClassCastException. The
 * program's kinds: a document's open-with button (0), a pair of toggle buttons (11), a screen's
 * subscription to the analytics model (bindLifecycle). Library code that the shrinker had merged in
 * here (media3's codec adapter, Glide's fetcher callbacks and key digests, emoji2's span callback and
 * edit text helper, a font fetch, a camera manager, an index reader, a map label renderer, an event
 * serializer, a messenger) stays out: the libraries hold their own.
 */
public final class MediaCodecAdapter implements ActionCallback {
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * The first argument goes to secondary and the second to primary, the reverse of the
     * four-argument constructor.
     */
    public MediaCodecAdapter(Object obj, Object obj2, int i) {
        this.kind = i;
        this.secondary = obj;
        this.primary = obj2;
    }

    public MediaCodecAdapter(ToggleButton toggleButton, ToggleButton toggleButton2) {
        this.kind = 11;
        this.primary = toggleButton;
        this.secondary = toggleButton2;
        toggleButton.setOnTouchListener(new ItemTouchListener(this, (Object) null, 2));
        toggleButton2.setOnTouchListener(new ItemTouchListener(this, (Object) null, 1));
    }

    /**
     * Both fields start null here. The caller fills them in, as bindLifecycle does.
     */
    public MediaCodecAdapter(int i, boolean z) {
        this.kind = i;
    }

    public MediaCodecAdapter(Object obj, Object obj2, boolean z, int i) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * Accepts null. It removes the observer only while a model is still bound, and always clears
     * both fields, so a second call does nothing.
     */
    public static void unbindLifecycle(MediaCodecAdapter snapshotOwnerBinding) {
        if (snapshotOwnerBinding != null) {
            Analytics analytics = (Analytics) snapshotOwnerBinding.primary;
            if (analytics != null) {
                analytics.removeObserver((Observer) snapshotOwnerBinding.secondary);
                snapshotOwnerBinding.primary = null;
            }
            snapshotOwnerBinding.secondary = null;
        }
    }

    @Override
    public Object createTask() {
        NoRendererDocumentFragment noRendererDocumentFragment = (NoRendererDocumentFragment) this.secondary;
        // The file path is path + "/" + FILE_NAME. If either argument was missing from the bundle,
        // the literal "null" ends up in the path.
        return TripUtils.prepareFileOpen(noRendererDocumentFragment.documentId, noRendererDocumentFragment.url, noRendererDocumentFragment.path + "/" + noRendererDocumentFragment.FILE_NAME, false, noRendererDocumentFragment.getContext());
    }

    @Override
    public void reset() {
        ((View) this.primary).setEnabled(false);
    }

    @Override
    public boolean isReady() {
        return AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, ((NoRendererDocumentFragment) this.secondary).getActivity());
    }

    @Override
    public boolean handleResult(Object obj) {
        Fragment fragment = (NoRendererDocumentFragment) this.secondary;
        DownloadResult downloadResult = (DownloadResult) obj;
        // Nothing is touched once the fragment is gone, so a late download cannot reach a detached
        // view. It always returns false.
        if (!GuideDataUtils.isFragmentGone(fragment)) {
            ((View) this.primary).setEnabled(true);
            if (downloadResult != null) {
                downloadResult.open(-1, -1, false, null, fragment.getActivity());
            }
        }
        return false;
    }

    public static MediaCodecAdapter bindLifecycle(Observer owner, FragmentActivity host) {
        MediaCodecAdapter binding = new MediaCodecAdapter(16, false);
        binding.secondary = owner;
        Analytics model = (Analytics) GuideDataUtils.getViewModelForActivity(Analytics.class, host);
        MutableLiveData data = model.data;
        ObserverRegistry2.requireLiveData(data);
        data.observe(host, owner);
        // The model is stored only after the observer is attached, so unbindLifecycle finds both
        // set.
        binding.primary = model;
        return binding;
    }

    @Override
    public String toString() {
        // Only kind 6 has a custom form, "primary, secondary".
        switch (this.kind) {
            case 6:
                return ((String) this.primary) + ", " + ((String) this.secondary);
            default:
                return super.toString();
        }
    }
}
