/*
 * Holds the views of one expense row in a RecyclerView and wires its clicks. The constructor looks
 * up each child view once and wraps the photo view in a MultiWrapper sized by two dimension
 * resources. Clicks on the whole row go to the dispatcher with action code 21, and clicks on the
 * undo button go to the delete handler with code 22. The holder itself is passed to every
 * listener, while expense is left null here and is set outside this class.
 */
package expense.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch3.CallbackHandler;
import app.database.MultiWrapper;
import app.expense.Expense;
import app.expense2.ExpenseCallbackHandler;
import app.trip.order.MultiActionClickListener;
import app.ui3.CallbackDispatcher;
import app.util.AppUtils;
import app.util.FontUtils;

import com.ceag.app.R;
import com.velbevik.view.component.IconExpenseTextView;
import com.velbevik.view.component.PositionImageView;

public final class ExpenseViewHolder extends RecyclerView.ViewHolder {
    public final TextView amountView, vendorView, currencyView, poiTitleView;
    public final IconExpenseTextView paymentIconView;
    public final MultiWrapper pictureView;

    public final View itemMainLayout;
    public final View undoButton;

    public Expense expense;

    public ExpenseViewHolder(View view, CallbackDispatcher dispatcher, CallbackHandler deleteHandler) {
        super(view);
        view.setOnClickListener(new MultiActionClickListener(this, dispatcher, 21));

        Context context = view.getContext();
        PositionImageView photoView;
        // The photo view is cast to PositionImageView and captured in photoView inside the
        // constructor argument, so the text size and symbol set below apply to the same view the
        // wrapper holds.
        pictureView = new MultiWrapper(
            AppUtils.getDimensionFloat(R.dimen.pictureBrowserPercentWidth, context),
            AppUtils.getDimensionFloat(R.dimen.appBrowserPicturePercentHeight, context),
            photoView = (PositionImageView) view.findViewById(R.id.photoIV));
        Resources resources = view.getResources();
        // 30 dp is converted to pixels with this view's display metrics, so the glyph keeps the
        // same physical size on any screen density; the float result is truncated to int.
        photoView.setTextSize((int)AppUtils.dpToPx(30, resources.getDisplayMetrics()));
        photoView.setSymbol("g",
            FontUtils.getFont(view.getContext()));
        // The image callback also receives this holder, with code 9.
        pictureView.setImageCallback(new ExpenseCallbackHandler(this, 9));

        poiTitleView = view.findViewById(R.id.poiTitleTV);
        amountView = view.findViewById(R.id.amountTV);
        vendorView = view.findViewById(R.id.vendorTV);
        currencyView = view.findViewById(R.id.currencyTV);
        paymentIconView = view.findViewById(R.id.paymentIconTV);
        undoButton = view.findViewById(R.id.undo_button);
        itemMainLayout = view.findViewById(R.id.item_main_ll);

        // findViewById returns null when the layout has no undo_button, and this call would then
        // throw a NullPointerException.
        undoButton.setOnClickListener(new MultiActionClickListener(this, deleteHandler, 22));

    }
}
