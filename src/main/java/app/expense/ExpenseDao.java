/*
 * Keeps a voyage's expenses in a local database and in step with a remote expenses API. Reads join
 * each expense row with its category, currency and payment mode, plus per-language translated
 * names, and expenseFromCursor turns such a row into an Expense. syncExpenses runs one pass inside
 * a single transaction: it saves the server's expenses, categories and payment modes, deletes
 * local server-backed rows the answer left out, then walks local rows to fetch missing receipt
 * images, post new expenses and send locally newer ones. The RunningState is checked between
 * steps, and once it stops the pass returns false before the transaction is marked successful.
 */
package app.expense;

import app.http.HttpClient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import app.account.UserPreferences;
import app.api.HttpRequests;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.guide.util.AppPaths;
import app.api.ApiResponse;
import app.messages.MessageStore;
import app.payment.PaymentModeDao;
import app.poi2.Currency2;
import app.remote.ApiEndpoints;
import app.remote.ImageUrls;
import app.time.TimeUtils;
import app.util.AppUtils;
import binding.RunningState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;

public abstract class ExpenseDao extends CursorReader {
    /**
     * Columns shared by the expense queries. The "as" aliases are the names expenseFromCursor
     * reads, so renaming one here needs the same change there. ZIDMTRIP and ZUPDATEAT exist in
     * several joined tables, so the table-qualified aliases keep the expense's own values apart
     * from the currency's. buildSelectColumns appends the two translation columns.
     */
    public static final String[] columnNames = {
            "ZEXPENSE.Z_PK", "ZDATE", "ZUPDATEAT", "ZAMOUNT",
            "ZCURRENCYID", "ZEXPENSECATEGORYID", "ZEXPENSEPAYMENTMODEID", "ZLOCALID", "ZVENDOR",
            "ZIMAGEFILENAME", "ZNOTE", "ZEXPENSE.ZVOYAGEID",
            "ZUSERID", "ZIMAGEURL",


            "ZEXPENSECATEGORIES.zname as ZEXPENSECATEGORIES_zname",
            "ZPAYMENTMODES.zsymbol as ZPAYMENTMODES_zsymbol ",
            "ZPAYMENTMODES.zname as ZPAYMENTMODES_zname",
            "ZCURRENCY.ZRATE as ZCURRENCY_ZRATE",
            "ZCURRENCY.ZSYMBOL as ZCURRENCY_ZSYMBOL",
            "ZCURRENCY.ZLONGNAME as ZCURRENCY_ZLONGNAME",
            "ZCURRENCY.ZNAME as ZCURRENCY_ZNAME", "ZCURRENCY.ZIDMTRIP as ZCURRENCY_ZIDMTRIP"

            , "ZEXPENSE.ZIDMTRIP as ZEXPENSE_ZIDMTRIP"
            , "ZEXPENSE.ZUPDATEAT as ZEXPENSE_ZUPDATEAT"

    };


    /**
     * The cursor must already sit on a row from a query that selects buildSelectColumns, because
     * the *_TRANSLATION aliases come from there. When a translation is blank, code falls back to
     * the stored name. For example, with no row for the user's language the alias is null and code
     * becomes the base name.
     */
    public static Expense expenseFromCursor(Cursor c) {
        Expense ex = new Expense();

        ex.category = new IdentifiedItem(CursorReader.getInt("ZEXPENSECATEGORYID", c));
        ex.category.name = CursorReader.getString("ZEXPENSECATEGORIES_zname", c);
        ex.category.code = CursorReader.getString("ZEXPENSECATEGORIES_TRANSLATION", c);
        if (AppUtils.isBlank(ex.category.code)) {
            ex.category.code = ex.category.name;
        }

        ex.paymentMode = new IdentifiedItem(CursorReader.getInt("ZEXPENSEPAYMENTMODEID", c));
        ex.paymentMode.name = CursorReader.getString("ZPAYMENTMODES_zname", c);
        ex.paymentMode.code = CursorReader.getString("ZPAYMENTMODES_TRANSLATION", c);
        if (AppUtils.isBlank(ex.paymentMode.code)) {
            ex.paymentMode.code = ex.paymentMode.name;
        }
        ex.paymentMode.description = CursorReader.getString("ZPAYMENTMODES_zsymbol", c);

        ex.currency = new Currency2();
        ex.currency.tripId = CursorReader.getInt("ZCURRENCY_ZIDMTRIP", c);
        ex.currency.name = CursorReader.getString("ZCURRENCY_ZNAME", c);
        ex.currency.symbol = CursorReader.getString("ZCURRENCY_ZSYMBOL", c);
        ex.currency.rate = CursorReader.getDouble("ZCURRENCY_ZRATE", c);
        ex.currency.longName = CursorReader.getString("ZCURRENCY_ZLONGNAME", c);


        // saveExpense writes these columns as epoch seconds, and here they are turned back into
        // date-times through epochToUtcDateTime.
        ex.date = app.support2.AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZDATE", c));
        ex.updatedAt = app.support2.AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZEXPENSE_ZUPDATEAT", c));
        ex.voyageId = CursorReader.getInt("ZVOYAGEID", c);
        ex.ownerId = CursorReader.getInt("ZUSERID", c);
        ex.amount = CursorReader.getDouble("ZAMOUNT", c);
        // Read through the aliased column so the currency's ZIDMTRIP is not picked up. In
        // syncExpenses a value below 1 marks an expense the server has not yet received.
        ex.serverId = CursorReader.getInt("ZEXPENSE_ZIDMTRIP", c);
        ex.localId = getString("ZLOCALID", c);
        ex.vendor = getString("ZVENDOR", c);
        ex.receiptUrl = AppUtils.validUrlOrEmpty(CursorReader.getString("ZIMAGEURL", c));
        // When no file name is stored, the name is taken from the file part of the receipt URL.
        ex.receiptName = AppUtils.nullToDefault(CursorReader.getString("ZIMAGEFILENAME", c), AppUtils.getFileNameFromUrl(ex.receiptUrl));
        ex.note = getString("ZNOTE", c);
        return ex;
    }

    /**
     * Deletes this user's voyage rows that have a server id but whose id is not among the given
     * expenses. For server ids 4 and 9 the condition ends in "ZIDMTRIP not IN (4,9) ". Rows with
     * ZIDMTRIP 0 or below are kept because of "ZIDMTRIP>0".
     */
    public static void deleteExpensesNotIn(int userId, int voyageId, SparseArray<Expense> expenses, DatabaseHelper2 databaseHelper2) {
        StringBuilder sb = new StringBuilder("ZEXPENSE.ZIDMTRIP>0 " +
                " and ZEXPENSE.ZUSERID=" + userId + " and ZEXPENSE.ZVOYAGEID=" + voyageId + " and ZEXPENSE.ZIDMTRIP not IN (");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < expenses.size(); i++) {
            Expense ex = expenses.valueAt(i);
            ids.append(ex.serverId);
            if (i < expenses.size() - 1) {
                ids.append(",");
            }
        }

        // The values are built into the SQL text, so no selection arguments are passed.
        databaseHelper2.delete("ZEXPENSE", sb.append(ids).append(") ").toString(), null);

    }

    /**
     * Returns a one-row cursor of three scalar subqueries: the category name in the user's
     * language (falling back to the base name through coalesceName), the payment mode name in the
     * same way, and the payment mode's symbol. Their aliases match the ones expenseFromCursor
     * reads.
     */
    public static Cursor queryExpenseNames(int categoryId, int paymentId, DatabaseHelper2 dbHelper) {
        String lang = UserPreferences.getLanguageCode(dbHelper.context);
        String query = "select "
                + "(select " + PoiQueryColumns.coalesceName("ztranslation.zname", "ZEXPENSECATEGORIES.zname")
                + " from ZEXPENSECATEGORIES " + " left join zguide ON zguide.zisselected=1 "
                + " left join ztranslation on ztranslation.zmodelid=ZEXPENSECATEGORIES.zidmtrip "
                + " and ztranslation.zlanguage ='" + lang
                + "' and ztranslation.ZMODELTYPE= '" + ExpenseEndpoint.EXPENSE_CATEGORIES.getName() + "' "
                + " where ZEXPENSECATEGORIES.zidmtrip=" + categoryId + "   ) as ZEXPENSECATEGORIES_TRANSLATION"
                + " , (select " + PoiQueryColumns.coalesceName("ztranslation.zname", "ZPAYMENTMODES.zname")

                + " from ZPAYMENTMODES " + " left join zguide ON zguide.zisselected=1 "
                + " left join ztranslation on ztranslation.zmodelid=ZPAYMENTMODES.zidmtrip "
                + " and ztranslation.zlanguage ='" + lang
                + "' and ztranslation.ZMODELTYPE= '" + ExpenseEndpoint.PAYMENT_METHOD.getName() + "' "
                + " where ZPAYMENTMODES.zidmtrip=" + paymentId + "   ) as ZPAYMENTMODES_TRANSLATION"
                + ", (select ZPAYMENTMODES.zsymbol from ZPAYMENTMODES where ZPAYMENTMODES.zidmtrip=" + paymentId + " limit 1 ) as ZPAYMENTMODES_zsymbol";

        return dbHelper.rawQuery(query, null);


    }

    /**
     * Returns a single value, the user's voyage expenses converted into currency ofc. An amount in
     * another currency becomes amount * ofc.rate / row rate, so 50 at row rate 2.0 with ofc.rate
     * 1.0 adds 25. Amounts already in ofc are added unchanged. SQL SUM over no rows gives NULL.
     */
    public static Cursor querySpentTotal(int voyageId, int userId, Currency2 ofc, DatabaseHelper2 dbHelper) {
        return dbHelper.rawQuery("select "
                + " sum( case when zcurrency.zidmtrip!=" + ofc.tripId + " then ((zexpense.ZAMOUNT*" + ofc.rate + " )/zcurrency.zrate) "
                + " else zexpense.ZAMOUNT end) "
                + " from zexpense " + " left join zcurrency on zcurrency.zidmtrip=zexpense.ZCURRENCYID "
                + " where  zexpense.ZVOYAGEID=" + voyageId
                + " and zexpense.ZUSERID=" + userId, null);
    }

    /**
     * Blank ids return null at once. The LIKE pattern wraps the id in "%", so any local id
     * containing the text matches, and only the first row is returned. A failed query is swallowed
     * and also gives null.
     */
    public static Expense findExpenseByLocalId(String localId, DatabaseHelper2 dbHelper) {
        if (AppUtils.isBlank(localId)) {
            return null;
        }
        try (Cursor c = dbHelper.rawQuery("select " + buildSelectColumns(dbHelper.context) + " from ZEXPENSE "
                        + "left join ZEXPENSECATEGORIES on ZEXPENSECATEGORIES.ZIDMTRIP= ZEXPENSECATEGORYID "
                        + "left join ZCURRENCY on ZCURRENCY.ZIDMTRIP= ZCURRENCYID "
                        + "left join ZPAYMENTMODES on ZPAYMENTMODES.ZIDMTRIP= ZEXPENSEPAYMENTMODEID"

                        + " where "
                        + " ZLOCALID like ?"
                , new String[]{"%" + localId + "%"})) {
            if (c != null) {
                // The loop returns on its first row, so it acts as a single "if".
                while (c.moveToNext()) {
                    return expenseFromCursor(c);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Orders the user's expenses by the chosen field. Ties fall back to the category name
     * (translated when present), then the newest server id, then the newest local key. The voyage
     * comes from the ZTI_TRIPROLE_RELATION row with zismain=1, not from a parameter.
     */
    public static Cursor queryExpensesSorted(int userId, ExpenseField sort, DatabaseHelper2 dbHelper) {

        String orderBy = null;
        switch (sort) {
            // Categories A to Z.
            case TYPE:
                orderBy = " case when ZEXPENSECATEGORIES_TRANSLATION not null then ZEXPENSECATEGORIES_TRANSLATION else ZEXPENSECATEGORIES_zname end asc, ZEXPENSE.ZIDMTRIP desc , ZEXPENSE.Z_PK desc ";
                break;
            // Newest dates first.
            case DATE:
                orderBy = "ZDATE desc , " +
                        "case when ZEXPENSECATEGORIES_TRANSLATION not null then ZEXPENSECATEGORIES_TRANSLATION else ZEXPENSECATEGORIES_zname end asc, ZEXPENSE.ZIDMTRIP desc, ZEXPENSE.Z_PK desc ";
                break;
            // Currency names A to Z.
            case CURRENCY:
                orderBy = " ZCURRENCY_ZNAME asc , case when ZEXPENSECATEGORIES_TRANSLATION not null then ZEXPENSECATEGORIES_TRANSLATION else ZEXPENSECATEGORIES_zname end asc " +
                        ", ZEXPENSE.ZIDMTRIP desc, ZEXPENSE.Z_PK desc ";
                break;
            // Payment mode names A to Z, translated when present.
            case PAYMENT_METHOD:
                orderBy = "  case when ZPAYMENTMODES_TRANSLATION not null then ZPAYMENTMODES_TRANSLATION else ZPAYMENTMODES_zname end asc " +
                        ", case when ZEXPENSECATEGORIES_TRANSLATION not null then ZEXPENSECATEGORIES_TRANSLATION else ZEXPENSECATEGORIES_zname end asc" +
                        ", ZEXPENSE.ZIDMTRIP desc, ZEXPENSE.Z_PK desc ";
        }

        // The where clause ties each expense to the voyage of the main trip-role relation.
        String query = "select " + buildSelectColumns(dbHelper.context) + " from ZEXPENSE "
                + "left join ZEXPENSECATEGORIES on ZEXPENSECATEGORIES.ZIDMTRIP= ZEXPENSECATEGORYID "
                + "left join ZCURRENCY on ZCURRENCY.ZIDMTRIP= ZCURRENCYID "
                + "left join ZPAYMENTMODES on ZPAYMENTMODES.ZIDMTRIP= ZEXPENSEPAYMENTMODEID "
                + "left join  ZTI_TRIPROLE_RELATION on ZTI_TRIPROLE_RELATION.zismain=1 "
                + " where " +
                " ZEXPENSE.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                " and ZEXPENSE.ZUSERID =" + userId + "  order by " + orderBy;

        return dbHelper.rawQuery(query, null);
    }

    /**
     * Adds two correlated subqueries to columnNames. They give the category and payment-mode names
     * in the user's language as ZEXPENSECATEGORIES_TRANSLATION and ZPAYMENTMODES_TRANSLATION, and
     * are null when no such translation row exists. The subqueries name ZEXPENSECATEGORIES and
     * ZPAYMENTMODES, so any caller's query must join those tables under those names.
     */
    public static String buildSelectColumns(Context context) {
        String languageCode = UserPreferences.getLanguageCode(context);

        String modelColumn = "(select ztranslation.zname from ztranslation "
                + " left join zguide ON zguide.zisselected=1 "
                + " where  ztranslation.zmodelid=ZEXPENSECATEGORIES.ZIDMTRIP "
                + " and ztranslation.zlanguage ='" + languageCode + "' "
                + " and ZMODELTYPE= '" + ExpenseEndpoint.EXPENSE_CATEGORIES.getName() + "' )"
                + " as ZEXPENSECATEGORIES_TRANSLATION ";

        String paymentColumn = "(select ztranslation.zname from ztranslation "
                + " left join zguide ON zguide.zisselected=1 "
                + " where  ztranslation.zmodelid=ZPAYMENTMODES.ZIDMTRIP "
                + " and ztranslation.zlanguage ='" + languageCode + "'"
                + " and ZMODELTYPE= '" + ExpenseEndpoint.PAYMENT_METHOD.getName() + "' ) "
                + " as ZPAYMENTMODES_TRANSLATION";

        return PoiQueryColumns.joinColumns(PoiQueryColumns.concatColumns(columnNames, new String[]{modelColumn, paymentColumn}));
    }

    /**
     * @param ex object to save
     * @param fetch whether to keep an existing local record with the same local id that is not older
     * @param dbHelper reference to DatabaseHelper2
     */
    public static boolean saveExpense(Expense ex, boolean fetch, DatabaseHelper2 dbHelper) {

        // Dates go in as epoch seconds, and null date or item references leave their columns out.
        // The result is whether the insert returned a positive row id.
        ContentValues cv = new ContentValues();
        if (null != ex.date)
            cv.put("ZDATE", ex.date.toEpochSecond());
        if (null != ex.updatedAt)
            cv.put("ZUPDATEAT", ex.updatedAt.toEpochSecond());
        cv.put("ZAMOUNT", ex.amount);
        if (null != ex.currency)
            cv.put("ZCURRENCYID", ex.currency.tripId);
        if (null != ex.category)
            cv.put("ZEXPENSECATEGORYID", ex.category.itemId);
        if (null != ex.paymentMode)
            cv.put("ZEXPENSEPAYMENTMODEID", ex.paymentMode.itemId);
        cv.put("ZLOCALID", ex.localId);
        cv.put("ZVENDOR", ex.vendor);
        cv.put("ZIMAGEFILENAME", ex.receiptName);
        cv.put("ZIMAGEURL", ex.receiptUrl);

        cv.put("ZNOTE", ex.note);
        cv.put("ZVOYAGEID", ex.voyageId);
        cv.put("ZUSERID", ex.ownerId);
        cv.put("ZIDMTRIP", ex.serverId);
        // A server copy replaces the stored one with its id.
        String[] stored = {String.valueOf(ex.serverId)};
        // With fetch set, a row found by local id is replaced only when its update time is earlier
        // than ex's. For example, stored 10:00 and incoming 11:00 deletes by server id and
        // inserts. Stored 12:00, or a stored row with no update time, is kept and true is
        // returned.
        if (ex.serverId > 0 && fetch) {
            Expense existing = findExpenseByLocalId(ex.localId, dbHelper);
            if (existing != null) {
                if (existing.updatedAt != null && existing.updatedAt.isBefore(ex.updatedAt)) {
                    dbHelper.delete("ZEXPENSE", "ZIDMTRIP = ?", stored);
                    return (dbHelper.insert("ZEXPENSE", cv) > 0);
                } else {
                    return true;
                }
            }
        }
        // Without fetch, or with no row found, any row with the same server id is removed first.
        // Expenses without a server id are inserted without removing anything.
        if (ex.serverId > 0) {
            dbHelper.delete("ZEXPENSE", "ZIDMTRIP = ?", stored);
        }
        return (dbHelper.insert("ZEXPENSE", cv) > 0);
    }

    /**
     * Writes three things: a ZPMCRELATION row linking the category to the voyage, the category's
     * translations, and the category row itself. A missing "id" is passed -1 as the default. Only
     * the last insert decides the result.
     */
    public static boolean saveExpenseCategory(int voyageId, JSONObject cat, DatabaseHelper2 dbHelper) {
        ContentValues cv = new ContentValues();
        cv.put("ZEXPENSECATEGORY", AppUtils.optIntFromJson(-1, "id", cat));
        cv.put("ZVOYAGEID", voyageId);
        cv.put("ZACTIVE", cat.optBoolean("active") ? 1 : 0);
        dbHelper.insert("ZPMCRELATION", cv);


        JSONObject translations = cat.optJSONObject("translations");
        saveTranslations(translations, AppUtils.optIntFromJson(-1, "id", cat), ExpenseEndpoint.EXPENSE_CATEGORIES, dbHelper);


        cv = new ContentValues();
        cv.put("ZIDMTRIP", AppUtils.optIntFromJson(-1, "id", cat));
        cv.put("ZACTIVE", cat.optBoolean("active") ? 1 : 0);
        cv.put("ZNAME", cat.optString("name"));
        // The symbol arrives as an integer and is stored as the character intToChar gives.
        cv.put("ZSYMBOL", AppUtils.intToChar(cat.optInt("symbol")));
        return (dbHelper.insert("ZEXPENSECATEGORIES", cv) > 0);
    }

    /**
     * A null object leaves stored translations untouched. Otherwise every row for this id and type
     * is deleted, then one row is added per language key with a non-blank name. For
     * {"en":"Food","fr":""} only "en" is stored, and any old "fr" row is gone.
     */
    public static void saveTranslations(JSONObject translations, int id, ExpenseEndpoint type, DatabaseHelper2 dbHelper) {
        if (translations == null) {
            return;
        }
        // A new copy of the model's translations replaces the stored one.
        dbHelper.delete("ZTRANSLATION", "ZMODELID = ? AND ZMODELTYPE = ?", new String[]{String.valueOf(id), type.getName()});
        // One ContentValues is reused, and each pass overwrites all four keys before inserting.
        ContentValues cv = new ContentValues();
        for (Iterator<String> iterator = translations.keys(); iterator.hasNext(); ) {
            String key = iterator.next();

            String translationName = translations.optString(key);
            if (AppUtils.isBlank(translationName)) {
                continue;
            }

            cv.put("ZLANGUAGE", key);
            cv.put("ZMODELTYPE", type.getName());
            cv.put("ZMODELID", id);
            cv.put("ZNAME", translationName);
            dbHelper.insert("ZTRANSLATION", cv);
        }

    }

    public static boolean pushNewExpense(int voyageId, Expense exp, DateTimeFormatter formatter, DatabaseHelper2 dbHelper, Context context) {
        ExpenseEditFragment.removeReceiptImage(exp.ownerId, voyageId, exp.receiptName, null, context);

        JSONObject json = exp.toJson(formatter);
        ApiResponse response = HttpClient.postJsonWithOptionalBody("POST",
                ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/%d/expenses", "https", ApiEndpoints.guidesPath, voyageId)),
                pk.AppUtils.createJsonAuthHeaders(context), json, true, context);
        if (response.isSuccessful()) {
            JSONObject obj;
            try {
                obj = new JSONObject((String) response.body);
            } catch (JSONException e) {
                // An unreadable answer is taken as one without its "expense" object.
                obj = new JSONObject();
            }
            ContentValues cv = new ContentValues();
            JSONObject remote = obj.optJSONObject("expense");
            // With no "expense" object, optIntFromJson gets a null source and -1 as its default.
            cv.put("ZIDMTRIP", AppUtils.optIntFromJson(-1, "id", remote));
            try {
                if (remote != null) {
                    OffsetDateTime update = app.support2.AppUtils2.parseOffsetDateTime(remote.optString("updated_at"));
                    if (update != null) {
                        cv.put("ZUPDATEAT", TimeUtils.toEpochSeconds(update));
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            // LIKE without wildcards matches the local id as written, apart from any "%" or "_" it
            // holds.
            dbHelper.update("ZEXPENSE", "ZLOCALID like ?", cv, new String[]{exp.localId});
            return true;
        }

        return false;
    }

    public static boolean syncExpenses(int userId, int voyageId, JSONObject object,
            RunningState progressDialog, Context context) {
        // Every write below runs in one transaction, which finally closes whether the pass
        // succeeds or fails.
        DatabaseHelper2 dbHelper = DatabaseHelper2.getInstance(context);
        try {
            dbHelper.beginTransaction();
            // Results are combined with &=, so one failed save makes the result false while the
            // loop keeps going.
            boolean ok = true;
            JSONArray array = object.optJSONArray("expense");
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", ImageUrls.usLocale);
            SparseArray<Expense> expenseNameSparseArray = new SparseArray<>();
            Expense expense;
            for (int i = 0; array != null && i < array.length() && progressDialog.isRunning(); i++) {
                expense = new Expense(voyageId, userId, array.optJSONObject(i));
                // Keyed by server id, so a repeated id keeps the last expense. The map later gives
                // the server's update time for each id.
                expenseNameSparseArray.put(expense.serverId, expense);
                ok &= saveExpense(expense, true, dbHelper);
            }
            if (!progressDialog.isRunning()) return false;
            // Runs after the saves, so only ids missing from this answer are removed.
            deleteExpensesNotIn(userId, voyageId, expenseNameSparseArray, dbHelper);
            array = object.optJSONArray("expense_categories");
            for (int i = 0; array != null && i < array.length() && progressDialog.isRunning(); i++) {
                ok &= saveExpenseCategory(voyageId, array.optJSONObject(i), dbHelper);
            }
            if (!progressDialog.isRunning()) return false;

            array = object.optJSONArray("payment_modes");

            // This loop does not check the running state. The check comes right after it.
            for (int i = 0; array != null && i < array.length(); i++) {
                ok &= PaymentModeDao.storePaymentMethod(voyageId, array.optJSONObject(i), dbHelper);
            }
            if (!progressDialog.isRunning()) return false;

            try (Cursor c = queryExpensesSorted(userId, ExpenseField.TYPE, dbHelper)) {
                while (c != null && c.moveToNext() && progressDialog.isRunning()) {
                    expense = expenseFromCursor(c);

                    String picPath;
                    // download photo
                    if (AppPaths.isValidFileName(expense.receiptName)) {
                        AppPaths paths = AppPaths.getInstance(context);
                        picPath = paths.getReceiptPicPath(expense.ownerId, expense.voyageId) + "/" + expense.receiptName;
                        // Downloads a receipt only when its file is not already at the local
                        // receipt path.
                        if (!new File(picPath).exists()) {
                            HttpRequests.enqueueRequest(expense.receiptUrl, picPath,
                                    new MessageStore(progressDialog, expense, context, picPath));
                        }
                    }
                    if (!progressDialog.isRunning()) return false;
                    // push new
                    Expense existing;
                    // An expense with no server id is posted. A server-known one is sent back only
                    // when the local copy is newer than the server's. For example, local 11:00
                    // against server 10:00 triggers a PUT, since saveExpense kept the local row as
                    // not older.
                    if (expense.serverId < 1) {
                        ok &= pushNewExpense(voyageId, expense, formatter, dbHelper, context);
                    } else if ((existing = expenseNameSparseArray.get(expense.serverId)) != null && expense.updatedAt.isAfter(existing.updatedAt)) {
                        // update existing
                        ok &= pushExpenseUpdate(voyageId, expense, formatter, context);
                    }
                }
            } catch (Exception ignored) {
                // Any failure while walking rows only marks the result false. The transaction can
                // still be marked successful below.
                ok = false;
            }
            // Marked successful only while still running. Otherwise endTransaction in finally ends
            // it without that mark.
            if (progressDialog.isRunning()) {
                dbHelper.setTransactionSuccessful();
            }
            return ok;
        } catch (Throwable e) {
            return false;
        } finally {
            dbHelper.endTransaction();
        }
    }

    public static boolean pushExpenseUpdate(int voyageId, Expense exp, DateTimeFormatter formatter, Context context) {
        ExpenseEditFragment.removeReceiptImage(exp.ownerId, voyageId, exp.receiptName, null, context);

        JSONObject json = exp.toJson(formatter);
        ApiResponse response = HttpClient.postJsonWithOptionalBody("PUT",
                ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/%d/expenses/%d", "https", ApiEndpoints.guidesPath, voyageId, exp.serverId)),
                pk.AppUtils.createJsonAuthHeaders(context), json, true, context);
        return response.isSuccessful();
    }
}
