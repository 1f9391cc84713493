package booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;

import booking.summary.BookingListViewModel;
import booking.summary.BookingListViewModelFactory;
import booking.summary.BookingRowData;

import com.ceag.app.R;

/**
 * The booking options of the current trip (the mtrip://booking_options link): the travel group's
 * picture, its name, address and phone, and its description, as BookingListViewModel loads them.
 * Without a group the dialog stays empty; its button closes it.
 */
public final class BookingOptionsDialog extends DialogFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.booking_options_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.closeBtn).setOnClickListener(v -> dismiss());
        BookingListViewModel model = (BookingListViewModel) GuideDataUtils
                .getViewModelForActivity(BookingListViewModelFactory.class, requireActivity()).get(true);
        model.observe(getViewLifecycleOwner(), row -> show((BookingRowData) row, view));
        model.refresh();
    }

    public void show(BookingRowData row, View view) {
        if (row == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.bookingTitleTV)).setText(row.name);
        ((WebView) view.findViewById(R.id.bookingDescriptionWV)).loadDataWithBaseURL(null,
                row.code == null ? "" : row.code, "text/html", "UTF-8", null);
        ImageView picture = view.findViewById(R.id.bookingPictureIV);
        if (row.meta != null) {
            ImageLoader.loadFromModel(row.meta, picture);
        } else {
            picture.setVisibility(View.GONE);
        }
    }
}
