package app.trip.approval;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ceag.app.R;

/**
 * The page of the approval requests tab. Choosing the tab opens the requests on the back office's
 * page and the list goes back to the tab it showed, so this page only names the tab.
 */
public class ApprovalRequestFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_approval_request_fragment, container, false);
    }
}
