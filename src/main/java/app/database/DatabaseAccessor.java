/*
 * The static builders return pieces of SQL text: joins, conditions and scalar sub-queries. Callers
 * concatenate them into full statements, so each piece names aliases that other pieces or the
 * caller's FROM clause must supply. The instance methods run SQL by casting provider.target to
 * MultiWrapper, casting its target to DatabaseHelper, and calling getWritableDatabase(). Row
 * deletes are passed straight to provider.deleteRows. Transactions need beginTransaction2, then
 * setTransactionSuccessful, then endTransaction, with endTransaction run even on failure. Some
 * variants catch errors and return -1 or null, while others let exceptions reach the caller.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velbevik.dao.model.container.travel.TravelItemType;

import app.ui.dispatch.TaggedHandler;

import static app.util.AppUtils.isBlank;
import static app.util.AppUtils.removeAccents;

/**
 * Base class for data access: builds SQL fragments (joins, conditions, sub-queries) and wraps
 * the writable database for queries, inserts, updates and transactions.
 */
public abstract class DatabaseAccessor
{
   /**
    * Built from the application context. Every call to the database below reaches it through this
    * handler's target, and deletes go through its deleteRows.
    */
   public final TaggedHandler provider;
   public final Context context;

   public DatabaseAccessor(Context context1) {
      // The application context is stored rather than the one passed in, so this long-lived object
      // does not hold on to an Activity.
      context = context1.getApplicationContext();
      provider = new TaggedHandler(context);
   }

   /**
    * Subclasses implement these three; query2, rawQuery2 and update2 below run the same kinds of
    * operation directly on the writable database.
    */
   public abstract Cursor rawQuery(String sql, String[] selectionArgs);

   public abstract Cursor query(String table, String[] columns, String whereClause, String[] selectionArgs, String sortBy);

   public abstract int update(String table, String whereClause, ContentValues values, String[] whereArgs);

   /**
    * The ON clause compares MODELTAGTO.ztag with ZMODELID, so the enclosing query must already
    * join an alias MODELTAGTO. The language is always quoted, with no fallback to LANGUAGE.ZCODE.
    */
   public static String joinTagTranslation(String p_language) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTRANSLATION TAGTRANSLATION ON TAGTRANSLATION.ZMODELTYPE='tag' AND");
      sb.append(" TAGTRANSLATION.zlanguage= ");
      sb.append(quoteLiteral(p_language));
      sb.append(" AND MODELTAGTO.ztag = TAGTRANSLATION.ZMODELID ");
      return sb.toString();
   }

   /**
    * p_idCondition is pasted in verbatim as an SQL expression and matched against ZMODELIDSHARE,
    * not ZMODELID as in joinTagTranslation.
    */
   public static String joinTravelTagTranslation(String p_idCondition, String p_language) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTRANSLATION TAGTRANSLATION ON TAGTRANSLATION.ZMODELTYPE='tag_travel' AND");
      sb.append(" TAGTRANSLATION.zlanguage= ");
      sb.append(quoteLiteral(p_language));
      sb.append(" AND ");
      sb.append(p_idCondition);
      sb.append(" = TAGTRANSLATION.ZMODELIDSHARE ");
      return sb.toString();
   }

   /**
    * p_relation serves as both the alias and the left side of the ON clause, and ZTI_RELATION must
    * already be joined, for example by joinTripRelation. For "T1" the result is " left join
    * ZTI_TRANSPORT T1 ON T1.ZID = ZTI_RELATION.ZTRIPITEMID".
    */
   public static String joinTransportItem(String p_relation) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTI_TRANSPORT ");
      sb.append(p_relation);
      sb.append(" ON ");
      sb.append(p_relation);
      sb.append(".ZID = ZTI_RELATION.ZTRIPITEMID");
      return sb.toString();
   }

   /**
    * Fixes the aliases to zvoyage and ZTI_TRIPROLE_RELATION, both of which joinVisitRelations
    * joins.
    */
   public static String joinTripRoleRelation(TravelItemType travelItem) {
      return joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", travelItem);
   }

   /**
    * Matches ZTI_RELATION on three keys: the voyage from p_tableAlias.zidmtrip, the role from
    * p_castRole.ZTRIPROLEID, and the item type from travelItemType.getId(). The fragment ends
    * right after the id, so a caller appending more SQL must begin with a space.
    */
   public static String joinTripRelation(String p_tableAlias, String p_castRole, TravelItemType travelItemType) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTI_RELATION ON ");
      sb.append(" ZTI_RELATION.zvoyageid=");
      sb.append(p_tableAlias);
      sb.append(".zidmtrip ");
      sb.append(" AND ZTI_RELATION.ZTRIPROLEID=");
      sb.append(p_castRole);
      sb.append(".ZTRIPROLEID ");
      sb.append(" AND ZTI_RELATION.ZTRIPTYPEID=");
      sb.append(travelItemType.getId());
      return sb.toString();
   }

   /**
    * The FROM clause must already hold ztrip and ZPOI, plus ZPERIODTYPE when p_isSamePeriod is
    * true. The main role relation (zismain=1) and its ZVOYAGE row are joined first because the
    * last join on ZTI_VISIT_RELATION refers to both.
    */
   public static String joinVisitRelations(boolean p_isSameDay, boolean p_isSamePeriod) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 ");
      sb.append(" left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID ");
      sb.append(" left JOIN ZVISIT ON ztrip.z_pk=ZVISIT.ztrip ");
      sb.append("   AND ZPOI.zidmtrip=ZVISIT.ZPOI ");
      sb.append(" AND ZPOI.zidshare=ZVISIT.zpoiidshare ");
      // There is no trailing space here, but every fragment appended next starts with one.
      sb.append(" AND ZPOI.zidlocal=ZVISIT.zpoiidlocal");
      // When set, a visit joins only if its day number and period type equal the trip's current
      // ones. Otherwise visits from any day match.
      if (p_isSameDay) {
         sb.append(" AND ztrip.zcurrentdaynumber=ZVISIT.zdaynumber ");
         sb.append(" AND ztrip.zcurrentperiod=ZVISIT.zperiodtype ");
      }
      if (p_isSamePeriod) sb.append(" AND ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE ");
      sb.append(" LEFT JOIN ZTI_VISIT_RELATION ON ");
      sb.append(" ZTI_VISIT_RELATION.ZVOYAGEID = ZVOYAGE.ZIDMTRIP ");
      sb.append(" AND ZTI_VISIT_RELATION.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID ");
      sb.append(" AND ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK");
      // Keeps visit relations with a negative ZVISITPK out of the join.
      sb.append(" and ZTI_VISIT_RELATION.ZVISITPK>-1 ");
      return sb.toString();
   }

   /**
    * text must be non-null. Single quotes are doubled so the text stays inside the SQL literal,
    * then it is lower-cased and passed through removeAccents for comparison with the ZNAME_NFD
    * columns. For example, "O'Hara" becomes '%o''hara%'. POITRANSLATION must be joined, for
    * example by joinPoiTranslation or joinPoiTranslationByLanguage.
    */
   public static String searchPoiNameCondition(String text) {
      String search = text.replaceAll("'", "''").toLowerCase();
      search = removeAccents(search);
      StringBuilder sb = new StringBuilder();
      sb.append("( ZPOI.ZNAME_NFD like '%");
      sb.append(search);
      sb.append("%' OR POITRANSLATION.ZNAME_NFD like '%");
      sb.append(search);
      sb.append("%') ");
      return sb.toString();
   }

   public static String subjectFilterCondition(int p_subjectId, String p_subjectFilter) {
      // Three reserved ids return fixed conditions on zsubject or ZPOI instead of an id
      // comparison, so the query must join both tables.
      if (p_subjectId == 900001) return " AND ZPOI.zfavorite=1  AND zsubject.ZISSELECTEDBYUSER=1 ";
      if (p_subjectId == 900000) return " AND zsubject.ztype='accommodation' ";
      if (p_subjectId == 900011) return " AND zsubject.ZISSELECTEDBYUSER=1  AND ZPOI.ZGEOFENCE_POSITION>0 ";
      // Any other id is compared with the column named by p_subjectFilter. For example, (42,
      // "zsubject.zidmtrip") gives " AND zsubject.zidmtrip = 42".
      return " AND " + p_subjectFilter + " = " + p_subjectId;
   }

   /**
    * Wraps s in single quotes exactly as given, without doubling inner quotes. A quote inside s
    * would end the literal early. A null s becomes 'null'.
    */
   public static String quoteLiteral(String s) {
      StringBuilder sb = new StringBuilder();
      sb.append("\'");
      sb.append(s);
      sb.append("\'");
      return sb.toString();
   }

   /**
    * A blank language yields the column reference LANGUAGE.ZCODE, so the query must then join a
    * LANGUAGE alias. For example, "fr" gives 'fr', and "" gives LANGUAGE.ZCODE.
    */
   public static String languageCondition(String language) {
      if (isBlank(language)) return "LANGUAGE.ZCODE";
      return quoteLiteral(language);
   }

   /**
    * Resolves a sku to one zregiontype id inside the outer query. "limit 1" keeps the sub-query
    * scalar if several rows share the sku.
    */
   public static String regionTypeSubquery(String p_sku) {
      StringBuilder sb = new StringBuilder();
      sb.append(" (select zregiontype.ZIDMTRIP from zregiontype where zregiontype.zsku=");
      sb.append("\'");
      sb.append(p_sku);
      sb.append("\'");
      sb.append(" limit 1 ) ");
      return sb.toString();
   }

   /**
    * The first sub-query takes a picture matched on all three POI keys (ZIDMTRIP, ZIDSHARE,
    * ZIDLOCAL). The second takes the lowest-position, then earliest-dated, picture matched on
    * ZIDMTRIP alone. Both are handed, after the column zpicture.zimagefilename, to
    * PoiQueryColumns.coalesceNameWithDefault. That column requires zpicture in the query, for
    * example through joinPicture.
    */
   public static String pictureFilenameColumns() {
      StringBuilder sb = new StringBuilder();
      sb.append("( select zpicture.zimagefilename ");
      sb.append(" from zpicture ");
      sb.append(" where ");
      sb.append(" ZPOI.ZIDMTRIP = zpicture.ZPOI");
      sb.append(" AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE ");
      sb.append(" AND zpoi.zidlocal=zpicture.zpoiidlocal ");
      sb.append(" limit 1) ");
      StringBuilder sb2 = new StringBuilder();
      sb2.append(" ( select PICTURESUGGESTED.zimagefilename from zpicture PICTURESUGGESTED ");
      sb2.append(" where ");
      // This sub-query ignores ZIDSHARE and ZIDLOCAL, and the ZIDMTRIP>0 guard stops POIs whose
      // ZIDMTRIP is zero or negative from matching it.
      sb2.append(" ZPOI.ZIDMTRIP>0 AND ZPOI.ZIDMTRIP=PICTURESUGGESTED.ZPOI ");
      sb2.append(" order by ");
      sb2.append(" PICTURESUGGESTED.zposition asc , PICTURESUGGESTED.zdate asc ");
      sb2.append(" limit 1 ) ");
      return PoiQueryColumns.coalesceNameWithDefault("zpicture.zimagefilename", sb.toString(), sb2.toString());
   }

   /**
    * The translation join is keyed on p_idPOI itself, not on CITYAREA.zidmtrip. It therefore finds
    * a translation even when no CITYAREA row matches. A blank language falls back to
    * LANGUAGE.ZCODE.
    */
   public static String joinCityArea(String p_idPOI, String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(joinCityAreaRegion(p_idPOI));
      sb.append(" left join ZTRANSLATION CITYAREATRANSLATION ON CITYAREATRANSLATION.ZMODELTYPE='city_area' ");
      sb.append(" AND CITYAREATRANSLATION.zlanguage= ");
      sb.append(languageCondition(p_lang));
      sb.append(" AND ");
      sb.append(p_idPOI);
      sb.append("=CITYAREATRANSLATION.ZMODELID ");
      return sb.toString();
   }

   /**
    * Only ZCITY rows whose region type is the one with sku 'city_area' are joined under the alias
    * CITYAREA.
    */
   public static String joinCityAreaRegion(String p_idPOI) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZCITY CITYAREA ON CITYAREA.zidmtrip=");
      sb.append(p_idPOI);
      sb.append(" AND CITYAREA.ZREGIONTYPE = ");
      sb.append(regionTypeSubquery("city_area"));
      return sb.toString();
   }

   /**
    * Keyed on p_idPOI, with the language always quoted.
    */
   public static String joinCategoryTranslation(String p_idPOI, String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTRANSLATION CATEGORYTRANSLATION ON ");
      sb.append(" CATEGORYTRANSLATION.ZMODELTYPE='category' ");
      sb.append(" AND ");
      sb.append(p_idPOI);
      sb.append("=CATEGORYTRANSLATION.ZMODELID ");
      sb.append(" AND CATEGORYTRANSLATION.zlanguage=");
      sb.append(quoteLiteral(p_lang));
      return sb.toString();
   }

   /**
    * zguide must be in the query. This join matches cities by their zguide column rather than by a
    * POI.
    */
   public static String joinCityForGuide() {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join zcity city on city.zguide=zguide.zidmtrip and");
      sb.append(" CITY.ZREGIONTYPE=");
      sb.append(regionTypeSubquery("city"));
      return sb.toString();
   }

   /**
    * The region-type join must come first, because the translation join refers to CITY.zidmtrip.
    */
   public static String joinCityRegionAndTranslation(String p_idPOI, String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(joinCityRegionType(p_idPOI));
      sb.append(joinCityTranslation(p_lang));
      return sb.toString();
   }

   /**
    * zpoi must be in the query. It joins the alias city restricted to the 'city' region type
    * through the scalar sub-query.
    */
   public static String joinCityForPoi() {
      StringBuilder sb = new StringBuilder();
      sb.append(" LEFT JOIN zcity city ON city.zidmtrip = zpoi.zcity ");
      sb.append(" and CITY.ZREGIONTYPE=");
      sb.append(regionTypeSubquery("city"));
      return sb.toString();
   }

   /**
    * CITYREGIONTYPE is joined on its sku alone, with no link to other tables. Its ZIDMTRIP then
    * restricts which ZCITY rows become CITY.
    */
   public static String joinCityRegionType(String p_idPOI) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join zregiontype CITYREGIONTYPE ON CITYREGIONTYPE.zsku='city' ");
      sb.append(" left join ZCITY CITY ON ");
      sb.append(p_idPOI);
      sb.append("=CITY.zidmtrip AND CITY.ZREGIONTYPE = CITYREGIONTYPE.ZIDMTRIP ");
      return sb.toString();
   }

   /**
    * Needs a CITY alias. SQLite identifiers are case-insensitive, so the lower-case city from
    * joinCityForPoi or joinCityForGuide satisfies this too.
    */
   public static String joinCityTranslation(String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTRANSLATION CITYTRANSLATION ");
      sb.append("ON CITYTRANSLATION.ZMODELTYPE='city' ");
      sb.append("AND CITYTRANSLATION.zlanguage=");
      sb.append(languageCondition(p_lang));
      sb.append(" AND CITY.zidmtrip=CITYTRANSLATION.ZMODELID ");
      return sb.toString();
   }

   /**
    * zarticle must be in the query. A blank language falls back to LANGUAGE.ZCODE through
    * languageCondition.
    */
   public static String joinArticleDescription(String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZDESCRIPTION ");
      sb.append("ON zdescription.zarticle=zarticle.zidmtrip ");
      sb.append("AND ");
      StringBuilder sb2 = new StringBuilder();
      sb2.append("zdescription.zlanguage= ");
      sb2.append(languageCondition(p_lang));
      sb.append(sb2.toString());
      return sb.toString();
   }

   /**
    * Matches descriptions on all three POI keys. The space before the dot in "ZDESCRIPTION .ZPOI"
    * is accepted by SQL.
    */
   public static String joinPoiDescription(String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZDESCRIPTION ");
      sb.append("ON  ZPOI.zidmtrip = ZDESCRIPTION .ZPOI ");
      sb.append(" AND ZDESCRIPTION .ZPOIIDSHARE = Zpoi.zidshare ");
      sb.append(" AND ZDESCRIPTION .zpoiidlocal = Zpoi.zidlocal ");
      sb.append(" AND ZDESCRIPTION.zlanguage=");
      sb.append(quoteLiteral(p_lang));
      return sb.toString();
   }

   /**
    * zguide must be in the query, and the language is always quoted.
    */
   public static String joinGuideTranslation(String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTRANSLATION GUIDETRANSLATION");
      sb.append(" ON GUIDETRANSLATION.ZMODELTYPE='guide' ");
      sb.append(" AND GUIDETRANSLATION.zlanguage= ");
      sb.append(quoteLiteral(p_lang));
      sb.append(" AND zguide.zidmtrip=GUIDETRANSLATION.ZMODELID ");
      return sb.toString();
   }

   /**
    * zperiodtype must be in the query, and the language is always quoted.
    */
   public static String joinPeriodTypeTranslation(String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTRANSLATION PERIODTYPETRANSLATION");
      sb.append(" ON PERIODTYPETRANSLATION.ZMODELTYPE='period_type' ");
      sb.append("AND zperiodtype.zidmtrip=PERIODTYPETRANSLATION.ZMODELID ");
      sb.append("AND PERIODTYPETRANSLATION.zlanguage=");
      sb.append(quoteLiteral(p_lang));
      return sb.toString();
   }

   /**
    * Joins zpicture unaliased and filtered by language, which is the table whose zimagefilename
    * pictureFilenameColumns reads first.
    */
   public static String joinPicture(String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join zpicture ");
      sb.append("ON zpicture.ZLANGUAGE = ");
      sb.append(quoteLiteral(p_lang));
      sb.append(" AND ZPOI. zidmtrip=zpicture.zpoi ");
      sb.append(" AND ZPOI.ZIDSHARE=zpicture.ZPOIIDSHARE ");
      sb.append(" AND ZPOI.ZIDLOCAL=zpicture.ZPOIIDLOCAL ");
      return sb.toString();
   }

   /**
    * This builds the same language test as languageCondition, inline, with a space after the
    * literal. A blank p_lang uses LANGUAGE.ZCODE. p_idPoi is compared with ZMODELID.
    */
   public static String joinPoiTranslation(String p_idPoi, String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTRANSLATION POITRANSLATION ON POITRANSLATION.ZMODELTYPE='poi'");
      sb.append(" AND POITRANSLATION.zlanguage=");
      if (isBlank(p_lang)) {
         sb.append("LANGUAGE.ZCODE");
      } else {
         sb.append("\'");
         sb.append(p_lang);
         sb.append("\' ");
      }
      sb.append(" AND ");
      sb.append(p_idPoi);
      sb.append(" = POITRANSLATION.ZMODELID");
      return sb.toString();
   }

   /**
    * The language is always quoted, the key is ZPOI.ZIDMTRIP, and only POI rows with Z_PK>0
    * receive a translation.
    */
   public static String joinPoiTranslationByLanguage(String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTRANSLATION POITRANSLATION ON ");
      sb.append("POITRANSLATION.ZMODELTYPE='poi'");
      sb.append(" AND ");
      sb.append("POITRANSLATION.zlanguage= ");
      sb.append("\'");
      sb.append(p_lang);
      sb.append("\'");
      sb.append(" ");
      sb.append(" AND ");
      sb.append("( ZPOI.Z_PK>0 AND ZPOI.ZIDMTRIP = POITRANSLATION.ZMODELID ) ");
      return sb.toString();
   }

   /**
    * ZSORTKEY must be in the query.
    */
   public static String joinSortKeyTranslation(String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTRANSLATION SORTKEYTRANSLATION ON ");
      sb.append("SORTKEYTRANSLATION.ZMODELTYPE='sort_key' ");
      sb.append(" AND ");
      sb.append("ZSORTKEY.zidmtrip=SORTKEYTRANSLATION.ZMODELID ");
      sb.append(" AND ");
      sb.append("SORTKEYTRANSLATION.zlanguage=");
      sb.append(quoteLiteral(p_lang));
      return sb.toString();
   }

   /**
    * p_idSubject is matched with ZMODELID. A blank language falls back to LANGUAGE.ZCODE.
    */
   public static String joinSubjectTranslation(String p_idSubject, String p_lang) {
      StringBuilder sb = new StringBuilder();
      sb.append(" left join ZTRANSLATION SUBJECTTRANSLATION ON SUBJECTTRANSLATION.ZMODELTYPE='subject' AND SUBJECTTRANSLATION.zlanguage= " + languageCondition(p_lang) + " AND ");
      sb.append(p_idSubject);
      sb.append("=SUBJECTTRANSLATION.ZMODELID ");
      return sb.toString();
   }

   /**
    * Discards the boolean that provider.deleteRows returns. deleteWhere returns it and passes no
    * arguments, so its whereClause must contain literal values rather than ? placeholders.
    */
   public final void delete(String tableName, String whereClause, String[] whereArgs) {
      provider.deleteRows(tableName, whereClause, whereArgs);
   }

   public final boolean deleteWhere(String tableName, String whereClause) {
      return provider.deleteRows(tableName, whereClause, null);
   }

   /**
    * Returns -1 without touching the database when values is empty; SQLiteDatabase.update rejects
    * empty values. It also returns -1 when anything is thrown, including a null values. Otherwise
    * it returns the number of rows changed.
    */
   public final int update2(String table, String whereClause, ContentValues values, String[] whereArgs) {
      int result = -1;
      try {
         MultiWrapper database = (MultiWrapper) provider.target;
         if (values.size() == 0) {
            return -1;
         }
         return ((DatabaseHelper) database.target).getWritableDatabase().update(table, values, whereClause, whereArgs);
      }
      catch (Throwable exception) {
         handleError();
      }
      return result;
   }

   /** insert2 under the name most callers use. */
   public final long insert(String table, ContentValues values) {
      return insert2(table, values);
   }

   /**
    * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. The catch also
    * turns failures reached before the insert, such as a failed cast, into -1. With a null
    * nullColumnHack, an empty values cannot create a row.
    */
   public final long insert2(String table, ContentValues values) {
      long result = -1L;
      try {
         MultiWrapper database = (MultiWrapper) provider.target;
         return ((DatabaseHelper) database.target).getWritableDatabase().insert(table, null, values);
      }
      catch (Exception ex) {
         handleError();
      }
      return result;
   }

   public final void handleError() {
   }

   /**
    * SQLiteDatabase.replace deletes any row that conflicts on a unique key and then inserts. It
    * returns the new row id, or -1 when anything fails.
    */
   public final long replace2(String table, ContentValues values) {
      long result = -1L;
      try {
         MultiWrapper database = (MultiWrapper) provider.target;
         return ((DatabaseHelper) database.target).getWritableDatabase().replace(table, null, values);
      }
      catch (Throwable exception) {
         handleError();
      }
      return result;
   }

   /**
    * Grouping and having are always null. There is no catch here, so errors reach the caller,
    * unlike rawQuery2. The caller closes the returned cursor.
    */
   public final Cursor query2(String p_table, String[] p_columnsFrom, String p_whereClause,
      String[] p_selectionArgs, String p_sortBy) {
      MultiWrapper database = (MultiWrapper) provider.target;
      return ((DatabaseHelper) database.target).getWritableDatabase().query(p_table, p_columnsFrom, p_whereClause, p_selectionArgs, null, null, p_sortBy);
   }

   /**
    * Returns null instead of throwing when the query fails, so callers must check the cursor
    * before use.
    */
   public final Cursor rawQuery2(String sql, String[] selectionArgs) {
      Cursor cursor = null;
      try {
         MultiWrapper database = (MultiWrapper) provider.target;
         return ((DatabaseHelper) database.target).getWritableDatabase().rawQuery(sql, selectionArgs);
      }
      catch (Exception exception) {
         handleError();
      }
      return cursor;
   }

   /**
    * Does nothing when the wrapper or the helper is null. In that case setTransactionSuccessful
    * and endTransaction below also do nothing.
    */
   public final void beginTransaction2() {
      MultiWrapper database = (MultiWrapper) provider.target;
      if (database != null) {
         DatabaseHelper databaseHelper = (DatabaseHelper) database.target;
         if (databaseHelper != null) {
            SQLiteDatabase sQLiteDatabase = databaseHelper.getWritableDatabase();
            sQLiteDatabase.beginTransaction();
         }
      }
   }

   public final void setTransactionSuccessful() {
      MultiWrapper database = (MultiWrapper) provider.target;
      if (database != null) {
         DatabaseHelper databaseHelper = (DatabaseHelper) database.target;
         if (databaseHelper != null) {
            SQLiteDatabase sQLiteDatabase = databaseHelper.getWritableDatabase();
            // The inTransaction check makes a call without an open transaction a no-op;
            // SQLiteDatabase would otherwise throw IllegalStateException.
            if (sQLiteDatabase.inTransaction()) sQLiteDatabase.setTransactionSuccessful();
         }
      }
   }

   public final void endTransaction() {
      MultiWrapper database = (MultiWrapper) provider.target;
      if (database != null) {
         DatabaseHelper databaseHelper = (DatabaseHelper) database.target;
         if (databaseHelper != null) {
            SQLiteDatabase sQLiteDatabase = databaseHelper.getWritableDatabase();
            // Ending a transaction not marked successful rolls back its changes. This call belongs
            // in a finally block after beginTransaction2.
            if (sQLiteDatabase.inTransaction()) sQLiteDatabase.endTransaction();
         }
      }
   }

   /**
    * Runs one statement that returns no rows. There are no null checks and no catch, so any
    * failure propagates.
    */
   public final void execSql(String sqlQuery) {
      MultiWrapper database = (MultiWrapper) provider.target;
      ((DatabaseHelper) database.target).getWritableDatabase().execSQL(sqlQuery);
   }

   /**
    * Same as execSqlWithArgs, but any Exception is caught, so the caller gets no sign that the
    * statement failed.
    */
   public final void execSqlSafely(String sqlQuery, String[] args) {
      try {
         execSqlWithArgs(sqlQuery, args);
      }
      catch (Exception exception) {
         handleError();
      }
   }

   public final void execSqlWithArgs(String sqlQuery, String[] args) {
      MultiWrapper database = (MultiWrapper) provider.target;
      // execSQL with a bind-argument array throws IllegalArgumentException on null, so null args
      // are sent to the single-argument form.
      if (args == null) ((DatabaseHelper) database.target).getWritableDatabase().execSQL(sqlQuery);
      else ((DatabaseHelper) database.target).getWritableDatabase().execSQL(sqlQuery, args);
   }

   /**
    * Returns null when the wrapper has no helper. The caller owns the compiled statement and
    * closes it.
    */
   public final SQLiteStatement compileStatement2(String sql) {
      MultiWrapper database = (MultiWrapper) provider.target;
      DatabaseHelper databaseHelper = (DatabaseHelper) database.target;
      if (databaseHelper != null) {
         SQLiteDatabase sQLiteDatabase = databaseHelper.getWritableDatabase();
         return sQLiteDatabase.compileStatement(sql);
      }
      return null;
   }

   public final void deleteRows(String p_table, String p_condition, String[] p_whereValues) {
      provider.deleteRows(p_table, p_condition, p_whereValues);
   }

   public final Cursor select(String p_tableName, String p_tableAlias, String[] p_columns,
      String p_condition, String[] p_whereArgs, String p_sortOrderCondition) {
      String sortOrderCondition;
      // A blank sort string is treated as null, so no ORDER BY clause is written.
      if (isBlank(p_sortOrderCondition)) sortOrderCondition = null;
      else sortOrderCondition = p_sortOrderCondition;
      MultiWrapper database = (MultiWrapper) provider.target;
      StringBuilder sql = new StringBuilder();
      sql.append("select ");
      int counter = p_columns.length;
      // blank columns are skipped; a comma precedes every column after the first one written
      boolean firstColumn = true;
      // For example, columns {"a", "", "b"} with table T, alias null and condition "x=?" give
      // "select a,b from T where x=?". p_whereArgs then binds each ? in order.
      for (int currentColumn = 0; currentColumn < counter; ++currentColumn) {
         if (isBlank(p_columns[currentColumn])) continue;
         if (!firstColumn) sql.append(",");
         sql.append(p_columns[currentColumn]);
         firstColumn = false;
      }
      sql.append(" from ");
      sql.append(p_tableName);
      // A null alias or a null condition leaves out that part of the statement. A blank, non-null
      // condition still writes " where ".
      if (p_tableAlias != null) {
         sql.append(" ");
         sql.append(p_tableAlias);
      }
      if (p_condition != null) {
         sql.append(" where ");
         sql.append(p_condition);
      }
      if (sortOrderCondition != null) {
         sql.append(" ORDER BY ");
         sql.append(sortOrderCondition);
      }
      String rawQuery = sql.toString();
      // Unlike rawQuery2, errors propagate to the caller. The caller closes the cursor.
      return ((DatabaseHelper) database.target).getWritableDatabase().rawQuery(rawQuery, p_whereArgs);
   }

}
