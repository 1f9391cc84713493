package app.events;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * The results that a screen's dialogs and tasks report to the screen that hosts them (e.g. 85 the
 * trips changed, 827 the data changed): one view model per activity, whose observers get each
 * DialogResult sent to it.
 */
public final class Analytics extends ViewModel {
    public final MutableLiveData<DialogResult> data = new MutableLiveData<>();

    /** Sends the result to the observers; from another thread it is posted to the main thread. */
    public void sendEvent(DialogResult result) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(result);
        } else {
            data.postValue(result);
        }
    }

    public void track(DialogResult result) {
        sendEvent(result);
    }

    public void removeObserver(Observer<? super DialogResult> observer) {
        data.removeObserver(observer);
    }

    /** Sends the result of that code to the activity's observers; nothing without an activity. */
    public static void track(int code, FragmentActivity activity) {
        if (activity != null) {
            new ViewModelProvider(activity).get(Analytics.class).sendEvent(new DialogResult(code));
        }
    }

    public static void logEvent(int code, FragmentActivity activity) {
        track(code, activity);
    }
}
