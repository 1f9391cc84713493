package app.poi2;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import app.account.UserPreferences;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.SqlExpressions;
import app.sql.SqlFormat;
import app.geo.GeoPoint;
import app.list.Identifiable;
import app.util.AppSettings;

/**
 * A point of interest. The static methods build SQLite cursors for one POI, picked by its
 * ZPOI.Z_PK.
 */
@SuppressWarnings("ALL")
public class Poi extends GeoPoint implements Parcelable, Identifiable {

	public String  homepage;

	/**
	 * Builds the one-row detail cursor for the POI whose Z_PK is id. A positive _visitDayPeriodId
	 * forces that visit period; zero or less uses the trip's ZCURRENTPERIOD.
	 * translatePoiDescription picks which picture joins are used. Every value is written into the
	 * SQL text, so rawQuery gets no bind args. The caller closes the cursor.
	 */
	public static Cursor buildPoiDetailCursor(int id, int _visitDayPeriodId, DatabaseHelper2 details, boolean translatePoiDescription){

		final String selectedLanguageCode = UserPreferences.getLanguageCode(details.context);
		// Comma-joined names of nearby POIs in the same city, taken in ZA_ZNAME order, with empty
		// names left out. It refers to the outer ZPOI and city aliases, so it only works inside
		// the main query. With no match GROUP_CONCAT gives NULL.
		final String queryTransportInfos = " ("

				+"  SELECT GROUP_CONCAT( ZA_ZNAME,',') FROM "
				+"(  SELECT NBPOI.zname AS ZA_ZNAME FROM znearbypoi "
				+ DatabaseAccessor.joinPoiTranslation("znearbypoi.ZNEARBYZPOI", selectedLanguageCode)
				+" LEFT JOIN ZPOI NBPOI "
				+"ON NBPOI.ZIDMTRIP=znearbypoi.ZNEARBYZPOI "

				+"WHERE "
				+" ZPOI.zidmtrip>0 "
				+"and NBPOI.zcity=city.zidmtrip "
				+" AND znearbypoi.ZPOI=ZPOI.zidmtrip "

				+" AND ifnull(ZA_ZNAME,'')!='' "

				+" ORDER BY ZA_ZNAME ) )"

				+ " AS ZA_TRANSPORT_INFO ";

		Context ctx = details.context;
		// radius in degrees around the POI for the "near by" lookup
		final double nearByRadius = AppSettings.getInstance(ctx).nearbyDistance * 0.00001;
		// currentLanguage is used only inside quoted literals: the description fallback and the
		// default picture language. The joins use selectedLanguageCode instead.
		final String currentLanguage = AppSettings.getLanguage(ctx);
		StringBuilder sb = com.google.android.gms.maps.model.a_2.v(" SELECT " +
				" POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION, " +
				" (select ZTEXTHTML FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip>0  AND ZDESCRIPTION.ZPOI=ZPOI.zidmtrip  AND ZDESCRIPTION.zsubject = 'transport_metro')  AS TRANSPORT_METRO , ",
				queryTransportInfos, ", ");
		com.google.android.gms.maps.model.a_2.B("ZPICTURE.zidmtrip","DEFAULT_ZPICTURE.zidmtrip",
				" AS ZA_ZPICTURE_IDMTRIP, " +
				"ZPOI.Z_PK AS _id " +
				",ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP " +
				",ZPOI.ZLATITUDE AS ZA_ZLATITUDE " +
				",ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE " +
				",ZPOI.ZRATING AS ZA_ZRATING " +
				",ZPOI.ZNAME AS ZA_ZNAME " +
				",", sb);
		sb.append(SqlExpressions.coalesceColumns("ZPICTURE.zimagefilename","DEFAULT_ZPICTURE.zimagefilename"));
		// The share URL falls back to the default picture's URI and then to '', so this column is
		// never NULL.
		sb.append(" AS ZA_ZPICTURE, " +
				"  coalesce( ZPICTURE.ZURI ,DEFAULT_ZPICTURE.ZURI, '')  AS ZA_ZPICTURE_SHARE_URL," +
				"ZCATEGORY.ZIDMTRIP AS ZA_ZCATEGORY_ZIDMTRIP " +
				",ZPOI.ZSTREET AS ZA_ZSTREET " +
				",ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER " +
				", ");
		sb.append(SqlExpressions.detailColumn());
		// GROUP_CONCAT makes this an aggregate query with no GROUP BY. SQLite then always returns
		// exactly one row, even when no POI has this id; that row's columns are NULL. Addresses
		// are joined with '___###___'. The '' column only keeps the ZCATEGORYTRANSLATION_zname
		// alias present.
		sb.append(",  ''  AS ZCATEGORYTRANSLATION_zname" +
				", GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  AS ZA_ZADDRESS_PATERN," +
				"ZPOI.ZFAVORITE AS ZA_ZFAVORITE" +
				" ,ZPOI.ZPHONE AS ZA_ZPHONE " +
				",ZPOI.ZADDRESS AS ZA_ZADDRESS" +
				",ZPOI.ZHOMEPAGE AS ZA_ZHOMEPAGE " +
				",ZPOI.ZMUNICIPALITY AS ZA_ZMUNICIPALITY " +
				",ZPOI.ZEMAIL AS ZA_ZEMAIL " +
				",ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP" +
				",ZPOI.ZNUMBEROFVOTES AS ZA_ZNUMBEROFVOTES " +
				",ZPOI.ZNUMBEROFROOMS AS ZA_ZNUMBEROFROOMS" +
				" ,ZPOI.ZPRICERANGE AS ZA_ZPRICERANGE " +
				",CITY.ZSKU AS ZCITY_ZSKU" +
				",ZSUBJECT.ZSYMBOL AS ZSYMBOL" +

				" , zsubject.zcolor AS ZA_MAINCOLOR " +

				",ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING " +

				",ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE" +

				",ZPOI.ZIDSHARE AS ZA_ZIDSHARE " +

				",ZPOI.ZDURATION AS ZA_ZDURATION" +


				" , (select zvisit.zcomments FROM zvisit" +
				" WHERE " +
				" zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER AND ");
		// The visit comment only comes from the current day of an active trip. The period is the
		// forced one or the trip's current one. The booking URL subquery below repeats this
		// filter, so change both together.
		sb.append(_visitDayPeriodId>0?android.support.v4.media.a_2.g(_visitDayPeriodId," zvisit.ZPERIODTYPE= "):" zvisit.ZPERIODTYPE=ztrip.ZCURRENTPERIOD ");
		// A visit matches only when all three POI keys agree (zidmtrip, zidshare, zidlocal). When
		// several visits match, LIMIT 1 keeps one of them.
		sb.append(" AND ZTRIP.zisactive=1"+
				" AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+

				" LIMIT 1 ) AS visit_comment" +

                " , (select zvisit.ZBOOKING_URL FROM zvisit" +
                " WHERE " +
                " zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER "+
                " and zvisit.ZISOPTIONEL=1 " +
                " and ifnull(zvisit.ZBOOKING_URL,'')!='' ");
		// Booking URL: only from optional visits (ZISOPTIONEL=1) with a non-empty URL. The creator
		// type/id and ZISLOCAL subqueries after it have no day or period filter. ZA_ZUSEDINTRIP
		// skips template trips, prefers the main trip, and yields a visit Z_PK or NULL.
		android.support.v4.media.a_2.z(sb,
                _visitDayPeriodId>0?android.support.v4.media.a_2.g(_visitDayPeriodId," AND zvisit.ZPERIODTYPE= "):" AND zvisit.ZPERIODTYPE=ztrip.ZCURRENTPERIOD ",
                " AND ZTRIP.zisactive=1"+
                " AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+

                " LIMIT 1 ) AS visit_booking_url" +

				" , (select zvisit.ZCREATORTYPE FROM zvisit" +
				" WHERE " +

				" ZTRIP.zisactive=1"+
				" AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+

				" LIMIT 1 ) AS  ZVISIT_ZCREATORTYPE" +

				", (select zvisit.ZCREATORID FROM zvisit" +
				" WHERE " +

				" ZTRIP.zisactive=1"+
				" AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+

				" LIMIT 1 ) AS  ZVISIT_ZCREATORID" +

                ", (select zvisit.ZISLOCAL FROM zvisit" +
                " WHERE " +

                " ZTRIP.zisactive=1"+
                " AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+

                " LIMIT 1 ) AS  ZVISIT_ZISLOCAL"
				+ ", coalesce(" +

				"ZDESCRIPTION.ZTEXTHTML " +
				",(select " +
				"ZDESCRIPTION.ZTEXTHTML " +
				" FROM ZDESCRIPTION " +
				" WHERE " +
				" ZPOI.zidmtrip = ZDESCRIPTION .ZPOI "+
				" AND ZDESCRIPTION .ZPOIIDSHARE = Zpoi.zidshare "+

				" AND  ZDESCRIPTION .zpoiidlocal = Zpoi.zidlocal "+
				" AND ZDESCRIPTION.zlanguage='",
				currentLanguage,
				"' limit 1  ) " +
				") AS ZDESCRIPTION_ZTEXTHTML " +

				", (select ZREVIEW.rowid FROM ZREVIEW " +
				"WHERE  ZPOI.ZIDMTRIP>0 " +
				" AND ZREVIEW.ZPOI=ZPOI.ZIDMTRIP AND ZREVIEW.zname!='me' "+
				"LIMIT 1 ) AS ZA_HAS_REVIEW, "+
				"(select zperiodtype.zidmtrip FROM ZPERIODTYPESUBJECT" +
				" LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype WHERE  zsubject.zidmtrip=ZPERIODTYPESUBJECT.zsubject LIMIT 1) AS ZA_HAS_VALID_PERIOD, " +

				"(select zvisit.Z_PK FROM zvisit" +
				" LEFT JOIN ztrip ON ztrip.z_pk=zvisit.ztrip " +
				" WHERE " +
				" zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER "+
				" AND zvisit.zperiodType=ztrip.ZCURRENTPERIOD "+
				" AND ZTRIP.zisactive=1 AND ZTRIP.ZISTEMPLATE = 0"+
				" and ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+
				" order by ztrip.zismain DESC " +
				" LIMIT 1 ) AS ZA_ZUSEDINTRIP , " +


				"(select POI_I.Z_PK FROM Zsubject "+
				" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "+
				" LEFT JOIN Zpoi POI_I ON POI_I.zsubject=Zsubject.zidmtrip"+
				" WHERE  zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "+
				" AND Zsubject.zisactive=1" +


				" AND Zsubject.ztype != 'advertising'" +
				" AND Zsubject.ztype != 'free_text'" +

				" AND POI_I.Z_PK!=ZPOI.Z_PK"+
				" AND POI_I.Zsubject=Zsubject.zidmtrip" +
				" AND POI_I.ZISACTIVE=1"+
				" AND POI_I.zcity=city.zidmtrip "+

				" AND POI_I.ZHIDDEN=0 "+

				" AND (POI_I.ZLATITUDE BETWEEN ZPOI.zlatitude-");
		// The nearby check is a square of ±nearByRadius degrees in both latitude and longitude,
		// not a circle. A nearbyDistance of 500 gives 0.005. A degree of longitude covers less
		// ground away from the equator, so the square narrows east–west. Values below 0.001 are
		// printed in exponent form, for example 5.0E-4, which SQLite reads as a number. The match
		// excludes the POI itself and requires an active, visible POI in the same city. Its
		// subject must be active, not advertising or free_text, and part of the selected guide's
		// configuration. The column holds a Z_PK or NULL.
		sb.append(nearByRadius).append(" AND ZPOI.zlatitude+").append(nearByRadius)
				.append(" AND POI_I.zlongitude BETWEEN ZPOI.zlongitude-").append(nearByRadius).append(" AND ZPOI.zlongitude+")
				.append(nearByRadius)
				.append(") " +
				" LIMIT 1 )" +
				" AS ZA_HAS_NEAR_BY,"


				+" (select POI_I.Z_PK FROM zsubject "+
				" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ")
				.append(DatabaseAccessor.tourPassJoin())
				.append(" left join zpoi POI_I on POI_I.zcity=city.zidmtrip "


				+" LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=POI_I.zidmtrip "+
				" LEFT JOIN ZMODELTAG MODELTAGTO ON MODELTAGTO.zmodelid = POI_I.zidmtrip " +
				" AND MODELTAGTO.ZMODELIDSHARE = POI_I.zidshare " +
				" AND MODELTAGTO.zmodeltype ='poi' "+

				" WHERE  zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "+

				" AND zsubject.ztype='tour' "+
				"AND zsubject.zisactive=1 "+

				"AND POI_I.zsubject=zsubject.zidmtrip" +
				" AND POI_I.zcity=city.zidmtrip "+
				" AND ZPOIRELATION.ztopoi =ZPOI.ZIDMTRIP"+
				" AND (MODELTAGTO.ztag=202) LIMIT 1) AS ZA_HAS_TOUR_PASS,"

				+ "( SELECT ZBOOKINGINFO.zidmtrip FROM ZBOOKINGINFO WHERE  ZPOI.zidmtrip >0  AND ZBOOKINGINFO.ZPOI=ZPOI.zidmtrip AND " +
				"(ifnull( ZBOOKINGINFO.ZPHONE , '') != ''  OR ifnull(ZBOOKINGINFO.ZWEBSITE , '') != '' " +
				" OR ifnull(ZBOOKINGINFO.ZEMAIL , '') != '' ) LIMIT 1 )" +
				" AS   ZA_HAS_BOOKING_INFO,")
				.append(SqlExpressions.coalesceColumns("CITYAREATRANSLATION.ZNAME","CITYAREA.zname"))
				.append(" AS ZCITYAREA_ZNAME " +
                ",ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL " +
				",ZPOI.ZUSERID AS ZA_ZUSERID " +
				",city.zname AS ZCITY_ZNAME " +
				",city.zidmtrip AS ZCITY_zidmtrip , zcategory.zname as analytics_zcategory_zname ,  " +

				"( " +
				" select ZACCOMMODATION.zidmtrip " +
				" || '###' || coalesce(NULLIF(ZACCOMMODATION.ZCHAINCODE,''),'') "+
				" from ZACCOMMODATION " +
				" where  zpoi.zidshare>0 " +
				" and ZACCOMMODATION.ZPOIIDSHARE=zpoi.zidshare " +
				"limit 1" +
				") " +
				" as ZACCO_ZIDMTRIP_CHAINCODE "+
				",ZPOI.zreviewable AS  ZA_REVIEWABLE" +
				" FROM ZPOI " +
				" left join zguide ON zguide.zisselected=1 ")
				.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA",selectedLanguageCode))
				.append(DatabaseAccessor.joinCity("ZPOI.zcity",selectedLanguageCode))
				.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP",selectedLanguageCode))
				.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY",selectedLanguageCode))
				.append(" left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "+
		" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
		+" AND ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF "
		+" LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY ");

		// without a picture of its own the POI falls back to its default picture
		final String pictureJoin = translatePoiDescription ?
					DatabaseAccessor.joinTranslatedPicture(selectedLanguageCode)
                    +" LEFT JOIN zpicture DEFAULT_ZPICTURE ON ( zpicture.rowid is null or zpicture.rowid <1) "+
                    " AND DEFAULT_ZPICTURE.ZLANGUAGE = '"+currentLanguage+"'"+
                    " AND ZPOI.zidmtrip = DEFAULT_ZPICTURE.zpoi "+
                    " AND ZPOI.ZIDSHARE = DEFAULT_ZPICTURE.ZPOIIDSHARE "+
                    " AND ZPOI.ZIDLOCAL = DEFAULT_ZPICTURE.ZPOIIDLOCAL "
					: " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " LEFT JOIN zpicture DEFAULT_ZPICTURE ON ( zpicture.rowid is null or zpicture.rowid <1) " +
                " AND DEFAULT_ZPICTURE.ZLANGUAGE = ''"+
                " AND ZPOI.zidmtrip = DEFAULT_ZPICTURE.zpoi "+
                " AND ZPOI.ZIDSHARE = DEFAULT_ZPICTURE.ZPOIIDSHARE "+
                " AND ZPOI.ZIDLOCAL = DEFAULT_ZPICTURE.ZPOIIDLOCAL ";

		// The picture joins must come after the ZPOI joins and before WHERE. DEFAULT_ZPICTURE only
		// joins when the zpicture join found no row. Translated: the default picture must match
		// currentLanguage. Otherwise: it must have ZLANGUAGE ''. ztrip is the main trip; without
		// one, the visit subqueries that compare with ztrip find nothing.
		return details.rawQuery(sb.append(pictureJoin)
				.append(DatabaseAccessor.joinDescription(selectedLanguageCode))
				.append(" LEFT JOIN ztrip ON ztrip.zismain=1 "+
				" WHERE  ZPOI.Z_PK=").append(id).toString(), null);

	}


	/**
	 * Selects ZPOI.Z_PK=id with LIMIT 1. Because of GROUP_CONCAT it still returns one row, with
	 * NULL columns, when no POI has that id.
	 */
	public static Cursor queryPoiList(int id, String selectedLanguageCode, String currentLanguage, DatabaseHelper2 occAlias) {

		// Here ZA_ZUSEDINTRIP is 1 or 0, from the joined ZVISIT. In buildPoiDetailCursor the same
		// alias holds a visit Z_PK or NULL.
		return occAlias
				.query("ZPOI",
						" left join zguide ON zguide.zisselected=1 "
						+ DatabaseAccessor.joinPoiTranslation(
								"ZPOI.ZIDMTRIP",selectedLanguageCode)
						+ " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "
						+" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
						+DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", selectedLanguageCode)
						+DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA",selectedLanguageCode)
						+ " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
						+" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
						+" left join ztrip on ztrip.zismain=1 "
						+ DatabaseAccessor.joinVisit(false,false)
						+ DatabaseAccessor.joinDescription(selectedLanguageCode)
						,
						new String[]{
								"ZPOI.Z_PK as _id",
								"ZPOI.ZIDSHARE as ZA_ZIDSHARE",
								"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
								"ZPOI.ZIDLOCAL as ZA_ZIDLOCAL",

								" case WHEN ZVISIT.z_pk>0 "+
										"then 1 ELSE 0 "+
										"END "+
								"as ZA_ZUSEDINTRIP",

								"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
								"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
								"ZPOI.ZRATING as ZA_ZRATING",
								SqlExpressions.listNameColumn(),
								DatabaseAccessor.pictureColumn()+" as ZA_ZPICTURE",
								"ZPOI.ZCITYAREA as ZA_ZCITYAREA",
						        "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
								"ZPOI.ZSTREET as ZA_ZSTREET",
								"ZPOI.ZHOUSENO as ZA_ZHOUSE_NUMBER",
								SqlExpressions.detailColumn(),
								SqlExpressions.listExtraColumn(),
								"ZPOI.ZFAVORITE as ZA_ZFAVORITE",
								"ZPOI.ZISPRIVATE as ZA_ZISPRIVATE",
								"ZPOI.ZPHONE as ZA_ZPHONE",
								"ZPOI.ZADDRESS as ZA_ZADDRESS",
								"ZPOI.ZHOMEPAGE as ZA_ZHOMEPAGE",
								"ZPOI.ZZIP as ZA_ZZIP",
								"ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
								"CITYAREA.ZPARENTREGION as ZCITYAREA_ZCITY",
								"ZPOI.ZEMAIL as ZA_ZEMAIL",
								"ZVISIT.Z_PK as ZVISIT_Z_PK",
								"ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER",
								"ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE",

								"ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
								"ZVISIT.ZPOI as ZVISIT_ZPOI",
								"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
								"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
								"ZPOI.ZNUMBEROFROOMS as ZA_ZNUMBEROFROOMS",
								"ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",

								"ZSUBJECT.ZSYMBOL as ZSYMBOL",

								"ZSUBJECT.ZCOLOR as ZA_MAINCOLOR",

								"ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
								"ZPOI.ZCITY as ZA_ZCITY",
								"ZVISIT.zcomments as visit_comment "
								,
								android.support.v4.media.a_2.q(" coalesce(ZDESCRIPTION.ZTEXTHTML, (select ZDESCRIPTION.ZTEXTHTML  FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip = ZDESCRIPTION .ZPOI " +
										"AND ZDESCRIPTION .ZPOIIDSHARE = Zpoi.zidshare " +
										"AND  ZDESCRIPTION .zpoiidlocal = Zpoi.zidlocal" +
                                        "  AND ZDESCRIPTION.zlanguage= '",currentLanguage,"' limit 1  ) ) AS ZDESCRIPTION_ZTEXTHTML "),

								" GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  AS ZA_ZADDRESS_PATERN",

								" ''  AS ZCATEGORYTRANSLATION_zname"

						} ,

						SqlFormat.concat(id,"ZPOI.Z_PK="," LIMIT 1 ")
						, new String[0], null);
	}
}
