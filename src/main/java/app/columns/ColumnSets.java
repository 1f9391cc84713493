package app.columns;

/**
 * Column projections of the itinerary's trip query, which joins a trip role's relations to their
 * items (destination, transport, service, cruise, visit of the main screen, activity, and the
 * destination's accommodation). Each column carries the alias its row model reads: ZTIDES_,
 * ZTITRA_, ZTISER_, ZTICRU_, ZTIMAI_, ZTIACC_ and ZTIACT_ for the items, ZDS_ for the destination's
 * display.
 */
public final class ColumnSets {

    private ColumnSets() {
    }

    public static final String[] tripRoleColumns = {
            "ZTI_TRIPROLE_RELATION.ZISMAIN as ZTI_T_ROLE_ZISMAIN"};

    public static final String[] destinationColumns = {
            "ZTI_DESTINATION.ZID as ZTIDES_ZID",
            "ZTI_DESTINATION.ZNAME as ZTIDES_ZNAME",
            "ZTI_DESTINATION.ZDATA as ZTIDES_ZDATA",
            "ZTI_DESTINATION.ZCRUISEID as ZTIDES_ZCRUISEID",
            "ZTI_DESTINATION.ZDAYDESTINATION as ZTIDES_ZDAYDESTINATION",
            "ZTI_DESTINATION.ZDAYNUMBER as ZTIDES_ZDAYNUMBER",
            "ZTI_DESTINATION.ZSTARTDATE as ZTIDES_ZSTARTDATE",
            "ZTI_DESTINATION.ZENDDATE as ZTIDES_ZENDDATE",
            "ZTI_DESTINATION.ZSTARTTIME as ZTIDES_ZSTARTTIME",
            "ZTI_DESTINATION.ZENDTIME as ZTIDES_ZENDTIME",
            "ZTI_DESTINATION.ZGUIDENAME as ZTIDES_ZGUIDENAME",
            "ZTI_DESTINATION.ZGUIDESKU as ZTIDES_ZGUIDESKU",
            "ZTI_DESTINATION.ZHASMAP as ZTIDES_ZHASMAP",
            "ZTI_DESTINATION.ZHASSAFETYSCORES as ZTIDES_ZHASSAFETYSCORES",
            "ZTI_DESTINATION.ZDOWNLOADSTATUS as ZTIDES_ZDOWNLOADSTATUS",
            "ZTI_DESTINATION.ZPICTUREURI as ZTIDES_ZPICTUREURI",
            "ZTI_DESTINATION.ZSHOWANCILLARYACCO as ZDS_SHOWANCILLARYACCO"};

    public static final String[] voyageColumns = {
            "ZVOYAGE.ZPUBLIC_URL as ZVOYAGE_ZPUBLIC_URL"};

    public static final String[] translationColumns = {
            "DESTINATIONTRANSLATION.ZNAME as ZTIDES_ZNAME_TRADUCTION"};

    public static final String[] transportColumns = {
            "ZTI_TRANSPORT.ZID as ZTITRA_ZID",
            "ZTI_TRANSPORT.ZDATA as ZTITRA_ZDATA",
            "ZTI_TRANSPORT.ZDAYDESTINATION as ZTITRA_ZDAYDESTINATION",
            "ZTI_TRANSPORT.ZDAYNUMBER as ZTITRA_ZDAYNUMBER",
            "ZTI_TRANSPORT.ZSTARTDATE as ZTITRA_ZSTARTDATE",
            "ZTI_TRANSPORT.ZENDDATE as ZTITRA_ZENDDATE",
            "ZTI_TRANSPORT.ZSTARTDATE_TZR as ZTITRA_ZSTARTDATE_TZR",
            "ZTI_TRANSPORT.ZDEPARTURE_CITY as ZTITRA_ZDEPARTURE_CITY",
            "ZTI_TRANSPORT.ZARRIVAL_CITY as ZTITRA_ZARRIVAL_CITY",
            "ZTI_TRANSPORT.ZDEPARTURE_HAS_TIME as ZTITRA_ZDEPARTURE_HAS_TIME"};

    public static final String[] serviceColumns = {
            "ZTI_SERVICE.ZID as ZTISER_ZID",
            "ZTI_SERVICE.ZDATA as ZTISER_ZDATA",
            "ZTI_SERVICE.ZDAYDESTINATION as ZTISER_ZDAYDESTINATION",
            "ZTI_SERVICE.ZDAYNUMBER as ZTISER_ZDAYNUMBER",
            "ZTI_SERVICE.ZSTARTDATE as ZTISER_ZSTARTDATE",
            "ZTI_SERVICE.ZENDDATE as ZTISER_ZENDDATE",
            "ZTI_SERVICE.ZSERVER_POSITION as ZTISER_ZSERVER_POSITION"};

    public static final String[] flightColumns = {
            "ZTI_TRANSPORT.ZDEPARTURE_IATA as ZTITRA_ZDEPARTURE_IATA",
            "ZTI_TRANSPORT.ZARRIVAL_IATA as ZTITRA_ZARRIVAL_IATA",
            "ZTI_TRANSPORT.ZAIRLINE_COMPANY as ZTITRA_ZAIRLINE_COMPANY"};

    public static final String[] layoverColumns = {
            "ZTI_TRANSPORT.ZISLINKED as ZTITRA_ZISLINKED"};

    public static final String[] tripColumns = {
            "ZTRIP.Z_PK as ZTRIP_Z_PK"};

    public static final String[] cruiseColumns = {
            "ZTI_CRUISE.ZID as ZTICRU_ZID",
            "ZTI_CRUISE.ZDATA as ZTICRU_ZDATA",
            "ZTI_CRUISE.ZCRUISEID as ZTICRU_ZCRUISEID",
            "ZTI_CRUISE.ZDAYDESTINATION as ZTICRU_ZDAYDESTINATION",
            "ZTI_CRUISE.ZDAYNUMBER as ZTICRU_ZDAYNUMBER",
            "ZTI_CRUISE.ZSTARTDATE as ZTICRU_ZSTARTDATE",
            "ZTI_CRUISE.ZENDDATE as ZTICRU_ZENDDATE",
            "ZTI_CRUISE.ZDEPARTURE_CITY as ZTICRU_ZDEPARTURE_CITY",
            "ZTI_CRUISE.ZARRIVAL_CITY as ZTICRU_ZARRIVAL_CITY",
            "ZTI_CRUISE.ZDEPARTURE_HAS_TIME as ZTICRU_ZDEPARTURE_HAS_TIME",
            "ZTI_CRUISE.ZSERVER_POSITION as ZTICRU_ZSERVER_POSITION"};

    public static final String[] mainScreenVisitColumns = {
            "ZTI_MAINSCREENVISIT.ZID as ZTIMAI_ZID",
            "ZTI_MAINSCREENVISIT.ZDATA as ZTIMAI_ZDATA",
            "ZTI_MAINSCREENVISIT.ZDAYDESTINATION as ZTIMAI_ZDAYDESTINATION",
            "ZTI_MAINSCREENVISIT.ZDAYNUMBER as ZTIMAI_ZDAYNUMBER",
            "ZTI_MAINSCREENVISIT.ZSTARTDATE as ZTIMAI_ZSTARTDATE",
            "ZTI_MAINSCREENVISIT.ZENDDATE as ZTIMAI_ZENDDATE",
            "ZTI_MAINSCREENVISIT.ZSERVER_POSITION as ZTIMAI_ZSERVER_POSITION"};

    public static final String[] accommodationColumns = {
            "ZTI_ACCOMMODATION.ZDAYDESTINATION as ZTIACC_ZDAYDESTINATION",
            "ZTI_ACCOMMODATION.ZDAYNUMBER as ZTIACC_ZDAYNUMBER",
            "ZTI_ACCOMMODATION.ZSTARTDATE as ZTIACC_ZSTARTDATE",
            "ZTI_ACCOMMODATION.ZENDDATE as ZTIACC_ZENDDATE"};

    public static final String[] activityColumns = {
            "ZTI_ACTIVITY.ZID as ZTIACT_ZID",
            "ZTI_ACTIVITY.ZDATA as ZTIACT_ZDATA",
            "ZTI_ACTIVITY.ZDAYDESTINATION as ZTIACT_ZDAYDESTINATION",
            "ZTI_ACTIVITY.ZDAYNUMBER as ZTIACT_ZDAYNUMBER",
            "ZTI_ACTIVITY.ZSERVER_POSITION as ZTIACT_ZSERVER_POSITION"};

    public static final String[] airlineColumns = {
            "ZAIRLINECOMPANY.ZTRANSPORTID as ZAIR_TRANSPORTID"};
}
