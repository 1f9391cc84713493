/*
 * Reads and writes picture rows in zpicture, and graphic rows in ZGRAPHIC, through raw SQL on a
 * DatabaseHelper2. A picture is tied to a POI by up to three ids (ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL),
 * and most queries pick the first id that is set or match any of the three through the zpoi row's
 * Z_PK. The ZISSYNC flag links the methods: queryPicturesToSync and needsPictureSync look for rows
 * at 0, markSynced sets 1, insertPicture writes 1, and deleteSyncedFiles removes the files of rows
 * at 1 and puts them back to 0. Most readers swallow every exception and fall back to "", false, 0
 * or null.
 */
package app.poi2;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import androidx.exifinterface.media.ExifInterface;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.guide.util.AppPaths;
import app.location.LastKnownLocation;
import app.support2.AppUtils2;
import app.util.AppUtils;
import binding.RunningState;
import com.bumptech.glide.ImageKeys;
import app.cursor.CursorReader;
import java.io.File;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import org.json.JSONObject;
import app.sql.SqlFormat;

public final class PictureRecord extends TimestampedBase {

	public int id;
	/**
	 * ZPOI value for insertPicture, used only when attractionId is not positive; -1 or 0 leaves
	 * the column out of the insert.
	 */
	public int poiMtripId = -1;
	/**
	 * insertPicture writes this to the picture's own zidmtrip column only when positive, and
	 * findPicture fills it back from ZIDMTRIP.
	 */
	public int poiTripId = 0;
	/**
	 * Used as a zpoi Z_PK. When positive, insertPicture resolves all three POI ids from it, and
	 * deletePicturesForPoi deletes by all three.
	 */
	public int attractionId = -1;
	/**
	 * Sort key among one POI's pictures: queryPicturesOfPoi orders by it and nextPosition returns
	 * the highest plus one.
	 */
	public int position = 0;

	/**
	 * Sent by toJson only when positive.
	 */
	public int userId = 0;
	public String uri;
	public String imageFileName;
	public String copyright;
	/**
	 * Stored as 1 or 0 in ZALREADYSUGGESTED and read back as true only for 1.
	 */
	public boolean alreadySuggested = false;
	public boolean isSuggested = false;
	public int shareId;
	/**
	 * ZPOIIDSHARE value for insertPicture; -1 or 0 leaves the column out.
	 */
	public int poiShareId= -1;
	public String poiLocalId;
	public long createdAt;
	public String caption;
	public String note;



	public PictureRecord() {
		super();
	}


	public static String getAttribution(int pictureId, DatabaseHelper2 db) {
		StringBuilder sbAttribution = new StringBuilder();
		String query = "select  zcopyrightowner,zcopyright,zuri,group_concat( DISTINCT " +
			"ZSOURCETYPE.ZNAME ) " +
			"FROM zpicture " +
			"LEFT join zsource on zsource.zmodelid=zpicture.zidmtrip " +
			" LEFT JOIN ZSOURCETYPE ON zsource.ZSOURCETYPE=ZSOURCETYPE.ZIDMTRIP " +
			"WHERE  zpicture.rowid = "+pictureId;

		try(Cursor cursor = db.rawQuery(query, null)) {
			if(cursor!=null){
				if(cursor.moveToFirst()){
					String copyright = cursor.getString(1);
					if(AppUtils.isBlank(copyright)){
						return "";
					}
					sbAttribution.append(copyright.replace("_"," "));
					sbAttribution.append("\n");
					sbAttribution.append(AppUtils.nullToDefault(cursor.getString(0),""));
					sbAttribution.append(" ");
					String source= AppUtils.nullToDefault(cursor.getString(2),"");
					// The hosts are tested in this order and only the first match is appended. A
					// zuri that names none of them adds no host.
					if(source.toLowerCase().contains("wikipedia")){
						sbAttribution.append("wikipedia.org");
						sbAttribution.append(" ");
					}else if(source.toLowerCase().contains("wikimedia")){
						sbAttribution.append("wikimedia.org");
						sbAttribution.append(" ");
					}else if(source.toLowerCase().contains("flickr")){
						sbAttribution.append("flickr.com");
						sbAttribution.append(" ");
					}
					sbAttribution.append(AppUtils.nullToDefault(cursor.getString(3),""));
					return sbAttribution.toString();
				}
			}
		} catch (Throwable ignored){}
		return sbAttribution.toString();
	}

	/**
	 * Returns a cursor of (type, ZIMAGEFILENAME, ZIdMTRIP, ZURI) for unsynced items with a
	 * positive id; type is 'picture' or 'graphic', and markSynced uses that type to pick the
	 * table. isAll wins over mySight. Each variant includes user pictures (ZPOIIDSHARE > 0) and
	 * unsynced graphics. isAll and the default variant also add pictures of the guide's active,
	 * visible POIs. The caller owns and must close the cursor.
	 */
	public static Cursor queryPicturesToSync(String guideSku, boolean mySight, boolean isAll, DatabaseHelper2 db) {
		if(isAll){
			String QUERY_SYNC_PICTURES = "SELECT "
				.concat(" 'picture'  AS type ")
				.concat(" ,zpicture.ZIMAGEFILENAME, zpicture.ZIdMTRIP AS ZIdMTRIP, zpicture.ZURI AS ZURI")
				.concat(" FROM zpicture ")
				.concat(" WHERE   zpicture.ZPOIIDSHARE  > 0 ")
				.concat(" AND zpicture.ZISSYNC=0 ")
				.concat(" AND zpicture.zidmtrip > 0 ")
				+" union "
				+" SELECT "
				.concat(" 'picture'  AS type ")
				.concat(" ,zpicture.ZIMAGEFILENAME, zpicture.ZIdMTRIP AS ZIdMTRIP, '' AS ZURI")
				.concat(" FROM zguide ")
                .concat(" left join zcity CITYGUIDE on CITYGUIDE.zguide=zguide.zidmtrip ");

                // Only active, visible POIs with a positive id in the guide's city take part in
                // the join.
                QUERY_SYNC_PICTURES += " left join zpoi POIMTRIP on " +
                        "    POIMTRIP.zidmtrip>0"
                        + " AND POIMTRIP.zcity=CITYGUIDE.zidmtrip"
                        + " AND POIMTRIP.zisactive=1 "
                        + " AND  POIMTRIP.ZHIDDEN=0 ";

                // The WHERE tests on zpicture columns drop rows where the LEFT JOIN found no
                // picture, so guides without unsynced pictures add nothing.
                QUERY_SYNC_PICTURES+= " left join zpicture "
                        + "  on zpicture.zidmtrip=POIMTRIP.zpicture "
                        + " AND zpicture.zpoi>0 "
				+ "WHERE   zguide.zsku=?"
				+ "  AND zpicture.ZISSYNC=0 AND zpicture.zidmtrip>0 ";

				QUERY_SYNC_PICTURES+=" union ";
				QUERY_SYNC_PICTURES+=" SELECT "
                        .concat(" 'graphic'  AS type ")
						.concat(" ,ZGRAPHIC.ZIMAGEFILENAME,ZGRAPHIC.ZIdMTRIP AS ZIdMTRIP, '' AS ZURI FROM ZGRAPHIC WHERE  ZGRAPHIC.ZISSYNC=0 AND ZGRAPHIC.zidmtrip>0 order by ZGRAPHIC.ZIdMTRIP desc ");

			// String.valueOf turns a null sku into the text "null", which matches only a guide
			// with that sku.
			return db.rawQuery(QUERY_SYNC_PICTURES, new String[]{String.valueOf(guideSku)});

		}else if (mySight) {
			String QUERY_SYNC_PICTURES = "SELECT "
				.concat(" 'picture'  AS type ")
				.concat(" ,zpicture.ZIMAGEFILENAME, zpicture.ZIdMTRIP AS ZIdMTRIP, zpicture.ZURI AS ZURI")
				.concat(" FROM zpicture ")
				.concat(" WHERE   zpicture.ZPOIIDSHARE  > 0 ")
				.concat(" AND zpicture.ZISSYNC=0 ")
				.concat(" AND zpicture.zidmtrip > 0 ");

			QUERY_SYNC_PICTURES+=" union ";
			QUERY_SYNC_PICTURES+=" SELECT "
                    .concat(" 'graphic'  AS type ")
					.concat(" ,ZGRAPHIC.ZIMAGEFILENAME,ZGRAPHIC.ZIdMTRIP AS ZIdMTRIP, '' AS ZURI FROM ZGRAPHIC WHERE  ZGRAPHIC.ZISSYNC=0 AND ZGRAPHIC.zidmtrip>0");

			// The mySight query has no placeholder, so no arguments are passed.
			return db.rawQuery(QUERY_SYNC_PICTURES, null);

		} else {
			String QUERY_SYNC_PICTURES = "SELECT "
				.concat(" 'picture'  AS type ")
				.concat(" ,zpicture.ZIMAGEFILENAME, zpicture.ZIdMTRIP AS ZIdMTRIP, zpicture.ZURI AS ZURI")
				.concat(" FROM zpicture ")
				.concat(" WHERE   zpicture.ZPOIIDSHARE  > 0 ")
				.concat(" AND zpicture.ZISSYNC=0 ")
				.concat(" AND zpicture.zidmtrip > 0 ")
				+" union "
				+" SELECT "
				.concat(" 'picture'  AS type ")
				.concat(" ,zpicture.ZIMAGEFILENAME, zpicture.ZIdMTRIP AS ZIdMTRIP, '' AS ZURI")
				.concat(" FROM zpicture ")
				.concat(" left join zguide on zguide.zsku=? ")
                .concat(" left join zcity CITYGUIDE on CITYGUIDE.zguide=zguide.zidmtrip ");

                // The scalar subquery is an existence test: it yields NULL when the picture's POI
                // is not an active, visible POI of the guide's city, and NULL > 0 drops the row.
                QUERY_SYNC_PICTURES += " WHERE  zpicture.ZISSYNC=0 AND zpicture.zidmtrip>0 "
                        + " AND zpicture.zpoi>0"
                        + " AND (  "
                        + "select z_pk from zpoi POIMTRIP  where zpicture.zpoi = POIMTRIP.zidmtrip "
                        + "  AND POIMTRIP.zcity = CITYGUIDE.zidmtrip"
                        + " AND POIMTRIP.zisactive = 1 "
                        + "  AND POIMTRIP.ZHIDDEN = 0 limit 1 ) >0 ";


                QUERY_SYNC_PICTURES += " union ";
                QUERY_SYNC_PICTURES += " SELECT "
                        .concat(" 'graphic'  AS type ")
						.concat(" ,ZGRAPHIC.ZIMAGEFILENAME,ZGRAPHIC.ZIdMTRIP AS ZIdMTRIP, '' AS ZURI FROM ZGRAPHIC WHERE  ZGRAPHIC.ZISSYNC=0 AND ZGRAPHIC.zidmtrip>0");

			return db.rawQuery(QUERY_SYNC_PICTURES, new String[]{String.valueOf(guideSku)});
		}
	}

	/**
	 * Returns pictures whose three POI ids all equal those of the zpoi row with this Z_PK, ordered
	 * by position and then by date, plus rowid when orderById is set. A Z_PK below 1 returns null
	 * without a query. In SQL a NULL id on either side never compares equal, so a POI with a NULL
	 * zidlocal matches no picture. IS_USER_POI is 1 when the picture has a positive share id.
	 */
	public static Cursor queryPicturesOfPoi(int poiZpk, DatabaseHelper2 db, boolean orderById) {
		Cursor cursor;
		if (poiZpk < 1) {
			return null;
		}

		final String PICTURES_QUERY = "SELECT zpicture.rowid"
			+ " AS _id, zpicture.ZIMAGEFILENAME, zpicture.ZPOI, zpicture.zuri, zpicture.zidmtrip,"
			+ " zpicture.zpoiidshare>0  as IS_USER_POI"
			+ " FROM zpicture  WHERE "
			+ " zpicture.ZPOI=(select zpoi.zidmtrip FROM zpoi WHERE ZPOI.Z_PK=?) "
			+ " AND zpicture.zpoiidshare=(select zpoi.zidshare FROM zpoi WHERE ZPOI.Z_PK=?) "
			+ " AND zpicture.zpoiidlocal=(select zpoi.zidlocal FROM zpoi WHERE ZPOI.Z_PK=?) ORDER BY "
			+ "zpicture.zposition asc , zpicture.zdate asc ".concat(orderById ? " ,_id asc" : "").concat(" ");

		cursor = db.rawQuery(PICTURES_QUERY, new String[]{String.valueOf(poiZpk), String.valueOf(poiZpk), String.valueOf(poiZpk)});

		return cursor;
	}

	/**
	 * Returns the first ZGRAPHIC file name that starts with one of the two transport map prefixes
	 * and contains ImageKeys.currentKey(db). It returns "" when none matches or on any error. In
	 * LIKE each underscore matches any single character.
	 */
	public static String findTransportMapImage (DatabaseHelper2 db) {
		try (Cursor cursorMap = db.query("ZGRAPHIC", new String[]{"ZIMAGEFILENAME"},
			"(ZGRAPHIC.zimagefilename LIKE 'transport_map_jpeg%' OR ZGRAPHIC.zimagefilename LIKE 'transport_map_png%' ) AND ZGRAPHIC.zimagefilename LIKE '%"+ImageKeys.currentKey(db)+"%'",
			null, null)) {
			if (cursorMap !=null) {
				if (cursorMap.moveToFirst()) {
					return cursorMap.getString(0);
				}
			}
		} catch (Throwable e){}
		return "";
	}


	/**
	 * Reads column 1 of queryPoiPictures, which is the picture rowid, from the first row. It is
	 * true only when that is positive, so a null cursor (no id set), an empty result or an error
	 * gives false.
	 */
	public static boolean hasPictures(int zpk, int IdTripPoi, int IdSharePoi, String IdLocalPoi, DatabaseHelper2 db) {
		int value=-1;
		try(Cursor cursorPictures = queryPoiPictures(zpk,IdTripPoi,IdSharePoi,IdLocalPoi,db)) {
			if(cursorPictures!=null) {
				if(cursorPictures.moveToFirst()){
					value = cursorPictures.getInt(1);
				}
			}
		}
		catch (Throwable e){}
		return (value <=0)?false: true;
	}

	/**
	 * With delete set, the POI's existing pictures are removed first by deletePicturesForPoi,
	 * which also sets the POI's zpicture to -1. The column list and the value list are built by
	 * the same conditions in the same order, so any change to one must be mirrored in the other.
	 * Example: poiShareId 7 and poiLocalId "a1", with every other id at its default, give 14
	 * columns and 14 values.
	 */
	public static void insertPicture(PictureRecord picture, boolean delete, DatabaseHelper2 db){
		if(delete) {
			deletePicturesForPoi(picture.attractionId,picture.poiTripId,picture.poiShareId,picture.poiLocalId,db);
		}

		ArrayList<Object> args = new ArrayList<>();
		final StringBuilder sbInsert = new StringBuilder();
		sbInsert.append("insert OR replace into ");
		sbInsert.append("zpicture ( zposition,zupdatedat,zlongitude,zlatitude,zdate,zuri,zimagefilename,zcopyright,").append("zalreadySuggested,ZISSUGGEST,ZCAPTION,ZISSYNC");
		if(picture.poiTripId>0){
			sbInsert.append(",zidmtrip");
		}
		// A place's row (from 1) resolves the POI ids from zpoi by Z_PK. A lookup that finds no POI
		// stores -1, -1 and ''. Example: attractionId 5 with poiTripId 0 gives 15 columns and 15
		// values.
		if(picture.attractionId>0) {
			sbInsert.append(",ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL");
		}else {
			if(picture.poiMtripId>0)
				sbInsert.append(",ZPOI");
			if(picture.poiShareId>0)
				sbInsert.append(",ZPOIIDSHARE");
			if(!AppUtils.isBlank(picture.poiLocalId))
				sbInsert.append(",ZPOIIDLOCAL");
		}

		sbInsert.append(" ) VALUES ");
		sbInsert.append("(");
		sbInsert.append("?,?,?,?,?,?,?,?,?,?,?,?");
		args.add(picture.position);
		// ZUPDATEDAT is always written as -1. ZDATE comes from getUpdatedAt as epoch seconds, or
		// -1 when there is none.
		args.add(-1); //ZUPDATEDAT
		args.add(picture.longitude);
		args.add(picture.latitude);
		args.add(AppUtils2.toEpochSecondOrMinusOne(picture.getUpdatedAt()));
		args.add(picture.uri);
		args.add(picture.imageFileName);
		args.add(picture.copyright);
		args.add(picture.alreadySuggested?1:0);
		args.add(picture.isSuggested?1:0);
		args.add(picture.caption);
		// New rows are written with ZISSYNC 1, so the sync queries do not pick them up.
		args.add(1);
		if(picture.poiTripId>0){
			sbInsert.append(",?");
			args.add(picture.poiTripId);
		}
		if(picture.attractionId>0) {
			sbInsert.append(",COALESCE((select ZIDMTRIP FROM zpoi WHERE ZPOI.Z_PK=? ), -1)");
			sbInsert.append(",COALESCE((select ZIDSHARE FROM zpoi WHERE ZPOI.Z_PK=? ), -1)");
			sbInsert.append(",COALESCE((select ZIDLOCAL FROM zpoi WHERE ZPOI.Z_PK=? ), '')");
			args.add(picture.attractionId);
			args.add(picture.attractionId);
			args.add(picture.attractionId);
		}else{
			if(picture.poiMtripId>0) {
				sbInsert.append(",?");
				args.add(picture.poiMtripId);
			}
			if(picture.poiShareId>0) {
				sbInsert.append(",?");
				args.add(picture.poiShareId);
			}
			if(!AppUtils.isBlank(picture.poiLocalId)) {
				sbInsert.append(",?");
				args.add(picture.poiLocalId);
			}
		}

		sbInsert.append(");");

        // Every value is bound as text: null becomes "", and numbers become their decimal form.
        int size = args.size();
        String[] stringArgs = new String[size];

        for (int i = 0; i < size; i++) {
            Object object = args.get(i);
            if (object != null) {
                String string = object.toString();
                stringArgs[i] = AppUtils.nullToDefault(string, "");
            } else {
                stringArgs[i] = "";
            }
        }

        db.execSqlWithArgs(sbInsert.toString(), stringArgs);
	}


    /**
     * The "ceag_app" sku always counts as complete. Otherwise the guide row yields has_picture,
     * which is true when any POI of the guide's city has a picture row. It also yields
     * downloaded_picture, the count of 'poi_pictures' download records for the sku, and
     * expected_downloaded_item, the subject config items whose active subject has a POI with a
     * picture in the city.
     */
    public static boolean isDownloadComplete(String sku, DatabaseHelper2 db) {
        if ("ceag_app".equalsIgnoreCase(sku)) {
            return true;
        } else {
            try (Cursor cursor1 = db.rawQuery(" select  (select ZPOI.Z_PK from zpoi  where  " +
                    "zpoi.zcity = city.zidmtrip  and " +
                    "(select zpicture.zpoi from zpicture where zpoi.zidmtrip>0 and zpoi.zidmtrip=zpicture.zpoi limit 1 )>0" +
                    "  limit 1 ) >0  as has_picture " +
                    ", (select count(zfile) from ZDATADOWNLOAD " +
                    "where ZDATADOWNLOAD.ZFILE='poi_pictures' AND ZDATADOWNLOAD.zsku=zguide.zsku) " +
                    "as downloaded_picture ," +
                    "(select count(ZSUBJECTCONFITEM.zsubject) from ZSUBJECTCONFITEM  " +
                    " LEFT JOIN zsubject ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject AND zsubject.zisactive=1 " +
                    " where " +
                    " ZSUBJECTCONFITEM.zsubjectconf=zguide.zsubjectconf" +
                    "   AND ( SELECT zpoi.zidmtrip FROM zpoi WHERE zpoi.zcity=city.zidmtrip AND zsubject.zidmtrip=zpoi.zsubject AND zpoi.zpicture>0 AND zpoi.zidmtrip>0 limit 1 ) >0 " +
                    " ) as expected_downloaded_item " +
                    " from zguide " +
                    DatabaseAccessor.joinCityForGuide() +
                    " where  zguide.zsku=? " +
                    " limit 1 ", new String[]{sku})) {
                if (cursor1 != null) {
                    if (cursor1.moveToFirst()) {
                        // Without pictures the download counts as complete; with them it needs
                        // downloaded >= expected. Example: downloaded 2 and expected 3 give false.
                        // No guide row or an error gives false.
                        return CursorReader.readInt("has_picture", cursor1) == 1 ?
                                CursorReader.readInt("downloaded_picture", cursor1) >=
                                        CursorReader.readInt("expected_downloaded_item", cursor1)
                                : true;
                    }
                }
            } catch (Exception ignored) {
            }


        }
        return false;
    }
    /**
     * Runs up to three checks in order: unsynced graphics, then unsynced pictures of the guide's
     * POIs (skipped when isEndSessionSync), then unsynced user pictures. Each flag turns false
     * when its first row has a positive id, and the first false flag returns false at once. The
     * "ceag_app" sku returns true right after the graphics check. Example: no unsynced graphic,
     * another sku, isEndSessionSync set and one unsynced user picture with id 12 give false.
     */
    public static boolean needsPictureSync(String guideSku, boolean isEndSessionSync, DatabaseHelper2 db) {


        boolean needPictureSync = true;
        boolean needUserPictureSync = true;
        boolean needGraphicSync = true;
        //@ZISSYNC 0 indique que l'image n'a pas été synchronisé
        try (Cursor cursor = db.rawQuery(" SELECT "
                .concat(" ZGRAPHIC.ZIdMTRIP AS ZIdMTRIP")
                .concat(" FROM ZGRAPHIC WHERE  ZGRAPHIC.ZISSYNC=0 limit 1 ")
            , null)) {

            if(null!=cursor) {
                if(cursor.moveToFirst()){
                    needGraphicSync = cursor.getInt(0) > 0 ? false : true;
                }
            }

        }catch (Exception e){
        }

        if(!needGraphicSync) {
            return false;
        }

        if("ceag_app".equalsIgnoreCase(guideSku)){
            return true;
        }

        if(!isEndSessionSync) {
            // queryPictureIdsByGuide uses LEFT JOINs, so it can return a row even when no picture
            // matches. The flag then changes only if that row's id is positive.
            try (Cursor cursor = queryPictureIdsByGuide(guideSku,db)) {
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        needPictureSync = cursor.getInt(0) > 0 ? false : true;
                    }
                }

            } catch (Exception e) {
            }
        }

        if(!needPictureSync) {
            return false;
        }

        try (Cursor cursor = db.rawQuery( "SELECT"
                .concat(" zpicture.ZIdMTRIP AS ZIdMTRIP ")
                .concat(" FROM zpicture  WHERE  ")
                .concat("  zpicture.ZPOIIDSHARE > 0 ")
                .concat(" AND zpicture.ZISSYNC=0 ")
                .concat(" AND zpicture.zidmtrip > 0 ")
            .concat(" limit 1 ")
            , null)) {

            if(null!=cursor) {
                if(cursor.moveToFirst()){
                    needUserPictureSync = cursor.getInt(0) > 0 ? false : true;
                }
            }

        }catch (Exception e){
        }

        return  needUserPictureSync;
    }

	/**
	 * With pictures, this deletes the rows for the POI's share id whose ZIDMTRIP is not among the
	 * kept pictures' id values. Example: ids 4 and 9 keep only those two rows. A null or empty
	 * array deletes every row for the share id. An array of only null entries leaves str blank and
	 * deletes nothing.
	 */
	public static void deletePoiPictures(Poi poi, DatabaseHelper2 db) {
		if(poi.pictures != null && poi.pictures.length > 0){
			String str="";
			for (int i = 0; i < poi.pictures.length; i++) {
				PictureRecord picture = poi.pictures[i];
				if(null!=picture) {
					if(!str.isEmpty())
					 str=str+",";
					str=SqlFormat.builderOf(str).append(picture.id).toString();
				}
			}

			if(!AppUtils.isBlank(str)) {
				db.delete(
					"ZPICTURE",
					" ZPICTURE.ZPOIIDSHARE = '" + poi.shareId + "'  and ZPICTURE.ZIDMTRIP not in(" + str + ")",
					null
				);
			}

		}else {
			db.delete("ZPICTURE",
				" ZPICTURE.ZPOIIDSHARE = '" + poi.shareId + "'", null);
		}
	}

	/**
	 * Sets ZISSYNC to 1 on the row with this zidmtrip. It uses zgraphic when type is "graphic" in
	 * any case, and zpicture for any other type.
	 */
	public static void markSynced(String type,  int mtripProvider, DatabaseAccessor databaseAccessor) {
		ContentValues updateSync;
		updateSync = new ContentValues();
		updateSync.put("ZISSYNC",1);
		databaseAccessor.update2("graphic".equalsIgnoreCase(type)?"zgraphic":"zpicture" ,"zidmtrip = "+mtripProvider, updateSync, null);
	}

	/**
	 * Expects a cursor on a row with the aliases of queryPicturesToUpload. The POI is sent as
	 * poi_id when its remote id is positive, otherwise as user_poi_id when its share id is
	 * positive, otherwise as poi_local_id. shared_at and updated are always 0. date_picture uses
	 * the base class updatedAt when ZDATE converts to no date. A JSON failure returns null.
	 * org.json's put drops a key whose value is null, so a null caption or name leaves out legend
	 * or name.
	 */
	public static JSONObject toJson (Cursor cursor) {
		PictureRecord pictureRecord = new PictureRecord();

		pictureRecord.position = CursorReader.readInt("ZPICTURE_ZPOSITION", cursor);
		pictureRecord.imageFileName = CursorReader.readString("ZPICTURE_ZIMAGEFILENAME", cursor);

		pictureRecord.longitude = CursorReader.readDouble("ZPICTURE_ZLONGITUDE", cursor);
		pictureRecord.latitude = CursorReader.readDouble("ZPICTURE_ZLATITUDE", cursor);
		OffsetDateTime updatedAt = AppUtils2.epochToUtcDateTime(CursorReader.readLong("ZPICTURE_ZDATE", cursor));

		if(updatedAt!=null) {
			pictureRecord.updatedAt = updatedAt;
		}
		pictureRecord.attractionId = CursorReader.readInt("ZPICTURE_ZATTRACTION", cursor);
		pictureRecord.caption = CursorReader.readString("ZPICTURE_ZCAPTION", cursor);
		pictureRecord.copyright = CursorReader.readString("ZPICTURE_ZCOPYRIGHT", cursor);
		pictureRecord.alreadySuggested = CursorReader.readInt("ZPICTURE_ZALREADYSUGGESTED", cursor) == 1;
		pictureRecord.isSuggested = CursorReader.readInt("ZPICTURE_ZISSUGGEST", cursor) == 1;
		pictureRecord.shareId = CursorReader.readInt("ZPICTURE_ZIDSHARE", cursor);
		int poiTripId = CursorReader.readInt("ZA_ZIDMTRIP", cursor);
		int poiShareId = CursorReader.readInt("ZA_ZIDSHARE", cursor);
		String poiLocalId = CursorReader.readString("ZA_ZIDLOCAL", cursor);

		JSONObject data;
		try {
			data = new JSONObject();

			if (poiTripId > 0) {
				data.put("poi_id", poiTripId);
			}else if(poiShareId > 0) {
				data.put("user_poi_id", poiShareId);
			}else {
				data.put("poi_local_id", poiLocalId);
			}

			data.put("id", pictureRecord.shareId);
			data.put("shared_at", 0L);
			data.put("created_at", pictureRecord.createdAt);
			data.put("updated", 0L);
			data.put("position", pictureRecord.position);
			data.put("alreadySuggested", pictureRecord.alreadySuggested);
			data.put("isSuggest", pictureRecord.isSuggested);
			if(pictureRecord.hasLocation()) {
				data.put("latitude", pictureRecord.latitude);
				data.put("longitude", pictureRecord.longitude);
			}
			data.put("date_picture", app.time.TimeUtils.toEpochSeconds(pictureRecord.getUpdatedAt()));
			data.put("legend", pictureRecord.caption);
			data.put("name", pictureRecord.imageFileName);

			if(pictureRecord.userId>0)
			data.put("user_id", pictureRecord.userId);
		}catch(Exception ignored){
			data = null;
		}
		return  data;
	}

	public static void deleteSyncedFiles(String skus, boolean isAll, RunningState running, DatabaseHelper2 db) {
		String filePath = "";
		try {
			String[] skuArgs = splitSkus(skus);
			// The same condition and arguments serve the select and the later update, so both
			// touch the same rows.
			String qry =" zpicture.ZISSYNC=1"
				+" and zpoi in"
				+" ( select zidmtrip from zpoi "
				+" where zcity ="
				+" ( "
				+" SELECT zcity.zidmtrip FROM zguide "
				+" LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip"
				+" WHERE zguide.zsku in ( "+placeholders(skuArgs.length)+")"
				+" limit 1))";
			try (Cursor cursor = db.rawQuery("select zpicture.ZIMAGEFILENAME " +
					" from zpicture " +
					" where "+qry,
				skuArgs)) {

				filePath = AppPaths.getInstance(db.context).getPicturesDir();

				ArrayList<String> paths = new ArrayList<>();
				// Collect the file names of the synced pictures
				while (null != cursor && cursor.moveToNext() && running.isRunning()) {
					String filename = cursor.getString(0);
					paths.add(filename);
				}

				if(!paths.isEmpty() && running.isRunning()) {
					final File directory = new File(filePath);
					String[] files = directory.list(new NameFilter(0, paths));
					if(files!=null) {
						for (String file : files) {
							if(running.isRunning()) {
								File deleteFilePath = new File(filePath + "/" + file);
								deleteFilePath.delete();
							}
						}
					}
				}

				if(running.isRunning()) {
					ContentValues updateSync = new ContentValues();
					updateSync.put("ZISSYNC", 0);
					db.update(
						"zpicture",
						qry,
						updateSync, skuArgs);
				}
			}
		}catch (Exception ignored){
		}

		if(isAll && running.isRunning()){
			try {
				AppPaths appPaths = AppPaths.getInstance(db.context);
				filePath = appPaths.getGraphicsDir();

				// The graphics step splits skus again on its own, with the same quote removal and
				// trimming as splitSkus.
				skus = skus.replace("'", "");
				String[] skuArray = skus.split(",");
				for (String sku : skuArray) {
					if(!running.isRunning())
						break;
					String name = appPaths.getHeaderImageName(sku.trim());
					File deleteFilePath = new File(filePath + "/" + name);
					deleteFilePath.delete();
					name=name.replace("@2x","");
					deleteFilePath = new File(filePath + "/" + name);
					deleteFilePath.delete();
				}
			}catch (Exception ignored){}
		}
	}

	/**
	 * Removes every quote, splits on commas and trims each part. Example: "'a', 'b'" gives
	 * ["a","b"], and "" gives one empty sku.
	 */
	private static String[] splitSkus(String skus) {
		String[] parts = skus.replace("'", "").split(",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	/**
	 * Builds the IN list placeholders for splitSkus. Example: 3 gives "?,?,?", and 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * The first set id chooses the mode. A positive Z_PK deletes pictures matching any of that
	 * POI's three ids; otherwise the pictures are deleted by ZPOI, then share id, then a non-blank
	 * local id. The POI's zpicture is then set to -1 by Z_PK, ZIDMTRIP or ZIDLOCAL. The share-id
	 * mode updates no POI. With no id set nothing happens.
	 */
	public static void deletePicturesForPoi(int attractionId1, int poiTripId, int poiShareId,String poiLocalId, DatabaseHelper2 db) {
		if(attractionId1 >0) {
			db.delete(
				"ZPICTURE",
				SqlFormat.formatSql(
					" ( ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI IN (select zidmtrip FROM zpoi WHERE ZPOI.Z_PK=",
					attractionId1,
					" )) OR ("
						+"  ZPICTURE.ZPOIIDSHARE>0 and "
						+"  ZPICTURE.ZPOIIDSHARE IN (select zidshare FROM zpoi WHERE  ZPOI.Z_PK=",
					" )) OR ("
						+"   ZPICTURE.ZPOIIDLOCAL !='' and "
						+" ZPICTURE.ZPOIIDLOCAL IN"
						+" (select zidlocal FROM zpoi WHERE  ZPOI.Z_PK=",
					attractionId1)
					.append(attractionId1)
					.append(" )) ")
					.toString(),

				null
			);
		}else if (poiTripId>0) {
			db.delete("ZPICTURE","ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI="+poiTripId,null);
		}else if (poiShareId>0) {
			db.delete("ZPICTURE","ZPICTURE.ZPOIIDSHARE>0 and  ZPICTURE.ZPOIIDSHARE="+poiShareId,null);
		}else if(!AppUtils.isBlank(poiLocalId)) {
			db.delete("ZPICTURE","ZPICTURE.ZPOIIDLOCAL!='' and  ZPICTURE.ZPOIIDLOCAL=?",new String[]{poiLocalId});
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put("zpicture",-1);
		if(attractionId1 >0) {
			db.update("ZPOI","ZPOI.Z_PK = "+attractionId1,contentValues,null);
		}else if (poiTripId>0) {
			db.update("ZPOI","ZPOI.ZIDMTRIP = "+poiTripId,contentValues,null);
		}else if(!AppUtils.isBlank(poiLocalId)) {
			db.update("ZPOI","ZPOI.ZIDLOCAL = ?",contentValues,new String[]{poiLocalId});
		}
	}

	/**
	 * Returns at most one row: the id of an unsynced picture of an active, visible POI in the
	 * guide's city. Because of the LEFT JOINs, a guide without such a picture still yields one
	 * row, with a null id, while an unknown sku yields none.
	 */
	public static Cursor queryPictureIdsByGuide(String guideSku, DatabaseHelper2 db) {
		return db.rawQuery(" SELECT zpicture.ZIdMTRIP AS ZIdMTRIP  FROM zguide  "
			+ " LEFT JOIN zcity CITYGUIDE ON CITYGUIDE.zguide = zguide.zidmtrip "
			+ " LEFT JOIN zpoi POIMTRIP ON POIMTRIP.zcity = CITYGUIDE.zidmtrip "
			+ " AND POIMTRIP.zisactive = 1   "
			+ " AND POIMTRIP.ZHIDDEN = 0 "
			+ " AND POIMTRIP.zidmtrip>0 "
			+ " left join zpicture on "
			+ " zpicture.zpoi=POIMTRIP.zidmtrip "
			+ "  and zpicture.ZISSYNC = 0   WHERE  zguide.zsku = ? "
			+ " limit 1 ", new String[]{String.valueOf(guideSku)});
	}

	/**
	 * Returns the next free position for a POI: the highest ZPOSITION plus one. Example: positions
	 * 0, 3 and 1 give a first row of 3 under the descending order, so the result is 4. No rows, a
	 * top value below 0, a Z_PK below 1 or an error gives 0. With the Z_PK guard,
	 * queryPositionsForPoi is only reached through its Z_PK branch from here.
	 */
	public static int nextPosition(int poi_zpk, int poiTripId, int poiShareId, String poiLocalId, DatabaseHelper2 db) {
		int value=0;
		if(poi_zpk<1)
			return  value;
		try (Cursor cursorPictures = queryPositionsForPoi(poi_zpk,poiTripId,poiShareId,poiLocalId,db)) {
			if (null != cursorPictures) {
				//selection de la premiere position
				if (cursorPictures.moveToFirst()) {
					value = cursorPictures.getInt(0);
					value=value>-1?value+1:0;
				}
			}
		} catch (Throwable e) {

		}
		return value;
	}
	/**
	 * Loads one picture either by rowid, when isPosition is set and position holds the rowid, or
	 * by its exact file name, taking the first match. It returns null when both are blank or below
	 * 1, on no row and on any error. ZPOIZPK is the Z_PK of the zpoi row matching all three of the
	 * picture's POI ids. A NULL id on either side makes it null.
	 */
	public static PictureRecord findPicture(int position, String imageFileName, DatabaseHelper2 db, boolean isPosition) {
		if(AppUtils.isBlank(imageFileName) && position<1)
			return null;


		String query = "select"
			.concat(" ( select ZPOI.Z_PK from zpoi ")
			.concat(" where ")
			.concat(" zidmtrip=zpicture.zpoi AND zidshare=zpicture.zpoiidshare AND zidlocal=zpicture.zpoiidlocal")
			.concat(" ) AS ZPOIZPK, ")
			.concat(" ZPICTURE.ZPOSITION as ZPICTURE_ZPOSITION, ")
			.concat(" ZPICTURE.ZPOI as ZPICTURE_ZPOI, ")
			.concat(" ZPICTURE.ZPOIIDSHARE as ZPICTURE_ZPOIIDSHARE, ")
			.concat(" ZPICTURE.ZPOIIDLOCAL as ZPICTURE_ZPOIIDLOCAL, ")
			.concat(" ZPICTURE.ZLONGITUDE as ZPICTURE_ZLONGITUDE, ")
			.concat(" ZPICTURE.ZLATITUDE as ZPICTURE_ZLATITUDE, ")
			.concat(" ZPICTURE.ZIMAGEFILENAME as ZPICTURE_ZIMAGEFILENAME, ")
			.concat(" ZPICTURE.ZCOPYRIGHT as ZPICTURE_ZCOPYRIGHT, ")
			.concat(" ZPICTURE.ZCAPTION as ZPICTURE_ZCAPTION, ")
			.concat(" ZPICTURE.ZDATE as ZPICTURE_ZDATE, ")
			.concat(" ZPICTURE.ZALREADYSUGGESTED as ZPICTURE_ZALREADYSUGGESTED, ")
			.concat(" ZPICTURE.ZISSUGGEST as ZPICTURE_ZISSUGGEST, ")
			.concat(" ZPICTURE.ZIDSHARE as ZPICTURE_ZIDSHARE, ")
			.concat(" ZPICTURE.ZIDMTRIP as ZPICTURE_ZIDMTRIP, ")
			.concat(" ZPICTURE.rowid as ZPICTURE_Z_PK ")
			.concat(" from ZPICTURE ")
			.concat(" where ").concat(isPosition?"ZPICTURE.rowid ="+position:"ZPICTURE.ZIMAGEFILENAME = ?");
		// Only the file-name form has a placeholder; the rowid is part of the SQL text.
		String[] args = isPosition ? null : new String[]{String.valueOf(imageFileName)};
		try(Cursor cursorPictures = db.rawQuery(query, args)) {
			if (null != cursorPictures) {
				if (cursorPictures.moveToFirst()) {
					PictureRecord picture = new PictureRecord();
					picture.id = CursorReader.readInt("ZPICTURE_Z_PK", cursorPictures);
					picture.attractionId = CursorReader.readInt("ZPOIZPK",cursorPictures);
					picture.poiTripId = CursorReader.readInt("ZPICTURE_ZIDMTRIP",cursorPictures);
					picture.position = CursorReader.readInt("ZPICTURE_ZPOSITION",cursorPictures);
					picture.imageFileName = CursorReader.readString("ZPICTURE_ZIMAGEFILENAME", cursorPictures);
					picture.longitude = CursorReader.readDouble("ZPICTURE_ZLONGITUDE",cursorPictures);
					picture.latitude = CursorReader.readDouble("ZPICTURE_ZLATITUDE",cursorPictures);
					OffsetDateTime updatedAt = AppUtils2.epochToUtcDateTime(CursorReader.readLong("ZPICTURE_ZDATE",cursorPictures));
					if(updatedAt !=null)
						picture.updatedAt = updatedAt;
					picture.poiMtripId = CursorReader.readInt("ZPICTURE_ZPOI",cursorPictures);
					picture.poiShareId = CursorReader.readInt("ZPICTURE_ZPOIIDSHARE",cursorPictures);
					picture.poiLocalId = CursorReader.readString("ZPICTURE_ZPOIIDLOCAL",cursorPictures);
					picture.caption = CursorReader.readString("ZPICTURE_ZCAPTION",cursorPictures);
					picture.copyright = CursorReader.readString("ZPICTURE_ZCOPYRIGHT",cursorPictures);
					picture.alreadySuggested = CursorReader.readInt("ZPICTURE_ZALREADYSUGGESTED",cursorPictures)==1;
					picture.isSuggested = CursorReader.readInt("ZPICTURE_ZISSUGGEST",cursorPictures)==1;
					picture.shareId = CursorReader.readInt("ZPICTURE_ZIDSHARE",cursorPictures);
					return picture;
				}
			}
		} catch (Throwable e) {
		}
		return null;
	}


	/**
	 * Returns ZIDSHARE, rowid, zidmtrip and ZISSUGGEST of a POI's pictures, and callers read these
	 * by index. A positive Z_PK matches any of the POI's three ids. Otherwise the first set id of
	 * trip, share and local is used, and with none set the result is null.
	 */
	public static Cursor queryPoiPictures(int zPOIpk, int IdTripPoi, int IdSharePoi, String IdLocalPoi, DatabaseHelper2 db) {
		Cursor cursorPicture = null;
		String[] columns = new String[]{"ZPICTURE.ZIDSHARE", "ZPICTURE.rowid", "ZPICTURE.zidmtrip","ZPICTURE.ZISSUGGEST"};
		if(zPOIpk>0) {
			cursorPicture = db.query(
				"ZPICTURE",
				columns,
				SqlFormat.formatSql(
					" ( ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI IN (select zidmtrip FROM zpoi WHERE ZPOI.Z_PK=",
					zPOIpk,
					" )) OR ("
						+"  ZPICTURE.ZPOIIDSHARE>0 and "
						+"  ZPICTURE.ZPOIIDSHARE IN (select zidshare FROM zpoi WHERE ZPOI.Z_PK=",
					" )) OR ("
						+"  ZPICTURE.ZPOIIDLOCAL!='' and "
						+" ZPICTURE.ZPOIIDLOCAL IN"
						+" (select zidlocal FROM zpoi WHERE ZPOI.Z_PK=",
					zPOIpk)
					.append(zPOIpk)
					.append(" )) ")
					.toString(),

				null,
				null);

		}else{
			if(IdTripPoi>0) {
				cursorPicture = db.query("ZPICTURE", columns, "ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI="+IdTripPoi, null, null);
			}else if (IdSharePoi>0) {
				cursorPicture = db.query("ZPICTURE", columns, "ZPICTURE.ZPOIIDSHARE>0 and  ZPICTURE.ZPOIIDSHARE="+IdSharePoi, null, null);
			}else if(!AppUtils.isBlank(IdLocalPoi)) {
				cursorPicture = db.query("ZPICTURE", columns, "ZPICTURE.ZPOIIDLOCAL!='' and  ZPICTURE.ZPOIIDLOCAL=?", new String[]{IdLocalPoi}, null);
			}
		}
		return cursorPicture;
	}

	/**
	 * The Z_PK branch selects ZPOSITION in descending order, so the first row holds the highest
	 * position. The other branches select ZIDSHARE, still ordered by position descending. With no
	 * id set the result is null.
	 */
	public static Cursor queryPositionsForPoi(int poiZpk, int poiTripId, int poiShareId, String poiLocalId, DatabaseHelper2 db) {
		Cursor cursorPicture = null;
		String[] columns = new String[]{"ZPOSITION"};
		if(poiZpk>0) {
			cursorPicture = db.query(
				"ZPICTURE",
				columns,
				SqlFormat.formatSql(
					" ( ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI IN (select zidmtrip FROM zpoi WHERE ZPOI.Z_PK=",
					poiZpk,
					" )) OR ("
						+"  ZPICTURE.ZPOIIDSHARE>0 and "
						+"  ZPICTURE.ZPOIIDSHARE IN (select zidshare FROM zpoi WHERE ZPOI.Z_PK=",
					" )) OR ("
						+"  ZPICTURE.ZPOIIDLOCAL!='' and "
						+" ZPICTURE.ZPOIIDLOCAL IN (select zidlocal FROM zpoi WHERE ZPOI.Z_PK=",
					poiZpk)
					.append(poiZpk)
					.append(" )) ")
					.toString(),
					null,
				"ZPOSITION desc");
		}else{
			String[] shareColumns = new String[]{"ZIDSHARE"};
			if(poiTripId>0) {
				cursorPicture = db.query("ZPICTURE", shareColumns, "ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI="+poiTripId, null, "ZPOSITION desc");
			}else if (poiShareId>0) {
				cursorPicture = db.query("ZPICTURE", shareColumns, "ZPICTURE.ZPOIIDSHARE>0 and  ZPICTURE.ZPOIIDSHARE="+poiShareId, null, "ZPOSITION desc");
			}else if(!AppUtils.isBlank(poiLocalId)) {
				cursorPicture = db.query("ZPICTURE", shareColumns, "ZPICTURE.ZPOIIDLOCAL>0 and  ZPICTURE.ZPOIIDLOCAL=?", new String[]{poiLocalId}, "ZPOSITION desc");
			}
		}
		return cursorPicture;
	}

	/**
	 * Selects pictures linked to a POI by a non-empty local id, where that POI has no positive
	 * remote id and the picture has ZALREADYUPLOADED 0. The test on ZPOI.z_pk drops pictures that
	 * the LEFT JOIN left without a POI. The aliases are the names toJson reads.
	 */
	public static Cursor queryPicturesToUpload(DatabaseHelper2 db) {
		String[] columns = new String[]{"ZPOI.zidmtrip AS ZA_ZIDMTRIP"
			,"ZPOI.zidshare AS ZA_ZIDSHARE"
			,"ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL"
			,"zpicture.ZPOSITION AS ZPICTURE_ZPOSITION"
			,"zpicture.ZPOI AS ZPICTURE_ZATTRACTION"
			,"zpicture.ZUPDATEDAT AS ZPICTURE_ZUPDATEDAT"
			,"zpicture.ZLONGITUDE AS ZPICTURE_ZLONGITUDE"
			,"zpicture.ZLATITUDE AS ZPICTURE_ZLATITUDE"
			,"zpicture.ZURI AS ZPICTURE_ZURI"
			,"zpicture.ZIMAGEFILENAME AS ZPICTURE_ZIMAGEFILENAME"
			,"zpicture.ZCOPYRIGHTOWNER AS ZPICTURE_ZCOPYRIGHTOWNER"
			,"zpicture.ZCOPYRIGHT AS ZPICTURE_ZCOPYRIGHT"
			,"zpicture.ZCAPTION AS ZPICTURE_ZCAPTION"
			,"zpicture.ZDATE AS ZPICTURE_ZDATE"
			,"zpicture.ZISSUGGEST AS ZPICTURE_ZISSUGGEST"
			,"zpicture.ZALREADYSUGGESTED AS ZPICTURE_ZALREADYSUGGESTED"
			,"ZPICTURE.ZIDSHARE AS ZPICTURE_ZIDSHARE"
		};
		String innerJoin =
			" LEFT JOIN ZPOI ON "
				.concat("ifnull(ZPOI.ZIDLOCAL,'')!=''  AND ZPOI.ZIDLOCAL = ZPICTURE.ZPOIIDLOCAL ");
		String where = "  ZPOI.z_pk > 0 "
			+ " AND  ZPOI.zidmtrip <= 0  "
		    + "   AND (   zpicture.ZALREADYUPLOADED=0  )"
			;
		return db.select("zpicture", innerJoin, columns, where, null, null);
	}

	/**
	 * Overwrites both coordinates with the recent location from LastKnownLocation; with none
	 * available they stay as they are.
	 */
	public final void refreshLocation() {
		Location location = LastKnownLocation.INSTANCE.getRecentLocation();
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	/**
	 * Takes the position from the picture's EXIF GPS tags where it has them; otherwise, or
	 * without EXIF data, the coordinates stay as they are.
	 */
	public final void applyMetadata(ExifInterface exif) {
		double[] latLong = exif != null ? exif.getLatLong() : null;
		if (latLong != null) {
			latitude = latLong[0];
			longitude = latLong[1];
		}
	}

	/**
	 * Prints attractionId under the label zpoi and poiTripId under zidmtrip.
	 */
	@Override
	public final String toString() {
		return id + " |zimagefilename: " + imageFileName + " | zpoi : " + attractionId + " | zidmtrip: " + poiTripId;
	}

}
