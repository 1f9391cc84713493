package app.guide.list;

// The first commit's GuideRowTask.java held these pieces too: the kinds that nothing in the program makes
// (2 and 4, a favourite toggle for the rate states app.localerate.LocaleRateState and app.guiderate.GuideRateState;
// 8, a guide dialog's link, with the only constructor that makes it, which nothing calls) and the imports
// only they use. They were cut from it so that it compiles; they stand here unchanged, as fragments, and
// this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes DialogArgs, GuideDialog, GuideDialogHost, GuideRateState, LocaleRateState and
// members that no class holds (FavoriteIcons, request, resultObj, updateSortState), which exist nowhere in the
// program.

// first commit, lines 37-37:
import app.guidedialog.DialogArgs;

// first commit, lines 38-38:
import app.guidedialog.GuideDialog;

// first commit, lines 39-39:
import app.guidedialog.GuideDialogHost;

// first commit, lines 40-40:
import app.guiderate.GuideRateState;

// first commit, lines 41-41:
import app.helpers2.FavoriteIcons;

// first commit, lines 43-43:
import app.localerate.LocaleRateState;

// first commit, lines 120-129:
    /**
     * Always kind 8; the boolean is not stored.
     */
    public GuideRowTask(DialogArgs owner, boolean unusedBool, Context context, GuideDialogHost extra) {
        this.kind = 8;
        this.owner = owner;
        this.context = context;
        this.extra = extra;
    }


// first commit, lines 201-208:
            // Kind 2: the sort state is refreshed before the favorite icon is updated.
            case 2:
                Boolean resultBool = (Boolean) message;
                AppUtils.booleanOrFalse(resultBool);
                BaseDravoLiaFragment fragment3 = (BaseDravoLiaFragment) this.extra;
                fragment3.updateSortState();
                FavoriteIcons.setFavoriteIcon(resultBool, true, ((LocaleRateState) this.owner).favoriteButton);
                return false;

// first commit, lines 215-223:
            case 4:
                // Kind 4: a null result leaves both the sort state and the icon untouched.
                Boolean newFavState = (Boolean) message;
                if (newFavState != null) {
                    BaseDravoLiaFragment frag = (BaseDravoLiaFragment) this.extra;
                    frag.updateSortState();
                    FavoriteIcons.setFavoriteIcon(newFavState, true, ((GuideRateState) this.owner).favoriteButton);
                }
                return false;

// first commit, lines 328-342:
            case 8:
                // Kind 8: when the dialog is locked and the request is allowed, TripHelper.showReadOnly runs and
                // the dialog stays open. Otherwise the link opens with the lock flag and the
                // dialog is then dismissed.
                GuideDialogHost host = (GuideDialogHost) this.extra;
                DeepLinkHandler handler3 = (DeepLinkHandler) message;
                GuideDialog dlg = host.dialog;
                boolean requiresAuth = dlg.locked;
                if (requiresAuth && handler3.request.isAllowed()) {
                    com.bumptech.glide.TripHelper.showReadOnly(dlg.getActivity());
                } else {
                    handler3.open(requiresAuth, dlg.getActivity());
                    dlg.dismiss();
                }
                return false;

// first commit, lines 460-472:
            case 2:
                // Kind 2: flips the stored favorite flag. The result is the new value when the
                // write succeeds and the old value otherwise, so the icon shows what is stored;
                // e.g. favorite true with a failed write returns true.
                LocaleRateState rateState = (LocaleRateState) this.owner;
                boolean current = rateState.favorite;
                Context ctx4 = ((WaitingButton) this.context).getContext();
                DatabaseHelper2 dbHelper = DatabaseHelper2.getInstance(ctx4);
                int poiId = rateState.poiId;
                boolean targetFavorite = !current;
                boolean success = Poi.setFavoriteByPk(poiId, dbHelper, targetFavorite);
                resultObj = java.lang.Boolean.valueOf(success ? targetFavorite : current);
                break;

// first commit, lines 479-489:
            case 4:
                // Kind 4: the same toggle as kind 2, for a GuideRateState.
                GuideRateState guideRate = (GuideRateState) this.owner;
                boolean guideFav = guideRate.favorite;
                Context ctxGuide = ((WaitingButton) this.context).getContext();
                DatabaseHelper2 dbGuide = DatabaseHelper2.getInstance(ctxGuide);
                int guideId = guideRate.poiId;
                boolean nextFav = !guideFav;
                boolean saved = Poi.setFavoriteByPk(guideId, dbGuide, nextFav);
                resultObj = java.lang.Boolean.valueOf(saved ? nextFav : guideFav);
                break;

// first commit, lines 528-533:
            case 8:
                DialogArgs dialogArgs = (DialogArgs) this.owner;
                Context ctxDialog = (Context) this.context;
                DocumentRequest reqDialog = (DocumentRequest) dialogArgs.request;
                resultObj = new DeepLinkHandler(reqDialog, ctxDialog);
                break;
