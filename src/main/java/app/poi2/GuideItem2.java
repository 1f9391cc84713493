/*
 * Builds the rows of the guide screen and answers the existence checks that decide which of those
 * rows appear, all by running SQL against the local database through DatabaseHelper2. The query
 * methods return open cursors that the caller has to close. The has… checks, getSortKey,
 * findTourSubjectId, loadSubjectInfo and buildGuideScreen open and close their own cursors and
 * swallow exceptions, answering false, a fallback value or null instead. buildGuideScreen reads
 * queryGuideScreenItemsFor row by row in section and position order. For each link type it calls
 * the checks before adding a GuideRowData. Instances hold one subject entry for list adapters,
 * identified by subject id alone.
 */
package app.poi2;

import android.database.Cursor;
import android.graphics.Color;

import com.ceag.app.R;

import app.account.UserPreferences;
import app.list.Identifiable;
import androidx.core.content.ContextCompat;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.bounds.BoundsFilter;
import app.guide.query.PoiQueries;
import app.guide.model.GuideRowData;
import app.list.ListItem;
import app.guidescreen.ItineraryModel;
import app.geo.GeoPoint;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BoundsFactory;
import app.util.TimeConstants;
import app.util.UserSession;
import app.time.TimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One subject entry for a list, created by fillSubjectItems and wrapped in a ListItem. Identity
 * through equals, hashCode and getId is the subject id only, while areContentsTheSame compares
 * every displayed field. Two entries for the same subject with different titles are therefore the
 * same item with changed contents.
 */
public class GuideItem2 implements Identifiable {
	public int section;
	/**
	 * The subject's zidmtrip, and the only field that equals, hashCode and getId look at.
	 */
	public int subjectId;
	/**
	 * Packed color int read from ZA_MAINCOLOR; fillSubjectItems passes 0 to parseColorOrDefault as
	 * the value for a missing or unreadable color.
	 */
	public int color;
	/**
	 * count, position and selected are not set by the loaders in this class, but they take part in
	 * areContentsTheSame, so code that sets them changes whether an entry counts as updated.
	 */
	public int count;
	public String title;
	public boolean selected = false;
	public int position;
	public String symbol;

	/**
	 * True when the subject is in the selected guide's subject config and has at least one active,
	 * non-hidden poi in a city of that guide. LIMIT 1 stops at the first match, so at most one row
	 * is read. Any query failure is swallowed and reported as false.
	 */
	public static boolean hasActivePois(int subjectId, DatabaseHelper2 dbHelper2) {
		boolean result = false;
		Cursor cursor = null;

		try {
			cursor = dbHelper2.rawQuery("" +
					" SELECT ZPOI.Z_PK FROM zsubject " +
					"left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
					" left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " + DatabaseAccessor.joinCityForGuide() + " " +
					" left join zpoi on zpoi.zcity=city.zidmtrip " +
					" WHERE zguide.zisselected=1 AND zsubject.zidmtrip=" + subjectId + " AND zpoi.zsubject=zsubject.zidmtrip " +
					" AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 LIMIT 1", null);
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Throwable ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Two-step check. The main trip's voyage must have its safety-score flag set, and only then
	 * does getSafetyScoreQuery look for a score point inside the selected guide's bounding box.
	 * Both steps swallow exceptions, so a failure in either one yields false.
	 */
	public static boolean hasSafetyScores(DatabaseHelper2 dbHelper) {
		boolean canBound = false;
		boolean result = false;
		Cursor cursor = null;


		try {
			cursor = dbHelper.rawQuery(" select  ZVOYAGE.ZHASSAFETYSCORES  " +
					" FROM  ZTI_TRIPROLE_RELATION  " +
					" left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  " +
					" WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ", null);

			if (cursor != null && cursor.moveToFirst()) {
				// Only a stored value of exactly 1 enables the second step; 0 or any other number
				// leaves canBound false.
				canBound = cursor.getInt(0) == 1;
			}
		} catch (Exception ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Returning here skips the bounding-box query entirely when the voyage is not flagged,
		// even if score rows exist in the table.
		if (!canBound) {
			return false;
		}

		Cursor scoreCursor = null;

		try {
			scoreCursor = dbHelper.rawQuery(getSafetyScoreQuery(), null);

			// The first column is the rowid of a matching score point, or NULL from the scalar
			// subquery when none lies in the box; only a positive value counts as found.
			if (scoreCursor != null && scoreCursor.moveToFirst() && scoreCursor.getInt(0) > 0) {
				result = true;
			}
		} catch (Exception ignored) {
		} finally {
			if (scoreCursor != null) {
				scoreCursor.close();
			}
		}


		return result;
	}

	/**
	 * True when the selected guide's screen configuration contains an item with an active subject.
	 * The guide is picked by zisselected alone, and the item must share its ZSCREENITEMCONF.
	 * buildGuideScreen computes this once per build to gate the poi tracker row, and it stores the
	 * value on the model.
	 */
	public static boolean hasGuideScreenItems(DatabaseHelper2 databaseHelper) {
		Cursor cursor = null;
		try {
			cursor = databaseHelper.rawQuery("" +
					" SELECT ZGUIDESCREENITEM.zidmtrip" +
					" FROM ZGUIDESCREENITEM  " +
					" LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject " +
					" left join zguide ON zguide.zisselected=1" +
					" WHERE  ZGUIDESCREENITEM.ZSCREENITEMCONF = zguide.ZSCREENITEMCONF " +
					" AND zsubject.zisactive=1 " +
					" LIMIT 1 ", null);

			if (cursor != null && cursor.moveToFirst()) {
				// The returned id must also be positive, so a row whose zidmtrip is 0 or negative
				// counts as no item.
				return cursor.getInt(0) > 0;
			}
		} catch (Throwable ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return false;
	}

	/**
	 * Decides whether a link from a guide screen item leads somewhere that can be shown, testing
	 * prefixes in order. A tag link needs an active, visible poi with that tag for the main trip's
	 * current destination, in a city of the selected guide. A subjects-by-type link relies on the
	 * IS_VALID_SUBJECT_TYPE column of the cursor's current row, and a web link must pass
	 * isValidWebUrl. A few fixed prefixes are accepted as they are.
	 */
	public static boolean isSupportedLink(String link, Cursor cursor, DatabaseHelper2 dbHelper2) {
		if (link.startsWith("mtrip://tag/")) {
			// The tag prefix is 12 characters long, so a link ending in tag/42 gives tagId 42. A
			// non-numeric rest throws NumberFormatException out of this method before the try
			// block is reached; buildGuideScreen's per-row catch then drops the row.
			int tagId = Integer.parseInt(link.substring(12));
			int subjectId = -1;
			Cursor cursor1 = null;
			try {
				cursor1 = dbHelper2.rawQuery("" +
						" SELECT ZPOI.zsubject" +
						" FROM ZMODELTRAVELTAG " +
						" left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1" +
						" left join zguide ON zguide.zisselected=1 " + DatabaseAccessor.joinCityForGuide() +
						" left join zpoi ON " +
						" ZMODELTRAVELTAG.zmodelid=ZPOI.zidmtrip " +
						" AND ZMODELTRAVELTAG.ZMODELIDSHARE=ZPOI.zidshare " +
						" AND ZMODELTRAVELTAG.zmodeltype='poi' " +
						" WHERE  ZMODELTRAVELTAG.ztag=" + tagId +
						" AND zmodeltraveltag.zdestinationid = ZTI_TRIPROLE_RELATION.ZCURRENT_DESTINATIONID" +
						" AND ZPOI.zisactive=1 AND ZPOI.ZHIDDEN = 0 " +
						"  AND city.zidmtrip=ZPOI.zcity LIMIT 1", null);

				if (cursor1 != null && cursor1.moveToFirst()) {
					subjectId = cursor1.getInt(0);
				}
			} catch (Throwable ignored) {
			} finally {
				if (cursor1 != null) {
					cursor1.close();
				}

			}

            // A tag matched by no poi leaves subjectId at -1, and a matched poi whose subject is 0
            // or missing is also reported as unsupported.
            return subjectId > 0;
        } else if (link.startsWith("mtrip://subjects?type=")) {
			// The cursor must be positioned on a row of queryGuideScreenItemsFor. There
			// IS_VALID_SUBJECT_TYPE holds a matching subject id, NULL when no subject qualifies,
			// or -2 for items without such a link; only a positive value passes.
			return CursorReader.getInt("IS_VALID_SUBJECT_TYPE", cursor) > 0;
		} else if (link.startsWith("http") && AppUtils.isValidWebUrl(link)) {
			return true;
		}
		// An http link rejected by isValidWebUrl reaches this test and fails it, as does every
		// other link that matched none of the branches above.
		return link.startsWith("mtrip://suggested_itineraries") || link.startsWith("luxeguides://") ||
				link.startsWith("mtrip://market_place_article_buenos_aires");
	}

	/**
	 * Checks whether the country-info JSON carries anything to show for one info type, using the
	 * codes from countryInfoType: 20 electricity, 21 water, 22 telephone and emergency numbers, 23
	 * vaccinations. Blank input, an object without keys, malformed JSON (its JSONException is
	 * swallowed) and any other type code all give false.
	 */
	public static boolean hasCountryInfo(int dataType, String data) {
		boolean result = false;

		try {
			if (AppUtils.isBlank(data)) {
				return false;
			}

			JSONObject jsonObj = new JSONObject(data);

			// An object with no keys cannot satisfy any case, so it is rejected before the switch
			// is entered.
			if (jsonObj.length() < 1) {
				return false;
			}

            {
                switch (dataType) {
                    case 20: {
                        // When the electricity object exists its answer is final: voltage or
                        // frequency text, or a non-empty plugs array. For example,
                        // {"electricity":{"plugs":[]}} returns false here without the telephone
                        // data being looked at.
                        JSONObject electricityJObj = jsonObj.optJSONObject("electricity");
                        if (electricityJObj != null) {
                            if (!AppUtils.isBlank(electricityJObj.optString("voltage"))) {
                                return true;
                            }
                            if (!AppUtils.isBlank(electricityJObj.optString("frequency"))) {
                                return true;
                            }
                            JSONArray plugArr = electricityJObj.optJSONArray("plugs");
                            return plugArr != null && plugArr.length() > 0;

                        }
                        // without electricity data the telephone data is checked
                    }
                    case 22: {
                        // Any one of the four numbers is enough. optString gives an empty string
                        // for a missing key, so a missing key counts the same as an empty value.
                        JSONObject phoneJObj = jsonObj.optJSONObject("telephone");
                        if (phoneJObj != null) {
                            if (!AppUtils.isBlank(phoneJObj.optString("calling_code"))) {
                                return true;
                            }
                            if (!AppUtils.isBlank(phoneJObj.optString("police"))) {
                                return true;
                            }
                            if (!AppUtils.isBlank(phoneJObj.optString("ambulance"))) {
                                return true;
                            }
                            if (!AppUtils.isBlank(phoneJObj.optString("fire"))) {
                                return true;
                            }

                        }
                        break;
                    }
                    case 21:
                        JSONObject waterJObj = jsonObj.optJSONObject("water");
                        if (waterJObj != null) {
                            // Water info counts only through its short text; no other key under
                            // water is read.
                            return !AppUtils.isBlank(waterJObj.optString("short"));
                        }
                        break;
                    case 23:
                        // Any non-empty vaccinations array counts, whatever its elements hold.
                        JSONArray vaccArr = jsonObj.optJSONArray("vaccinations");
                        if (vaccArr != null && vaccArr.length() > 0) {
                            return true;
                        }
                        break;
                }
            }

		} catch (Exception ignored) {
		}

		// Reached only when no case returned true, and result is still false at this point.
		return result;
	}

	/**
	 * Builds the query used by hasSafetyScores. For each bounding box whose model is the selected
	 * guide (zmodeltype 'guide' and a positive ZMODELID), the scalar subquery returns the rowid of
	 * one score point whose latitude and longitude both fall inside the box, or NULL. Example: a
	 * box from latitude 10 to 11 and longitude 20 to 21 matches a score at 10.5, 20.2 but not one
	 * at 10.5, 21.3.
	 */
	public static String getSafetyScoreQuery() {
		return " SELECT  " +
				" ( select ZSAFETYSCORE.rowid " +
				" from ZSAFETYSCORE  " +
				" where  ZSAFETYSCORE.ZLATITUDE BETWEEN ZBOUNDINGBOX.ZMINLATITUDE   " +
				" AND ZBOUNDINGBOX.ZMAXLATITUDE  " +
				" AND ZSAFETYSCORE.zlongitude BETWEEN   ZBOUNDINGBOX.ZMINLONGITUDE AND ZBOUNDINGBOX.ZMAXLONGITUDE" +
				" limit 1 " +
				" ) " +
				" FROM ZBOUNDINGBOX " +
				" left join zguide ON zguide.zisselected=1 " +
				DatabaseAccessor.joinCityRegionType("ZBOUNDINGBOX.ZMODELID")
				+ DatabaseAccessor.joinCityAreaRegion("ZBOUNDINGBOX.ZMODELID")
				+ " LEFT JOIN" +
				" ZCITY CITYPARENT ON CITYAREA.zparentregion=CITYPARENT.zidmtrip " +
				" WHERE  ZBOUNDINGBOX.ZMODELID>0  and  zguide.zidmtrip=ZBOUNDINGBOX.zmodelid AND ZBOUNDINGBOX.zmodeltype='guide'";
	}

	/**
	 * Appends one ListItem per subject from querySubjectsForToday to itemList, in config position
	 * order, each wrapping a GuideItem2 with section 0. Rows read before an exception stay in the
	 * list, because the failure is swallowed and the loop simply ends. The cursor is closed either
	 * way.
	 */
	public static void fillSubjectItems(ArrayList itemList, DatabaseHelper2 databaseHelper2) {
		Cursor cursor = null;
		try {
			cursor = querySubjectsForToday(databaseHelper2);

			// The null test sits in the loop condition, so a null cursor adds nothing and causes
			// no error.
			while (cursor != null && cursor.moveToNext()) {
				GuideItem2 subject = new GuideItem2();
				subject.section = 0;
				String mainColor = CursorReader.getString("ZA_MAINCOLOR", cursor);
				subject.color = AppUtils.parseColorOrDefault(0, mainColor);
				subject.symbol = CursorReader.getString("ZSYMBOL", cursor);
				subject.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
				subject.title = CursorReader.getString("ZSUBJECT_TRANSLATION", cursor);

				itemList.add(new ListItem(subject, true));
			}
		} catch (Throwable ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * True when queryPoisForSubject finds a poi. That needs an active, visible poi in a category
	 * of this subject, operation hours not ended before today, and a picture file name. That query
	 * ends in LIMIT 1, so getCount is 0 or 1. buildGuideScreen uses this check to drop coupon rows
	 * that have nothing to show.
	 */
	public static boolean hasPois(int subjectId, DatabaseHelper2 dbHelper2) {
		Cursor cursor = null;

		try {
			// The finally block still closes the cursor after the return expression inside the try
			// has been evaluated.
			cursor = queryPoisForSubject(subjectId, dbHelper2);
			return (cursor != null && cursor.getCount() > 0);
		} catch (Exception ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
        }
        return false;
    }

	/**
	 * Returns subjects of the selected guide's screen items in config position order. They must be
	 * active, must not be advertising or free_text, and need an active visible poi inside a box of
	 * appSettings.maxDistance around geoPoint. When boundsAround yields null, the coordinate test
	 * is left out and any active poi qualifies.
	 */
	public static Cursor querySubjectsInRegion(GeoPoint geoPoint, DatabaseHelper2 dbHelper2) {

		// maxDistance from AppSettings sets the size of the box; turning that distance into
		// coordinate limits is left to BoundsFactory.
		AppSettings appSettings = AppSettings.getInstance(dbHelper2.context);
		BoundsFilter boundsFilter = BoundsFactory.boundsAround(geoPoint, appSettings.maxDistance);

		String bounds = " (select ZPOI.Z_PK " +
				" FROM ZPOI " +
				" WHERE  ZPOI.zsubject=zsubject.zidmtrip  " +
				" AND ZPOI.zisactive=1 " +
				" AND zpoi.ZHIDDEN  = 0 " +
				" AND zsubject.zisactive=1" +
				(boundsFilter != null ? (" AND (  (ZPOI.ZLATITUDE BETWEEN " + boundsFilter.minLat + " AND " + boundsFilter.maxLat +
						" AND ZPOI.zlongitude BETWEEN " + boundsFilter.minLon +
						" AND " + boundsFilter.maxLon + ") )") : "")
				+ " LIMIT 1 ) >0 ";

		// ZCATEGORY_COUNT counts distinct categories over all active pois of the subject, not only
		// those inside the box. A subject with one nearby poi in category A and others elsewhere
		// in B and C reports 3.
		String poiCount = " (select count( distinct zcategory.zidmtrip) "
				+ " FROM ZPOI LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
				+ " WHERE  ZPOI.zsubject= zsubject.zidmtrip AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0) AS ZCATEGORY_COUNT";

		String query = " SELECT "
				+ PoiQueryColumns.joinColumns(PoiQueryColumns.subjectColumns) + ", " + poiCount +
				" FROM ZGUIDESCREENITEM  " +
				" LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject " +
				" left join zguide ON zguide.zisselected=1 " + DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip",
				UserPreferences.getLanguageCode(dbHelper2.context)) +
				" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
				+ " WHERE  ZGUIDESCREENITEM.ZSCREENITEMCONF= zguide.ZSCREENITEMCONF " +
				" AND zsubject.zisactive=1 " +
				" AND (zsubject.ztype != 'advertising' AND zsubject.ztype != 'free_text' ) " +
				" AND " + bounds +
				" order by ZSUBJECTCONFITEM.ZPOSITION asc ";

		return dbHelper2.rawQuery(query, null);
	}

	/**
	 * Lists subjects that have another active, visible poi in the same city inside the distance
	 * box around poi. The poi itself is excluded by its Z_PK (poiId), and ZCATEGORY_COUNT is
	 * limited to that city. It returns null rather than an empty cursor when no box can be built,
	 * so callers must test for null.
	 */
	public static Cursor querySubjectsNear(Poi poi, int poiId, int poiCityId, DatabaseHelper2 dbHelper2) {

		AppSettings appSettings = AppSettings.getInstance(dbHelper2.context);
		BoundsFilter boundsFilter = BoundsFactory.boundsAround(poi, appSettings.maxDistance);

		if (boundsFilter == null) {
			return null;
		}

		String bounds = " (ZPOI.ZLATITUDE BETWEEN " + boundsFilter.minLat + " AND " + boundsFilter.maxLat +
				" AND ZPOI.zlongitude BETWEEN " + boundsFilter.minLon + " AND " + boundsFilter.maxLon + ")";

		String poiWhere = " (select ZPOI.Z_PK " +
				" FROM ZPOI " +
				" WHERE  zpoi.zcity=" + poiCityId +
				" AND ZPOI.Z_PK!=" + poiId +
				" AND ZPOI.zisactive=1" +
				" AND zpoi.ZHIDDEN  = 0" +
				" AND ZPOI.zsubject=zsubject.zidmtrip " +
				" AND zsubject.zisactive=1 " +
				"AND ( " + bounds + " ) LIMIT 1 ) >0 ";

		String poiCount = " (select count( distinct zcategory.zidmtrip)" +
				" FROM ZPOI LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
				" WHERE  zpoi.zcity=" + poiCityId +
				" AND ZPOI.zsubject= zsubject.zidmtrip AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ) AS ZCATEGORY_COUNT";

		String query = " SELECT " + PoiQueryColumns.joinColumns(
				PoiQueryColumns.subjectColumns) + ", " + poiCount +
				" FROM ZSubject " +
				DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip",
						UserPreferences.getLanguageCode(dbHelper2.context)) +
				" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
				+ " WHERE  zsubject.zisactive=1 ";

		query += "AND (zsubject.ztype != 'advertising' AND zsubject.ztype != 'free_text' ) ";

		// GROUP BY keeps one row per subject, since the left join to ZSUBJECTCONFITEM yields one
		// row for each config item of a subject.
		query += "AND " + poiWhere + " group by ZSubject.zidmtrip order by ZSUBJECTCONFITEM.ZPOSITION asc";


		return dbHelper2.rawQuery(query, null);
	}

	/**
	 * Maps four article category ids to fixed one-character symbol strings, with ids 4 and 24
	 * sharing a value, and every other id to an empty string. buildGuideScreen uses the result as
	 * the symbol of view type 14 rows, which are the article category rows without a symbol of
	 * their own.
	 */
	public static String getUnitSuffix(int articleCategoryId) {
		switch (articleCategoryId) {

			case 1:
				return "r";
			case 4:
				return "u";
			case 24:
				return "u";
			case 20:
				return "ä";
		}

		return "";
	}

	/**
	 * Resolves the default sort key for a subject. The subject's own sort key config is used when
	 * it has a default item, otherwise the selected guide's default item. With no row or on any
	 * error the method falls back to popularityRank; a row whose key is NULL yields null instead.
	 */
	public static String getSortKey(int subjectId, DatabaseHelper2 databaseHelper2) {
		Cursor cursor = null;

		try {

			String query = " SELECT distinct zsortkey.zsortkey " +
					"FROM ZSORTKEYCONFITEM  LEFT JOIN zguide ON zguide.zisselected=1  " +
					"LEFT JOIN ZSORTKEYCONFITEM SORTKEYCONFITEMDEFAULT ON SORTKEYCONFITEMDEFAULT.ZSORTKEYCONF=zguide.ZSORTKEYCONF AND SORTKEYCONFITEMDEFAULT.ZDEFAULTKEY=1  " +
					"LEFT JOIN zsubject ON zsubject.zidmtrip=" + subjectId + " " +
					"LEFT JOIN ZSORTKEYCONFITEM SUBJECTSORTKEYCONFITEM ON SUBJECTSORTKEYCONFITEM.ZSORTKEYCONF=zsubject.ZSORTKEYCONF AND SUBJECTSORTKEYCONFITEM.ZDEFAULTKEY=1  " +
					"LEFT JOIN zsortkey ON CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = '' THEN zsortkey.zidmtrip=SORTKEYCONFITEMDEFAULT.ZSORTKEY ELSE zsortkey.zidmtrip=SUBJECTSORTKEYCONFITEM.ZSORTKEY END ";

			cursor = databaseHelper2.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}

		} catch (Throwable ignored) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// popularityRank is returned both for an empty result and for a failed query.
		return "popularityRank";
	}

	/**
	 * Lists subjects tied to the accommodation period types of the selected guide's period config.
	 * Each row has a name (translated, falling back to the subject's own), color, symbol, id and
	 * has_fav from favoritePoiQuery, sorted by that name. There is no DISTINCT, so a subject
	 * appears once per accommodation period type that links it.
	 */
	public static Cursor queryAccommodations(DatabaseHelper2 databaseHelper2) {
		String query = "SELECT " +
				PoiQueryColumns.coalesceName("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.zname") + " as zsubject_zname " +
				" , ZSUBJECT.ZCOLOR " +
				", ZSUBJECT.ZSYMBOL " +
				", ZSUBJECT.ZIDMTRIP " +
				" , (" + PoiQueries.favoritePoiQuery + ") as has_fav " +
				" from ZGUIDE  " +
				" LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPECONF=zguide.ZPERIODTYPECONF " +
				" LEFT JOIN zperiodtype ON zperiodtype.zidmtrip= ZPERIODTYPECONFITEM.zperiodtype " +
				" LEFT JOIN ZPERIODTYPESUBJECT ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype" +
				" LEFT JOIN zsubject ON zsubject.zidmtrip=ZPERIODTYPESUBJECT.zsubject " +
				DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", UserPreferences.getLanguageCode(databaseHelper2.context)) +
				" WHERE  zguide.zisselected=1   " +
				" AND zperiodtype.zisaccommodation=1 " +
				" order by  zsubject_zname asc ";

		return databaseHelper2.rawQuery(query, null);
	}

	/**
	 * Returns one row for the selected guide, built from scalar columns about the main,
	 * non-template trip's current day. FAV_COUNT holds a favorite poi's Z_PK in the guide city
	 * rather than a count, and the TOP_* and BOTTOM_* columns hold the Z_PK of a poi near a visit
	 * of that day. HAS_STARTING_POINT holds the id of the day's accommodation visit. The three TOP
	 * and three BOTTOM columns differ only in how the visit points to its poi: by zidmtrip, by
	 * zidshare or by zidlocal.
	 */
	public static Cursor queryCityHighlights(BoundsFilter boundsFilter, DatabaseHelper2 dbHelper2) {
		// Opens the INNER JOIN subquery that turns a visit's poi into a box reaching 0.005 degrees
		// each way; checkPosLessThanLate or checkPosGreaterThanLate closes the parenthesis.
		// Example: a poi at latitude 48.850 gives latmin 48.845 and latmax 48.855.
		String innerPoiSharePoint = " INNER JOIN (" +
				" SELECT (ZPOI.zlatitude- 0.005) AS latmin " +
				",(ZPOI.zlatitude+0.005) AS latmax," +
				"(ZPOI.zlongitude- 0.005) AS lonmin " +
				",(ZPOI.zlongitude+0.005) AS lonmax";

		String innerFrom = " FROM zvisit " +
				" LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype " +
				" LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip ";

		// Inner filter: visits of the trip on its current day number whose poi is active, visible,
		// in the guide city and not at 0,0, skipping accommodation period types.
		String innerPoiWhere = " WHERE  zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER " +
				"AND ZPOI.zisactive=1  " +
				" AND zvisit.ztrip=ztrip.z_pk  " +
				"AND zpoi.zcity=CITY.zidmtrip  " +
				"AND zpoi.ZHIDDEN  = 0  " +
				"AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  " +
				"AND zperiodtype.ZISACCOMMODATION = 0 ";


		// Keeps visits whose period type comes after the trip's current period in the config order
		// and closes the inner join. It then takes any active visible poi of the guide city inside
		// the box, with LIMIT 1, and closes the scalar subquery.
		String checkPosLessThanLate = " AND ZPERIODTYPECONFITEM.zposition > ZPERIODTYPECONFITEM_MT.zposition" +
				") WHERE  ZPOI.zisactive=1 " +
				"AND zpoi.zcity=city.zidmtrip  " +
				"AND zpoi.ZHIDDEN  = 0  " +
				"AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0) " +
				" AND (  ZPOI.ZLATITUDE BETWEEN latmin AND latmax  AND ZPOI.zlongitude BETWEEN lonmin AND lonmax ) LIMIT 1 )";

		// Same as the fragment above, but for visits whose period type comes before the current
		// period.
		String checkPosGreaterThanLate = " AND ZPERIODTYPECONFITEM.zposition < ZPERIODTYPECONFITEM_MT.zposition" +
				") WHERE  ZPOI.zisactive=1 " +
				"AND zpoi.zcity=city.zidmtrip  " +
				"AND zpoi.ZHIDDEN  = 0  " +
				"AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0) " +
				" AND (  ZPOI.ZLATITUDE BETWEEN latmin AND latmax  AND ZPOI.zlongitude BETWEEN lonmin AND lonmax ) LIMIT 1 )";

		// These two names become column aliases of the result, next to the inline aliases of the
		// other columns.
		final String TOP_POI_PK = "TOP_POI_PK";
		final String BOTTOM_POI_SHARE = "BOTTOM_POI_SHARE";

		// For HAS_STARTING_POINT, a null boundsFilter only requires the accommodation poi to have
		// non-zero coordinates, while a filter requires it to lie inside the box. The visits are
		// ordered by day number and the scalar subquery yields the first visit id.
		String query = " SELECT"
				+ " ( SELECT ZPOI.Z_PK " +
				"FROM ZPOI  " +
				"WHERE  zpoi.zcity=city.zidmtrip  " +
				"AND ZPOI.ZISACTIVE=1 " +
				"AND zpoi.ZHIDDEN  = 0  " +
				"AND ZPOI.zfavorite=1 " +
				"LIMIT 1 ) AS FAV_COUNT,"

				+ " ( SELECT ZPOI.Z_PK "
				+ " FROM ZPOI "
				+ " LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject"
				+ " LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype"
				+ innerPoiSharePoint + innerFrom
				+ " LEFT JOIN ZPOI ON " + " ZPOI.ZIDMTRIP>0 and ZPOI.zidmtrip=ZVISIT.zpoi "
				+ innerPoiWhere
				+ checkPosLessThanLate
				+ " AS " + TOP_POI_PK + ","


				+ " ( SELECT ZPOI.Z_PK "
				+ " FROM ZPOI "
				+ " LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject "
				+ " LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype "
				+ innerPoiSharePoint + innerFrom
				+ " LEFT JOIN  ZPOI  ON ZPOI.zidshare = ZVISIT.zpoiidshare "
				+ " and ZPOI.zidshare>0  "
				+ innerPoiWhere
				+ checkPosLessThanLate
				+ " AS TOP_POI_SHARE ,"


				+ " ( SELECT ZPOI.Z_PK "
				+ " FROM ZPOI "
				+ " LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject "
				+ " LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype "
				+ innerPoiSharePoint + innerFrom
				+ " LEFT JOIN ZPOI"
				+ " ON ifnull(zvisit.ZPOIIDLOCAL,'')!='' and ZPOI.zidlocal=ZVISIT.zpoiidlocal "
				+ innerPoiWhere
				+ checkPosLessThanLate
				+ " AS TOP_POI_LOCAL ,"

				+ " ( SELECT ZPOI.Z_PK "
				+ " FROM ZPOI "
				+ " LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject"
				+ " LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype"
				+ innerPoiSharePoint + innerFrom
				+ " LEFT JOIN ZPOI " + " ON ZPOI.ZIDMTRIP>0 and ZPOI.zidmtrip=ZVISIT.zpoi"
				+ innerPoiWhere
				+ checkPosGreaterThanLate
				+ " AS BOTTOM_POI_PK ,"


				+ " ( SELECT ZPOI.Z_PK "
				+ " FROM ZPOI "
				+ " LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject "
				+ " LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype"
				+ innerPoiSharePoint + innerFrom
				+ " LEFT JOIN  ZPOI  ON ZPOI.zidshare = ZVISIT.zpoiidshare "
				+ " and ZPOI.zidshare>0  "
				+ innerPoiWhere
				+ checkPosGreaterThanLate
				+ " AS " + BOTTOM_POI_SHARE + " ,"

				+ " ( SELECT ZPOI.Z_PK "
				+ " FROM ZPOI "
				+ " LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject "
				+ " LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype "
				+ innerPoiSharePoint + innerFrom
				+ " LEFT JOIN ZPOI"
				+ " ON ifnull(zvisit.ZPOIIDLOCAL,'')!='' and ZPOI.zidlocal=ZVISIT.zpoiidlocal "
				+ innerPoiWhere
				+ checkPosGreaterThanLate + " AS BOTTOM_POI_LOCAL ,"

				+ " (" +
				" SELECT zvisit.z_pk " +
				"FROM zvisit  " +
				"LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype " +
				"LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk " +
				" AND ZPOI.ZISACTIVE=1  " +
				"AND zpoi.ZHIDDEN = 0" +
				" AND ZPOI.zidmtrip=ZVISIT.ZPOI" +
				" AND ZPOI.zidshare=ZVISIT.zpoiidshare " +
				" AND ZPOI.zidlocal=ZVISIT.zpoiidlocal" +
				" WHERE  zvisit.ztrip=ztrip.z_pk" +
				"  AND zperiodtype.ZISACCOMMODATION=1 " +
				" AND zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER AND " +
				(boundsFilter != null
						? " (ZPOI.zlongitude BETWEEN " + boundsFilter.minLon + " AND " + boundsFilter.maxLon +
						") AND (ZPOI.zlatitude BETWEEN " + boundsFilter.minLat + " AND " +
						boundsFilter.maxLat + ")"
						: " (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0) ")

				+ " ORDER BY zvisit.zdaynumber ) AS HAS_STARTING_POINT"

				+ " from zguide left join ztrip " +
				"on ztrip.zismain=1 AND ZTRIP.ZISTEMPLATE = 0 " +
				" LEFT JOIN ZPERIODTYPECONFITEM ZPERIODTYPECONFITEM_MT" +
				" ON ZPERIODTYPECONFITEM_MT.ZPERIODTYPE=ZTRIP.ZCURRENTPERIOD" +
				" AND zguide.ZPERIODTYPECONF=ZPERIODTYPECONFITEM_MT.ZPERIODTYPECONF "
				+ DatabaseAccessor.joinCityForGuide() +
				" where  zguide.zisselected=1 ";

		return dbHelper2.rawQuery(query, null);
	}

	/**
	 * Reads the category id of at most one poi of the subject, because the selection text ends in
	 * LIMIT 1. A poi qualifies when its city belongs to the selected guide or it has no city, and
	 * it is active and visible. Its operation hours must end no earlier than todayEpochSeconds or
	 * have no end. It must belong to a category of the subject, and its translated or default
	 * picture must have a file name.
	 */
	public static Cursor queryPoisForSubject(int subjectId, DatabaseHelper2 databaseHelper2) {
		return databaseHelper2.query(
				"ZPOI",

				//joins
				" left join zguide ON zguide.zisselected=1 " +
						" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY  " +
						"LEFT JOIN zsubject ON zcategory.zsubject=zsubject.zidmtrip" +
						" LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip" +
						DatabaseAccessor.joinPicture(
								UserPreferences.getLanguageCode(databaseHelper2.context)) +
						" LEFT JOIN zpicture ZPICTUREDEFAULT ON " +
						"ZPOI.zpicture = ZPICTUREDEFAULT.zidmtrip   " +
						DatabaseAccessor.joinCityRegionType("ZPOI.zcity")
						+ DatabaseAccessor.joinCityAreaRegion("ZPOI.ZCITYAREA")

				//columns
				, new String[]{" zcategory.zidmtrip "}

				//selection
				,
				"  (zguide.zidmtrip = city.zguide  " +
						"or  zpoi.zcity<1  or zpoi.zcity is null )" +
						"    " +
						"AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 " +
						" AND (ZOPERATIONHOURS.zendDate >=" + TimeUtils.todayEpochSeconds() +
						" OR ZOPERATIONHOURS.zendDate is null) " +
						"AND zsubject.zidmtrip=" + subjectId + " " +
						"AND " + PoiQueryColumns.coalesceName(
						"ZPICTURE.zimagefilename", "ZPICTUREDEFAULT.zimagefilename") +
						"  != ''   LIMIT 1"


				// selection args
				, null

				//order by
				, null
		);
	}

	/**
	 * Builds the single query that drives buildGuideScreen: one row per screen item of the
	 * selected guide, ordered by section and then position. Color, symbol, type and title come
	 * from the subject, the article category or the ancillary, in that priority. Derived columns
	 * add HAS_SUBJECT, ZCOUNTRY_INFO, zhastour, ZG_AGENCY_NAME and IS_VALID_SUBJECT_TYPE. The
	 * language code and user id are written straight into the SQL text.
	 */
	public static Cursor queryGuideScreenItemsFor(DatabaseHelper2 databaseHelper2) {

		String languageCode = UserPreferences.getLanguageCode(databaseHelper2.context);

		// This covers items whose ancillary URL is a subjects-by-type link. It finds an active
		// subject whose ztype equals the URL text from character 23 on; SQL substr is 1-based and
		// the prefix is 22 characters. That subject needs an active visible poi in the guide's
		// city, or an article with non-empty description HTML in the user's language. Other items
		// get -2.
		String hasSubject = " case " +
				"when  zguidescreenitem.zancillary>0 and " +
				"zancillary.zurl like 'mtrip://subjects?type=%'" +

				" then (SELECT ZSubject.zidmtrip   " +
				" FROM zsubject   " +
				"                     " +
				"LEFT JOIN " +
				"       ZCITY CITY ON zguide.zidmtrip = CITY.zguide " +
				"       " +
				"LEFT JOIN " +
				"       zpoi ON zpoi.zcity = city.zidmtrip " +
				"         " +
				"LEFT JOIN " +
				"       ZTRANSLATION SUBJECTTRANSLATION ON " +
				"SUBJECTTRANSLATION.ZMODELTYPE = 'subject' AND " +
				"                                           " +
				"SUBJECTTRANSLATION.zlanguage = '" +
				languageCode +
				"' AND " +
				"zsubject.zidmtrip = SUBJECTTRANSLATION.ZMODELID " +
				" WHERE zsubject.zisactive = 1 AND " +
				"        " +
				"zsubject.ztype =  substr(zancillary.zurl,  23)" +
				" AND   " +
				"        zpoi.zsubject = zsubject.zidmtrip AND" +
				"        " +
				"ZPOI.ZISACTIVE = 1 AND " +
				"        " +
				"zpoi.ZHIDDEN  = 0  UNION SELECT ZSubject.zidmtrip    " +
				" FROM" +
				" zsubject                " +
				"" +
				"LEFT JOIN " +
				"       ZCITY CITY ON zguide.zidmtrip = CITY.zguide " +
				"       " +
				"LEFT JOIN " +
				"       ZARTICLE ON zarticle.zguide = zguide.zidmtrip " +
				" " +
				"LEFT JOIN " +
				"       ZTRANSLATION SUBJECTTRANSLATION ON " +
				"SUBJECTTRANSLATION.ZMODELTYPE = 'subject' AND " +
				"                                           " +
				"SUBJECTTRANSLATION.zlanguage =  '" +
				languageCode + "' AND" +
				"                                           " +
				"zsubject.zidmtrip = SUBJECTTRANSLATION.ZMODELID " +
				"       " +
				"LEFT JOIN " +
				"       ZDESCRIPTION ON zdescription.zarticle = zarticle.zidmtrip AND" +
				"                         " +
				"zdescription.zlanguage =  '" +
				languageCode + "' WHERE " +
				"zsubject.zisactive = 1 AND " +
				"        " +
				"zsubject.ztype = substr(zancillary.zurl,  23) AND   " +
				"            " +
				"   ZARTICLE.zsubject = zsubject.zidmtrip AND " +
				"        ( " +
				"        " +
				"(" +
				"              " +
				"SELECT ZPOI.Z_PK                " +
				"FROM ZPOI              " +
				" WHERE ZPOI.zsubject =   ZSubject.zidmtrip" +
				" AND                      " +
				"zpoi.zcity = city.zidmtrip AND                      " +
				"ZPOI.ZISACTIVE = 1 AND                      " +
				"zpoi.ZHIDDEN  = 0          " +
				"     LIMIT 1" +
				"          " +
				") >        0" +
				" OR " +
				"          " +
				" (" +
				"              " +
				"SELECT zdescription.ZTEXTHTML                " +
				"FROM zarticle               " +
				"WHERE zguide.zidmtrip = zarticle.zguide " +
				" AND zarticle.zsubject =   ZSubject.zidmtrip " +
				" AND " +
				" zdescription.ZTEXTHTML " +
				"   != ''" +
				"               LIMIT 1" +
				"          " +
				") != ''" +
				")" +
				" " +
				" limit 1 " +

				")" +
				" " +
				" else -2 end";


		// userId widens the agency-name lookup below; 0 or less leaves only the lookup through the
		// main trip's group.
		int userId = UserSession.getUserId(databaseHelper2.context);

		StringBuilder query = new StringBuilder();

		// HAS_SUBJECT is NULL for every item except the add-place link. There it holds an active
		// subject whose type is not coupon, advertising, activity, tour, practical_info or
		// free_text. ZCOUNTRY_INFO is filled only for the four country-info links. It takes the
		// data of the guide city's parent region in the user language marked in ZLANGUAGE, falling
		// back through coalesce to the English row.
		query.append(" SELECT  CASE WHEN   zguidescreenitem.zancillary > 0  AND ZANCILLARY.ZURL='mtrip://specific/add_place' THEN " +
				"(  " +
				"SELECT " +
				"zsubject.zidmtrip  " +
				"FROM " +
				"ZGUIDESCREENITEM  " +
				"LEFT JOIN " +
				"ZSUBJECT ON zsubject.zidmtrip = zguidescreenitem.zsubject " + DatabaseAccessor.joinCityForGuide() +
				" WHERE  zsubject.zisactive = 1  AND " +
				"( ZSubject.ztype != 'coupon' AND " +
				" ZSubject.ztype != 'advertising' AND " +
				" ZSubject.ztype != 'activity' AND  " +
				" ZSubject.ztype != 'tour' AND " +
				" ZSubject.ztype != 'practical_info' AND " +
				"ZSubject.ztype != 'free_text' ) " +
				"LIMIT 1  " +
				" )  " +
				"END AS HAS_SUBJECT, ZSubject.zidmtrip " +
				" AS  ZSUBJECT_ZIDMTRIP,CASE WHEN zguidescreenitem.zancillary > 0 AND  (                " +
				" ZANCILLARY.ZURL = 'mtrip://country_infos/vaccination_health'   " +
				" OR              ZANCILLARY.ZURL = 'mtrip://country_infos/water'       " +
				" OR ZANCILLARY.ZURL = 'mtrip://country_infos/electricity'       " +
				" OR ZANCILLARY.ZURL = 'mtrip://country_infos/phone_emergencies' ) " +
				"THEN (          " +
				"coalesce(( SELECT zcountryinfo.zdata                 FROM ZCITY                 " +
				" LEFT JOIN zcountryinfo   " +
				"ON ZCITY.ZPARENTREGION = zcountryinfo.zcity                 WHERE  zguide.zidmtrip = ZCITY.zguide  " +
				"and zcountryinfo.zlanguageid = ( select ZLANGUAGE.zidmtrip  from ZLANGUAGE  where ZLANGUAGE.ZUSERLANGUAGE=1  limit 1 )                 LIMIT 1)" +
				" ,(     SELECT zcountryinfo.zdata                  FROM ZCITY                                               " +
				" LEFT JOIN                      " +
				" zcountryinfo   ON ZCITY.ZPARENTREGION = zcountryinfo.zcity                 WHERE   zguide.zidmtrip = ZCITY.zguide " +
				"and zcountryinfo.zlanguageid=(select ZLANGUAGE.zidmtrip from ZLANGUAGE where ZLANGUAGE.zcode='en' limit 1)" +
				"                 LIMIT 1))) " +
				"       END AS  ZCOUNTRY_INFO, " +
				"CASE WHEN zguidescreenitem.ZSUBJECT>0  " +
				"THEN zsubject.zcolor  " +
				"ELSE CASE WHEN zguidescreenitem" +
				".zarticlecategory>0  THEN ZARTICLECATEGORY.zcolor" +
				"  " +
				"ELSE CASE WHEN zguidescreenitem.zancillary>0  " +
				"THEN zancillary.zcolor END  " +
				"END " +
				" END AS ZA_MAINCOLOR, " +
				"CASE WHEN zguidescreenitem.ZSUBJECT>0 THEN ZSubject.zsymbol " +
				"ELSE CASE WHEN zguidescreenitem" +
				".zarticlecategory>0 THEN ZARTICLECATEGORY.zsymbol " +
				"ELSE CASE WHEN zguidescreenitem.zancillary>0 THEN zancillary.zsymbol " +
				"END " +
				"END END AS ZSYMBOL, " +
				"CASE WHEN zguidescreenitem.ZSUBJECT>0 THEN ZSubject.ZTYPE " +
				"ELSE CASE WHEN zguidescreenitem" +
				".zarticlecategory>0 THEN 'Article' " +
				"ELSE CASE WHEN zguidescreenitem.zancillary>0 THEN 'Ancillary' " +
				"END " +
				" END " +
				" END AS ZSUBJECT_ZTYPE, " +
				"CASE WHEN zguidescreenitem.ZSUBJECT>0 THEN " + PoiQueryColumns.coalesceName("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.zname") +
				" ELSE CASE WHEN zguidescreenitem" +
				".zarticlecategory>0 THEN " + PoiQueryColumns.coalesceName("ARTICLECATEGORYTRANSLATION.ZNAME", "ZARTICLECATEGORY.zname") +
				" ELSE CASE WHEN zguidescreenitem.zancillary>0 THEN " +
				PoiQueryColumns.coalesceName("ANCILLARYTRANSLATION.ZNAME", "ZANCILLARY.zname") +
				" END " +
				" END " +
				" END " +
				"AS ZSUBJECT_TRANSLATION," +
				"ZGUIDESCREENITEM.ZSPECIFIC AS ZGUIDESCREENITEM_ZSPECIFIC," +
				"ZGUIDESCREENITEM.ZARTICLECATEGORY AS ZGUIDESCREENITEM_ZARTICLECATEGORY," +
				"ZGUIDESCREENITEM.ZANCILLARY AS ZGUIDESCREENITEM_ZANCILLARY, " +
				"CASE WHEN ZGUIDESCREENITEM.ZANCILLARY>0 THEN ZANCILLARY.ZURL " +

				" ELSE '' END AS ZGUIDESCREENITEM_URL , " +
				"(select ZPOI.Z_PK FROM zsubject  " +
				"left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
				"left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf").
				append(DatabaseAccessor.joinCityForGuide())
				.append(" left join zpoi on zpoi.zcity=city.zidmtrip " +
						" WHERE  zguide.zisselected=1  " +
						"AND zsubject.ztype='tour' AND " +
						"zsubject.zisactive=1 AND ZPOI.zsubject=zsubject.zidmtrip  " +
						"AND ZPOI.ZISACTIVE=1 " +
						"AND zpoi.ZHIDDEN  = 0 " +
						" LIMIT 1) AS zhastour , " +
						"ZSUBJECT.ZNAME AS ZNAME," +
						" ( select ZGROUPINFO.ZNAME from zgroupinfo  where  (zgroupinfo.zgroupid>0 " +
						"and zgroupinfo.zgroupid= " +
						"(select " +
						"zvoyage.ZGROUPID " +
						" FROM " +
						" ZTI_TRIPROLE_RELATION " +
						" left join ZVOYAGE " +
						"ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
						" WHERE " +
						"  ZTI_TRIPROLE_RELATION.zismain=1 " +
						" limit 1)) "
		);

		// With a positive user id the lookup also accepts a group info row owned by that user. The
		// ORDER BY below puts rows with a NULL user first, and LIMIT 1 keeps a single name.
		query.append(userId > 0 ?
				" or zgroupinfo.zuser=" + userId : "");

		query.append(" order by ifnull(zgroupinfo.zuser,-1) ASC limit 1 " +
				") as ZG_AGENCY_NAME, ")
				.append("(").append(hasSubject).append(") as IS_VALID_SUBJECT_TYPE, " +
						"zGUIDESCREENITEM.zsection as GUIDESCREENITEM_SECTION" +
						" FROM" +
						" ZGUIDESCREENITEM  " +
						"LEFT JOIN " +
						"ZGUIDE ON ZGUIDESCREENITEM.ZSCREENITEMCONF=" +
						" zguide.ZSCREENITEMCONF  " +
						"LEFT JOIN ZSUBJECT ON zsubject.zidmtrip=zguidescreenitem.zsubject " +
						" LEFT JOIN ZTRANSLATION ARTICLECATEGORYTRANSLATION ON " +
						"ARTICLECATEGORYTRANSLATION.ZMODELTYPE='article_category'  " +
						"AND ARTICLECATEGORYTRANSLATION.zlanguage= '"
		);

		// This append closes the quoted language literal that the previous string opened.
		query.append(languageCode).append("' AND ZGUIDESCREENITEM.zarticlecategory=ARTICLECATEGORYTRANSLATION.ZMODELID ")
				.append(DatabaseAccessor.joinSubjectTranslation("ZSubject.zidmtrip", languageCode))
				.append(" LEFT JOIN ZTRANSLATION " +
				"ANCILLARYTRANSLATION ON ANCILLARYTRANSLATION.ZMODELTYPE='ancillary'  " +
				"AND ANCILLARYTRANSLATION.zlanguage= '" +
				languageCode + "' " +
				"AND " +
				"ZGUIDESCREENITEM.ZANCILLARY=ANCILLARYTRANSLATION.ZMODELID" +
				" LEFT JOIN ZARTICLECATEGORY ON ZARTICLECATEGORY.zidmtrip=zguidescreenitem.zarticlecategory " +
				"" +
				" LEFT JOIN ZANCILLARY ON ZGUIDESCREENITEM.ZANCILLARY=ZANCILLARY.zidmtrip " +
				" LEFT JOIN ZANCILLARY ANCILLARYSUBJECT ON ZSUBJECT.ZANCILLARY=ANCILLARYSUBJECT.zidmtrip " +
				"left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  " +
				"AND ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF" +
				" WHERE  ZGUIDE.ZISSELECTED=1");

		// Keeps items whose subject is not advertising (or has no type) and whose subject
		// ancillary is active or absent. Each item also needs something behind it: an active
		// visible poi of the subject in the guide city, a specific value, an article category in
		// the guide's category config, or an active ancillary. The section-then-position order
		// lets buildGuideScreen group consecutive rows into sections.
		query.append(" AND (ZSubject.ztype != 'advertising' OR zsubject.ztype is null) AND (ANCILLARYSUBJECT.zisactive=1 AND zsubject.zancillary>0  OR zsubject.zancillary is null OR zsubject.zancillary<1) " +
				"  AND ( " +
				"(select ZPOI.Z_PK FROM zpoi " +
				" LEFT JOIN ZCITY CITYGUIDE ON CITYGUIDE.zguide = zguide.zidmtrip " +
				" WHERE ZPOI.zcity=CITYGUIDE.zidmtrip  AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0 " +
				"AND ZPOI.zsubject=zsubject.zidmtrip" +
				" AND zsubject.zisactive=1 LIMIT 1 ) >0 " +
				"OR ifnull( ZGUIDESCREENITEM_ZSPECIFIC , '') != ''" +
				" OR ZGUIDESCREENITEM_ZARTICLECATEGORY>0 and " +
				"(select " +
				" ZARTICLECATEGORYCONFITEM.zidmtrip " +
				"from ZARTICLECATEGORYCONFITEM" +
				" where ZARTICLECATEGORYCONF =zguide.ZARTICLECATEGORYCONF and " +
				"ZARTICLECATEGORYCONFITEM.ZARTICLECATEGORY = ZGUIDESCREENITEM.ZARTICLECATEGORY)>0" +
				" OR (ZGUIDESCREENITEM_ZANCILLARY>0 AND ZANCILLARY.zisactive=1 ) )  " +
				"ORDER BY  zGUIDESCREENITEM.zsection asc" +
				",zGUIDESCREENITEM.ZPOSITION asc ");

		return databaseHelper2.rawQuery(query.toString(), null);
	}

	/**
	 * Reads the name, color and symbol of one article category; the name is translated and falls
	 * back to the stored one. The language code is quoted through quoteLiteral rather than raw
	 * quotes, and hasArticleCategory only tests whether a row comes back.
	 */
	public static Cursor queryArticleCategories(int articleCategoryId, DatabaseHelper2 dbHelper2) {
		StringBuilder query = new StringBuilder(" SELECT ");

		query.append(PoiQueryColumns.coalesceName("ARTICLECATEGORYTRANSLATION.zname", "ZARTICLECATEGORY.zname"))
				.append(",ZARTICLECATEGORY.zcolor,ZARTICLECATEGORY.zsymbol" +
						" FROM ZARTICLECATEGORY  left join zguide ON zguide.zisselected=1 ")
				.append(" left join ZTRANSLATION ARTICLECATEGORYTRANSLATION" +
						" ON  ARTICLECATEGORYTRANSLATION.ZMODELTYPE='article_category'  " +
						"AND zarticlecategory.zidmtrip=ARTICLECATEGORYTRANSLATION.ZMODELID  " +
						"AND ARTICLECATEGORYTRANSLATION.zlanguage= ").append(
				DatabaseAccessor.quoteLiteral(UserPreferences.getLanguageCode(dbHelper2.context)))
				.append(" WHERE  ZARTICLECATEGORY.zidmtrip=").append(articleCategoryId);

		return dbHelper2.rawQuery(query.toString(), null);
	}

	/**
	 * Lists subjects in the selected guide's subject config that are linked to the main trip's
	 * current period type. Each needs at least one active visible poi in a city of the guide, and
	 * the list is ordered by config position. fillSubjectItems reads ZSUBJECT_TRANSLATION,
	 * ZA_MAINCOLOR, ZSYMBOL and ZSUBJECT_ZIDMTRIP from it.
	 */
	public static Cursor querySubjectsForToday(DatabaseHelper2 dbHelper2) {
		StringBuilder qBuilder = new StringBuilder(" SELECT zsubject.zidmtrip,ZSUBJECTCONFITEM.zposition  ," +
				"( ");

		qBuilder.append(PoiQueryColumns.coalesceName("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.zname"))
				.append(" ) AS ZSUBJECT_TRANSLATION  " +
						",zsubject.zcolor AS ZA_MAINCOLOR ,ZSUBJECT.ZSYMBOL AS ZSYMBOL ," +
						"ZSUBJECT.zidmtrip AS ZSUBJECT_ZIDMTRIP FROM zguide  LEFT JOIN ztrip on ztrip.zismain=1" +
						"  LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF" +
						"  LEFT JOIN zsubject ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
						"  LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZSUBJECT=zsubject.zidmtrip" +
						"  LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=ZPERIODTYPESUBJECT.ZPERIODTYpe ");

		qBuilder.append(DatabaseAccessor.joinSubjectTranslation("ZSubject.zidmtrip",
				UserPreferences.getLanguageCode(dbHelper2.context)))
				.append(" WHERE  ZGUIDE.ZISSELECTED=1" +
						"  AND ZPERIODTYPE.zidmtrip=ztrip.zcurrentperiod " +
						" AND ( select ZPOI.Z_PK  FROM zpoi " + DatabaseAccessor.joinCityForPoi())
				.append(" WHERE  zsubject.zisactive=1 " +
						"AND city.zguide=zguide.zidmtrip  AND ZPOI.zsubject=zsubject.zidmtrip" +
						" AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0 " +
						" LIMIT 1 ) >0" +
						"  order by  ZSUBJECTCONFITEM.zposition asc ");

		String queryAgendaPoi = qBuilder.toString();

		return dbHelper2.rawQuery(queryAgendaPoi, null);

	}

	/**
	 * Reads one subject's display data for loadSubjectInfo, with counts limited to the selected
	 * guide's city. ZSORT_COUNT is the number of keys in the subject's own sort key config, or the
	 * guide's count when the subject has none. A subject with 0 keys in a guide with 3 reports 3,
	 * and one with 2 keys reports 2. ZDESCRIPTION_PK is the rowid of a non-empty description in
	 * the user's language for the subject's article in that city, or NULL.
	 */
	public static Cursor querySubjectDetails(int subjectId, DatabaseHelper2 dbHelper2) {

		final String languageCode = UserPreferences.getLanguageCode(dbHelper2.context);
		String query = " SELECT  ZSubject.zidmtrip AS ZSUBJECT_ZIDMTRIP" +
				",zsubject.zcolor AS ZA_MAINCOLOR" +
				",ZSubject.ZSYMBOL AS ZSYMBOL" +
				",ZSubject.ZTYPE AS  ZSUBJECT_ZTYPE" +
				",ZSUBJECTCONFITEM.ZSHOW_RATING AS  ZSHOW_RATING" +
				",(select count( distinct zcategory.zidmtrip)" +
				" FROM ZPOI  " +
				"LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=zpoi.ZCATEGORY " +
				" WHERE  city.zidmtrip=zpoi.zcity  AND ZPOI.ZISACTIVE=1" +
				"  AND zpoi.ZHIDDEN  = 0  AND zpoi.zsubject=ZSUBJECT.zidmtrip) " +
				" AS ZCATEGORY_COUNT " +
				", (select count(distinct zmodeltag.ztag)" +
				" FROM ZPOI  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip " +
				" LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip" +
				" AND zmodeltag.zmodeltype='poi' " +
				"WHERE  city.zidmtrip=zpoi.zcity  AND zpoi.zsubject=ZSUBJECT.zidmtrip  " +
				"AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  ) " +
				"AS ZCATEGORY_TAG " +
				", " + PoiQueryColumns.coalesceName("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.zname") + " AS ZSUBJECT_TRANSLATION " +
				", (  SELECT CASE WHEN SORTKEYCOUNT>0 THEN SORTKEYCOUNT ELSE" +
				" (  SELECT count(ZSORTKEYCONFITEM.ZSORTKEY) AS SORTKEYCOUNT" +
				"  FROM zguide  left join ZSORTKEYCONFITEM ON ZSORTKEYCONFITEM.ZSORTKEYCONF=zguide.ZSORTKEYCONF" +
				"  WHERE zguide.zisselected=1 " +
				" ) END " +
				"FROM ( " +
				" SELECT count(ZSORTKEYCONFITEM.ZSORTKEY) AS SORTKEYCOUNT" +
				" FROM ZSORTKEYCONFITEM  WHERE " +
				"ZSORTKEYCONFITEM.ZSORTKEYCONF=zsubject.ZSORTKEYCONF ) ) AS ZSORT_COUNT ," +
				" ZSUBJECTCONFITEM.ZSHOW_PICTURE AS ZSHOW_PICTURE," +
				"zdescription.rowid AS ZDESCRIPTION_PK FROM zsubject  left join zguide ON " +
				"zguide.zisselected=1 " + DatabaseAccessor.joinCityForGuide() +
				DatabaseAccessor.joinSubjectTranslation("ZSUBJECT.ZIDMTRIP", languageCode) +
				" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  " +
				"left join zarticle on zarticle.zsubject=ZSUBJECT.ZIDMTRIP AND zarticle.zcity=city.zidmtrip" +
				"  left join ZDESCRIPTION on zdescription.zarticle=zarticle.zidmtrip " +
				" AND zdescription.zlanguage= '" + languageCode + "' " +
				"AND  zdescription.ZTEXTHTML " +
				"  != '' " +
				" WHERE ZSUBJECT.zidmtrip=" + subjectId;

		return dbHelper2.rawQuery(query, null);
	}

	/**
	 * Lists active subjects of the selected guide's screen items, leaving out the event,
	 * accommodation and practical_info types. Each subject's ancillary must be active or absent,
	 * and ZAGEOFENCEACTIVE is added to the subject columns. ZPOSITION IS NULL is 0 for set
	 * positions and 1 for missing ones, so subjects without a position sort last, then by position
	 * and by name.
	 */
	public static Cursor queryAgeofenceItems(DatabaseHelper2 databaseHelper2) {

		return databaseHelper2.query(
				"ZGUIDESCREENITEM"
				, " left join zguide ON zguide.zisselected=1  " +
						"LEFT JOIN zsubject ON zsubject.zidmtrip=" +
						"ZGUIDESCREENITEM.zsubject LEFT JOIN ZANCILLARY ANCILLARYSUBJECT" +
						" ON ZSUBJECT.ZANCILLARY=ANCILLARYSUBJECT.zidmtrip " +
						DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip",
								UserPreferences.getLanguageCode(databaseHelper2.context)) +
						" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
				, PoiQueryColumns.concatColumns(
						PoiQueryColumns.subjectColumns,
						"ZSUBJECT.ZAGEOFENCEACTIVE AS ZAGEOFENCEACTIVE"
				)
				, "ZGUIDESCREENITEM.ZSCREENITEMCONF=zguide.ZSCREENITEMCONF " +
						"AND zsubject.ztype not in ('event','accommodation','practical_info') " +
						"AND zsubject.zisactive=1  " +
						"AND ( ANCILLARYSUBJECT.zisactive=1 AND zsubject.zancillary>0 " +
						"OR zsubject.zancillary is null OR zsubject.zancillary<1) "
				, null
				, "ZSUBJECTCONFITEM.ZPOSITION IS NULL, " +
						"ZSUBJECTCONFITEM.ZPOSITION asc , ZSubject.ZNAME asc ");
	}

	/**
	 * Turns the rows of queryGuideScreenItemsFor into the guide list. Each row is matched on its
	 * URL, or on ancillary, article category, subject type and specific value when the URL is
	 * blank, then checked with the helpers above and built into a GuideRowData. Section rows go
	 * through addToSection, which receives the open row and returns the next one. Standalone rows
	 * go through addStandalone and clear the open row. A failure on one row skips it; one outside
	 * the loop makes the method return null.
	 */
	public static ItineraryModel buildGuideScreen(DatabaseHelper2 dbHelper2) {

		ArrayList guideList = new ArrayList<>();
		Cursor forecastHeadCursor = null;
		// Both currencies are loaded lazily by the first currency converter row and reused by
		// later ones; a null result is tried again on the next such row. Both end up on the model
		// whether or not a converter row was added.
		Currency2 cachedCurrency = null;
		Currency2 selectedCurrency = null;
		// The row still open for the current section. Every addToSection and addStandalone call
		// takes it, and it is finished after the loop.
		GuideRowData forecastGuideRow = null;
		ItineraryModel itineraryModel = null;
		boolean hasGuideScreenItems;

		try {
			forecastHeadCursor = GuideItem2.queryGuideScreenItemsFor(dbHelper2);

			// Default text color for rows without a color of their own; add_place and currency
			// converter rows use it directly.
			int textColor = ContextCompat.getColor(dbHelper2.context, R.color.guideTextColor);

			hasGuideScreenItems = hasGuideScreenItems(dbHelper2);

			if (forecastHeadCursor != null && forecastHeadCursor.getCount() > 0) {

				// Rows arrive ordered by section and position, so consecutive rows of one section
				// reach addToSection one after another.
				while (forecastHeadCursor.moveToNext()) {
					GuideRowData guideRow = null;

					// The per-row try turns a bad color string, a bad link id or any other
					// exception into a skipped row without ending the loop.
					try {
						// The screen item's section number, passed to every addToSection call of
						// this row.
						int zsectIPos = CursorReader.getInt("GUIDESCREENITEM_SECTION", forecastHeadCursor);

						int subjectBgColor = 0;
						String itemBgColor1 = CursorReader.getString("ZA_MAINCOLOR", forecastHeadCursor);
						String countryInfoData = CursorReader.getString("ZCOUNTRY_INFO", forecastHeadCursor);

						// Colors may be stored without the leading #, so ff8800 becomes #ff8800
						// before Color.parseColor. parseColor throws on text it cannot read, which
						// drops the row.
						if (!AppUtils.isBlank(itemBgColor1)) {
							if (!itemBgColor1.startsWith("#")) {
								itemBgColor1 = "#" + itemBgColor1;
							}
							subjectBgColor = Color.parseColor(itemBgColor1);
						}

						String symbol = CursorReader.getString("ZSYMBOL", forecastHeadCursor);

						int subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", forecastHeadCursor);
						String subjectType = CursorReader.getString("ZSUBJECT_ZTYPE", forecastHeadCursor);
						String specificValue = CursorReader.getString("ZGUIDESCREENITEM_ZSPECIFIC", forecastHeadCursor);
						int articleCategoryId = CursorReader.getInt("ZGUIDESCREENITEM_ZARTICLECATEGORY", forecastHeadCursor);
						int ancillaryId = CursorReader.getInt("ZGUIDESCREENITEM_ZANCILLARY", forecastHeadCursor);
						String urlValue = CursorReader.getString("ZGUIDESCREENITEM_URL", forecastHeadCursor);

						String title = CursorReader.getString("ZSUBJECT_TRANSLATION", forecastHeadCursor);

						{
							// items without an own color use the guide text color
							int rowTextColor = subjectBgColor == 0 ? textColor : subjectBgColor;

							// Rows without a URL are subject or article category items. Ancillary
							// items need a URL and are dropped here.
							if (AppUtils.isBlank(urlValue)) {
								if (ancillaryId > 0) {
									continue;
								} else if (articleCategoryId == 76) {
									continue;
								} else if (articleCategoryId > 0) {
									// add article category screen item
									if (FavouriteChecker.findArticles(articleCategoryId + "", true, false, dbHelper2).isEmpty()) {
										// An article category row is left out when findArticles
										// returns no article for it.
										continue;
									}

									// Without a stored symbol the row uses view type 14 and the
									// symbol from getUnitSuffix; with one it uses view type 15 and
									// that symbol.
									if (AppUtils.isBlank(symbol)) {
										guideRow = GuideRowData.create();
										guideRow.setTitle(title);
										guideRow.setBackgroundColor(subjectBgColor);
										guideRow.setViewType(14);
										guideRow.setTextColor(rowTextColor);
										guideRow.setSymbol(getUnitSuffix(articleCategoryId));
										guideRow.setItemId(articleCategoryId);
										forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);

									} else {
										guideRow = GuideRowData.create();
										guideRow.setTitle(title);
										guideRow.setBackgroundColor(subjectBgColor);
										guideRow.setViewType(15);
										guideRow.setTextColor(rowTextColor);
										guideRow.setSymbol(symbol);
										guideRow.setItemId(articleCategoryId);
										forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);

									}
									// This continue keeps the subject-row code below from running
									// for article category rows.
									continue;
								} else if ("coupon".equalsIgnoreCase(subjectType)) {
									// Coupon subjects appear only when hasPois finds a qualifying
									// poi.
									if (!hasPois(subjectId, dbHelper2)) {
										continue;
									}
								} else if ("upgrade".equalsIgnoreCase(specificValue)) {
									continue;
								}

								// Plain subject row: background from the item color or 0, white
								// text parsed from the fixed string, and a symbol that defaults to
								// TimeConstants.DELIMITER when null. The untranslated subject name
								// from ZNAME becomes the row's name.
								guideRow = GuideRowData.create();
								guideRow.setTitle(title);

								if (AppUtils.isBlank(itemBgColor1)) {
									subjectBgColor = 0;
								}

								guideRow.setBackgroundColor(subjectBgColor);
								guideRow.subjectId = subjectId;

								String textColor1 = "#ffffff";
								if (AppUtils.isBlank(textColor1)) {
									guideRow.setTextColor(textColor);
								} else {
									guideRow.setTextColor(Color.parseColor(textColor1));
								}
								guideRow.setSymbol(AppUtils.nullToDefault(symbol, TimeConstants.DELIMITER));
								guideRow.type = subjectType;
								String poiStringType = CursorReader.getString("ZNAME", forecastHeadCursor);
								guideRow.setName(poiStringType);
								forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);
								continue;
							}

							// A missing agency name becomes an empty string; the more_guides check
							// and the placeholder replacement in the external link branch both
							// depend on it.
							String agencyName = AppUtils.nullToDefault(
									CursorReader.getString("ZG_AGENCY_NAME", forecastHeadCursor), "");

							// add ancillary screen item
							if (urlValue.startsWith("mtrip://virtual_assistant")) {

								// The virtual assistant row needs an ancillary record and is
								// skipped without one. Its detailsJson carries a description of the
								// selected guide location.
								Ancillary ancillary = Ancillary.findById(ancillaryId, dbHelper2);

								if (ancillary != null) {
									GuideLocation location =
											GuideDao.getSelectedGuideLocation(dbHelper2);

									guideRow = GuideRowData.create();
									guideRow.setTitle(ancillary.name);
									guideRow.setBackgroundColor(ancillary.color);
									guideRow.setTextColor(ancillary.color == 0 ? textColor : ancillary.color);
									guideRow.setSymbol(ancillary.symbol);
									guideRow.setViewType(27);
									guideRow.setAncillaryId(ancillaryId);
									guideRow.detailsJson = GuideLocation.describe(location, dbHelper2.context);
									forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);
								} else {
									continue;
								}

							} else if (urlValue.startsWith("mtrip://article_category")) {
								try {
									// The article_category prefix is 24 characters, so
									// substring(25) also skips the separator: a URL ending in
									// article_category/12 yields 12. A URL that stops at the
									// prefix throws StringIndexOutOfBoundsException, which the
									// catch below absorbs.
									String articleCategoryIdTmp = urlValue.substring(25);

									if (AppUtils.isBlank(articleCategoryIdTmp)) {
										continue;
									}

									// Text that is not a number becomes -1, which then goes
									// through the category and article checks like any other id.
									articleCategoryId = AppUtils.parseIntOrMinusOne(articleCategoryIdTmp);

									if (!hasArticleCategory(articleCategoryId, dbHelper2)) {
										continue;
									}

									// add article category screen item
									if (FavouriteChecker.findArticles(articleCategoryId + "", true, false, dbHelper2).isEmpty()) {
										continue;
									}

									// The row takes its title, colors and symbol from the
									// ancillary record rather than from the screen item columns.
									// It is not added when that record is missing.
									Ancillary ancillary = Ancillary.findById(ancillaryId, dbHelper2);

									if (ancillary != null) {

										guideRow = GuideRowData.create();
										guideRow.setTitle(ancillary.name);
										guideRow.setBackgroundColor(ancillary.color);
										guideRow.setTextColor(ancillary.color == 0 ? textColor : ancillary.color);
										guideRow.setSymbol(ancillary.symbol);
										guideRow.setViewType(17);
										guideRow.type = "ancillary_article_category";
										guideRow.setItemId(articleCategoryId);
										forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);
									}


								} catch (Exception ignored) {
									//ignored
								}
							} else if (urlValue.startsWith("mtrip://article")) {
								// This branch must stay after the article_category test, because
								// article_category links also start with the article prefix and
								// the first matching test wins.
								try {
									// Same layout as the category link: the 15-character prefix
									// plus a separator, so a URL ending in article/305 yields 305.
									String articleId = urlValue.substring(16);

									if (AppUtils.isBlank(articleId)) {
										continue;
									}

									int articleIdInt = AppUtils.parseIntOrMinusOne(articleId);

									ArticleDescription articleDescription = ArticleDescription.
											findArticleInfo(articleIdInt, dbHelper2);

									// An article qualifies through non-empty HTML text or a super
									// article. A super article also switches the row type to
									// ancillary_article_list and the text color to rowTextColor.
									boolean hasArticleScreen = articleDescription != null
											&& (!AppUtils.isBlank(articleDescription.textHtml)
											|| articleDescription.hasSuperArticle);

									if (hasArticleScreen) {
										guideRow = GuideRowData.create();
										guideRow.setTitle(title);
										guideRow.setBackgroundColor(subjectBgColor);
										// On article rows the subjectId field carries the
										// ancillary id.
										guideRow.subjectId = ancillaryId;
										guideRow.setTextColor(articleDescription.hasSuperArticle ?
												rowTextColor : subjectBgColor);
										guideRow.setSymbol(symbol);
										guideRow.setViewType(17);
										guideRow.setItemId(articleDescription.articleId);
										guideRow.type = articleDescription.hasSuperArticle ?
												"ancillary_article_list" :
												"ancillary_article";
										forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);
									} else {
										continue;
									}
								} catch (Exception ignored) {
									//ignored
								}
							} else if (urlValue.startsWith("mtrip://specific/top_tours")) {
								// zhastour holds the Z_PK of an active visible poi of an active
								// tour subject in the guide city, or NULL. Only a positive value
								// adds the view type 26 row.
								if (CursorReader.getInt("zhastour",
										forecastHeadCursor) > 0) {
									guideRow = GuideRowData.create();
									guideRow.setViewType(26);
									// Because forecastGuideRow is cleared after addStandalone, the
									// next section row starts a new open row.
									guideRow.addStandalone(guideList, forecastGuideRow);
									forecastGuideRow = null;
								}
							} else if (urlValue.startsWith("mtrip://specific/update_content")) {
								guideRow = GuideRowData.create();
								// The title is the last update text from getLastUpdateText.
								guideRow.setTitle(AppUtils.getLastUpdateText(dbHelper2).toString());
								guideRow.setViewType(12);
								guideRow.setTextColor(rowTextColor);
								guideRow.setSymbol(symbol);
								guideRow.addStandalone(guideList, forecastGuideRow);
								forecastGuideRow = null;

							} else if (urlValue.startsWith("mtrip://specific/weather_forecast")) {

								guideRow = GuideRowData.create();
								guideRow.setTitle(title);
								guideRow.setViewType(25);

								guideRow.addStandalone(guideList, forecastGuideRow);
								forecastGuideRow = null;

							} else if (urlValue.startsWith("mtrip://specific/add_place")) {

								// When HAS_SUBJECT is not positive, no subject of an allowed type
								// exists and the add-place row is left out.
								if (CursorReader.getInt("HAS_SUBJECT", forecastHeadCursor) <= 0) {
									continue;
								}

								guideRow = GuideRowData.create();
								guideRow.setTitle(title);

								guideRow.setViewType(16);
								guideRow.fixedSubjectId = 900006;

								guideRow.setTextColor(textColor);
								guideRow.setSymbol(symbol);
								forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);

							} else if (urlValue.startsWith("mtrip://specific/more_guides")) {

								// The more guides row appears only when no agency name was found.
								if (!AppUtils.isBlank(agencyName)) {
									continue;
								}

								guideRow = GuideRowData.create();
								guideRow.setTitle(dbHelper2.context.getString(R.string.My_trip));

								// itemBgColor1 already carries the # from the top of the loop, so
								// this parses to the same value as subjectBgColor.
								guideRow.setBackgroundColor(AppUtils.isBlank(itemBgColor1) ? 0 : Color.parseColor(itemBgColor1));
								guideRow.setViewType(16);
								guideRow.fixedSubjectId = 900007;

								guideRow.setTextColor(subjectBgColor == 0 ? textColor : subjectBgColor);
								guideRow.setSymbol(symbol);
								forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);


							} else if (urlValue.startsWith("mtrip://specific/currency_converter")) {

								if (selectedCurrency == null) {
									// loadSelected has no try of its own, so an exception there
									// skips this row through the per-row catch. A failing
									// loadCached just leaves the cached currency null.
									selectedCurrency = Currency2.loadSelected(dbHelper2);
								}

								if (cachedCurrency == null) {
									try {
										cachedCurrency = Currency2.loadCached(dbHelper2);
									} catch (Exception ignored) {
									}
								}

								// The converter row appears only when both currencies are known
								// and differ; equal currencies add nothing.
								if (selectedCurrency != null && cachedCurrency != null) {
									if (!cachedCurrency.equals(selectedCurrency)) {
										guideRow = GuideRowData.create();
										guideRow.setTitle(title);
										guideRow.setViewType(24);
										guideRow.setTextColor(textColor);
										guideRow.setSymbol("\ue600");
										// The converter row carries the country info JSON as its
										// details.
										guideRow.detailsJson = countryInfoData;

										guideRow.addStandalone(guideList, forecastGuideRow);
										forecastGuideRow = null;
									}
								}

								continue;

							} else if (urlValue.startsWith("mtrip://country_infos")) {
								// ZCOUNTRY_INFO is blank when neither the user-language nor the
								// English country data exists.
								if (AppUtils.isBlank(countryInfoData)) {
									continue;
								}

								//check if link country info exists
								int type = countryInfoType(urlValue);

								// countryInfoType gives 20 to 23 for the four known links and -1
								// for any other, which hasCountryInfo rejects, so an unknown
								// country-info link adds no row. The same code becomes the row's
								// view type.
								if (!hasCountryInfo(type, countryInfoData)) {
									continue;
								}

								guideRow = GuideRowData.create();
								guideRow.setTitle(title);
								guideRow.setTextColor(rowTextColor);
								guideRow.setSymbol(symbol);
								guideRow.detailsJson = countryInfoData;
								guideRow.setViewType(type);
								guideRow.addStandalone(guideList, forecastGuideRow);
								forecastGuideRow = null;
								continue;

							} else if (urlValue.startsWith("mtrip://poi_tracker")) {
								// The poi tracker row depends on hasGuideScreenItems, computed
								// once before the loop. Its checked state comes from the
								// IS_GEOFENCE_ACTIVATED preference, false when unset.
								if (!hasGuideScreenItems) {
									continue;
								}

								guideRow = GuideRowData.create();
								guideRow.setTitle(title);
								guideRow.setBackgroundColor(subjectBgColor);
								guideRow.setViewType(10);
								guideRow.setTextColor(rowTextColor);
								guideRow.setSymbol(symbol);
								guideRow.setItemId(ancillaryId);
								guideRow.setChecked(UserPreferences.getInstance(dbHelper2.context).
										getBooleanPref("IS_GEOFENCE_ACTIVATED", false));
								forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);
								continue;

							} else if (urlValue.startsWith("mtrip://specific/qr_code_scanner")) {
								guideRow = GuideRowData.create();
								guideRow.setTitle(title);
								guideRow.setBackgroundColor(subjectBgColor);
								guideRow.setViewType(16);
								guideRow.fixedSubjectId = 900018;

								guideRow.setTextColor(rowTextColor);
								guideRow.setSymbol(symbol);
								forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);
								continue;

							} else if (urlValue.startsWith("mtrip://safety_scores")) {

								// Needs both the voyage flag and a score point inside the guide's
								// box, as checked by hasSafetyScores.
								if (!hasSafetyScores(dbHelper2)) {
									continue;
								}

								guideRow = GuideRowData.create();
								guideRow.setTitle(title);
								guideRow.setBackgroundColor(subjectBgColor);
								guideRow.setViewType(16);
								guideRow.fixedSubjectId = 900008;

								guideRow.setTextColor(rowTextColor);
								guideRow.setSymbol(symbol);
								forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);
								continue;

							} else if (urlValue.startsWith("mtrip://marcus_guide")) {

								{
									// The row is added only when the article returned by
									// getEpubArticle reports hasNumber; its item id is fixed at
									// 77.
									if (!com.bumptech.glide.TripHelper.getEpubArticle(dbHelper2).hasNumber()) {
										continue;
									}

									guideRow = GuideRowData.create();
									guideRow.setTitle(title);
									guideRow.setBackgroundColor(subjectBgColor);
									guideRow.setViewType(19);
									guideRow.setTextColor(rowTextColor);
									guideRow.setSymbol(symbol);
									guideRow.setItemId(77);

									forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);
								}

								continue;

							} else if (isSupportedLink(urlValue, forecastHeadCursor, dbHelper2)) {
								// add external link item
								guideRow = GuideRowData.create();
								// The ---agency_name--- placeholder in the title is replaced by
								// the agency name, or removed when there is none.
								guideRow.setTitle(title.replace("---agency_name---", agencyName));
								guideRow.setBackgroundColor(subjectBgColor);
								guideRow.setViewType(13);
								guideRow.setTextColor(rowTextColor);
								guideRow.setSymbol(symbol);
								guideRow.setAncillaryId(ancillaryId);
								forecastGuideRow = guideRow.addToSection(guideList, forecastGuideRow, zsectIPos);
							}
						}
					} catch (Exception ignored1) {
						//ignored
					}

				}
			}

			// closes the section that is still open after the last row
			if (forecastGuideRow != null) {
				// Only card positions 1 and 3 are switched here, 1 to 4 and 3 to 2. Any other
				// card position of the last open row is kept as it is.
				if (forecastGuideRow.cardPosition == 1) {
					forecastGuideRow.cardPosition = 4;
				} else if (forecastGuideRow.cardPosition == 3) {
					forecastGuideRow.cardPosition = 2;
				}

				// position is set to the list size before the append, so it equals the row's index
				// once added. A row with a negative sectionIndex is not appended.
				forecastGuideRow.position = guideList.size();
				if (forecastGuideRow.position > -1 && forecastGuideRow.sectionIndex > -1) {
					guideList.add(forecastGuideRow);
				}
			}

			// The model is built only when everything above completed; otherwise itineraryModel
			// stays null and that is what the caller receives.
			ItineraryModel model = new ItineraryModel(guideList);
			model.setCachedCurrency(cachedCurrency);
			model.setSelectedCurrency(selectedCurrency);
			model.setHasGuideScreenItems(hasGuideScreenItems);
			itineraryModel = model;
		} catch (Throwable ignored) {
		} finally {
			if (forecastHeadCursor != null) {
				forecastHeadCursor.close();
			}
		}
		return itineraryModel;
	}

	/**
	 * Lists active subjects of the selected guide's subject config marked ZSHOW_ON_MAP=1, with id,
	 * translated name, color and symbol. No order argument is passed, so rows come in database
	 * order.
	 */
	public static Cursor queryGeofenceItemsForPois(DatabaseHelper2 databaseHelper2) {

		return databaseHelper2.query(
				"ZSubject",

				" left join zguide ON zguide.zisselected=1 " +
						DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip",
								UserPreferences.getLanguageCode(databaseHelper2.context)) +
						" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ",

				new String[]{
						"ZSubject.zidmtrip AS ZSUBJECT_ZIDMTRIP",
						PoiQueryColumns.coalesceName("SUBJECTTRANSLATION.ZNAME", "zsubject.zname") +
								" AS ZSUBJECT_TRANSLATION",
						"ZSubject.ZCOLOR AS ZA_MAINCOLOR",
						"ZSubject.ZSYMBOL AS ZSYMBOL",
						"ZSUBJECTCONFITEM.ZSHOW_ON_MAP AS ZSHOW_ON_MAP"},

				"zsubject.zisactive=1 and " +
						"ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF " +
						"AND ZSUBJECTCONFITEM.ZSHOW_ON_MAP=1 ",

				null
				, null);
	}

	/**
	 * what chooses the source. For 1 it lists every active subject of the selected guide, except
	 * advertising and free_text, that has an active visible poi in the guide city, ordered by
	 * config position. For 2 and 3 it lists subjects of the guide's screen items with the same poi
	 * test, ordered by screen position. 2 also excludes coupon, activity, tour and practical_info,
	 * while 3 excludes only advertising, coupon and free_text.
	 */
	public static Cursor querySubjectsForFilter(int what, DatabaseHelper2 databaseHelper2) {
		Cursor cursor;

		if (what == 1) {

			cursor = databaseHelper2.query(
					"ZSubject",

					" left join zguide ON zguide.zisselected=1 " +
							" left join ZCITY CITYGUIDE on CITYGUIDE.zguide=zguide.zidmtrip " +
							" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ",

					new String[]{
							"ZSubject.zidmtrip as ZSUBJECT_ZIDMTRIP"
							, "ZSubject.ZCOLOR as ZA_MAINCOLOR",
							"ZSubject.ZSYMBOL as ZSYMBOL",
							"ZSubject.ZTYPE as ZSUBJECT_ZTYPE"
					},

					"zsubject.zisactive=1 and " +
							"(ZSubject.ztype != 'advertising' AND ZSubject.ztype != 'free_text' ) " +
							"AND  ( select ZPOI.Z_PK " +
							" FROM ZPOI " +
							" WHERE ZPOI.zcity=CITYGUIDE.zidmtrip  AND ZPOI.zsubject=zsubject.zidmtrip" +
							"  AND ZPOI.zisactive=1 " +
							" AND zpoi.ZHIDDEN  = 0 LIMIT 1) >0",

					null
					, " ZSUBJECTCONFITEM.ZPOSITION asc ");

		} else {
			String typeClause = null;

			if (what == 2) {
				typeClause = "( ZSubject.ztype != 'coupon' AND ZSubject.ztype != 'advertising' AND ZSubject.ztype != 'activity' AND ZSubject.ztype != 'tour' AND ZSubject.ztype != 'practical_info' AND ZSubject.ztype != 'free_text' )";
			} else if (what == 3) {
				typeClause = "(ZSubject.ztype != 'advertising' AND ZSubject.ztype != 'coupon' AND ZSubject.ztype != 'free_text' )";
			}

			cursor = databaseHelper2.query(
					"ZGUIDESCREENITEM",

					" left join zguide ON zguide.zisselected=1 " +
							" left join ZCITY CITYGUIDE on CITYGUIDE.zguide=zguide.zidmtrip " +
							" LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject AND zsubject" +
							".zisactive=1 " + DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip",
							UserPreferences.getLanguageCode(databaseHelper2.context)) +
							" LEFT JOIN ZANCILLARY ON ZGUIDESCREENITEM.ZANCILLARY=ZANCILLARY.ZIDMTRIP " +
							" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
							" AND ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF ",

					PoiQueryColumns.concatColumns(
							PoiQueryColumns.subjectColumns,
							"ZGUIDESCREENITEM.ZSPECIFIC AS ZGUIDESCREENITEM_ZSPECIFIC",
							"ZGUIDESCREENITEM.ZARTICLECATEGORY AS ZGUIDESCREENITEM_ZARTICLECATEGORY",
							"ZGUIDESCREENITEM.ZANCILLARY AS ZGUIDESCREENITEM_ZANCILLARY"
					),

					" ZGUIDESCREENITEM.ZSCREENITEMCONF=zguide.ZSCREENITEMCONF AND " +
							typeClause +
							" AND " +
							" " +
							" ( select ZPOI.Z_PK " +
							" FROM ZPOI " +
							" WHERE ZPOI.zcity=CITYGUIDE.zidmtrip " +
							" AND ZPOI.zsubject=zsubject.zidmtrip " +
							" AND ZPOI.zisactive=1 " +
							" AND zpoi.ZHIDDEN  = 0 LIMIT 1) >0",

					null
					, " ZGUIDESCREENITEM.ZPOSITION asc ");
		}

		return cursor;
	}

	/**
	 * Lists screen items of the selected guide whose active subject has at least one favorite,
	 * active, visible poi in the guide city. The LIMIT or ORDER BY is appended to the selection
	 * text, since the order argument is null. With countOnly the cursor holds at most two rows,
	 * which is enough to tell none, one and several apart.
	 */
	public static Cursor queryFavoriteScreenItems(boolean countOnly, DatabaseHelper2 dbHelper2) {

		Cursor cursor;

		String selection = " ZGUIDESCREENITEM.ZSCREENITEMCONF=zguide.ZSCREENITEMCONF " +
				"AND zsubject.zisactive=1 " +
				"AND  (select ZPOI.Z_PK" +
				" FROM ZPOI " +
				" WHERE  ZPOI.zcity=CITYGUIDE.zidmtrip  AND ZPOI.zsubject=zsubject.zidmtrip" +
				" AND ZPOI.ZFAVORITE=1 " +
				" AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0 LIMIT 1 ) >0 ";

		selection += countOnly ? " limit 2 " : " order by ZGUIDESCREENITEM.ZPOSITION asc ";

		String from = " left join zguide ON zguide.zisselected=1 " +
				" LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject " +
				" LEFT JOIN ZSUBJECTCONFITEM ON " +
				" ZSUBJECT.zidmtrip = ZSUBJECTCONFITEM.ZSUBJECT  " +
				"AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF" +
				DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip",
						UserPreferences.getLanguageCode(dbHelper2.context)) +
				" LEFT JOIN ZANCILLARY ON ZGUIDESCREENITEM.ZANCILLARY=ZANCILLARY.ZIDMTRIP " +
				" left join ZCITY CITYGUIDE on CITYGUIDE.zguide=zguide.zidmtrip ";

		String[] columns = PoiQueryColumns.concatColumns(
				PoiQueryColumns.subjectColumns,
				"ZGUIDESCREENITEM.ZSPECIFIC AS ZGUIDESCREENITEM_ZSPECIFIC",
				"ZGUIDESCREENITEM.ZARTICLECATEGORY AS ZGUIDESCREENITEM_ZARTICLECATEGORY",
				"ZGUIDESCREENITEM.ZANCILLARY AS ZGUIDESCREENITEM_ZANCILLARY",
				"ZSUBJECT.ZISSELECTEDBYUSER AS ZIS_SELECTED_BY_USER"
		);

		cursor = dbHelper2.query(
				"ZGUIDESCREENITEM",

				from,

				columns,

				selection,

				null
				, null);
		return cursor;
	}

	/**
	 * Lists screen items of general, tour or accommodation subjects that have something to open,
	 * ordered by screen position. That can be a specific value, an article category or an active
	 * ancillary. It can also be an active visible poi in the guide city with a geofence position
	 * above 0.
	 */
	public static Cursor queryGeofenceItems(DatabaseHelper2 databaseHelper2) {

		Cursor cursor;

		String from = " left join zguide ON zguide.zisselected=1 " +
				" LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject " +
				DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip",
						UserPreferences.getLanguageCode(databaseHelper2.context)) +
				" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  " +
				" LEFT JOIN ZANCILLARY ON ZGUIDESCREENITEM.ZANCILLARY=ZANCILLARY.ZIDMTRIP " +
				" left join ZCITY CITYGUIDE on CITYGUIDE.zguide=zguide.zidmtrip ";

		String[] columns = PoiQueryColumns.concatColumns(
				PoiQueryColumns.subjectColumns,
				"ZGUIDESCREENITEM.ZSPECIFIC AS ZGUIDESCREENITEM_ZSPECIFIC",
				"ZGUIDESCREENITEM.ZARTICLECATEGORY AS ZGUIDESCREENITEM_ZARTICLECATEGORY",
				"ZGUIDESCREENITEM.ZANCILLARY AS ZGUIDESCREENITEM_ZANCILLARY",
				"ZSUBJECT.ZISSELECTEDBYUSER AS ZIS_SELECTED_BY_USER"
		);

		String selection = "ZGUIDESCREENITEM.ZSCREENITEMCONF=zguide.ZSCREENITEMCONF " +
				"AND (ZSubject.ztype = 'general' " +
				"OR ZSubject.ztype = 'tour' " +
				"OR ZSubject.ztype = 'accommodation' ) " +
				"AND (  zguidescreenitem.zspecific not null OR " +
				"ZGUIDESCREENITEM.zarticlecategory>0 OR " +
				"( ZGUIDESCREENITEM.ZANCILLARY>0 AND zancillary.zisactive=1 ) OR " +
				"(  (select ZPOI.Z_PK FROM ZPOI WHERE " +
				" ZPOI.zcity=CITYGUIDE.zidmtrip  " +
				"AND ZPOI.zsubject=zsubject.zidmtrip AND ZPOI.ZGEOFENCE_POSITION>0 " +
				"AND ZPOI.zisactive=1 " +
				"AND zpoi.ZHIDDEN  = 0 " +
				"LIMIT 1 ) >0  ) )";

		String orderBy = " ZGUIDESCREENITEM.ZPOSITION asc ";

		cursor = databaseHelper2.query(
				"ZGUIDESCREENITEM",

				from,

				columns,

				selection,

				null
				, orderBy);

		return cursor;
	}

	/**
	 * Lists active subjects of one ztype in the selected guide's config through a UNION of two
	 * selects. The first takes subjects with an active visible poi in the guide city. The second
	 * takes subjects with an article that has such a poi or a non-empty description. The type is
	 * bound to both ? placeholders, and UNION drops rows repeated across the two parts.
	 */
	public static Cursor queryByType(String subjectType, DatabaseHelper2 databaseHelper2) {
		String languageCode = UserPreferences.getLanguageCode(databaseHelper2.context);
		String[] columns = PoiQueryColumns.subjectColumnsAlt;
		// the type is bound as an argument in both parts of the union
		String typeArg = String.valueOf(subjectType);

		// The second select refers to ZSUBJECT_ZIDMTRIP, an alias that has to come from
		// subjectColumnsAlt, and it relies on joinArticleDescription to provide zdescription.
		String queryStrTmp = " SELECT " + PoiQueryColumns.joinColumns(columns) +
				" ,ZSUBJECTCONFITEM.ZPOSITION AS ZPOSITION " +
				"FROM zsubject " +
				"left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
				"left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
				DatabaseAccessor.joinCityForGuide() +
				" left join zpoi on zpoi.zcity=city.zidmtrip " +
				DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", languageCode) +
				" WHERE  zsubject.zisactive=1  " +
				"AND zsubject.ztype=? " +
				" AND zguide.zisselected=1 " +
				" AND zpoi.zsubject=zsubject.zidmtrip  " +
				"AND ZPOI.ZISACTIVE=1" +
				" AND zpoi.ZHIDDEN  = 0 " +
				" UNION "

				+ " SELECT "
				+ PoiQueryColumns.joinColumns(columns) +
				" ,ZSUBJECTCONFITEM.ZPOSITION AS ZPOSITION " +
				"FROM zsubject " +
				"left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
				"left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
				DatabaseAccessor.joinCityForGuide() +
				" left join ZARTICLE on zarticle.zguide=zguide.zidmtrip " +
				DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", languageCode) +
				DatabaseAccessor.joinArticleDescription(languageCode) +
				" WHERE  zsubject.zisactive=1 " +
				" AND zsubject.ztype=?" +
				" AND zguide.zisselected=1 " +
				" AND ZARTICLE.zsubject=zsubject.zidmtrip " +
				" and ((SELECT ZPOI.Z_PK FROM ZPOI WHERE ZPOI.zsubject= ZSUBJECT_ZIDMTRIP" +
				" AND zpoi.zcity=city.zidmtrip  AND ZPOI.ZISACTIVE=1" +
				" AND zpoi.ZHIDDEN  = 0 " +
				" LIMIT 1)>0" +
				" or ( SELECT zdescription.ZTEXTHTML FROM zarticle  " +
				"WHERE zguide.zidmtrip=zarticle.zguide AND zarticle.zsubject" +
				"=ZSUBJECT_ZIDMTRIP AND  zdescription.ZTEXTHTML " +
				"  != ''  LIMIT 1 ) != '' ) " +
				" GROUP BY zsubject.zidmtrip" +
				" order by ZSUBJECTCONFITEM.ZPOSITION asc ";

		// String.valueOf turns a null type into the text null, which is then bound as the ztype
		// value.
		return databaseHelper2.rawQuery(queryStrTmp, new String[]{typeArg, typeArg});
	}

	/**
	 * Lists sort keys with translated names and their ascending flag, ordered by name. The
	 * cityArea.name key is kept only when a poi of the guide city has a valid city area. The three
	 * branches differ in the scope of that test and in which sort key config they read.
	 */
	public static Cursor querySortKeys(int subjectId, DatabaseHelper2 databaseHelper2) {

		String languageCode = UserPreferences.getLanguageCode(databaseHelper2.context);

		Cursor cursor;

		// Below 1 the selected guide's own sort key config is read, and any poi in the guide city
		// counts for the city-area test.
		if (subjectId < 1) {
			cursor = databaseHelper2.rawQuery(" SELECT zsortkey.zidmtrip, " +
							PoiQueryColumns.coalesceName("SORTKEYTRANSLATION.zname", "zsortkey.zname") +
							"ZCATEGORY_ZNAME,zsortkey.zsortkey " +
							" ,  (" +
							"           " +
							" SELECT ZPOI.Z_PK     " +
							"         FROM zpoi     " +
							"    LEFT JOIN  " +
							"       zcity city ON city.zguide = zguide.zidmtrip   " +
							"                 LEFT JOIN " +
							"              " +
							"zregiontype CITYAREAregiontype ON CITYAREAregiontype.zsku = 'city_area'" +
							"  " +
							"                LEFT JOIN " +
							"             " +
							"ZCITY CITYAREA ON CITYAREA.zidmtrip = zpoi.zcityarea AND                      " +
							"               " +
							"CITYAREA.ZREGIONTYPE = CITYAREAregiontype.ZIDMTRIP       " +
							"      WHERE city.zidmtrip = zpoi.zcity AND               " +
							"     zpoi.zcityarea > 0 AND                 " +
							"   CITYAREA.zidmtrip > 0        " +
							"    LIMIT 1   " +
							"     " +
							" ) " +
							"   AS has_cityarea " +
							" ,ZSORTKEYCONFITEM.ZASCEND as ZSORTKEYCONFITEM_ZASCEND " +
							"   from zguide " +
							"LEFT JOIN        ZSORTKEYCONFITEM ON  ZSORTKEYCONFITEM" +
							".ZSORTKEYCONF = zguide.ZSORTKEYCONF   " +
							"  LEFT JOIN        zsortkey ON zsortkey.zidmtrip = ZSORTKEYCONFITEM" +
							".zsortkey " +
							"  LEFT JOIN        ZTRANSLATION SORTKEYTRANSLATION ON  " +
							"SORTKEYTRANSLATION.ZMODELTYPE = 'sort_key' AND                           " +
							" " +
							"ZSORTKEY.zidmtrip = SORTKEYTRANSLATION.ZMODELID AND     " +
							"                       " +
							" SORTKEYTRANSLATION.zlanguage =  '" + languageCode + "' " +
							"where zguide.zisselected = 1  AND  " +
							"CASE WHEN zsortkey.zsortkey='cityArea.name' THEN has_cityarea>0 else 1==1 END  " +
							"order by ZCATEGORY_ZNAME", null);

		} else if (subjectId == 900001) {

			// 900001 reads the same keys as the branch above, but only favorite pois count for the
			// city-area test.
			cursor = databaseHelper2.rawQuery(" SELECT zsortkey.zidmtrip, " +
							PoiQueryColumns.coalesceName("SORTKEYTRANSLATION.zname", "zsortkey.zname") +
							"ZCATEGORY_ZNAME,zsortkey.zsortkey " +
							" ,  (" +
							"           " +
							" SELECT ZPOI.Z_PK     " +
							"         FROM zpoi     " +
							"    LEFT JOIN  " +
							"       zcity city ON city.zguide = zguide.zidmtrip   " +
							"                 LEFT JOIN " +
							"              " +
							"zregiontype CITYAREAregiontype ON CITYAREAregiontype.zsku = 'city_area'" +
							"  " +
							"                LEFT JOIN " +
							"             " +
							"ZCITY CITYAREA ON CITYAREA.zidmtrip = zpoi.zcityarea AND                      " +
							"               " +
							"CITYAREA.ZREGIONTYPE = CITYAREAregiontype.ZIDMTRIP       " +
							"      WHERE city.zidmtrip = zpoi.zcity AND               " +
							"     zpoi.zfavorite=1 AND         " +
							"            zpoi.zcityarea > 0 AND                 " +
							"   CITYAREA.zidmtrip > 0        " +
							"    LIMIT 1   " +
							"     " +
							" ) " +
							"   AS has_cityarea " +
							" ,ZSORTKEYCONFITEM.ZASCEND as ZSORTKEYCONFITEM_ZASCEND " +
							"   from zguide " +
							"LEFT JOIN        ZSORTKEYCONFITEM ON  ZSORTKEYCONFITEM" +
							".ZSORTKEYCONF = zguide.ZSORTKEYCONF   " +
							"  LEFT JOIN        zsortkey ON zsortkey.zidmtrip = ZSORTKEYCONFITEM" +
							".zsortkey " +
							"  LEFT JOIN        ZTRANSLATION SORTKEYTRANSLATION ON  " +
							"SORTKEYTRANSLATION.ZMODELTYPE = 'sort_key' AND                           " +
							" " +
							"ZSORTKEY.zidmtrip = SORTKEYTRANSLATION.ZMODELID AND     " +
							"                       " +
							" SORTKEYTRANSLATION.zlanguage = '" + languageCode + "' " +
							"where zguide.zisselected = 1  AND  " +
							"CASE WHEN zsortkey.zsortkey='cityArea.name' THEN has_cityarea>0 else 1==1 END  " +
							"order by ZCATEGORY_ZNAME", null);

		} else {
			// Any other subject uses its own sort key config, or the guide's when its ZSORTKEYCONF
			// is below 1 or empty. For the city-area key the subject must have such a poi and the
			// guide's ZHASCITYAREAFILTER must be 0. The id is bound to both ? placeholders, one
			// for each CASE branch.
			cursor = databaseHelper2.rawQuery(" SELECT zsortkey.zidmtrip, " +
							PoiQueryColumns.coalesceName("SORTKEYTRANSLATION.zname", "zsortkey.zname") +
							"ZCATEGORY_ZNAME,zsortkey.zsortkey , " +
							"(select ZPOI.Z_PK FROM zpoi" + DatabaseAccessor.joinCityAreaRegion("zpoi.zcityarea") +
							" WHERE  city.zidmtrip=zpoi.zcity AND zpoi.ZSUBJECT=ZSUBJECT.zidmtrip " +
							"AND zpoi.zcityarea>0 AND CITYAREA.zidmtrip >0 LIMIT 1 ) AS has_cityarea " +
							",ZSORTKEYCONFITEM.ZASCEND as ZSORTKEYCONFITEM_ZASCEND " +
							" FROM zsubject  " +
							"left join zguide ON zguide.zisselected=1 " + DatabaseAccessor.joinCityForGuide() +

							" LEFT JOIN ZSORTKEYCONFITEM on CASE WHEN ZSUBJECT.ZSORTKEYCONF <1 OR " +
							" ifnull( ZSUBJECT.ZSORTKEYCONF , '') = '' THEN ZSORTKEYCONFITEM" +
							".ZSORTKEYCONF=zguide.ZSORTKEYCONF ELSE  ZSUBJECT.ZSORTKEYCONF=" +
							"ZSORTKEYCONFITEM" +
							".ZSORTKEYCONF END " +

							" LEFT JOIN zsortkey ON zsortkey.zidmtrip=ZSORTKEYCONFITEM" +
							".zsortkey " + DatabaseAccessor.joinSortKeyTranslation(languageCode) +
							" WHERE  CASE WHEN zsortkey.zsortkey='cityArea.name' THEN " +
							"has_cityarea>0 AND ZGUIDE." +
							"ZHASCITYAREAFILTER  = 0  AND ZSUBJECT.zidmtrip=" +
							" ? " +
							"ELSE ZSUBJECT.zidmtrip=?" +
							" END  order by ZCATEGORY_ZNAME",
							new String[]{subjectId + "", subjectId + ""});
		}

		return cursor;
	}


	/**
	 * Returns the id of the first active tour subject in the selected guide's subject config, or
	 * -1 when there is none or the query fails. No order is given, so with several tour subjects
	 * the database decides which comes first.
	 */
	public static int findTourSubjectId(DatabaseHelper2 dbHelper2) {
		int tourSubjectId = -1;
		Cursor cursor = null;

		try {
			cursor = dbHelper2.rawQuery(" SELECT zsubject.zidmtrip " +
					" FROM zsubject " +
					" LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.zsubject=zsubject.zidmtrip" +
					" LEFT JOIN zguide ON zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
					" WHERE  zguide.zisselected=1 " +
					" AND zsubject.zisactive=1" +
					" AND zsubject.ztype='tour'", null);

			if (cursor != null && cursor.moveToFirst()) {
				tourSubjectId = cursor.getInt(0);
			}
		} catch (Throwable ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tourSubjectId;
	}

	/**
	 * Returns subject details from appSettings.sparseCache, or on a miss from querySubjectDetails,
	 * and stores the result in the cache. Ids below 1 get a fresh empty SubjectItem that is not
	 * cached. 900001 gets a fixed item with only the id and the sort button set.
	 */
	public static SubjectItem loadSubjectInfo(int subjectId, DatabaseHelper2 dbHelper2) {

		SubjectItem subjectItem = new SubjectItem();

		if (subjectId < 1) {
			return subjectItem;
		}

		AppSettings appSettings = AppSettings.getInstance(dbHelper2.context);

		// A hit returns the same cached object, so a caller that modifies it changes the cached
		// entry too.
		SubjectItem itemInMem = (SubjectItem) appSettings.sparseCache.get(subjectId);
		if (itemInMem != null) {
			return itemInMem;
		}

		if (subjectId == 900001) {
			subjectItem.subjectId = subjectId;
			subjectItem.showSortButton = true;
			appSettings.sparseCache.put(subjectId, subjectItem);
			return subjectItem;
		}

		Cursor cursor = null;

		try {
			cursor = querySubjectDetails(subjectId, dbHelper2);

			if (cursor != null && cursor.moveToFirst()) {
				subjectItem.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
				subjectItem.categoryCount = CursorReader.getInt("ZCATEGORY_COUNT", cursor);
				subjectItem.categoryTagCount = CursorReader.getInt("ZCATEGORY_TAG", cursor);
				subjectItem.type = CursorReader.getString("ZSUBJECT_ZTYPE", cursor);
				int sortCount = CursorReader.getInt("ZSORT_COUNT", cursor);
				// The sort button shows with at least two sort keys or for event subjects: a
				// ZSORT_COUNT of 1 hides it for other types, 2 shows it.
				subjectItem.showSortButton = sortCount > 1 || subjectItem.isEvent();
				subjectItem.translatedTitle = CursorReader.getString("ZSUBJECT_TRANSLATION", cursor);
				// A description rowid above 0 means the subject has overview text in the user's
				// language.
				subjectItem.hasOverviewSubject = CursorReader.getInt("ZDESCRIPTION_PK", cursor) > 0;
				subjectItem.symbol = CursorReader.getString("ZSYMBOL", cursor);
				String mainColor = CursorReader.getString("ZA_MAINCOLOR", cursor);
				subjectItem.mainColor = AppUtils.parseColorOrDefault(0, mainColor);

			}


		} catch (Throwable ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}


		// Stored under the id read from the row. When the query finds nothing or fails, the item
		// is stored under the subjectId a new SubjectItem starts with.
		appSettings.sparseCache.put(subjectItem.subjectId, subjectItem);


		return subjectItem;
	}

	/**
	 * Maps the four country-info links to type codes 20 to 23, which buildGuideScreen also uses as
	 * view types; any other link gives -1.
	 */
	public static int countryInfoType(String link) {
		switch (link) {
			case "mtrip://country_infos/electricity":
				return 20;
			case "mtrip://country_infos/phone_emergencies":
				return 22;
			case "mtrip://country_infos/water":
				return 21;
			case "mtrip://country_infos/vaccination_health":
				return 23;
		}

		return -1;
	}

	/**
	 * True when queryArticleCategories returns a row for the id; a failed query counts as false.
	 */
	public static boolean hasArticleCategory(int articleCategoryId, DatabaseHelper2 dbHelper2) {
		boolean result = false;
		Cursor cursor = null;

		try {
			cursor = queryArticleCategories(articleCategoryId, dbHelper2);

			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Throwable ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * True when the selected guide's screen has an active subject with ZAGEOFENCEACTIVE=1 whose
	 * type is not event, and the matched item id is positive. A subject with a NULL type is
	 * excluded too, because the != comparison is not true for NULL.
	 */
	public static boolean hasAgeofenceScreenItem(DatabaseHelper2 dbHelper2) {
		boolean result = false;
		Cursor cursor = null;

		try {
			cursor = dbHelper2.rawQuery(" SELECT ZGUIDESCREENITEM.zidmtrip" +
					" FROM ZGUIDESCREENITEM  " +
					" LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject " +
					" left join zguide ON zguide.zisselected=1" +
					" WHERE  ZGUIDESCREENITEM.ZSCREENITEMCONF = zguide.ZSCREENITEMCONF " +
					" AND (ZSubject.ztype != 'event' ) " +
					" AND zsubject.zisactive=1 " +
					" AND zsubject.ZAGEOFENCEACTIVE=1 " +
					" LIMIT 1 ", null);

			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getInt(0) > 0;
			}
		} catch (Throwable ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return result;
	}

	/**
	 * Compares every displayed field of an item with the same id, so a change in title, symbol,
	 * color, count, position, section or selection marks it as changed. An object of another class
	 * is never the same.
	 */
	@Override
	public boolean areContentsTheSame(Object newItem) {
		if (getClass() != newItem.getClass()) {
			return false;

		} else {
			GuideItem2 other = (GuideItem2) newItem;
			return subjectId == other.subjectId
					&& section == other.section
					&& color == other.color
					&& position == other.position
					&& count == other.count
					&& selected == other.selected
					&& Objects.equals(symbol, other.symbol)
					&& Objects.equals(title, other.title);
		}
	}

	/**
	 * Equality uses only subjectId, matching hashCode and getId, so two entries for one subject in
	 * different sections are equal.
	 */
	@Override
	public final boolean equals(Object obj) {
						if (obj == null || getClass() != obj.getClass()) {
				return false;
			} else {
					return subjectId == ((GuideItem2) obj).subjectId;
				}
	}

	@Override
	public final int getId() {
		// The list identity is the subject id, the same value equals compares.
		return subjectId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(subjectId);
	}
}
