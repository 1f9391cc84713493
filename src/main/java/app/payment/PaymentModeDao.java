package app.payment;

import app.database.DatabaseHelper2;
import app.sync2.TripUtils;

import org.json.JSONObject;

/**
 * Stores a voyage's payment modes as the server lists them: the voyage relation
 * (ZPMCRELATION.ZPAYMENTMODES), the translations, then the ZPAYMENTMODES row with its name and symbol.
 */
public final class PaymentModeDao {

	private PaymentModeDao() {
	}

	/** TripUtils.storePaymentMethod, under the name that ExpenseDao calls. */
	public static boolean storePaymentMethod(int voyageId, JSONObject mode, DatabaseHelper2 dbHelper) {
		return TripUtils.storePaymentMethod(voyageId, mode, dbHelper);
	}
}
