package app.dialogs;

import com.ceag.app.R;

import h.d_2;
import h.g_2;
import h.h_2;

import util.AppUtils;

public class WebsiteOptionsDialog extends AlertDialogFragment {

    @Override
    public final h_2 createDialog() {
        g_2 builder = new g_2(getActivity(), R.style.MtripAlertDialogStyle);
        String website = AppUtils.getUserPath(getContext());
        CharSequence[] options;
        // "Visit page" is offered only when a website path exists. Email always stays at position
        // 0, so positions are stable either way.
        if (!AppUtils.isBlank(website)) {
            options = new CharSequence[]{getString(R.string.Email), getString(R.string.Visit_page)};
        } else {
            options = new CharSequence[]{getString(R.string.Email)};
        }
        // The website value is passed to the listener as-is, even when blank.
        TextInputClickListener click = new TextInputClickListener(this, website, 1);
        d_2 params = builder.a;
        params.n = options;
        params.p = click;

        h_2 dialog = builder.create();
        dialog.setOnShowListener(new ShowDialogListener(this, dialog, 4));
        return dialog;
    }
}
