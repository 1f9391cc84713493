/*
 * Dialog fragment for the app-rating prompt: it inflates its layout and gives each of its three
 * buttons a RatingButtonListener, whose action number selects the response.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ceag.app.R;

public class RateDialogFragment extends AppDialogFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.rate_mtrip_guide_activity, container, false);
        return result;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Action numbers match RatingButtonListener: 0 rate now, 1 remind later, 2 never ask
        // again.
        View btn = view.findViewById(R.id.yesRateItBtn);
        btn.setOnClickListener(new RatingButtonListener(this, 0));

        btn = view.findViewById(R.id.remindMeLaterBtn);
        btn.setOnClickListener(new RatingButtonListener(this, 1));

        btn = view.findViewById(R.id.doNotAskAgainBtn);
        btn.setOnClickListener(new RatingButtonListener(this, 2));
    }
}
