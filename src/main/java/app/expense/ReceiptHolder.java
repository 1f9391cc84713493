package app.expense;

import android.view.View;

/**
 * The receipt picture of the expense editor: the view that frames it and the image view that
 * shows it (an ImageViewWithCallBack).
 */
public final class ReceiptHolder {

	public final View view;
	public final Object image;

	public ReceiptHolder(View view, Object image) {
		this.view = view;
		this.image = image;
	}

	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}
}
