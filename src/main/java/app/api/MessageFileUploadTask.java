/*
 * Background loader that uploads one chat picture, taken from the chat directory of the user and
 * group, as multipart field "file" to the account thread's message upload endpoint.
 * loadInBackground returns the ApiResponse, or null when the file is missing or a Throwable is
 * caught. onRelease casts its argument to ApiResponse. On success it drives the UserUploadListener
 * with COMPLETED, which updates the chat records.
 */
package app.api;

import app.remote.ApiEndpoints;
import app.http.HttpClient;

import android.content.Context;

import app.guide.util.AppPaths;
import app.api.ApiResponse;
import app.http.AuthHeader;
import app.media.BasePlayer;
import app.remote.ImageUrls;
import app.util.AppUtils;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class MessageFileUploadTask extends BasePlayer {
    public final int userId;
    public final int groupId;
    public final String fileName;
    public final Context context;
    public final String messageId;
    public final UserUploadListener listener;
    public MessageFileUploadTask(int userId, int groupId, String fileName, Context context, String messageId, UserUploadListener listener) {
        this.userId = userId;
        this.groupId = groupId;
        this.fileName = fileName;
        this.context = context;
        this.messageId = messageId;
        this.listener = listener;
    }

    @Override
    public final Object loadInBackground() {
        ApiResponse response = null;
        AppPaths paths = AppPaths.getInstance(context);
        // The path is the chat picture directory for this user and group plus fileName. A missing
        // file skips the upload and leaves the result null.
        File file = new File(paths.getChatPicFile(userId, groupId) + "/" + fileName);
        if (file.exists()) {
            String msgId = messageId;
            try {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                String mimeType = AppUtils.getMimeType(file);
                // A blank MIME type returns a response built from -490, carrying the file name,
                // without sending any request.
                if (AppUtils.isBlank(mimeType)) {
                    response = new ApiResponse(-490);
                    String fileName2 = file.getName();
                    response.data = fileName2;
                    return response;
                }

                String fileName2 = file.getName();
                MediaType contentType = MediaType.parse(mimeType);
                RequestBody requestBody = RequestBody.create(file, contentType);
                MultipartBody.Part filePart = MultipartBody.Part.Companion.createFormData("file", fileName2, requestBody);
                multipartBuilder.addPart(filePart);

                Locale locale = ImageUrls.usLocale;
                String key = GroupKeys.userGroupKey(userId, groupId);
                // The key from GroupKeys.userGroupKey goes into the path. For example, user 7,
                // group 3 and message m1 give
                // .../account_threads/user_7_group_3/message/m1/upload_file.
                String url = ApiEndpoints.url("https://api1.service.example//v1/account_threads/" + key + "/message/" + msgId + "/upload_file");

                AuthHeader authHeader = new AuthHeader("Authorization", pk.AppUtils.buildBasicAuthValue(context));

                response = HttpClient.sendRequestWithContext(url, authHeader, multipartBuilder, false, context);
            } catch (Throwable t) {
                // The failure is recorded and swallowed, leaving response null.
                AppUtils.recordCrash(t, true);
            }
        }

        return response;
    }

    @Override
    public final void onRelease(Object result) {
        // Only a successful result reaches the listener; failed results produce no callback.
        if (ApiResponse.isSuccess((ApiResponse) result)) {
            listener.onStateChanged(-1, TransferState.COMPLETED);
        }
    }
}
