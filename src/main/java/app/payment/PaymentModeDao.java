package app.payment;

import android.content.ContentValues;

import app.database.DatabaseHelper2;
import app.expense.ExpenseDao;
import app.expense.ExpenseEndpoint;
import app.util.AppUtils;

import org.json.JSONObject;

/**
 * Stores a voyage's payment modes as the server lists them, the way ExpenseDao stores its expense
 * categories: the voyage relation (ZPMCRELATION.ZPAYMENTMODES), the translations, then the
 * ZPAYMENTMODES row with its name and symbol.
 */
public final class PaymentModeDao {

	private PaymentModeDao() {
	}

	/** The result reflects only the last insert; a missing id is stored as -1. */
	public static boolean storePaymentMethod(int voyageId, JSONObject mode, DatabaseHelper2 dbHelper) {
		int id = AppUtils.optIntFromJson(-1, "id", mode);
		ContentValues cv = new ContentValues();
		cv.put("ZPAYMENTMODES", id);
		cv.put("ZVOYAGEID", voyageId);
		cv.put("ZACTIVE", mode.optBoolean("active") ? 1 : 0);
		dbHelper.insert("ZPMCRELATION", cv);

		JSONObject translations = mode.optJSONObject("translations");
		if (translations != null) {
			ExpenseDao.saveTranslations(translations, id, ExpenseEndpoint.PAYMENT_METHOD, dbHelper);
		}

		cv = new ContentValues();
		cv.put("ZIDMTRIP", id);
		cv.put("ZNAME", mode.optString("name"));
		cv.put("ZSYMBOL", AppUtils.intToChar(mode.optInt("symbol")));
		return dbHelper.insert("ZPAYMENTMODES", cv) > 0;
	}
}
