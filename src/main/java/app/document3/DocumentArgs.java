package app.document3;

import java.util.ArrayList;

/**
 * What the travel document list asks its view model for: whether it is in edit mode, and whether
 * it shows the documents it was given rather than those of the main trip.
 */
public final class DocumentArgs {

	public final boolean editMode;
	public final boolean given;
	public final ArrayList documents;

	public DocumentArgs(boolean editMode, boolean given, ArrayList documents) {
		this.editMode = editMode;
		this.given = given;
		this.documents = documents;
	}
}
