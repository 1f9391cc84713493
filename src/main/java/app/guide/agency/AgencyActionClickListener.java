/*
 * Turns a tap on an agency row into one of three actions on the agency data of a BookingRowData:
 * dialing its phone, writing it an e-mail, or opening its website. Each listener fixes its action
 * when built, and onClick only dispatches to the matching static helper. The helpers can also be
 * called directly with any FragmentActivity. The dial and web helpers swallow every exception, so
 * missing or bad agency data results in nothing happening rather than a crash.
 */
package app.guide.agency;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import agency.AgencyInfo;
import app.util.AppUtils;
import app.webdialog.WebViewDialog;
import booking.summary.BookingRowData;
import com.velbevik.view.travel.destination.agency.GuideYourAgencyActivity;

public final class AgencyActionClickListener implements View.OnClickListener {

	public final int actionType;
	public final GuideYourAgencyActivity activity;
	public final BookingRowData agencyHolder;

	public AgencyActionClickListener(final GuideYourAgencyActivity activity, final BookingRowData agencyHolder, final int actionType) {
		this.actionType = actionType;
		this.activity = activity;
		this.agencyHolder = agencyHolder;
	}

	@Override
	public final void onClick(View view) {
		// Action 0 dials, 1 mails, and every other value opens the website.
		switch (actionType) {
			case 0:
				callAgency(activity, agencyHolder);
				break;
			case 1:
				mailAgency(activity, agencyHolder);
				break;
			default:
				webAgency(activity, agencyHolder);
				break;

		}
	}

	/**
	 * Dials the agency phone number, without the part in brackets and the spaces
	 **/
	public static void callAgency(final FragmentActivity activity, final BookingRowData agencyHolder) {

		try {
			String phoneNumber = agencyHolder.group.phone;

			if (!AppUtils.isBlank(phoneNumber)) {
				final int firstIndexOfBracket = phoneNumber.indexOf("(");
				final int lastIndexOfBracket = phoneNumber.lastIndexOf(")");

				// Everything from the first "(" to the last ")" is cut out. For example, "+47 (0)
				// 22 33 44" becomes "+47  22 33 44", and after the prefix and space removal it
				// becomes "tel:+47223344". If the last ")" comes before the first "(", subSequence
				// throws and the catch below leaves the number undialed.
				if (firstIndexOfBracket != -1 && lastIndexOfBracket != -1) {
					phoneNumber = phoneNumber.replace(phoneNumber.subSequence(firstIndexOfBracket, lastIndexOfBracket + 1), "");
				}
				phoneNumber = "tel:" + phoneNumber;
				phoneNumber = phoneNumber.replace(" ", "");

				AppUtils.dialPhone(activity, phoneNumber);
			}
		} catch (Exception ignore) {
		}

	}

	/**
	 * Writes an e-mail to the agency
	 **/
	public static void mailAgency(final FragmentActivity activity, final BookingRowData agencyHolder) {
		AppUtils.sendEmail(activity, agencyHolder.group.email);
	}

	/**
	 * Opens the agency web page
	 **/
	public static void webAgency(final FragmentActivity activity, final BookingRowData agencyHolder) {
		try {
			AgencyInfo agencyInfo = agencyHolder.group;

			if (!AppUtils.isBlank(agencyInfo.website) && Uri.parse(agencyInfo.website) != null) {
				WebViewDialog.showWithFlag(-1, agencyInfo.website, true,  activity.getSupportFragmentManager());
			}
		} catch (Exception ignore) {
		}
	}
}
