/*
 * Looks up how to act on a place's booking or how to share the current document, then carries that
 * action out on screen. The work is split between createTask, which produces the result, and
 * handleResult, which receives it; both switch on the same mode field. The result's type therefore
 * depends on the mode: a BookingContact or null for mode 0, and an Intent or null for any other
 * mode. A null result makes handleResult do nothing.
 */
package app.poi3;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.dialogs.DialogFragmentBase;
import pager.DocumentPagerAdapter;
import app.docstatus.DocumentStatus;
import app.guide.util.GuideDataUtils;
import app.poi2.BookingContact;
import app.sync2.TripUtils;
import app.tasks.CursorReader;
import html.HtmlEscaper;
import app.util.AppUtils;
import app.util6.AppHelpers;

import com.ceag.app.R;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;

import contactinfo.ContactInfoDialog;

/**
 * Background lookup plus UI follow-up for two targets. Mode 0 finds booking contact data for a
 * PoiBaseFragment; any other mode builds a share Intent for the page shown in a
 * TalbeVoActivity.
 */
public final class PoiActionTask extends CursorReader {
    /**
     * Chooses the branch in both createTask and handleResult. Only 0 is singled out, so every
     * other value behaves the same way.
     */
    public final int mode;
    /**
     * Cast to PoiBaseFragment in mode 0 and to TalbeVoActivity otherwise. A target of the wrong
     * type fails with a ClassCastException on the first cast.
     */
    public final Object target;

    public PoiActionTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object createTask() {
        BookingContact contact;
        Cursor cursor;
        Intent intent;

        switch (mode) {
            case 0:
                PoiBaseFragment fragment = (PoiBaseFragment) this.target;

                // A booking URL on the place wins outright, and the database is not queried at
                // all.
                if (!AppUtils.isBlank(fragment.poi.bookingUrl)) {
                    contact = new BookingContact();
                    contact.webUrl = fragment.poi.bookingUrl;
                    // useWebsite makes handleResult open webUrl directly and skip the choice
                    // dialog.
                    contact.useWebsite = true;
                    return contact;
                } else {
                    int poiId = fragment.poi.poiId;
                    DatabaseAccessor db = DatabaseHelper2.getInstance(fragment.getContext());

                    // A poiId below 1 skips the query, so the method falls through to return null.
                    if (poiId >= 1) {
                        // Any Throwable from the query or from reading the row is caught by the
                        // outer handler and dropped, including the one rethrown below. The method
                        // then ends with null.
                        try {
                            // The WHERE clause keeps only rows with at least one non-null,
                            // non-empty phone, website or email. Only the first such row is read.
                            cursor = db.rawQuery2("SELECT ZPHONE,ZWEBSITE,ZEMAIL FROM ZBOOKINGINFO WHERE  ZPOI =" + poiId + " AND ((ZPHONE is not null AND ZPHONE != '') OR (ZWEBSITE is not null AND ZWEBSITE != '') OR (ZEMAIL is not null AND ZEMAIL != '') ) ", null);
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        BookingContact bookingContact = new BookingContact();
                                        bookingContact.phone = cursor.getString(0);
                                        bookingContact.website = cursor.getString(1);
                                        bookingContact.email = cursor.getString(2);
                                        // Closed before returning because the close at the bottom
                                        // is not reached on this path.
                                        cursor.close();
                                        return bookingContact;
                                    }
                                } catch (Throwable e) {
                                    // On a read failure the cursor is closed first. A failure
                                    // while closing is attached to the original as suppressed, and
                                    // the original is rethrown to the outer catch.
                                    try {
                                        cursor.close();
                                    } catch (Throwable e2) {
                                        e.addSuppressed(e2);
                                    }
                                    throw e;
                                }
                            }
                            // Reached when the cursor had no rows, so it is closed here.
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
                // Null here means no booking URL and either no usable row, an id below 1, or a
                // caught failure.
                contact = null;
                return contact;

            default:
                TalbeVoActivity activity = (TalbeVoActivity) this.target;
                RecyclerView.Adapter recyclerViewAdapter = activity.pager.getAdapter();
                intent = null;

                // With no adapter, or an adapter with zero pages, the intent stays null and
                // nothing is shared.
                if (recyclerViewAdapter != null && recyclerViewAdapter.getItemCount() >= 1) {
                    DocumentPagerAdapter loader = (DocumentPagerAdapter) recyclerViewAdapter;
                    // The page at the pager's current position is cast to DocumentStatus. Its
                    // document may be null, which also leaves the intent null.
                    app.document.Document item = ((DocumentStatus) loader.getItem(activity.pager.getCurrentItem())).document;

                    if (item != null) {
                        // Both the document path and the temp path are built under item.localPath.
                        // The temp file name comes from the URL's file name.
                        intent = TripUtils.createShareIntent(item.id, item.url, item.localPath + "/" + item.fileName, HtmlEscaper.escape(item.url), item.localPath + "/temp/" + AppUtils.getFileNameFromUrl(item.url), activity.getApplicationContext());
                    }
                }

                return intent;
        }
    }

    @Override
    public final boolean handleResult(Object result) {
        switch (mode) {
            case 0:
                BookingContact contact = (BookingContact) result;
                PoiBaseFragment fragment = (PoiBaseFragment) this.target;
                // Nothing happens if the fragment is already gone or the lookup found nothing.
                if (!GuideDataUtils.isFragmentGone(fragment) && contact != null) {
                    String type;
                    String content;
                    // The booking-URL case opens the site as type "webSite" without looking at the
                    // other channels.
                    if (contact.useWebsite) {
                        type = "webSite";
                        content = contact.webUrl;
                    } else {
                        boolean emptyPhone = AppUtils.isBlank(contact.phone);
                        boolean emptyEmail = AppUtils.isBlank(contact.email);
                        boolean emptyWeb = AppUtils.isBlank(contact.website);
                        // More than one contact channel: let the user choose in a dialog
                        if ((!emptyPhone && (!emptyWeb || !emptyEmail)) || (!emptyWeb && (!emptyPhone || !emptyEmail)) || (!emptyEmail && (!emptyPhone || !emptyWeb))) {
                            String poiName = fragment.poi.name;
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            // Any dialog already shown under this tag is dismissed first, so at
                            // most one is on screen.
                            DialogFragmentBase.dismissByTag(fragmentManager, ContactInfoDialog.class.toString());
                            ContactInfoDialog bookingDialog = new ContactInfoDialog();
                            bookingDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                            Bundle args = new Bundle();
                            Bundle data = new Bundle();
                            data.putString("email", contact.email);
                            data.putString("phone", contact.phone);
                            data.putString("webSite", contact.website);
                            args.putBundle("KY_DATA", data);
                            args.putString("title_key", poiName);
                            bookingDialog.setArguments(args);
                            bookingDialog.show(fragmentManager, ContactInfoDialog.class.toString());
                            // Returns without calling openContactAction, because the user's choice
                            // in the dialog takes over.
                            return false;
                        } else {
                            type = null;
                            content = null;
                            // With at most one channel left, the checks run email, then phone,
                            // then website. If none is non-blank, both type and content are passed
                            // on as null.
                            if (!AppUtils.isBlank(contact.email)) {
                                content = contact.email;
                                type = "email";
                            } else if (!AppUtils.isBlank(contact.phone)) {
                                content = contact.phone;
                                type = "phone";
                            } else if (!AppUtils.isBlank(contact.website)) {
                                content = contact.website;
                                type = "webSite";
                            }
                        }
                    }
                    // Reached for a booking URL or a single contact channel.
                    AppUtils.openContactAction(type, content, fragment.getActivity());
                }
                break;

            default:
                Intent shareIntent = (Intent) result;
                if (shareIntent != null) {
                    TalbeVoActivity activity = (TalbeVoActivity) this.target;
                    // The share is dropped if the activity is no longer valid by the time the
                    // result arrives.
                    if (!GuideDataUtils.isActivityInvalid(activity)) {
                        AppHelpers.shareIntent(shareIntent, activity);
                    }
                }
                break;
        }
        // Every path returns false, including the dialog case above.
        return false;
    }
}
