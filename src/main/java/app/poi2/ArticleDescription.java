/*
 * Reads and writes article and point-of-interest descriptions stored in ZDESCRIPTION, returning
 * them as ArticleDescription objects, html strings, booleans or a cursor. Most lookups run two
 * queries in turn: first one that picks the language through the selected guide and the user
 * language, then one that matches the guide's default language, taking the first row whose
 * ZTEXTHTML is not empty. The lookup methods catch every Throwable, so callers get null, an empty
 * string or false instead of an exception. queryGroupedTexts feeds queryFirstText, which feeds
 * loadFirstAvailableText, while saveDescription and deleteDescriptions change rows keyed by
 * point-of-interest ids.
 */
package app.poi2;

import android.database.Cursor;
import app.account.UserPreferences;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.database.DatabaseAccessor;
import app.database.PoiQueryColumns;
import app.sql.SqlFormat;
import app.time.TimeUtils;
import app.util.AppUtils;

/**
 * Entity describing an article description (text html, subject...)
 */
public final class ArticleDescription extends CursorReader {
   /**
    * Filled from the ZDESCRIPTION_ZARTICLE column by fromCursor, or from ZARTICLE.zidmtrip by
    * findArticleInfo.
    */
   public int articleId;
   /*** Html text of description	 */
   public String textHtml = "";
   /*** Title of description	 */
   public String subject;

   /*** Whether the article has a parent article */
   public boolean hasSuperArticle;

   /**
    * Leaves articleId at 0, textHtml empty, subject null and hasSuperArticle false until a factory
    * method fills them.
    */
   public ArticleDescription() {
   }

   /**
    * Maps the current row of a cursor selected with PoiQueryColumns.descriptionColumns, reading
    * columns by their aliased names; callers move the cursor onto a row first. hasSuperArticle is
    * never set here, so it stays false.
    */
   public static ArticleDescription fromCursor(Cursor c) {
      ArticleDescription ins = new ArticleDescription();
      ins.articleId = getInt("ZDESCRIPTION_ZARTICLE", c);
      ins.textHtml = getString("ZDESCRIPTION_ZTEXTHTML", c);
      ins.subject = getString("ZDESCRIPTION_ZSUBJECT", c);
      return ins;
   }


   /**
    * Loads the concatenated texts of the articles of one section/chapter (by its article category id).
    * Includes generic articles and falls back on the default language.
    *
    * @return the first non blank text, or an empty string
    */
   public static String queryFirstText(int articleCategoryId, DatabaseHelper2 mDbHelper, boolean excludeGuide) {
      // Try-with-resources closes the cursor from queryGroupedTexts; an exception thrown while
      // building or reading it is swallowed and the method returns the empty string.
      try (Cursor c = queryGroupedTexts(articleCategoryId, mDbHelper, excludeGuide);) {
         // The outer GROUP_CONCAT has no GROUP BY, so the query yields a single row, but the loop
         // still takes the first non-blank value; a null cursor skips the loop entirely.
         while (c != null && c.moveToNext()) {
            String concat = c.getString(0);
            if (!AppUtils.isBlank(concat)) {
               return concat;
            }
         }
      } catch (Throwable ignored) {
      }
      return "";
   }

   /**
    * Text of the categories 52, 38 then 6, the first one that is not blank.
    */
   public static String loadFirstAvailableText(DatabaseHelper2 mDbHelper) {
      // Tries the category ids in the fixed order 52, 38, 6, guide articles included, and stops at
      // the first non-blank text; if all three are blank the last result, an empty string, is
      // returned.
      String text = queryFirstText(52, mDbHelper, false);
      if (AppUtils.isBlank(text)) {
         text = queryFirstText(38, mDbHelper, false);
         if (AppUtils.isBlank(text)) {
            text = queryFirstText(6, mDbHelper, false);
         }
      }
      return text;
   }

   /**
    * Search description for the selected guide in the current language, else in the default language
    *
    * @param idArticle the id article
    */
   public static ArticleDescription findLocalizedDescription(int idArticle, DatabaseHelper2 mDbHelper) {
      // First pass: the last join picks LANGUAGE by a CASE, using the row with ZUSERLANGUAGE=1
      // when that language's code is in the selected guide's language configuration, else the
      // guide's default language. LANGUAGEDEFAULT itself comes from the guide's default
      // configuration item, or, when that item's language is null or no item joins, from the
      // default item of the 'app' guide's configuration.
      try (Cursor cursor = mDbHelper.select("ZDESCRIPTION", " left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end ", PoiQueryColumns.descriptionColumns,
         "ZDESCRIPTION.zarticle=" + idArticle + " AND ZDESCRIPTION.ZLANGUAGE = LANGUAGE.ZCODE  AND  zdescription.ZTEXTHTML  " + " != '' ",
         new String[0], null);) {
         // A null or empty cursor, or any exception, falls through to the default-language pass
         // below.
         if (cursor != null && cursor.moveToFirst()) {
            return fromCursor(cursor);
         }
      } catch (Throwable t) {
      }
      // Second pass drops the CASE join and matches ZDESCRIPTION.ZLANGUAGE against the selected
      // guide's default language only, without the 'app' guide fallback used in the first pass.
      try (Cursor cursor = mDbHelper.select("ZDESCRIPTION", " left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null and LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE ", PoiQueryColumns.descriptionColumns,
         "ZDESCRIPTION.zarticle=" + idArticle + " AND ZDESCRIPTION.ZLANGUAGE = LANGUAGEDEFAULT.ZCODE  AND  zdescription.ZTEXTHTML  " + " != '' ",
         new String[0], null);) {
         if (cursor != null && cursor.moveToFirst()) {
            return fromCursor(cursor);
         }
      } catch (Throwable t) {
      }
      // Null when neither pass finds a row with a non-empty ZTEXTHTML.
      return null;
   }

   /**
    * Localized description, fallback on the default language
    *
    * @param idArticle The article id
    */
   public static ArticleDescription findDescription(int idArticle, DatabaseHelper2 mDbHelper) {
      // This call already tries both the resolved language and the default language; a non-null,
      // non-blank result is returned unchanged.
      ArticleDescription desc = findLocalizedDescription(idArticle, mDbHelper);
      if (desc != null && !AppUtils.isBlank(desc.textHtml)) {
         // description in the current language
         return desc;
      }
      // fallback on the default language
      try (Cursor cursor = mDbHelper.select("ZDESCRIPTION", " left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end ", PoiQueryColumns.descriptionColumns,
         "zarticle=" + idArticle + " AND ZDESCRIPTION.ZLANGUAGE = LANGUAGEDEFAULT.ZCODE AND  zdescription.ZTEXTHTML  " + " != '' ",
         new String[0], null);) {
         // This query keeps the full LANGUAGEDEFAULT join with the 'app' guide fallback, so it can
         // match rows the second pass of findLocalizedDescription missed; when it finds nothing,
         // desc keeps what that earlier call returned, possibly null.
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               desc = fromCursor(cursor);
            }
         }
      } catch (Throwable t1) {
      }
      return desc;
   }

   /**
    * Localized html text, fallback on the default language
    *
    * @param idArticle The article id
    */
   public static String findTextHtml(int idArticle, DatabaseHelper2 mDbHelper) {
      // Same two-pass lookup as findLocalizedDescription, but the guide is picked by a fixed zsku
      // value instead of the zisselected flag, and only the html column is returned.
      try (Cursor cursor = mDbHelper.select("ZDESCRIPTION", "left join zguide on zguide.zsku='ceag_app' left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end ", PoiQueryColumns.descriptionColumns,
         "ZDESCRIPTION.zarticle=" + idArticle + " AND ZDESCRIPTION.ZLANGUAGE = LANGUAGE.ZCODE  AND  zdescription.ZTEXTHTML  " + " != '' ",
         new String[0], null);) {
         if (cursor != null && cursor.moveToFirst()) {
            return getString("ZDESCRIPTION_ZTEXTHTML", cursor);
         }
      } catch (Throwable t) {
      }
      // fallback on the default language
      try (Cursor cursor = mDbHelper.select("ZDESCRIPTION", "left join zguide on zguide.zsku='ceag_app' left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE ", PoiQueryColumns.descriptionColumns,
         "ZDESCRIPTION.zarticle=" + idArticle + " AND ZDESCRIPTION.ZLANGUAGE = LANGUAGEDEFAULT.ZCODE  AND  zdescription.ZTEXTHTML  " + " != '' ",
         new String[0], null)) {
         // Fallback pass joins LANGUAGEDEFAULT on the configuration item's language alone, with
         // neither the not-null guard nor the 'app' guide fallback; null is returned when both
         // passes miss.
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               return getString("ZDESCRIPTION_ZTEXTHTML", cursor);
            }
         }
      } catch (Throwable t1) {
      }
      return null;
   }

   /**
    * Cursor on the concatenated texts of the articles of one article category
    */
   public static Cursor queryGroupedTexts(int articleId, DatabaseHelper2 mDbHelper, boolean excludeGuide) {
      // The parameter is matched against ZARTICLE.ZARTICLECATEGORY. For each article the inner
      // query takes the description joined by DatabaseAccessor.joinArticleDescription(null), else
      // the description in the 'app' guide's default language, else an empty string, and the outer
      // GROUP_CONCAT joins these with two line breaks. With excludeGuide true only articles with
      // no guide pass, e.g. zguide null gives ifnull -1 < 1 and is kept, zguide 3 is dropped; with
      // false, articles of the 'app' guide are kept as well. Inner rows are sorted by zguide
      // descending, then zposition.
      String rawSql = " SELECT GROUP_CONCAT(ZDESCRIPTION_ZTEXTHTML, '<br><br>')   FROM (  SELECT "
         + "coalesce(ZDESCRIPTION.ZTEXTHTML ,(select ZDESCRIPTION.ZTEXTHTML FROM ZDESCRIPTION    "
         + "left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=guide_app.ZLANGUAGECONF "
         + "and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  "
         + "left join ZLANGUAGE LANGUAGE on LANGUAGEDEFAULT.ZIDMTRIP     where  zdescription.zarticle=zarticle.zidmtrip  "
         + "AND zdescription.zlanguage=LANGUAGEDEFAULT.zcode  ) ,'') "
         + " AS ZDESCRIPTION_ZTEXTHTML "
         + " FROM ZARTICLE LEFT JOIN  "
         + "zguide guide_app on  guide_app.zguidetype = 'app'  "
         + "left join ZLANGUAGE LANGUAGE on LANGUAGE.ZUSERLANGUAGE =1 "
         + DatabaseAccessor.joinArticleDescription(null)
         + " WHERE ZARTICLE.ZARTICLECATEGORY=" + articleId + "  AND ( "
         + (excludeGuide ? " ifnull(ZARTICLE.zguide,-1)<1  " :
         "  ZARTICLE.zguide = guide_app.zidmtrip or ZARTICLE.zguide <1 or ZARTICLE.zguide is null  ")
         + ") group by zarticle.zidmtrip " +
         // articles of the main guide first
         " order by    ZARTICLE.zguide desc "
         + ", ZARTICLE.zposition asc , case when ZARTICLE.zguide>0 then 1 else 0 end asc)";
      // The caller owns the returned cursor and must close it, as queryFirstText does with
      // try-with-resources.
      return mDbHelper.rawQuery2(rawSql, null);
   }

   /**
    * Starts from the ZARTICLE row with the given zidmtrip and attaches its description through
    * joinArticleDescription for the language code stored in UserPreferences. Rows are sorted by
    * zcity then zguide descending and only the first is read. Columns are read by position, so the
    * SELECT list must keep the order text, subject, super article, id. A ZSUPERARTICLE above 0
    * sets hasSuperArticle.
    */
   public static ArticleDescription findArticleInfo(int articleId, DatabaseHelper2 mDbHelper) {
      try (Cursor c = mDbHelper.rawQuery2(" SELECT ZDESCRIPTION.ZTEXTHTML"
         + " , ZDESCRIPTION.zsubject , ZARTICLE.ZSUPERARTICLE, zARTICLE.zidmtrip"
         + " FROM ZARTICLE  left join zguide ON zguide.zisselected=1"
         + "  left join zcity on zcity.zguide=zguide.zidmtrip "
         + " LEFT JOIN ZARTICLECATEGORY ON"
         + " ZARTICLECATEGORY.zidmtrip=ZARTICLE.ZARTICLECATEGORY "
         + DatabaseAccessor.joinArticleDescription(UserPreferences.getLanguageCode(mDbHelper.context))
         + " WHERE  ZARTICLE.zidmtrip=" + articleId + " order by ZARTICLE.zcity desc, ZARTICLE.zguide desc", null);) {
         if (c != null && c.moveToFirst()) {
            ArticleDescription ret = new ArticleDescription();
            ret.textHtml = c.getString(0);
            ret.subject = c.getString(1);
            ret.hasSuperArticle = c.getInt(2) > 0;
            ret.articleId = c.getInt(3);
            return ret;
         }
      } catch (Throwable t) {
      }
      return null;
   }

   /**
    * Same two language passes as findLocalizedDescription, but it counts matching rows instead of
    * reading one: a count above 0 in either pass gives true, while an empty result or a failure in
    * both passes gives false.
    */
   public static boolean hasDescription(int articleId, DatabaseHelper2 mDbHelper) {
      try (Cursor c = mDbHelper.rawQuery2("SELECT count(ZDESCRIPTION.rowid)"
         + " FROM ZDESCRIPTION "
         + " left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end "
         + " WHERE ZDESCRIPTION.zarticle=" + articleId + " AND ZDESCRIPTION.ZLANGUAGE " +
         "=language.zcode AND  zdescription.ZTEXTHTML   != ''  LIMIT 1 ", null);) {
         if (c != null && c.moveToFirst()) {
            if (c.getInt(0) > 0) {
               return true;
            }
         }
      } catch (Throwable t) {
      }
      // Second pass keeps the same joins and compares only against LANGUAGEDEFAULT.ZCODE, so the
      // 'app' guide fallback for the default language still applies.
      try (Cursor c = mDbHelper.rawQuery2("SELECT count(ZDESCRIPTION.rowid)"
         + " FROM ZDESCRIPTION "
         + " left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end "
         + " WHERE LANGUAGEDEFAULT.ZCODE=ZDESCRIPTION.ZLANGUAGE AND ZDESCRIPTION.zarticle=" + articleId + " AND " +
         " zdescription.ZTEXTHTML   != ''  LIMIT 1 ", null);) {
         if (c != null && c.moveToFirst()) {
            if (c.getInt(0) > 0) {
               return true;
            }
         }
      } catch (Throwable t1) {
      }
      return false;
   }

   /**
    * Writes one description row with INSERT OR REPLACE. The language subquery below is embedded
    * twice: once as the ZLANGUAGE value and once inside the lookup that carries ZCREATEDAT over
    * from an existing row with the same two ids and language. When no such row exists, the current
    * time is used.
    */
   public static void saveDescription(int id_poi, String htmlText, String id_poiShare, DatabaseHelper2 mDbHelper) {
      // language of the selected guide: user language, else default language, else 'fr'
      String req = " SELECT " + PoiQueryColumns.coalesceNameWithDefault("LANGUAGE.zcode",
         "LANGUAGEDEFAULT.zcode", "'fr'")
         + " FROM zguide  left join ZLANGUAGE LANGUAGE ON LANGUAGE.ZUSERLANGUAGE=1 "
         +
         " left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF" +
         " AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
         " left join ZLANGUAGE LANGUAGEDEFAULT ON LANGUAGEDEFAULT.ZIDMTRIP=" +
         "ZLANGUAGECONFITEM.ZLANGUAGE" +
         " where zguide.zisselected=1 LIMIT 1";
      // Pieces join into: four placeholders for text, update time and the two ids, then the
      // language subquery, then a COALESCE over the existing row's ZCREATEDAT with a final
      // placeholder as the default.
      String q = SqlFormat.concat
         (
            " INSERT OR replace into ZDESCRIPTION (ZTEXTHTML,ZUPDATEDAT,ZPOIIDSHARE,ZPOIIDLOCAL,ZLANGUAGE,ZCREATEDAT ) VALUES (?,?,?,?,("
               , req
               , "),("
               , android.support.v4.media.StringHelpers.concat("COALESCE((select ZCREATEDAT FROM zdescription WHERE  ZPOIIDSHARE=? AND  " +
                  "zpoiidlocal=? AND zlanguage = ("
                  , req
                  , ")), ?)")
               , ") ) "

         );
      // req holds no placeholders, so the seven arguments bind in order: text, update time, the
      // two id values, the same two values again for the ZCREATEDAT lookup, then the creation time
      // used when no row matches.
      mDbHelper.execSqlWithArgs(q,
         new String[]{AppUtils.nullToDefault(htmlText, ""),
            "" + TimeUtils.currentEpochSeconds(), com.google.android.gms.maps.model.SharedHelpers.prefixed(id_poi, ""), id_poiShare,
            com.google.android.gms.maps.model.SharedHelpers.prefixed(id_poi, ""), id_poiShare,
            "" + TimeUtils.currentEpochSeconds()});
   }

   /**
    * Uses only the first usable key in the order id_poiPk, id_poi, id_poiShare, id_poiLocal; a
    * number counts when above 0 and the local id when not blank, and if none qualifies nothing is
    * deleted. Example: id_poiPk 0 and id_poi 12 delete only the rows with ZPOI=12 and ignore the
    * share and local ids.
    */
   public static void deleteDescriptions(int id_poiPk, int id_poi, int id_poiShare,
                                         String id_poiLocal, DatabaseHelper2 mDbHelper) {
      if (id_poiPk > 0) {
         // With a primary key, a row is deleted when its ZPOI, ZPOIIDSHARE or ZPOIIDLOCAL equals
         // the matching zidmtrip, zidshare or zidlocal of that zpoi row; the >0 and !='' guards
         // keep zero or empty ids from matching.
         String sqlWhere = android.support.v4.media.StringHelpers.appendNumber(id_poiPk, " )) ",
            SqlFormat.formatIds(" ( zdescription.ZPOI>0 and zdescription.ZPOI IN (select zpoi.zidmtrip FROM zpoi WHERE ZPOI.Z_PK=",
               id_poiPk,
               " )) OR ( zdescription.ZPOIIDSHARE>0 and  zdescription.ZPOIIDSHARE IN (select zidshare FROM zpoi WHERE ZPOI.Z_PK=",
               " )) OR ( zdescription.ZPOIIDLOCAL!=''and zdescription.ZPOIIDLOCAL IN (select zidlocal FROM zpoi WHERE ZPOI.Z_PK=",
               id_poiPk));
         mDbHelper.provider.deleteRows("zdescription", sqlWhere, null);
      } else if (id_poi > 0) {
         String sqlWhere = android.support.v4.media.StringHelpers.prefixed(id_poi, "zdescription.ZPOI=");
         mDbHelper.provider.deleteRows("zdescription", sqlWhere, null);
      } else if (id_poiShare > 0) {
         String sqlWhere = android.support.v4.media.StringHelpers.prefixed(id_poiShare, "zdescription.ZPOIIDSHARE=");
         mDbHelper.provider.deleteRows("zdescription", sqlWhere, null);
      } else if (!AppUtils.isBlank(id_poiLocal)) {
         // quotes doubled so the id stays inside the SQL literal
         String sqlWhere = android.support.v4.media.StringHelpers.concat("zdescription.ZPOIIDLOCAL='", id_poiLocal.replace("'", "''"), "'");
         mDbHelper.provider.deleteRows("zdescription", sqlWhere, null);
      }
   }

}
