/*
 * Holds SQL fragments for the app's SQLite queries over places (ZPOI), trips, visits, subjects,
 * pictures and journal entries: select lists as String arrays whose entries carry fixed aliases
 * such as ZA_ZNAME, ORDER BY clauses, and a distance expression. The arrays are built once at
 * class load from the small name helpers further down, which wrap columns in coalesce() so missing
 * translations fall back to base names. Every fragment names tables by alias (POITRANSLATION,
 * CITYAREA, ZSUBJECTCONFITEM, CITY and so on), so the query that uses it must join those tables
 * under exactly those names. Callers flatten arrays with joinColumns or joinAllColumns, may append
 * a distance column, and add an ORDER BY from orderClause, orderByForSort or orderBy.
 */
package app.database;

import app.location.worker.TravelHelper;
import app.support2.TripQueries;
import app.util.AppUtils;

/**
 * Has only static members, so it is never instantiated. Static fields initialise in textual order,
 * while the arrays call helper methods declared below. This works only because those helpers read
 * no static field; a helper that read a later field would see null during class loading.
 */
public abstract class PoiQueryColumns {

	/**
	 * Bare column names with no table prefix, unlike the aliased entries elsewhere in this class.
	 */
	public static final String[] sortColumns = new String[]{"ZRATE", "ZSYMBOL", "ZLONGNAME", "ZNAME", "ZIDMTRIP"};
	/**
	 * A leading "distinct" makes the whole SELECT distinct, not just Z_PK; the brackets do not
	 * narrow it. Picture name and picture id each fall back from the ZPICTURE alias to
	 * DEFAULT_ZPICTURE, so both must be joined. If neither has a row, coalesceName's trailing ''
	 * applies.
	 */
	public static final String[] poiListColumns = new String[]{
			"distinct (ZPOI.Z_PK) as _id",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
			"ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZRATING as ZA_ZRATING",
			"ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
			poiNameColumn(),
			coalesceName("ZPICTURE.zimagefilename", "DEFAULT_ZPICTURE.zimagefilename") + " AS ZA_ZPICTURE",
			coalesceName("ZPICTURE.zidmtrip", "DEFAULT_ZPICTURE.zidmtrip") + " AS ZA_ZPICTURE_IDMTRIP",
			"ZPOI.ZCITYAREA as ZA_ZCITYAREA",
			"ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
			categoryNameColumn(),
			cityAreaNameColumn(),
			"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
			"ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
			"ZPOI.ZFAVORITE as ZA_ZFAVORITE",
			"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
			"ZPOI.ZFEATURED as ZA_ZFEATURED",
			"ZSUBJECT.ZSYMBOL as ZSYMBOL",
			"ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
			"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE"
	};

	/**
	 * Uses SQLite's implicit rowid as the key here instead of a Z_PK column.
	 */
	public static final String[] descriptionColumns = new String[]{
			"ZDESCRIPTION.rowid as ZDESCRIPTION_PK",
			"ZDESCRIPTION.ZARTICLE as ZDESCRIPTION_ZARTICLE",
			"ZDESCRIPTION.ZPOI as ZDESCRIPTION_ZPOI",
			"ZDESCRIPTION.ZLANGUAGE as ZDESCRIPTION_ZLANGUAGE",
			"ZDESCRIPTION.ZTEXTHTML as ZDESCRIPTION_ZTEXTHTML",
			"ZDESCRIPTION.ZSUBJECT as ZDESCRIPTION_ZSUBJECT",
			"ZDESCRIPTION.ZEXTERNALLINK as ZDESCRIPTION_ZEXTERNALLINK"};

	/**
	 * A short place projection that adds ZPOI.ZDURATION; the category name goes through the 'Not
	 * classified' rule in categoryNameColumn.
	 */
	public static final String[] tripPoiColumns = new String[]{
			" distinct ZPOI.Z_PK as _id",
			"ZPOI.ZFAVORITE as ZA_ZFAVORITE",
			"ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZRATING as ZA_ZRATING",
			"ZPOI.ZDURATION as ZA_ZDURATION",
			categoryNameColumn(),
			"ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
			"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES"
	};

	/**
	 * Unlike the list projections, the name here is the raw ZPOI.ZNAME with no translation
	 * fallback. It also reads visit, description and subject columns, so the query must join
	 * ZVISIT, ZDESCRIPTION, ZSUBJECT, ZCATEGORY and CITYAREA.
	 */
	public static final String[] poiDetailColumns = new String[]{
			"ZPOI.Z_PK as _id",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZISPRIVATE as ZA_ZISPRIVATE",
			"ZPOI.ZMANUALLYDELETEDFROMTRIP as ZA_ZMANUALLYDELETEDFROMTRIP",
			"ZPOI.ZALREADYSUGGESTED as ZA_ZALREADYSUGGESTED",
			"ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZRATING as ZA_ZRATING",
			"ZPOI.ZNAME as ZA_ZNAME",
			DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE",
			"ZPOI.ZCITYAREA as ZA_ZCITYAREA",
			"ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP",
			"ZPOI.ZSTREET as ZA_ZSTREET",
			"ZPOI.ZHOUSENO as ZA_ZHOUSE_NUMBER",
			"ZCATEGORY.ZNAME as ZCATEGORY_ZNAME",
			"CITYAREA.ZNAME as ZCITYAREA_ZNAME",
			"ZPOI.ZFAVORITE as ZA_ZFAVORITE",
			"ZPOI.ZPHONE as ZA_ZPHONE",
			"ZPOI.ZCITY as ZA_ZCITY",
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
			"ZPOI.Z_PK as _id",
			"ZPOI.ZIDSHARE as ZA_ZIDSHARE",
			"ZPOI.ZIDLOCAL as ZA_ZIDLOCAL",
			"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
			"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
			"ZDESCRIPTION.ZTEXTHTML as ZDESCRIPTION_ZTEXTHTML",
			"ZPOI.ZCREATEDAT as ZA_ZCREATEDAT",
			"ZSUBJECT.ZSYMBOL as ZSYMBOL",
			"ZSUBJECT.ZCOLOR as ZA_MAINCOLOR",
	};

	/**
	 * concatColumns puts the translated subject name last, giving seven entries: the six literals
	 * plus ZSUBJECT_TRANSLATION.
	 */
	public static final String[] subjectColumns = concatColumns(new String[]{
			"ZSubject.zidmtrip as ZSUBJECT_ZIDMTRIP",
			"ZSubject.ZCOLOR as ZA_MAINCOLOR",
			"ZSubject.ZSYMBOL as ZSYMBOL",
			"ZSubject.ZTYPE as ZSUBJECT_ZTYPE",
			"ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
			"ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE"
	}, subjectTranslationColumn());

	/**
	 * Same six literals, then the translated name and the id alias again, giving eight entries in
	 * all.
	 */
	public static final String[] subjectColumnsAlt = concatColumns(new String[]{
			"ZSubject.zidmtrip as ZSUBJECT_ZIDMTRIP",
			"ZSubject.ZCOLOR as ZA_MAINCOLOR",
			"ZSubject.ZSYMBOL as ZSYMBOL",
			"ZSubject.ZTYPE as ZSUBJECT_ZTYPE",
			"ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
			"ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE"
	}, subjectTranslationColumn(), "ZSubject.zidmtrip as ZSUBJECT_ZIDMTRIP");

	/**
	 * Visit columns come first, then the columns of the visited place. The place's category is
	 * read through ZPOI.ZCATEGORY under the ZA_ZCATEGORY_ZIDMTRIP alias.
	 */
	public static final String[] visitColumns = {
			"ZVISIT.Z_PK as ZVISIT_Z_PK",
			"ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER",
			"ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE",
			"ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
			"ZVISIT.ZCREATORID as ZVISIT_ZCREATORID",
			"ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE",
			"ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL",

			//poi for visit
			"ZPOI.Z_PK as _id",
			"ZPOI.ZIDSHARE as ZA_ZIDSHARE",
			"ZPOI.ZIDLOCAL as ZA_ZIDLOCAL",
			"ZPOI.ZDURATION as ZA_ZDURATION",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP",
			categoryNameColumn()
	};

	/**
	 * Unlike visitColumns, the category name here is the raw ZCATEGORY.ZNAME, with no translation
	 * and no 'Not classified' blanking.
	 */
	public static final String[] visitColumnsShort = {
			"ZVISIT.Z_PK as ZVISIT_Z_PK",
			"ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER",
			"ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE",
			"ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
			//poi for visit
			"ZPOI.Z_PK as _id",
			"ZPOI.ZIDSHARE as ZA_ZIDSHARE",
			"ZPOI.ZIDLOCAL as ZA_ZIDLOCAL",
			"ZPOI.ZDURATION as ZA_ZDURATION",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZCATEGORY.ZNAME as ZCATEGORY_ZNAME",
			"ZPOI.ZIDSHARE as ZA_ZIDSHARE",
			"ZPOI.ZIDLOCAL as ZA_ZIDLOCAL"
	};

	/**
	 * Most aliases equal the bare column names, and the role dates are renamed with a ZTI_T_ROLE_
	 * prefix so they do not clash with the trip's own ZSTARTDATE and ZENDDATE.
	 */
	public static final String[] tripColumns = {
			/* Trip */
			"ZTRIP.Z_PK as Z_PK",
			"ZTRIP.ZCURRENTDAYNUMBER as ZCURRENTDAYNUMBER",
			"ZTRIP.ZSTARTDATE as ZSTARTDATE",
			"ZTRIP.ZENDDATE as ZENDDATE",
			/* trip role information */
			"ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE",
			"ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE",
			/* trip information */
			"ZTRIP.ZNAME as ZNAME",
			"ZTRIP.ZISMAIN as ZISMAIN",
			"ZTRIP.ZWEBPAGE as ZWEBPAGE",
			"ZTRIP.ZUPDATEDAT as ZUPDATEDAT",
			"ZTRIP.ZSHAREDAT as ZSHAREDAT",
			"ZTRIP.ZCREATEDAT as ZCREATEDAT",
			"ZTRIP.ZCURRENTPERIOD as ZCURRENTPERIOD",
			/* sharing stuff */
			"ZTRIP.ZIDSHARE as ZIDSHARE",
			/*template specific fields */
			"ZTRIP.ZISTEMPLATE as ZISTEMPLATE",
			" ZTRIP.ZISACTIVE as ZISACTIVE",
			"ZTRIP.ZDURATION as ZDURATION",
			"ZTRIP.ZIDLOCAL as ZIDLOCAL",
			"ZTRIP.ZGUIDE as ZGUIDE"

	};

	/**
	 * The four identifier columns a place row carries: ZIDMTRIP, ZIDSHARE, the Z_PK key as _id,
	 * and ZIDLOCAL.
	 */
	public static final String[] poiIdColumns = {
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZIDSHARE as ZA_ZIDSHARE",
			"ZPOI.Z_PK as _id",
			"ZPOI.ZIDLOCAL as ZA_ZIDLOCAL"
	};

	/**
	 * Reads the share id and class of each deleted-object record.
	 */
	public static final String[] deletedObjectColumns = {
			"ZDELETEDOBJECTS.ZOBJECTSHAREID as ZDELETEDOBJECTS_ZOBJECTSHAREID",
			"ZDELETEDOBJECTS.ZOBJECTCLASS as ZDELETEDOBJECTS_ZOBJECTCLASS"
	};

	/**
	 * Like poiListColumns, but the picture comes from DatabaseAccessor.pictureFilenameColumns(),
	 * and it adds CITY.ZSKU, so a CITY alias must be joined.
	 */
	public static final String[] poiSearchColumns = new String[]{
			" distinct ZPOI.Z_PK as _id",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
			"ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZRATING as ZA_ZRATING",
			"ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
			poiNameColumn(),
			DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE",
			"ZPOI.ZCITYAREA as ZA_ZCITYAREA",
			"ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
			categoryNameColumn(),
			cityAreaNameColumn(),
			"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
			"ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
			"CITY.ZSKU AS ZCITY_ZSKU",
			"ZPOI.ZFAVORITE as ZA_ZFAVORITE",
			"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
			"ZSUBJECT.ZSYMBOL as ZSYMBOL",
			"zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
			"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
			"ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"

	};

	/**
	 * Place display columns plus one visit's details. Both a ZVISIT and a zpicture alias are read,
	 * so the query must join both.
	 */
	public static final String[] poiVisitDetailColumns = new String[]{
			/* POI Infos for ViewItem */
			"ZPOI.Z_PK as _id",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZRATING as ZA_ZRATING",
			poiNameColumn(), //zname
			DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE",
			categoryNameColumn(),

			/* Infos needed for small POI */
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			" ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP",
			"ZPOI.ZSUBJECT as ZA_ZSUBJECT",
			"ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
			"ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
			"ZSUBJECT.ZSYMBOL as ZSYMBOL",
			"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
			"zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
			//ZVISIT data
			"ZVISIT.ZSTART_TIME as ZVISIT_ZSTART_TIME",
			"ZVISIT.ZCOMMENTS as ZVISIT_ZCOMMENTS",
			"ZVISIT.ZRESERVATION_CODE as ZVISIT_ZRESERVATION_CODE",
			"ZVISIT.ZTYPE_OF_ROOM as ZVISIT_ZTYPE_OF_ROOM",
			"ZVISIT.Z_PK as ZVISIT_Z_PK",
			"ZVISIT.ZCREATORID as ZVISIT_ZCREATORID",
			"ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE",
			"ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL"
	};

	/**
	 * Needs no picture join for ZA_ZPICTURE, because correlated subqueries fetch pictures,
	 * description, related places and documents per row. A group_concat over no rows gives NULL,
	 * so places with no pictures, relations or documents get NULL in those columns. The trailing
	 * '' in the name coalesce keeps ZA_ZNAME non-null.
	 */
	public static final String[] poiFullColumns = new String[]{
			" ZPOI.Z_PK AS _id",
			" zpoi.ZIDMTRIP as ZA_ZIDMTRIP",
			" zpoi.ZRATING as ZA_ZRATING",
			" zpoi.ZLATITUDE as ZA_ZLATITUDE",
			" zpoi.ZLONGITUDE as ZA_ZLONGITUDE",
			" zpoi.ZSUBJECT as ZA_ZSUBJECT",
			" zpoi.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP",
			" zpoi.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
			" zpoi.ZIDSHARE as ZA_ZIDSHARE",

			coalesceNameWithDefault("POITRANSLATION.ZNAME", "ZPOI.ZNAME", "''") + " as ZA_ZNAME",
			// A visit row reads its picture as "file name###picture id".
			"(select zpicture.zimagefilename || '###' || zpicture.zidmtrip from zpicture where ZPOI.ZIDMTRIP = zpicture.ZPOI"
					+ " AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE AND zpoi.zidlocal = zpicture.zpoiidlocal limit 1) as ZA_ZPICTURE",
			categoryNameColumn(),
			"ZPERIODTYPE.ZISACCOMMODATION AS ZPERIODTYPE_ZISACCOMMODATION",
			" ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP",
			cityAreaNameColumn(),

			// ZSYMBOL and other subject columns
			"ZSUBJECT.ZSYMBOL as ZSYMBOL",
			"ZSUBJECT.ZCOLOR as ZA_MAINCOLOR",
			"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",

			"zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
			//ZVISIT data
			"ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
			"zvisit.ZPERIODTYPE AS ZVISIT_ZPERIODTYPE",
			"ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER",
			"ZVISIT.ZSTART_TIME as ZVISIT_ZSTART_TIME",
			"ZVISIT.Z_PK as ZVISIT_Z_PK",
			" ZVISIT.ZCREATORID as ZVISIT_ZCREATORID",
			"ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE",
			"ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL",
			"ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
			// The rest of what a day's visit row (visit.Visit) reads: the visit's own details, its
			// period, the place's duration, description, pictures, related places and documents.
			// The schema keeps no tags or travel type for a visit, so those stay NULL.
			"ZVISIT.ZCOMMENTS as ZVISIT_ZCOMMENTS",
			"ZVISIT.ZRESERVATION_CODE as ZVISIT_ZRESERVATION_CODE",
			"ZVISIT.ZTYPE_OF_ROOM as ZVISIT_ZTYPE_OF_ROOM",
			"ZVISIT.ZBOOKING_URL as ZVISIT_ZBOOKING_URL",
			"ZVISIT.ZISOPTIONEL as ZVISIT_ZISOPTIONEL",
			"NULL as ZVISIT_ZTAGS",
			"NULL as ZGUIDE_TRAVEL_TYPE",
			"ZPOI.ZDURATION as ZVISIT_ZVISIT_DURATION",
			"ZPOI.ZDURATION as ZA_ZDURATION",
			"ZPERIODTYPE.ZIDMTRIP as ZPERIODTYPE_ZIDMTRIP",
			"ZPERIODTYPE.ZNAME as ZPERIODTYPE_ZNAME",
			"ZCATEGORY.ZSYMBOL as ZCATEGORY_ZSYMBOL",
			"ZPOI.ZREVIEWABLE as ZA_REVIEWABLE",
			"(select ZDESCRIPTION.ZTEXTHTML from ZDESCRIPTION where ZDESCRIPTION.ZPOI = ZPOI.ZIDMTRIP"
					+ " AND ZDESCRIPTION.ZPOIIDSHARE = ZPOI.ZIDSHARE AND ZDESCRIPTION.ZTEXTHTML != '' limit 1) as ZDESCRIPTION_ZTEXTHTML",
			"(select group_concat(zpicture.zimagefilename, '||') from zpicture where ZPOI.ZIDMTRIP = zpicture.ZPOI"
					+ " AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE AND zpoi.zidlocal = zpicture.zpoiidlocal) as ZPICTURE_CURSOR",
			"(select group_concat(ZPOIRELATION.ZTOPOI, '||') from ZPOIRELATION where ZPOIRELATION.ZFROMPOI = ZPOI.ZIDMTRIP) as ZPOI_RELATED_CURSOR",
			// Each document is id##file name##url##temporary url##-1 (no size is stored).
			"(select group_concat(ZDOCUMENT.ZIDMTRIP || '##' || ifnull(ZDOCUMENT.ZFILE_NAME, '') || '##' || ifnull(ZDOCUMENT.ZURL, '')"
					+ " || '##' || ifnull(ZDOCUMENT.ZURL_TMP, '') || '##-1', '||') from ZDOCUMENT join ZDOCUMENTRELATION"
					+ " on ZDOCUMENTRELATION.ZDOCUMENTID = ZDOCUMENT.ZIDMTRIP where ZDOCUMENTRELATION.ZPOIIDMTRIP = ZPOI.ZIDMTRIP"
					+ " AND ZDOCUMENTRELATION.ZPOIIDSHARE = ZPOI.ZIDSHARE) as ZPOI_DOCUMENT_CURSOR"
	};

	/**
	 * Takes the joined zpicture row's file name as is, with no fallback, so each joined picture
	 * yields its own row.
	 */
	public static final String[] poiPictureColumns = new String[]{
			/* POI Infos for ViewItem */
			"ZPOI.Z_PK as _id",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZRATING as ZA_ZRATING",
			poiNameColumn(), //zname
			" zpicture.zimagefilename as ZA_ZPICTURE",
			categoryNameColumn(),

			/* Infos needed for small POI */
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZSUBJECT as ZA_ZSUBJECT",
			"ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP",
			"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
			"ZSUBJECT.ZSYMBOL as ZSYMBOL",
			"ZSUBJECT.ZCOLOR as ZA_MAINCOLOR",
			//ZVISIT data
			"ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
			"ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE"
	};

	/**
	 * ZSYMBOL prefers the category symbol; NULLIF turns an empty one into NULL so the subject
	 * symbol is used, e.g. '' with subject symbol 'X' gives 'X'. ZA_ZUSEDINTRIP is computed from
	 * whether a ZTI_VISIT_RELATION row joined, not read from ZPOI.ZUSEDINTRIP. The current-period
	 * flag is 1 only when such a row exists and the visit's day and period both match the trip's
	 * current ones.
	 */
	public static final String[] poiPriceColumns = new String[]{
			" distinct ZPOI.Z_PK as _id",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZRATING as ZA_ZRATING",
			"ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
			poiNameColumn(),
			DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE",
			"ZPOI.ZCITYAREA as ZA_ZCITYAREA",
			"ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
			categoryNameColumn(),
			"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
			"ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
			"CITY.ZSKU AS ZCITY_ZSKU",
			"ZPOI.ZFAVORITE as ZA_ZFAVORITE",

			"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
			"ZPOI.ZFEATURED as ZA_ZFEATURED",
			"coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
			"ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",

			"ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",

			"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
			"zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
			cityAreaNameColumn(),
			"ZSUBJECT.ZCOLOR as ZA_MAINCOLOR",
			"ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
			" case when ZTI_VISIT_RELATION.rowid not null "
					+ " and zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER"
					+ " and zvisit.zperiodType=ztrip.ZCURRENTPERIOD "
					+ " then 1 else 0 end as ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD",
			"ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID",
			"ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE",
			"ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL",
			" case when ZTI_VISIT_RELATION.rowid not null "
					+ " then 1 else 0 end as ZA_ZUSEDINTRIP"
	};

	/**
	 * When ZPOI.ZPICTURE > 0 the placeholder string is returned and the subquery is skipped. When
	 * ZPICTURE is 0 or NULL, the condition is not true, so the ELSE subquery supplies one picture
	 * file name, or NULL if none matches.
	 */
	public static final String[] poiPictureStateColumns = new String[]{
			"ZPOI.Z_PK AS _id",
			" ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP",
			"case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' "
					+ "else ( select zpicture.zimagefilename "
					+ " from zpicture "
					+ " where  ZPOI.ZIDMTRIP = zpicture.ZPOI"
					+ " AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE "
					+ " AND zpoi.zidlocal=zpicture.zpoiidlocal "
					+ " limit 1)  end AS ZA_ZPICTURE",
			"ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE"
	};

	/**
	 * The same columns as poiPriceColumns in a slightly different order. It needs the same joins,
	 * including ztrip, zvisit and ZTI_VISIT_RELATION, for the two used-in-trip flags.
	 */
	public static final String[] poiCityColumns = new String[]{
			" distinct ZPOI.Z_PK as _id",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZRATING as ZA_ZRATING",
			"ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
			poiNameColumn(),
			DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE",
			"ZPOI.ZCITYAREA as ZA_ZCITYAREA",
			"ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
			categoryNameColumn(),
			"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
			"ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
			"CITY.ZSKU AS ZCITY_ZSKU",
			"ZPOI.ZFAVORITE as ZA_ZFAVORITE",
			"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
			"ZPOI.ZFEATURED as ZA_ZFEATURED",
			"coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
			"ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
			"ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
			"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
			"zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
			cityAreaNameColumn(),
			"ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
			"ZSUBJECT.ZCOLOR as ZA_MAINCOLOR",
			" case when ZTI_VISIT_RELATION.rowid not null "
					+ " and zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER"
					+ " and zvisit.zperiodType=ztrip.ZCURRENTPERIOD "
					+ " then 1 else 0 end as ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD",
			"ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID",
			"ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE",
			"ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL",
			" case when ZTI_VISIT_RELATION.rowid not null "
					+ " then 1 else 0 end as ZA_ZUSEDINTRIP"
	};

	/**
	 * zpoipricecategory.zprice sits inside the distinct row, so a place joined to two different
	 * prices comes back as two rows, one per price.
	 */
	public static final String[] poiPriceCategoryColumns = new String[]{
			"distinct (ZPOI.Z_PK) as _id",
			"zpoipricecategory.zprice as ZA_ZPRICECAT",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
			"ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZRATING as ZA_ZRATING",
			"ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
			poiNameColumn(),
			DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE",
			"ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
			"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
			"ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
			"ZPOI.ZFAVORITE as ZA_ZFAVORITE",
			"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
			"ZPOI.ZFEATURED as ZA_ZFEATURED",
			"ZSUBJECT.ZSYMBOL as ZSYMBOL",
			"ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
			"ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
			"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
			"zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP"
	};

	/**
	 * Adds ZIDSHARE and reads the picture straight from the zpicture join with no fallback.
	 */
	public static final String[] poiShareColumns = new String[]{
			"distinct (ZPOI.Z_PK) as _id",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZIDSHARE as ZA_ZIDSHARE",
			"ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
			"ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZRATING as ZA_ZRATING",
			"ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
			poiNameColumn(),
			"zpicture.zimagefilename as ZA_ZPICTURE",
			"zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
			"ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
			"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
			"ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
			"ZPOI.ZFAVORITE as ZA_ZFAVORITE",
			"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
			"ZPOI.ZFEATURED as ZA_ZFEATURED",
			"ZSUBJECT.ZSYMBOL as ZSYMBOL",
			"ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
			"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE"
	};

	/**
	 * min() is an aggregate: without a GROUP BY the whole query collapses to one row. In SQLite,
	 * the bare columns beside a single min() take their values from the row that holds the minimum
	 * price.
	 */
	public static final String[] poiCityPriceColumns = new String[]{
			"distinct (ZPOI.Z_PK) as _id",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
			"ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZRATING as ZA_ZRATING",
			"ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
			poiNameColumn(),
			DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE",
			"ZPOI.ZCITYAREA as ZA_ZCITYAREA",
			"ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
			categoryNameColumn(),
			cityAreaNameColumn(),
			"CITY.ZSKU as ZCITY_ZSKU",
			"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
			"ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
			"ZPOI.ZFAVORITE as ZA_ZFAVORITE",
			"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
			"ZSUBJECT.ZSYMBOL as ZSYMBOL",
			"ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
			"ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
			"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
			"ZSUBJECT.ZCOLOR as ZA_MAINCOLOR",
			"min(zpoipricecategory.zprice) as ZA_ZPRICECAT",
			"zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",

	};

	/**
	 * The translated-name list with the same category-then-subject symbol fallback as
	 * poiPriceColumns, but without the visit flags.
	 */
	public static final String[] poiTranslatedColumns = new String[]{
			"distinct (ZPOI.Z_PK) as _id",
			"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
			"ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
			"ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
			"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
			"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
			"ZPOI.ZRATING as ZA_ZRATING",
			"ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
			poiNameColumn(),
			DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE",
			"ZPOI.ZCITYAREA as ZA_ZCITYAREA",
			"ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
			categoryNameColumn(),
			cityAreaNameColumn(),
			"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
			"ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
			"CITY.ZSKU AS ZCITY_ZSKU",
			"ZPOI.ZFAVORITE as ZA_ZFAVORITE",
			"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
			"coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL)  as ZSYMBOL",
			"ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
			"ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
			"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
			"zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP"
	};

	/**
	 * _id is produced by both the first and the twenty-first entries. The poi-name alias follows
	 * the closing bracket of coalesce() without AS, which SQL accepts as an implicit alias. With
	 * no joined subject symbol, the symbol is '!' for entries of type 'picture' and 'Y' for any
	 * other type.
	 */
	public static final String[] journalColumns = new String[]{
			"distinct(ZJOURNALENTRY.ZIDLOCAL) as _id",
			"ZJOURNALENTRY.rowid as _ROWID",
			"ZJOURNALENTRY.zcreatedat as ZTRIPJOURNALENTRY_ZCREATEDAT",
			"ZJOURNALENTRY.ZTYPE as ZTRIPJOURNALENTRY_ZTYPE",
			" ZJOURNALENTRY.ZIMAGEFILENAME  as ZTRIPJOURNALENTRY_ZIMAGEFILENAME", // Journal Picture
			" ZJOURNALENTRY.ZVIDEOFILENAME  as ZTRIPJOURNALENTRY_ZVIDEOFILENAME", // Journal Video
			" zpicture.zimagefilename  as ZTRIPJOURNALENTRY_ZIMAGEPOIFILENAME",  //POI Picture
			" zpicture.zidmtrip as ZTRIPJOURNALENTRY_ZIMAGEIMTRIP",  //POI Picture idmtrip
			" ZJOURNALENTRY.ZTEXT as ZTRIPJOURNALENTRY_ZTEXT",
			coalesceName("POITRANSLATION.ZNAME", "ZPOI.zname")+"ZTRIPJOURNALENTRY_ZPOINAME",
			"ZJOURNALENTRY.ZPOIIDMTRIP as ZTRIPJOURNALENTRY_ZPOIIDMTRIP",
			"ZJOURNALENTRY.ZIDSHARE as ZTRIPJOURNALENTRY_ZIDSHARE",
			"ZJOURNALENTRY.ZJOURNALIDSHARE as ZJOURNAL_ZIDSHARE",
			"ZJOURNALENTRY.ZJOURNALIDLOCAL as ZJOURNAL_IDLOCAL",
			"ZJOURNALENTRY.ZLATITUDE as ZTRIPJOURNALENTRY_ZLATITUDE",
			"ZJOURNALENTRY.ZLONGITUDE as ZTRIPJOURNALENTRY_ZLONGITUDE",
			"ZJOURNALENTRY.ZSHAREDAT as ZTRIPJOURNALENTRY_ZSHAREDAT",
			"ZJOURNALENTRY.ZUPDATEDAT as ZTRIPJOURNALENTRY_ZUPDATEDAT",
			"ZJOURNALENTRY.ZPOIIDLOCAL as ZTRIPJOURNALENTRY_ZPOIIDLOCAL",
			"ZSUBJECT.ZIDMTRIP as ZTRIPJOURNALENTRY_ZSUBJECTIDMTRIP",
			"ZJOURNALENTRY.ZIDLOCAL as _id",
			"ZJOURNALENTRY.ZPOIIDSHARE as ZTRIPJOURNALENTRY_ZPOIIDSHARE",
			"ZJOURNALENTRY.ZDATE as ZTRIPJOURNALENTRY_ZDATE",
			"ZJOURNALENTRY.ZTIME as ZTRIPJOURNALENTRY_ZTIME",
			"ZJOURNALENTRY.ZURL as ZTRIPJOURNALENTRY_ZURL",
			"ZJOURNALENTRY.ZCREATORNAME as ZTRIPJOURNALENTRY_ZCREATORNAME",
			"ZJOURNALENTRY.ZCREATORID as ZTRIPJOURNALENTRY_ZCREATORID",
			"ZJOURNALENTRY.ZISSYNC as ZTRIPJOURNALENTRY_ZISSYNC",
			"ZPOI.Z_PK as ZPOI_PK",
			"  coalesce(zsubject.zsymbol, "
					+ " CASE WHEN ZJOURNALENTRY.ZTYPE = 'picture' "
					+ "THEN '!' else  'Y' end  )  " + " as ZTRIPJOURNALENTRY_ZSBJSMB",
			"zsubject.zcolor as ZTRIPJOURNALENTRY_ZSBJMC"

	};

	/**
	 * Apart from ZA_ZIDMTRIP these entries carry no alias, so the cursor columns get whatever
	 * names SQLite gives unaliased columns.
	 */
	public static final String[] pictureSelectionColumns = new String[]{
			"zpicture.zimagefilename",
			"ZPOI.ZHOMEPAGE",
			"ZPOI.zname",
			"zpicture.zidmtrip",
			" ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP",
			"ZSUBJECT.ZNAME"
	};

	/**
	 * Uses the same placeholder-or-first-picture CASE as poiPictureStateColumns, so a place with
	 * ZPICTURE > 0 never runs the subquery.
	 */
	public static final String[] poiVisitSearchColumns = new String[]{
			" distinct ZPOI.Z_PK as _id",
			" ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP",
			poiNameColumn(), //zname
			"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
			cityAreaNameColumn(),
			"case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' "
					+ "else ( select zpicture.zimagefilename "
					+ " from zpicture "
					+ " where  ZPOI.ZIDMTRIP = zpicture.ZPOI"
					+ " AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE "
					+ " AND zpoi.zidlocal=zpicture.zpoiidlocal "
					+ " limit 1)  end AS ZA_ZPICTURE"

	};

	/**
	 * %s takes the popularity direction, e.g. " desc ". The name key spells out
	 * poiNameExpression() instead of the ZA_ZNAME alias, so it works even when the select list has
	 * no ZA_ZNAME.
	 */
	public static final String orderByFeaturedPopularityFormat = " order by ZPOI.ZFEATURED desc, ZPOI.ZPOPULARITYRANK %s , "
			+ poiNameExpression() + " COLLATE NOCASE asc ";

	//same in most cases as ZA_ZNAME
	public static final String orderByNameFormat = " order by  %s " + poiNameExpression() + " COLLATE NOCASE ";

	//same in most cases as ZA_ZNAME
	public static final String orderByTripDatesFormat = " order by " + poiNameExpression() + " COLLATE NOCASE ";

	/**
	 * %s takes the price direction; ties are broken by the place name, compared
	 * case-insensitively.
	 */
	public static final String orderByPriceFormat = " order by ZPOI.ZPRICERANGE %s , "
			+ poiNameExpression() + " COLLATE NOCASE asc ";

	/**
	 * Has no placeholder, so it is used as is, without String.format.
	 */
	public static final String orderByFeaturedNameFormat = " order by ZPOI.ZFEATURED desc, " +
			poiNameExpression() + " COLLATE NOCASE ";

	/**
	 * Gives the translated-or-base name the ZA_ZNAME alias that the alias-based ORDER BY clauses
	 * sort on.
	 */
	public static String poiNameColumn() {
		return poiNameExpression() + " as ZA_ZNAME";
	}

	/**
	 * NULLIF turns an empty translation into NULL so the base name wins. For example, translation
	 * '' and name 'Old Town' give 'Old Town'; if both are NULL, the result is ''.
	 */
	public static String poiNameExpression() {
		return coalesceName("NULLIF(POITRANSLATION.ZNAME,'')", "ZPOI.ZNAME");
	}

	/**
	 * No NULLIF here, so an empty city-area translation beats the base name, unlike place names.
	 */
	public static String cityAreaNameColumn() {
		return coalesceName("CITYAREATRANSLATION.zname", " CITYAREA.ZNAME ") + " as ZCITYAREA_ZNAME";
	}

	/**
	 * The test is on the untranslated ZCATEGORY.zname, so a category whose base name is 'Not
	 * classified' shows '' whatever its translation says.
	 */
	public static String categoryNameColumn() {
		return "case when ZCATEGORY.zname = 'Not classified' then '' else (" + coalesceName("CATEGORYTRANSLATION.zname", "ZCATEGORY.zname") + ") end as ZCATEGORY_ZNAME";
	}

	/**
	 * Translated subject name, falling back to ZSUBJECT.ZNAME and then to ''.
	 */
	public static String subjectTranslationColumn() {
		return coalesceName("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.ZNAME") + " as ZSUBJECT_TRANSLATION";
	}

	/**
	 * Both arguments are pasted in as raw SQL expressions, not quoted values. The trailing ''
	 * keeps the result non-null: ("A", "B") gives "   coalesce( A,B, '')".
	 */
	public static String coalesceName(String translationColumn, String poiNameColumn) {
		return "   coalesce( " + translationColumn + "," + poiNameColumn + ", '')";
	}

	/**
	 * defaultValue is also raw SQL, so a text default must arrive already quoted, as in the "''"
	 * passed by poiFullColumns.
	 */
	public static String coalesceNameWithDefault(String translationColumn, String poiNameColumn, String defaultValue) {
		return "   coalesce( " + translationColumn + "," + poiNameColumn + "," + defaultValue + ", '')";
	}

	/**
	 * Returns a new array of length columns.length + append.length and leaves both inputs
	 * untouched. For subjectColumns, six plus one gives seven. With no varargs it returns a
	 * same-length copy.
	 */
	public static String[] concatColumns(String[] columns, String... append) {
		String[] totalColumns = new String[columns.length + append.length];
		System.arraycopy(columns, 0, totalColumns, 0, columns.length);
		System.arraycopy(append, 0, totalColumns, columns.length, append.length);
		return totalColumns;
	}

	/**
	 * Puts a comma between entries and none after the last: {"a", "b"} gives "a,b", and an empty
	 * array gives "".
	 */
	public static String joinColumns(String[] columns) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0, n = columns.length; i < n; i++) {
			String column = columns[i];
			builder.append(column);
			if (i != n - 1) {
				builder.append(",");
			}
		}
		return builder.toString();

	}

	/**
	 * Joins each inner array, then adds a comma between arrays. An empty inner array still adds
	 * its separator: ({}, {"a"}) gives ",a".
	 */
	public static String joinAllColumns(String[]... columnMap) {
		StringBuilder builder = new StringBuilder();
		for (int ii = 0, nn = columnMap.length; ii < nn; ii++) {
			String[] columns = columnMap[ii];
			for (int i = 0, n = columns.length; i < n; i++) {
				String column = columns[i];
				builder.append(column);
				if (i != n - 1) {
					builder.append(",");
				}
			}
			if (ii != nn - 1) {
				builder.append(",");
			}
		}
		return builder.toString();

	}

	/**
	 * When the point fails TravelHelper.isValidLatLng, the same array reference comes back
	 * unchanged. Otherwise a new array with ZA_ZDISTANCE appended is returned.
	 */
	public static String[] addDistanceColumn(double latitude, double longitude, String[] projection) {
		if (!TravelHelper.isValidLatLng(latitude, longitude))
			return projection;
		String distanceColumn = distanceExpression(latitude, longitude) + " as ZA_ZDISTANCE";
		return concatColumns(projection, distanceColumn);
	}

	// cosine of the angular distance between the given point and the POI, larger means closer
	public static String distanceExpression(double latitude, double longitude) {
		// Only the query point's sines and cosines are computed here; per-place values come from
		// the stored ZSINLAT, ZCOSLAT, ZCOSLON and ZSINLON columns. The expression is sb·sinφ +
		// cb·cosφ·(cl·cosλ + sl·sinλ), which by cos(λ−λ0) = cosλcosλ0 + sinλsinλ0 is sb·sinφ +
		// cb·cosφ·cos(λ−λ0).
		double cb = Math.cos(TripQueries.toRadians(latitude));
		double sb = Math.sin(TripQueries.toRadians(latitude));
		double cl = Math.cos(TripQueries.toRadians(longitude));
		double sl = Math.sin(TripQueries.toRadians(longitude));
		// Java's double text goes straight into the SQL: a negative constant gives "+-0.5*…" and a
		// tiny one gives "1.0E-5", both valid SQLite numbers. At latitude 0 and longitude 0 the
		// result is "(0.0*ZPOI.ZSINLAT+1.0*ZPOI.ZCOSLAT*(1.0*ZPOI.ZCOSLON+0.0*ZPOI.ZSINLON))".
		return "(" + sb + "*ZPOI.ZSINLAT+" + cb + "*ZPOI.ZCOSLAT*(" + cl + "*ZPOI.ZCOSLON+" + sl + "*ZPOI.ZSINLON))";
	}

	/**
	 * For "distance", the distance key is added only when desc is true and the point is valid.
	 * Because larger values mean closer, desc sorts nearest first. Otherwise rows sort by name
	 * alone; with desc false the result is " order by   ZA_ZNAME COLLATE NOCASE  ". The flag picks
	 * orderByNameFormat, which uses the name expression, over the ZA_ZNAME alias.
	 */
	public static String orderClause(String sort, double latitude, double longitude, boolean desc, String municipality, boolean invisiblePoiWithZeroRating) {
		// equalsIgnoreCase on the literal accepts a null sort, which falls through to
		// orderByForSort.
		if ("distance".equalsIgnoreCase(sort)) {
			String descStr = desc && TravelHelper.isValidLatLng(latitude, longitude) ? distanceExpression(latitude, longitude) + " desc ," : "";
			if (invisiblePoiWithZeroRating) {
				return String.format(orderByNameFormat, descStr) + " ";
			}
			return " order by  " + descStr + " ZA_ZNAME COLLATE NOCASE  " + " ";
		} else {
			return orderByForSort(sort, municipality, invisiblePoiWithZeroRating);
		}
	}

	/**
	 * Chooses the ORDER BY by sort key, ignoring case. When invisiblePoiWithZeroRating is true,
	 * the name key uses the spelled-out expression from the format constants; when false, it uses
	 * the ZA_ZNAME alias, so the projection must contain ZA_ZNAME. An unknown or null key takes
	 * the featured-then-popularity order.
	 */
	public static String orderByForSort(String sort, String municipality, boolean invisiblePoiWithZeroRating) {
		String orderBy;
		// The city-area clause uses spelled-out coalesce expressions whatever the flag, so it
		// needs the CITYAREA, CITYAREATRANSLATION and POITRANSLATION aliases rather than ZA_ZNAME.
		// The municipality clause falls back to the caller's value, with a null one turned into
		// "".
		if ("cityArea.name".equalsIgnoreCase(sort)) {
			orderBy = " order by  coalesce( CITYAREATRANSLATION.ZNAME ,  CITYAREA.zname ) COLLATE NOCASE  asc" +
					" ,ZPOI.ZFEATURED desc" +
					", coalesce( POITRANSLATION.ZNAME ,  ZPOI.zname ) " +
					" COLLATE NOCASE  asc ";
		} else if ("municipality".equalsIgnoreCase(sort)) {
			// single quotes are doubled so the value stays inside the SQL string literal
			orderBy = " order by coalesce( ZPOI.ZMUNICIPALITY ,'" + AppUtils.nullToDefault(municipality, "").replace("'", "''") + "') COLLATE NOCASE asc ";
		} else if ("name".equalsIgnoreCase(sort)) {
			// "name" and "subject.name" give identical clauses: featured places first, then name.
			orderBy = invisiblePoiWithZeroRating ? orderByFeaturedNameFormat : " order by ZPOI.ZFEATURED desc, ZA_ZNAME COLLATE NOCASE ";
		} else if ("popularityRank".equalsIgnoreCase(sort)) {
			// With the flag, the format yields " order by ZPOI.ZFEATURED desc,
			// ZPOI.ZPOPULARITYRANK  desc  , " plus the name expression and " COLLATE NOCASE asc ".
			orderBy = invisiblePoiWithZeroRating ? String.format(orderByFeaturedPopularityFormat, " desc ") : " order by ZPOI.ZFEATURED desc, ZPOI.ZPOPULARITYRANK  desc  , ZA_ZNAME COLLATE NOCASE asc ";
		} else if ("price".equalsIgnoreCase(sort)) {
			// Sorts by descending ZPRICERANGE, with name as the tiebreak, and unlike the other
			// lists it ignores ZFEATURED.
			orderBy = invisiblePoiWithZeroRating ? String.format(orderByPriceFormat, " desc ") : " order by ZPOI.ZPRICERANGE  desc  , ZA_ZNAME COLLATE NOCASE asc ";
		} else if ("subject.name".equalsIgnoreCase(sort)) {
			orderBy = invisiblePoiWithZeroRating ? orderByFeaturedNameFormat : " order by ZPOI.ZFEATURED desc, ZA_ZNAME COLLATE NOCASE ";
		} else if ("trip_dates".equalsIgnoreCase(sort)) {
			// "trip_dates" and "ac_date" both sort by name only, with no featured or date key.
			orderBy = invisiblePoiWithZeroRating ? orderByTripDatesFormat : " order by ZA_ZNAME COLLATE NOCASE ";
		} else if ("ac_date".equalsIgnoreCase(sort)) {
			orderBy = invisiblePoiWithZeroRating ? orderByTripDatesFormat : " order by ZA_ZNAME COLLATE NOCASE ";
		} else {
			// Default for any other key, identical to the "popularityRank" branch.
			orderBy = invisiblePoiWithZeroRating ? String.format(orderByFeaturedPopularityFormat, " desc ") : " order by ZPOI.ZFEATURED desc, ZPOI.ZPOPULARITYRANK  desc  , ZA_ZNAME COLLATE NOCASE asc ";
		}
		return orderBy;
	}

	/**
	 * Passes desc false, so the distance key is never added and the -500.0 coordinates never reach
	 * the SQL; a "distance" sort here orders by name only.
	 */
	public static String orderBy(String sort, String municipality, boolean invisiblePoiWithZeroRating) {
		return orderClause(sort, -500.0, -500.0, false, municipality, invisiblePoiWithZeroRating);
	}
}
