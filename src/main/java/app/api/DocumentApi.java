/*
 * Builds authenticated HTTPS requests for trip documents and attachments: a multipart upload of a
 * file with its display name, GET requests for presigned URLs, and resolvers that reuse a stored
 * URL unless a probe of it answers 403. When a resolver falls back to a presigned-URL getter, it
 * then probes the new URL the same way, so one lookup makes one to three network calls. Every URL
 * is formatted with ImageUrls.usLocale and passed through ApiEndpoints.url before sending. Ids
 * below 1 return an ApiResponse built from -450 without any request.
 */
package app.api;

import app.http.HttpClient;

import android.content.Context;

import app.api.ApiResponse;
import app.http.AuthHeader;
import app.remote.ApiEndpoints;
import app.remote.ImageUrls;
import app.util.AppUtils;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class DocumentApi extends pk.AppUtils {
  /**
   * Sends the file as form field "document" and documentName as field "name" to the trip's
   * documents path under ApiEndpoints.guidesPath. AppUtils.recordCrash records any Throwable and
   * the method then returns null, so callers must handle null as well as error responses.
   */
  public static ApiResponse uploadDocument(int tripId, String documentName, File documentFile, Context context) {
    try {
      MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
      String mimeType = AppUtils.getMimeType(documentFile);

      // Without a MIME type no MediaType can be built, so the upload stops here. The response,
      // built from -490, carries the file name in data for the caller to report.
      if (AppUtils.isBlank(mimeType)) {
        ApiResponse errorResponse = new ApiResponse(-490);
        errorResponse.data = documentFile.getName();
        return errorResponse;
      }

      String fileName = documentFile.getName();
      MediaType mediaType = MediaType.parse(mimeType);
      RequestBody requestBody = RequestBody.create(documentFile, mediaType);
      MultipartBody.Part documentPart = MultipartBody.Part.Companion.createFormData("document", fileName, requestBody);
      multipartBuilder.addPart(documentPart);

      // With a null MediaType, OkHttp encodes the name as UTF-8 text and sends no Content-Type for
      // this part.
      RequestBody nameBody = RequestBody.Companion.create(documentName, null);
      MultipartBody.Part namePart = MultipartBody.Part.Companion.createFormData("name", null, nameBody);
      multipartBuilder.addPart(namePart);

      Locale locale = ImageUrls.usLocale;
      String guidesPath = ApiEndpoints.guidesPath;
      String url = ApiEndpoints.url(String.format(locale, "%s://%s/%d/documents", "https", guidesPath, Integer.valueOf(tripId)));

      AuthHeader authHeader = new AuthHeader("Authorization", pk.AppUtils.buildBasicAuthValue(context));
      return HttpClient.sendRequestWithContext(url, authHeader, multipartBuilder, false, context);
    } catch (Throwable throwable) {
      AppUtils.recordCrash(throwable, true);
      return null;
    }
  }

  /**
   * Ids below 1 are rejected here without a network call. Otherwise it sends a GET with an empty
   * body and JSON auth headers. The resolvers read the presigned URL as a String from data.
   */
  public static ApiResponse getDocumentPresignedUrl(int documentId, Context context) {
    if (documentId < 1) {
      return new ApiResponse(-450);
    }
    Locale locale = ImageUrls.usLocale;
    String url = ApiEndpoints.url(String.format(locale, "%s://%s/v1/documents/%d/presigned_url", "https", "api1.service.example", Integer.valueOf(documentId)));
    return HttpClient.postJsonWithContext("GET", url, pk.AppUtils.createJsonAuthHeaders(context), "", true, context);
  }

  /**
   * Both ids must be at least 1; a valid attachment with tripId 0 still gets the -450 response.
   */
  public static ApiResponse getAttachmentPresignedUrl(int attachmentId, Context context, int tripId) {
    if (attachmentId < 1 || tripId < 1) {
      return new ApiResponse(-450);
    }
    Locale locale = ImageUrls.usLocale;
    String url = ApiEndpoints.url(String.format(locale, "%s://%s/v1/trips/%d/attachments/%d/presigned_url", "https", "api1.service.example", Integer.valueOf(tripId), Integer.valueOf(attachmentId)));
    return HttpClient.postJsonWithContext("GET", url, pk.AppUtils.createJsonAuthHeaders(context), "", true, context);
  }

  // Uses the stored URL unless it is missing or answers 403; then fetches a fresh presigned URL.
  public static ApiResponse resolveDocumentUrl(int documentId, String urlString, String resourceKey, Context context) {
    if (documentId > 0) {
      // Any probe status other than 403 counts as usable, including other error codes, and the
      // stored URL is returned in data without a fresh fetch.
      if (!AppUtils.isBlank(urlString) && HttpClient.postJson(urlString, null, resourceKey, context).code != 403) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.data = urlString;
        return apiResponse;
      }

      ApiResponse presigned = getDocumentPresignedUrl(documentId, context);
      if (ApiResponse.isSuccess(presigned)) {
        // The fresh URL is probed once with the same resourceKey before returning; the result of
        // that probe is ignored.
        HttpClient.postJson((String) presigned.data, null, resourceKey, context);
        return presigned;
      } else {
        // A failed presigned fetch yields null rather than the error response.
        return null;
      }
    } else {
      // Ids of 0 or below make no network calls and echo urlString back, even when it is blank or
      // null.
      ApiResponse apiResponse = new ApiResponse();
      apiResponse.data = urlString;
      return apiResponse;
    }
  }

  /**
   * Follows the same flow as resolveDocumentUrl, using the attachment getter, which also needs
   * tripId. Unlike the document resolver, a reused stored URL here comes back with code set to
   * 200.
   */
  public static ApiResponse resolveAttachmentUrl(int attachmentId, int tripId, Context context, String urlString, String resourceKey) {
    if (attachmentId > 0) {
      if (!AppUtils.isBlank(urlString) && HttpClient.postJson(urlString, null, resourceKey, context).code != 403) {
        ApiResponse response = new ApiResponse();
        response.data = urlString;
        response.code = 200;
        return response;
      }

      ApiResponse presigned = getAttachmentPresignedUrl(attachmentId, context, tripId);
      if (ApiResponse.isSuccess(presigned)) {
        HttpClient.postJson((String) presigned.data, null, resourceKey, context);
        return presigned;
      } else {
        return null;
      }
    } else {
      ApiResponse response = new ApiResponse();
      response.data = urlString;
      return response;
    }
  }

}
