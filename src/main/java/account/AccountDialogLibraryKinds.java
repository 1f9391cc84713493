package account;

// The first commit's AccountDialog.java held this piece too: the settings list's row 235, which opens an
// app.extras.ExtraDialog; no row of that id is made (AccountViewModel lists none, FavouriteChecker has no
// label for it) and the dialog exists nowhere. It was cut from it so that AccountDialog compiles; it stands
// here unchanged, as a fragment, and this file stays on the exclude list.

// from AccountDialog.java:
import app.extras.ExtraDialog;

// from AccountDialog.java:
			} else if (masterPlanID == 235) {
				FragmentManager manager = getChildFragmentManager();

				DialogFragmentBase.dismissByTag(manager, ExtraDialog.class.toString());
				ExtraDialog dialog = new ExtraDialog();
				dialog.setStyle(1, R.style.Theme_Mtrip_Dialog_FullScreen);
				Bundle args = new Bundle();
				dialog.setArguments(args);

				dialog.show(manager, ExtraDialog.class.toString());

