package app.expense;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.work.ExistingWorkPolicy;

import app.account.UserPreferences;
import app.calendar.ViewStateObserver;
import app.currency.CurrencyPickerDialog;
import app.currency.CurrencySelectionListener;
import app.database.DatabaseHelper2;
import app.expense.dialog.ExpenseSelectionDialog;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;
import app.journal.ui2.ActionTask;
import app.location2.BaseFragment;
import app.media.ExecutorHub;
import app.poi2.Currency2;
import app.sheet.DismissableSheet;
import app.ui.dispatch.TaggedHandler;
import app.util.AppUtils;
import app.util.S3Uploader;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.expense.workers.ExpenseWorker;

import java.io.File;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.util.Locale;

/**
 * Edits one expense of the main trip, inside the expense sheet: its amount, vendor, note, date,
 * currency, payment mode, category and receipt picture. The expense named by "KY_DATA" (its local
 * id) is loaded, or a new one is made (ActionTask 6); the sheet's save button stores it and the
 * expense sync sends it, after which the list reloads and the sheet closes.
 */
public class ExpenseEditFragment extends BaseFragment implements CurrencySelectionListener {

	/** The S3 bucket of the users' pictures, and the key of a voyage's receipts under it. */
	public static final String PICTURE_BUCKET = "shard1.cdn.example";
	public static final String RECEIPT_KEY = "user_pictures/%d/voyages/%d/%s";

	public Expense expense;
	/** The text resource id of the list's order (ExpenseField), which the list reloads in. */
	public int sortOrder;
	public boolean imageLoaded;

	public View rootView;
	public View progressView;
	public View errorView;
	public EditTextFrameLayout amountInput;
	public EditTextFrameLayout vendorInput;
	public EditTextFrameLayout noteInput;
	public TextView dateView;
	public TextView currencyView;
	public TextView paymentModeView;
	public TextView categoryView;
	public View receiptContainer;
	public ReceiptHolder receiptHolder;
	public View addReceiptButton;
	public ActivityResultLauncher receiptLauncher;

	/**
	 * Sends the receipt picture of an expense to the users' picture store, where the expense's
	 * receipt name points; a blank name or a missing file sends nothing. The listener, when given,
	 * follows the transfer.
	 */
	public static void removeReceiptImage(int ownerId, int voyageId, String receiptName, TransferListener listener, Context context) {
		if (!AppPaths.isValidFileName(receiptName)) {
			return;
		}
		File picture = new File(AppPaths.getInstance(context).getReceiptPicPath(ownerId, voyageId), receiptName);
		if (!picture.exists()) {
			return;
		}
		try {
			String key = String.format(Locale.US, RECEIPT_KEY, ownerId, voyageId, receiptName);
			if (listener == null) {
				S3Uploader.getTransferUtility(context).upload(PICTURE_BUCKET, key, picture);
			} else {
				S3Uploader.getTransferUtility(context).upload(PICTURE_BUCKET, key, picture).setTransferListener(listener);
			}
		} catch (RuntimeException e) {
			// no picture store: the expense is sent without its picture
		}
	}

	/** The receipt has reached the picture store: the editor shows the stored picture again. */
	public static void updateView(ExpenseEditFragment fragment) {
		fragment.showReceipt();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sortOrder = UserPreferences.getInstance(getContext()).getIntPref(0, "CURRENT_EXPENSE_ORDER");
		receiptLauncher = GuideDataUtils.registerCallbackLauncher(result -> onReceiptPicked((Uri) result), this);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.expense_edit_fragment, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		progressView = view.findViewById(R.id.loadingViewProgress);
		errorView = view.findViewById(R.id.errorTV);
		amountInput = view.findViewById(R.id.amountET);
		vendorInput = view.findViewById(R.id.vendorET);
		noteInput = view.findViewById(R.id.noteET);
		dateView = view.findViewById(R.id.dateTV);
		currencyView = view.findViewById(R.id.currencyTV);
		paymentModeView = view.findViewById(R.id.paymentModeTV);
		categoryView = view.findViewById(R.id.categoryTV);
		receiptContainer = view.findViewById(R.id.receiptLL);
		ImageViewWithCallBack receiptImage = view.findViewById(R.id.receiptIV);
		receiptImage.setImageCallBack(new TaggedHandler(this, 22));
		receiptHolder = new ReceiptHolder(view.findViewById(R.id.receiptFL), receiptImage);
		addReceiptButton = view.findViewById(R.id.addReceiptBtn);

		dateView.setOnClickListener(v -> pickDate());
		currencyView.setOnClickListener(v -> CurrencyPickerDialog.showCurrencyDialog(
				expense != null && expense.currency != null ? expense.currency.tripId : -1, getChildFragmentManager()));
		paymentModeView.setOnClickListener(v -> ExpenseSelectionDialog.show(1, selectedId(expense == null ? null : expense.paymentMode), getChildFragmentManager()));
		categoryView.setOnClickListener(v -> ExpenseSelectionDialog.show(2, selectedId(expense == null ? null : expense.category), getChildFragmentManager()));
		addReceiptButton.setOnClickListener(v -> com.bumptech.glide.TripHelper.pickPhoto(receiptLauncher));
		view.findViewById(R.id.removeReceiptBtn).setOnClickListener(v -> {
			if (expense != null) {
				expense.receiptName = "";
				expense.receiptUrl = "";
				showReceipt();
			}
		});
		ExecutorHub.postOnCallbackThread(new ActionTask(this, 6));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GuideDataUtils.unregisterLauncher(receiptLauncher);
		receiptLauncher = null;
		rootView = null;
	}

	public final DatabaseHelper2 getDatabase() {
		return DatabaseHelper2.getInstance(getContext());
	}

	public final void setDate(OffsetDateTime date) {
		if (expense != null) {
			expense.date = date;
		}
		dateView.setText(date.format(AppUtils.getLongDateFormatterPlain(getContext())));
	}

	public final void setCurrency(Currency2 currency) {
		if (expense != null) {
			expense.currency = currency;
		}
		currencyView.setText(currency == null ? "" : currency.name);
	}

	/** Shows the payment mode (1) or the category (2); a missing one shows the field's name. */
	public final void setOption(int mode, IdentifiedItem item) {
		TextView view = mode == 1 ? paymentModeView : categoryView;
		if (item == null || item.itemId < 1) {
			view.setText(mode == 1 ? R.string.Payment_method : R.string.Type);
		} else {
			view.setText(item.code);
		}
	}

	/** A payment mode (1) or category (2) picked in ExpenseSelectionDialog. */
	public final void setSelectedItem(int mode, IdentifiedItem item) {
		if (expense == null) {
			return;
		}
		if (mode == 1) {
			expense.paymentMode = item;
		} else {
			expense.category = item;
		}
		setOption(mode, item);
	}

	@Override
	public void onCurrencySelected(Currency2 currency) {
		setCurrency(currency);
	}

	/** Whether the amount typed is a number; a blank or other amount is refused with the editor's error message. */
	public final boolean checkAmount() {
		try {
			Double.parseDouble(String.valueOf(amountInput.getText()).trim().replace(',', '.'));
			amountInput.setError(null);
			return true;
		} catch (NumberFormatException e) {
			amountInput.setError(((TextView) errorView).getText());
			return false;
		}
	}

	/**
	 * Stores the expense as the fields show it, marked as changed now, and returns whether it was
	 * written. Runs off the main thread.
	 */
	public final boolean saveExpense() {
		Expense ex = expense;
		if (ex == null) {
			return false;
		}
		try {
			ex.amount = Double.parseDouble(String.valueOf(amountInput.getText()).trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			ex.amount = 0;
		}
		ex.vendor = String.valueOf(vendorInput.getText()).trim();
		ex.note = String.valueOf(noteInput.getText()).trim();
		ex.updatedAt = OffsetDateTime.now();
		DatabaseHelper2 db = getDatabase();
		db.delete("ZEXPENSE", "ZLOCALID = ?", new String[]{ex.localId});
		return ExpenseDao.saveExpense(ex, false, db);
	}

	/**
	 * After a save: the expense sync starts at once (it sends the receipt and the expense), and
	 * ViewStateObserver 13 reloads the list and closes the sheet when it is done.
	 */
	public final void onExpenseSaved() {
		progressView.setVisibility(View.VISIBLE);
		ExpenseWorker.enqueueExpenseWork(ExistingWorkPolicy.REPLACE, getViewLifecycleOwner(), new ViewStateObserver(this, 13), getContext());
	}

	/** Closes the expense sheet. */
	public final void closeScreen() {
		Fragment parent = getParentFragment();
		if (parent instanceof DismissableSheet) {
			((DismissableSheet) parent).dismissAllowingStateLoss();
		}
	}

	/** Shows the receipt picture of the expense, or the button that adds one. */
	public final void showReceipt() {
		if (GuideDataUtils.isFragmentGone(this) || expense == null) {
			return;
		}
		boolean none = AppUtils.isBlank(expense.receiptName);
		receiptContainer.setVisibility(View.VISIBLE);
		receiptHolder.setVisibility(none ? View.GONE : View.VISIBLE);
		addReceiptButton.setVisibility(none ? View.VISIBLE : View.GONE);
		if (!none) {
			ImageLoader.loadFile(expense.receiptName, expense.receiptUrl,
					AppPaths.getInstance(getContext()).getReceiptPicPath(expense.ownerId, expense.voyageId),
					com.bumptech.glide.Priority.NORMAL, (ImageViewWithCallBack) receiptHolder.image);
		}
	}

	/** Copies a picked picture into the voyage's receipt folder and makes it the receipt. */
	public final void onReceiptPicked(Uri uri) {
		if (uri == null || expense == null || getContext() == null) {
			return;
		}
		String name = "receipt_" + AppUtils.generateUuid() + ".jpg";
		String folder = AppPaths.getInstance(getContext()).getReceiptPicPath(expense.ownerId, expense.voyageId);
		try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
			AppUtils.writeStreamCreatingDirs(in, folder + "/" + name);
		} catch (Exception e) {
			return;
		}
		expense.receiptName = name;
		expense.receiptUrl = "";
		showReceipt();
	}

	private void pickDate() {
		OffsetDateTime date = expense != null && expense.date != null ? expense.date : OffsetDateTime.now();
		new DatePickerDialog(requireContext(), (picker, year, month, day) ->
				setDate(date.withYear(year).withMonth(month + 1).withDayOfMonth(day)),
				date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()).show();
	}

	private static int selectedId(IdentifiedItem item) {
		return item == null ? -1 : item.itemId;
	}
}
