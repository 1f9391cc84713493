/*
 * Text watcher for SearchFlightFragment fields that acts only after each change. Code 0 watches
 * the airline field: any edit drops the stored IATA code, swaps the logo back to the placeholder
 * icon, refreshes search state and reloads suggestions for the typed text. Any other code only
 * refreshes search state.
 */
package app.flight;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;

public final class SearchFlightTextWatcher implements TextWatcher {
	public final SearchFlightFragment fragment;
	public final int type;

	public SearchFlightTextWatcher(SearchFlightFragment frag, int action) {
		type = action;
		fragment = frag;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		switch (type) {
		case 0:
			break;
		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		switch (type) {
		case 0:
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		switch (type) {
		case 0: {
			SearchFlightFragment frag = fragment;
			((EditTextFrameLayout) frag.views.airlineField).setTag(R.id.IATA_KEY,
					null);
			((IconTextView) frag.views.airlineIcon)
					.setVisibility(View.VISIBLE);
			((ImageViewWithCallBack) frag.views.airlineImage)
					.setImageBitmap(null);
			((ImageViewWithCallBack) frag.views.airlineImage).setVisibility(View.GONE);
			// Search state is refreshed after the IATA tag is cleared, so it treats the airline as
			// unselected until a suggestion is picked again.
			frag.updateSearchState();
			frag.maskingHelper.load(s.toString());
			break;
		}
		default:
			fragment.updateSearchState();
			break;
		}
	}
}
