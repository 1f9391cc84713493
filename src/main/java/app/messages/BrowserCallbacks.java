package app.messages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.command.ActionCallback;
import app.database.DatabaseHelper2;
import app.deeplink.ManageFlightInfo;
import app.document2.DocumentListDialog;
import app.document2.DocumentViewHolder;
import app.guide.util.AppPaths;
import app.imagemenu.ImageLoader;
import app.poi2.Currency2;
import app.poi2.GroupInfo;
import app.poi2.TravelDocument;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Shared helper object: [type] selects the role the instance plays. Built from a context it formats the
 * prices of the places shown in lists and presents the agency of a trip in its header (its view and the
 * trip it shows are kept). Type 8 holds the back, validate and waiting buttons of a top bar, type 20
 * three form fields, type 23 writes a download to its file and hands the answer on to its callback,
 * and type 24 is the waiting task of a document row's delete button.
 */
public class BrowserCallbacks implements Callback, ActionCallback {
    public final int type;
    public Context context;
    /** The view that presents the trip's agency, and the trip last bound. */
    public Object view;
    public Object current;
    /** Screen parts a list screen hands to the helper; they are released with the screen. */
    public Object host;
    public Object anchor;
    public Object listener;
    /** Type 20: the three fields of a form; type 8: the top bar's buttons. */
    public Object first;
    public Object second;
    public Object third;
    public Object backButton;
    public Object validateButton;
    public Object waitingButton;
    /** Type 23: the address downloaded, the file it goes to, and the callback told of the answer. */
    public String url;
    public String token;
    public Callback callback;
    /** Type 24: the row, its list and whether the list closes after the delete. */
    public DocumentViewHolder holder;
    public DocumentListDialog listFragment;
    public boolean flag;

    public BrowserCallbacks(Context context) {
        this.type = 0;
        this.context = context;
    }

    public BrowserCallbacks(int type, boolean unused) {
        this.type = type;
    }

    public BrowserCallbacks(Object backButton, Object validateButton, Object waitingButton, int type) {
        this.type = type;
        this.backButton = backButton;
        this.validateButton = validateButton;
        this.waitingButton = waitingButton;
    }

    public BrowserCallbacks(String url, Callback callback, String token, int type) {
        this.type = type;
        this.url = url;
        this.callback = callback;
        this.token = token;
    }

    public BrowserCallbacks(DocumentViewHolder holder, DocumentListDialog listFragment, Context context, boolean flag, int type) {
        this.type = type;
        this.holder = holder;
        this.listFragment = listFragment;
        this.context = context;
        this.flag = flag;
    }

    /**
     * A price in the currency of the selected guide's city: "" when unknown (negative), the Free text
     * for 0, else the amount with the currency's symbol, or its code when it has no symbol.
     */
    public String formatPrice(double price) {
        if (price < 0) {
            return "";
        }
        if (price == 0) {
            return context.getString(R.string.Free);
        }
        Currency2 currency = Currency2.loadSelected(DatabaseHelper2.getInstance(context));
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(price == Math.rint(price) ? 0 : 2);
        String amount = format.format(price);
        if (currency == null) {
            return amount;
        }
        String unit = AppUtils.isBlank(currency.symbol) ? currency.name : currency.symbol;
        return AppUtils.isBlank(unit) ? amount : amount + " " + unit;
    }

    /** Keeps the trip shown and presents the agency of the user's current travel group. */
    public void bind(ManageFlightInfo trip, Context context) {
        this.current = trip;
        if (trip == null) {
            if (view instanceof View) {
                ((View) view).setVisibility(View.GONE);
            }
            return;
        }
        onGroupLoaded(GroupInfo.loadCurrent(DatabaseHelper2.getInstance(context)));
    }

    /** Shows the agency's picture in the header's image, or hides it when there is no agency picture. */
    public void onGroupLoaded(GroupInfo g) {
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView image = (ImageView) view;
        if (g == null || AppUtils.isBlank(g.pictureUrl)) {
            image.setVisibility(View.GONE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        ImageLoader.loadUrl(AppUtils.getFileNameFromUrl(g.pictureUrl), g.pictureUrl,
                AppPaths.getInstance(image.getContext()).getGraphicsDir(), image);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onFailure(call, e);
        }
    }

    /**
     * Type 23: a downloaded answer is written to its file (token), then handed on to the callback, when there is one;
     * a write cut short leaves no part of the file and is a failed download.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try (Response answer = response) {
            if (answer.isSuccessful() && !AppUtils.writeStreamCreatingDirs(answer.body().byteStream(), token)) {
                new File(token).delete();
                onFailure(call, new IOException("Can't write " + token));
                return;
            }
            if (callback != null) {
                callback.onResponse(call, answer);
            }
        }
    }

    @Override
    public void reset() {
        ((WaitingButton) holder.views.waitingDeleteButton).stopLoading();
    }

    @Override
    public boolean isReady() {
        return holder.item != null;
    }

    /** Deletes the row's document: its file, its relations and its row. */
    @Override
    public Object createTask() {
        TravelDocument doc = (TravelDocument) holder.item;
        if (doc.localPath != null && doc.key != null) {
            new File(doc.localPath, doc.key).delete();
        }
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        String[] args = {String.valueOf(doc.id)};
        db.execSQL("DELETE FROM ZDOCUMENTRELATION WHERE ZDOCUMENTID=?", args);
        db.execSQL("DELETE FROM ZDOCUMENT WHERE ZIDMTRIP=?", args);
        return Boolean.TRUE;
    }

    @Override
    public boolean handleResult(Object value) {
        if (!Boolean.TRUE.equals(value)) {
            return false;
        }
        if (flag) {
            listFragment.dismissAllowingStateLoss();
        } else {
            listFragment.refresh();
        }
        return true;
    }
}
