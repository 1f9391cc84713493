package app.views;

/**
 * The views of a travel document's row (DocumentViewHolder) that its binding and tasks change: the
 * name and description, the open text, the delete button's wrapper and the waiting delete and
 * download buttons.
 */
public final class ViewModifier {

	public Object deleteWrapper;
	public Object descriptionView;
	public Object nameView;
	public Object openView;
	public Object waitingDeleteButton;
	public Object waitingDownloadButton;
}
