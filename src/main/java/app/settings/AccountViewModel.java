package app.settings;

import android.app.Application;

import app.base.BaseViewModel;
import app.database.DatabaseHelper2;
import app.model.Document;
import app.poi2.ArticleDescription;
import app.poi2.FavouriteChecker;
import app.poi2.LegalDocument;
import app.util.AppUtils;
import app.util.UserSession;

import java.util.ArrayList;

/**
 * The rows of the account and settings list (AccountDialog), in the language given as input: the
 * app's settings, the FAQ when the guide data has one, About, deleting the downloaded guides,
 * restoring purchases, B+ and the legal documents; a signed-in user also gets the row that deletes
 * the account. Each row's id is what AccountDialog.onMenuItemSelected acts on; the rows the more
 * panel also lists keep its icon glyphs, the others have none.
 */
public class AccountViewModel extends BaseViewModel {

    public AccountViewModel(Application application) {
        super(application);
    }

    @Override
    public Object process(Object input, Application application) {
        ArrayList<FavouriteChecker> items = new ArrayList<>();
        String text = (String) input;
        DatabaseHelper2 db = DatabaseHelper2.getInstance(application);
        items.add(new FavouriteChecker(-100, " 1 ", null, text));
        // The FAQ row shows only when the guide data holds its text (article category 11).
        if (!AppUtils.isBlank(ArticleDescription.queryFirstText(11, db, true))) {
            items.add(new FavouriteChecker(22, " q ", null, text));
        }
        items.add(new FavouriteChecker(6, " t ", null, text));
        items.add(new FavouriteChecker(-10003, null, null, text));
        items.add(new FavouriteChecker(-108, null, null, text));
        items.add(new FavouriteChecker(23, null, null, text));
        // Terms and conditions get -1002, other documents -1000; both open the document's url.
        for (Document legalDocument : LegalDocument.loadAll(db)) {
            items.add(new FavouriteChecker(
                    "terms_conditions".equalsIgnoreCase(legalDocument.type) ? -1002 : -1000,
                    "privacy_policy".equalsIgnoreCase(legalDocument.type) ? " \u0111 " : " r ",
                    legalDocument.url,
                    text));
        }
        if (UserSession.isLoggedIn(application)) {
            items.add(new FavouriteChecker(234, null, null, text));
        }
        return items;
    }
}
