/*
 * Uploads locally stored user contributions about points of interest (pictures, corrections,
 * ratings, reviews and new place suggestions) as multipart POSTs to one suggestions endpoint. The
 * constructor gathers device, language, guide and key data once, and each send method builds a
 * fresh pair of headers from it: a product id joined with the app version, and the JSON from
 * buildDeviceInfo encrypted with the decrypted key and Base64-encoded. Each send method reads its
 * pending rows from the shared database helper, posts them, and on a successful response marks or
 * deletes those rows so they are not sent again. Errors are swallowed, leaving unsent rows pending
 * for a later call.
 */
package app.api;

import app.remote.ApiEndpoints;
import app.http.HttpClient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.ceag.app.R;
import com.velbevik.workers.BaseWorker;

import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.poi2.GuideDao;
import app.poi2.Poi;
import app.poi2.PoiReview;
import app.api.ApiResponse;
import app.http.AuthHeader;
import z6.GuideScreenHelpers;
import app.account.UserPreferences;
import rating.PoiRating;
import app.util.AppUtils;
import app.util.Base642;
import app.util.DeviceInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class PoiSuggestionUploader {

   /**
    * Content type given to every image part, in both sendPictures and sendPoiSuggestions.
    */
   public static final MediaType pngMediaType = MediaType.parse("image/png");

   public final Context context;
   /**
    * Shared helper that every send method queries and updates; it is not final, so it can be
    * replaced after construction.
    */
   public DatabaseHelper2 database;
   /**
    * Key passed to encryptAes for the second header; it stays null when decryption in the
    * constructor throws.
    */
   public final String secret;
   public final String prodId;
   public final String udid;
   /**
    * Lowercased title of the selected guide, sent as "location" in the device JSON.
    */
   public final String location;
   public final String language;
   public final String deviceInfo;


   public PoiSuggestionUploader(Context context, DatabaseHelper2 dbh) {
      this.context = context;
      this.database = dbh;

      String s = null;
      try {
         // Any Throwable here is swallowed, so construction still succeeds and secret is left
         // null; later encryptAes calls are then given null.
         s = AppUtils.decryptDes(context.getString(R.string.sek_sk), context.getString(R.string.sek_em), context.getString(R.string.sek_ss));
      } catch (Throwable ignored) {
      }
      this.secret = s;

      this.prodId = AppUtils.getVersionName(context);

      // Human-readable device summary, e.g. " OS Version: 13(xyz) OS API Level: 33 Device: d Model
      // (and Product): m (p)", sent as device_type.
      this.deviceInfo = " OS Version: " + Build.VERSION.RELEASE + "(" + Build.VERSION.INCREMENTAL
            + ")" + " OS API Level: " + Build.VERSION.SDK_INT + " Device: "
            + Build.DEVICE + " Model (and Product): " + Build.MODEL + " ("
            + Build.PRODUCT + ")";

      this.udid = DeviceInfo.getFlightNotificationId(context);

      // Lowercasing below uses the default locale, so the same title can lowercase differently on
      // devices whose locale has special case rules.
      String guideTitle = GuideDao.getSelectedGuideTitle(true, dbh);

      location = guideTitle.toLowerCase(Locale.getDefault());

      // Language code of the user's chosen locale, normalized by UserPreferences before it is
      // sent.
      language = UserPreferences.normalizeLanguage(UserPreferences.getLocale(context).getLanguage());
   }


   /**
    * Builds the JSON that each send method encrypts into the second header. The data timestamp is
    * read from the database on every call, so it reflects the guide update time at the moment of
    * sending. A JSONException stops filling and the keys already set are still returned.
    */
   public final String buildDeviceInfo() {
      org.json.JSONObject json = new org.json.JSONObject();

      try {
         json.put("schema_version", 4);
         json.put("data_timestamp", GuideDao.getGuideUpdateTime(null, database));
         json.put("device_type", deviceInfo);
         json.put("language", language);
         json.put("udid", udid);
         json.put("location", location);
      }

      catch (org.json.JSONException ignored) {}

      return json.toString();
   }


   /**
    * Uploads each pending picture in its own request, stopping early when the worker is no longer
    * running. Rows that fail stay pending, while rows whose cache file is missing are marked as
    * suggested and so are never retried.
    */
   public final void sendPictures(BaseWorker worker) {
      try (Cursor c = GuideScreenHelpers.queryPoiPictures(database)) {
         // A null or empty cursor returns before any header is built or encrypted.
         boolean hasPictures = c != null && c.getCount() > 0;
         if (!hasPictures) return;

         // The headers are built once and the same object is reused for every picture request in
         // this loop.
         AuthHeader headers = new AuthHeader();

         headers.add("X-mTrip-Prod", com.bumptech.glide.TravelHelpers.selectedGuideSku(database) + "|" + prodId);
         byte[] plainData = buildDeviceInfo().getBytes(StandardCharsets.UTF_8);
         headers.add("X-mTrip-Dict", Base642.encode(AppUtils.encryptAes(secret, plainData)));

         // The index only advances for pictures that were actually attached
         int i = 0;
         // The worker is checked before each row, so stopping it leaves the remaining rows pending
         // for the next call.
         while (c.moveToNext() && worker.isRunning()) {
            // Column order 0 to 3 must match the query in GuideScreenHelpers.queryPoiPictures.
            int poiId = c.getInt(0);
            String fileName = c.getString(1);
            int pictureId = c.getInt(2);
            String citySku = c.getString(3);

            try {
               // A picture whose cache file no longer exists can never be sent, so it is marked as
               // suggested to drop it from future queries.
               if (!pk.AppUtils.cacheFileExists(context, fileName)) {
                  GuideScreenHelpers.markPictureSuggested(pictureId, database);
                  continue;
               }

               // Each picture gets a fresh body, so every request carries exactly one picture plus
               // its metadata.
               MultipartBody.Builder multipartBody = new MultipartBody.Builder();
               multipartBody.addPart(
                     MultipartBody.Part.Companion.createFormData(
                           "suggestion[data_type]", null,
                           RequestBody.Companion.create("poi_correction", null)
                     )
               );

               multipartBody.addPart(
                     MultipartBody.Part.Companion.createFormData(
                           "suggestion[pictures_attributes][" + i + "][image]", fileName,
                           RequestBody.create(
                                 new File(pk.AppUtils.getCacheFilePath(context, fileName)),
                                 pngMediaType
                           )
                     )
               );

               multipartBody.addPart(
                     MultipartBody.Part.Companion.createFormData(
                           "suggestion[pictures_attributes][" + i + "][poi_id]", null,
                           RequestBody.Companion.create("" + poiId, null)
                     )
               );

               multipartBody.addPart(
                     MultipartBody.Part.Companion.createFormData(
                           "suggestion[pictures_attributes][" + i + "][iphone_poi_id]", null,
                           RequestBody.Companion.create(udid, null)
                     )
               );

               multipartBody.addPart(
                     MultipartBody.Part.Companion.createFormData(
                           "suggestion[pictures_attributes][" + i + "][city_sku]", null,
                           RequestBody.Companion.create(citySku, null)
                     )
               );

               i++;

               // An exception from the request or body building is caught per row, so the loop
               // moves on to the next picture.
               ApiResponse response = HttpClient.sendRequestWithContext(
                     ApiEndpoints.url("https://suggest.travelguide.example/suggestions"), headers, multipartBody, false, context
               );

               // Only a successful response marks the picture; any other outcome leaves it for a
               // later run.
               if (ApiResponse.isSuccessful(response)) {
                  GuideScreenHelpers.markPictureSuggested(pictureId, database);
               }
            } catch (Exception ignored) {
            }
         }
      } catch (Exception ignored) {
      }
   }


   /**
    * Sends every stored correction in one request and, on success, clears the whole correction
    * table.
    */
   public final void sendPoiCorrections() {
      org.json.JSONArray poiCorrections = new org.json.JSONArray();

      // The left join keeps corrections whose POI id matches no local POI; for those the city sku
      // column is null and becomes "".
      try (Cursor c = database.rawQuery("select  ZSUGGESTPOICORRECTION.zpricinginfos ,ZSUGGESTPOICORRECTION.zcontactinfos,ZSUGGESTPOICORRECTION.ztransportinfos,ZSUGGESTPOICORRECTION.zidpoiiphone,ZSUGGESTPOICORRECTION.zopeninghours,ZSUGGESTPOICORRECTION.ZPOIIDMTRIP,ZSUGGESTPOICORRECTION.ztype,ZSUGGESTPOICORRECTION.zinfo,city.zsku  from  ZSUGGESTPOICORRECTION  left join zpoi on  ZPOI.ZIDMTRIP>0 and zpoi.zidmtrip=ZSUGGESTPOICORRECTION.ZPOIIDMTRIP "
            + DatabaseAccessor.joinCityForPoi(), null)) {
         while (c != null && c.moveToNext()) {
            // Each text column falls back to "" when null, so every correction object has all nine
            // keys.
            String pricingInfos = AppUtils.valueOrDefault(c.getString(0), "");
            String contactInfos = AppUtils.valueOrDefault(c.getString(1), "");
            String transportInfos = AppUtils.valueOrDefault(c.getString(2), "");
            String iphonePoiId = AppUtils.valueOrDefault(c.getString(3), "");
            String openingHours = AppUtils.valueOrDefault(c.getString(4), "");
            int poiId = c.getInt(5);
            String type = AppUtils.valueOrDefault(c.getString(6), "");
            String info = AppUtils.valueOrDefault(c.getString(7), "");
            String citySku = AppUtils.valueOrDefault(c.getString(8), "");

            org.json.JSONObject correction = new org.json.JSONObject();
            correction.put("pricing_infos", pricingInfos);
            correction.put("contact_infos", contactInfos);
            correction.put("transport_infos", transportInfos);
            correction.put("iphone_poi_id", iphonePoiId);
            correction.put("opening_hours", openingHours);
            correction.put("poi_id", poiId);
            correction.put("type", type);
            correction.put("info", info);
            correction.put("city_sku", citySku);
            poiCorrections.put(new org.json.JSONObject(correction.toString()));
         }
      } catch (Throwable ignored) {
      }

      // Nothing is sent when the table is empty or the read failed before any row was added.
      if (poiCorrections.length() < 1) return;

      try {
         org.json.JSONObject root = new org.json.JSONObject();
         root.put("poi_correction", poiCorrections);

         MultipartBody.Builder multipartBody = new MultipartBody.Builder();
         multipartBody.addPart(
               MultipartBody.Part.Companion.createFormData(
                     "suggestion[data_type]", null,
                     RequestBody.Companion.create("poi_correction", null)
               )
         );

         // The JSON text is sent as a plain form field; replacing the escaped newline sequence
         // turns a value like "a\nb", serialized as a backslash followed by n, into "a b".
         multipartBody.addPart(
               MultipartBody.Part.Companion.createFormData(
                     "suggestion[data]", null,
                     RequestBody.Companion.create(
                           root.toString().replace("\\n", " "),
                           null
                     )
               )
         );

         AuthHeader headers = new AuthHeader();
         headers.add("X-mTrip-Prod", com.bumptech.glide.TravelHelpers.selectedGuideSku(database) + "|" + prodId);
         byte[] plainData = buildDeviceInfo().getBytes(StandardCharsets.UTF_8);
         headers.add("X-mTrip-Dict", Base642.encode(AppUtils.encryptAes(secret, plainData)));

         ApiResponse response = HttpClient.sendRequestWithContext(
               ApiEndpoints.url("https://suggest.travelguide.example/suggestions"), headers, multipartBody, false, context
         );

         // Deletes all rows only after a successful response; on failure the table is kept and
         // resent next time.
         if (ApiResponse.isSuccessful(response))
            database.delete("ZSUGGESTPOICORRECTION", null, null);
      } catch (Exception ignored) {
      }
   }


   /**
    * Sends all stored ratings for the client in one request and deletes them on success.
    */
   public final void sendPoiRatings(String clientId) {
      try {
         // Ratings are looked up with a key of selected guide sku, "_", and device id, e.g.
         // "sku1_abc".
         org.json.JSONArray poiRatings = PoiRating.getRatingsJson(clientId, GuideDao.getSelectedSku(database) + "_" + udid, database);
         if (poiRatings.length() <= 0) return;

         org.json.JSONObject root = new org.json.JSONObject();
         root.put("poi_rating", poiRatings);

         MultipartBody.Builder multipartBody = new MultipartBody.Builder();
         multipartBody.addPart(
               MultipartBody.Part.Companion.createFormData(
                     "suggestion[data_type]", null,
                     RequestBody.Companion.create("poi_rating", null)
               )
         );

         multipartBody.addPart(
               MultipartBody.Part.Companion.createFormData(
                     "suggestion[data]", null,
                     RequestBody.Companion.create(
                           root.toString().replace("\\n", " "),
                           null
                     )
               )
         );

         AuthHeader headers = new AuthHeader();
         // Unlike pictures and corrections, the product header here uses the client id instead of
         // the selected guide sku.
         headers.add("X-mTrip-Prod", clientId + "|" + prodId);
         byte[] plainData = buildDeviceInfo().getBytes(StandardCharsets.UTF_8);
         headers.add("X-mTrip-Dict", Base642.encode(AppUtils.encryptAes(secret, plainData)));

         ApiResponse response = HttpClient.sendRequestWithContext(
               ApiEndpoints.url("https://suggest.travelguide.example/suggestions"), headers, multipartBody, false, context
         );

         if (response.isSuccessful())
            PoiRating.deleteRatings(clientId, database);
      } catch (Exception ignored) {
      }
   }


   /**
    * Sends all unsuggested reviews for the client in one request and marks them as suggested on
    * success.
    */
   public final void sendPoiReviews(String clientId) {
      try {
         // The review key uses the client id, not the guide sku, before "_" and the device id,
         // e.g. "client1_abc".
         org.json.JSONArray reviews = PoiReview.loadUnsuggestedReviews(clientId, clientId + "_" + udid, database);
         if (reviews.length() <= 0) return;

         org.json.JSONObject root = new org.json.JSONObject();
         root.put("poi_review", reviews);

         MultipartBody.Builder multipartBody = new MultipartBody.Builder();
         multipartBody.addPart(
               MultipartBody.Part.Companion.createFormData(
                     "suggestion[data_type]", null,
                     RequestBody.Companion.create("poi_review", null)
               )
         );

         multipartBody.addPart(
               MultipartBody.Part.Companion.createFormData(
                     "suggestion[data]", null,
                     RequestBody.Companion.create(
                           root.toString().replace("\\n", " "),
                           null
                     )
               )
         );

         AuthHeader headers = new AuthHeader();
         headers.add("X-mTrip-Prod", clientId + "|" + prodId);
         byte[] plainData = buildDeviceInfo().getBytes(StandardCharsets.UTF_8);
         headers.add("X-mTrip-Dict", Base642.encode(AppUtils.encryptAes(secret, plainData)));

         ApiResponse response = HttpClient.sendRequestWithContext(
               ApiEndpoints.url("https://suggest.travelguide.example/suggestions"), headers, multipartBody, false, context
         );

         if (ApiResponse.isSuccessful(response))
            PoiReview.markReviewSuggested(clientId, database);
      } catch (Exception ignored) {
      }
   }


   /**
    * Sends each POI created for suggestion in its own request, collecting the successful ones and
    * marking them as already suggested in one transaction at the end.
    */
   public final void sendPoiSuggestions(String clientId, BaseWorker worker) {
      // Holds one where clause per successfully sent POI, applied only after the loop ends.
      java.util.List<String> suggestedWheres = new java.util.ArrayList<>();
      try (Cursor c = Poi.queryPoisForSuggestion(clientId, database)) {

         // A single descriptor is reused; put overwrites "poi_suggestion" on each row, so every
         // request carries only the current POI.
         org.json.JSONObject descriptor = new org.json.JSONObject();

         while (c != null && c.moveToNext() && worker.isRunning()) {
            // The POI's row id comes from the "_id" column and is used later in the where clause.
            Poi poi = new Poi(CursorReader.readInt("_id", c));
            poi.latitude = CursorReader.readDouble("ZA_ZLATITUDE", c);
            poi.longitude = CursorReader.readDouble("ZA_ZLONGITUDE", c);
            poi.name = CursorReader.readString("ZA_ZNAME", c);
            poi.picture = CursorReader.readString("ZA_ZPICTURE", c);
            poi.subjectId = CursorReader.readInt("ZSUBJECT_ZIDMTRIP", c);
            poi.categoryId = CursorReader.readInt("ZCATEGORY_ZIDMTRIP", c);
            poi.description = CursorReader.readString("ZDESCRIPTION_ZTEXTHTML", c);
            poi.phone = CursorReader.readString("ZA_ZPHONE", c);
            poi.zip = CursorReader.readString("ZA_ZZIP", c);
            poi.street = CursorReader.readString("ZA_ZSTREET", c);
            poi.email = CursorReader.readString("ZA_ZEMAIL", c);
            poi.houseNumber = CursorReader.readString("ZA_ZHOUSE_NUMBER", c);

            descriptor.put("poi_suggestion", new org.json.JSONObject(poi.toJsonString()));

            MultipartBody.Builder multipartBody = new MultipartBody.Builder();

            multipartBody.addPart(
                  MultipartBody.Part.Companion.createFormData(
                        "suggestion[data_type]", null,
                        RequestBody.Companion.create("poi_suggestion", null)
                  )
            );

            multipartBody.addPart(
                  MultipartBody.Part.Companion.createFormData(
                        "suggestion[data]", null,
                        RequestBody.Companion.create(
                              descriptor.toString().replace("\\n", " "),
                              null
                        )
                  )
            );

            // The picture part is optional; a POI whose cache file is missing is still sent
            // without an image.
            if (pk.AppUtils.cacheFileExists(context, poi.picture)) {
               multipartBody.addPart(
                     MultipartBody.Part.Companion.createFormData(
                           "suggestion[pictures_attributes][][image]", poi.picture,
                           RequestBody.create(
                                 new File(pk.AppUtils.getCacheFilePath(context, poi.picture)),
                                 pngMediaType
                           )
                     )
               );
            }

            AuthHeader headers = new AuthHeader();
            headers.add("X-mTrip-Prod", clientId + "|" + prodId);
            byte[] plainData = buildDeviceInfo().getBytes(StandardCharsets.UTF_8);
            headers.add("X-mTrip-Dict", Base642.encode(AppUtils.encryptAes(secret, plainData)));

            ApiResponse response = HttpClient.sendRequestWithContext(
                  ApiEndpoints.url("https://suggest.travelguide.example/suggestions"), headers, multipartBody, false, context
            );

            if (ApiResponse.isSuccessful(response)) {
               // The clause is built from the integer row id, e.g. "ZPOI.Z_PK=42".
               suggestedWheres.add("ZPOI.Z_PK=" + poi.rowId);
            }
         }
      } catch (Exception ignored) {
      } finally {
         // Runs even after an exception or an early stop by the worker, so POIs already sent are
         // still recorded as suggested.
         if (database != null) {
            database.beginTransaction2();
            try {
               for (String where : suggestedWheres) {
                  ContentValues values = new ContentValues();
                  // Setting the flag keeps these POIs from being sent again on a later call.
                  values.put("zalreadysuggested", "1");
                  database.update("ZPOI", where, values, null);
               }
            } catch (Exception ignored) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
         }
      }
   }
}
