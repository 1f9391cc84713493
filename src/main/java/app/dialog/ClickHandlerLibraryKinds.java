package app.dialog;

// ClickHandler.java held these pieces too, which nothing in the program makes: no ClickHandler is built with
// an itinerary card and its controller, nor with kind 17, 25 or 26 (a header card, a search bar's clear button,
// a promotion dialog's dismissal); app.ui3.HeaderCard, ItineraryCard, app.search.SearchBar and
// app.promo.ProPromoDialog exist nowhere. They were cut
// from it so that it compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes HeaderCard, ProPromoDialog, SearchBar, which exist nowhere in the program.

// imports:
import app.dialogs.AppDialogFragment;
import app.promo.ProPromoDialog;
import app.search.SearchBar;
import app.ui3.HeaderCard;
import app.ui3.ItineraryCard;

// constructor:
    /**
     * The controller argument is not stored; only the card becomes the target.
     */
    public ClickHandler(ItineraryCard card, TripEntryController controller, int kind) {
        this.kind = kind;
        this.target = card;
    }


// onClick's cases:
            case 17:
                // HeaderCard
                HeaderCard header = (HeaderCard) this.target;
                AppUtils.blockDoubleClick(v);
                if (header.headerListener != null) {
                    throw null;
                }
                return;
            case 25:
                // Search Bar - clear button
                SearchBar sbr = (SearchBar) this.target;
                sbr.input.setText("");
                // INVISIBLE keeps the button's layout space, so the field does not shift.
                sbr.clearButton.setVisibility(View.INVISIBLE);
                // The query is reset as well as the visible text.
                sbr.setQuery("");
                return;
            case 26:
                // Promotion dialog
                AppDialogFragment apdlg = (ProPromoDialog) this.target;
                // Stores 2 under "PRO_CP_S" before dismissing.
                UserPreferences.getInstance(v.getContext()).putIntPref(2, "PRO_CP_S");
                apdlg.dismiss();
                return;
