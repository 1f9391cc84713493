/*
 * Lists the documents of the main trip role in a centred dialog with a title, and opens one when
 * it is chosen. onCreate reads the isBefore argument. getItems then queries the local database for
 * type-2 documents linked, with model type 16, to the main role's voyage, at position before or
 * after depending on that flag and ordered by ZORDER. Each row is mapped to a DocumentEntry.
 * createAdapter supplies a TalbeVoCallback that routes clicks to onItemSelected. That method shows
 * text documents in a description dialog and passes the URL of link documents to an AccountTask
 * posted on the callback thread.
 */
package talbevo;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

import com.ceag.app.R;

import app.webdialog.DescriptionDialog;

import app.list.ItemContext;

import app.dialogs.BaseSelectableListFragment;

import java.util.ArrayList;
import java.util.List;

import app.deeplink.DocumentEntry;

import app.guide.util.GuideDataUtils;

import app.cursor.CursorReader;

import app.database.DatabaseAccessor;

import app.database.DatabaseHelper2;

import app.media.ExecutorHub;

import account2.AccountTask;

import app.travel.guide.GuideViewHolder;

import app.ui.holder.ClickableViewHolder;

public class TalbeVoFragment extends BaseSelectableListFragment<Void, DocumentEntry> {

    /**
     * Set in onCreate from the arguments, and read by getItems to choose the position value.
     */
    public boolean isBefore;

    @Override
    public final List<DocumentEntry> getItems() {
        boolean before = isBefore;
        Context context = getContext();

        DatabaseAccessor db = DatabaseHelper2.getInstance(context);

        StringBuilder sb = new StringBuilder();
        // The WHERE tests on ZDOCUMENTRELATION and ZDOCUMENT columns drop rows where a left join
        // found nothing, so only fully joined rows come back. The ZDOC_ aliases are the names
        // CursorReader looks up below.
        sb.append(" SELECT  "
                + "ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,"
                + "ZDOCUMENT.ZFILE_NAME as ZDOC_ZFILE_NAME,"
                + "ZDOCUMENT.ZURL as ZDOC_ZURL,"
                + "ZDOCUMENT.ZURL_TMP as ZDOC_ZURL_TMP,"
                + "ZDOCUMENTRELATION.ZTRAVELID as ZDOC_ZTRAVELID,"
                + "ZDOCUMENT.ZORDER as ZDOC_ZORDER,"
                + "ZDOCUMENT.ZDOCUMENTTYPE as ZDOC_ZDOCUMENTTYPE,"
                + "ZDOCUMENT.ZDESCRIPTION as ZDOC_ZDESCRIPTION"
                + " FROM  ZTI_TRIPROLE_RELATION "
                + " LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZDOCUMENTRELATION.ZMODELTYPE=16 "
                + "left join ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP "
                + "where  "
                + " ZTI_TRIPROLE_RELATION.zismain=1 "
                + " and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID "
                + "and ZDOCUMENT.ZTYPE= 2 "
                + "and ZDOCUMENT.ZPOSITION='"
        );
        // Only the literal before or after is spliced into the SQL.
        sb.append(before ? "before" : "after");
        sb.append("' ");
        sb.append("order by  ZDOCUMENT.ZORDER asc ");

        String query = sb.toString();

        ArrayList<DocumentEntry> docs = new ArrayList<>();

        // try-with-resources closes the cursor. A null cursor just gives an empty list, since Java
        // skips closing a null resource.
        try (Cursor cursor = db.rawQuery2(query, null)) {
            while (cursor != null && cursor.moveToNext()) {
                DocumentEntry doc = new DocumentEntry();
                doc.id = CursorReader.readNumber("ZDOC_ZIDMTRIP", cursor);
                doc.name = CursorReader.readString("ZDOC_ZFILE_NAME", cursor);
                doc.url = CursorReader.readString("ZDOC_ZURL", cursor);
                doc.presignedUrl = CursorReader.readString("ZDOC_ZURL_TMP", cursor);
                doc.document_type = CursorReader.readString("ZDOC_ZDOCUMENTTYPE", cursor);
                doc.order = CursorReader.readNumber("ZDOC_ZORDER", cursor);
                doc.voyageId = CursorReader.readNumber("ZDOC_ZTRAVELID", cursor);
                doc.text = CursorReader.readString("ZDOC_ZDESCRIPTION", cursor);
                docs.add(doc);
            }
        } catch (Throwable ignored) {
        }

        return docs;
    }

    @Override
    public final ClickableViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext adapter) {
        // The cast only holds because createAdapter returns a TalbeVoCallback. The two must
        // be changed together.
        return new GuideViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.trip_document_view_holder), (TalbeVoCallback) adapter);
    }

    @Override
    public final void onItemSelected(DocumentEntry doc) {
        // A null type becomes empty, and that, like any type other than text or link, does
        // nothing.
        String type = AppUtils.nullToDefault(doc.document_type, "");

        if ("text".equals(type)) {
            String title = doc.name;
            String body = doc.text;
            if (body != null) {
                // Example: "line1\nline2" becomes "line1<br/>line2". A null body becomes an empty
                // string.
                body = body.replaceAll("\n", "<br/>");
            } else {
                body = "";
            }
            DescriptionDialog.showDescription(title, body, getChildFragmentManager());

        } else if ("link".equals(type)) {
            String url = doc.url;

            FragmentActivity activity = getActivity();
            // Nothing happens when the activity check fails.
            if (!GuideDataUtils.isActivityInvalid(activity)) {
                AccountTask downloadOrViewFile = new AccountTask(activity, url, 4);
                ExecutorHub.postOnCallbackThread(downloadOrViewFile);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Read from the "isBefore" argument.
        isBefore = GuideDataUtils.getBooleanExtra(args, "isBefore");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTV = view.findViewById(R.id.titleTV);
        titleTV.setText(R.string.button_text_trip_information);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.recycler_view_dialog_center_with_title;
    }

    @Override
    public final ItemContext createAdapter() {
        // A new callback on each call, each bound to this fragment.
        return new TalbeVoCallback(this);
    }
}
