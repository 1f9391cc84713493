package ui.locale.picker;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountDialog;

import com.ceag.app.R;
import com.velbevik.view.settings.app.GeneralSettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.expense2.SettingsHolder;
import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;

/** The settings' language: its picker lists the app's languages, and the one picked becomes the app's language. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePickerTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void pickedLanguageBecomesTheAppsLanguage() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\"}]");
        Application context = RuntimeEnvironment.getApplication();
        // The launcher's splash sets up the app database and, on this fresh install, stores the app's default language.
        StartApp.startSignedIn(context);
        assertEquals("fr", UserPreferences.getLanguageCode(context));
        // The app's guide offers English and French.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        db.execSQL("INSERT INTO ZGUIDE (ZIDMTRIP, ZGUIDETYPE, ZLANGUAGECONF) VALUES (1, 'app', 3)", new String[0]);
        db.execSQL("INSERT INTO ZLANGUAGECONFITEM (ZLANGUAGECONF, ZLANGUAGE) VALUES (3, 1), (3, 2)", new String[0]);
        db.execSQL("INSERT INTO ZLANGUAGE (ZIDMTRIP, ZCODE, ZPOSITION) VALUES (1, 'en', 1), (2, 'fr', 2)", new String[0]);

        // The account list, as Ann's trip screen's settings button opens it, and its settings.
        FragmentActivity activity = StartApp.openTrip(context);
        activity.findViewById(R.id.settingTv).performClick();
        StartApp.settle();
        AccountDialog account = (AccountDialog) activity.getSupportFragmentManager().findFragmentByTag(AccountDialog.class.toString());
        click(account.getView(), context.getString(R.string.Settings));
        StartApp.settle();
        SettingsHolder settings = (SettingsHolder) account.getChildFragmentManager().findFragmentByTag(SettingsHolder.class.toString());
        GeneralSettingsFragment general = null;
        for (Fragment fragment : settings.getChildFragmentManager().getFragments()) {
            if (fragment instanceof GeneralSettingsFragment) {
                general = (GeneralSettingsFragment) fragment;
            }
        }
        ((View) general.binding.languageValue).performClick();
        StartApp.settle();

        LanguagePickerDialog picker = (LanguagePickerDialog) general.getChildFragmentManager()
                .findFragmentByTag(LanguagePickerDialog.class.toString());
        RecyclerView list = picker.getView().findViewById(R.id.recyclerViewList);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        StartApp.settle();

        assertEquals("en", UserPreferences.getLanguageCode(context));
        assertEquals("English", ((TextView) general.binding.languageValue).getText().toString());
    }

    private static void click(View view, String text) {
        List<View> found = new ArrayList<>();
        find(view, text, found);
        View row = found.get(0);
        // The tap lands on the row that shows the text.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static void find(View view, String text, List<View> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), text, out);
        }
    }
}
