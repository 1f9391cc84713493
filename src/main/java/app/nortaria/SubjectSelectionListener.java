package app.nortaria;

public interface SubjectSelectionListener {
	/**
	 * Receives the id chosen in NortaRiaDialog.selectSubject, just before that dialog
	 * dismisses.
	 */
	void onSubjectSelected(int sessionId);
}
