/*
 * Asks the API for a presigned URL for a chat image message, then loads that URL into the bubble's
 * image view. The constructor used picks the endpoint: the one ending with the int id sets kind 0,
 * whose request path uses only the thread and message ids. The one starting with tripId sets kind
 * 1, a trip-scoped path. loadInBackground makes the request and returns the ApiResponse. onRelease
 * receives it, checks that the view's tag still equals urlKey, then either downloads into the
 * trip's chat picture folder or cancels the callback.
 */
package app.chat.holder;

import app.remote.ApiEndpoints;
import app.http.HttpClient;

import android.content.Context;

import app.util.AppUtils;

import com.velbevik.view.component.ChatBubbleImageView;

import app.ui3.CallbackDispatcher;

import app.remote.ImageUrls;
import app.api.ApiResponse;
import app.api.HttpRequests;
import app.guide.util.AppPaths;
import app.imagemenu.ImageLoader;
import app.ui2.DelegatingCallback;
import app.media.BasePlayer;

public final class ImageMessageLoader extends BasePlayer {

    /**
     * kind is set by which constructor is called, never by an argument: 0 from the first
     * constructor, 1 from the second.
     */
    public final int kind , tripId;
    public final CallbackDispatcher bubble;
    /**
     * urlKey is compared with the view's tag in onRelease; fileName names the file passed to
     * ImageLoader.loadUrl.
     */
    public final String threadId, messageId, tag, urlKey, fileName;
    public final DelegatingCallback callback;

    /**
     * Sets kind 0. The id still lands in tripId, which onRelease uses for the picture folder even
     * though the kind 0 request does not use it.
     */
    public ImageMessageLoader(String threadId, String messageId, CallbackDispatcher bubble, String tag, String urlKey, DelegatingCallback callback, String fileName, int id) {
        this.kind = 0;
        this.threadId = threadId;
        this.messageId = messageId;
        this.bubble = bubble;
        this.tag = tag;
        this.urlKey = urlKey;
        this.callback = callback;
        this.fileName = fileName;
        this.tripId = id;
    }

    public ImageMessageLoader(int tripId, String threadId, String messageId, CallbackDispatcher bubble, String tag, String urlKey, DelegatingCallback callback, String fileName) {
        this.kind = 1;
        this.tripId = tripId;
        this.threadId = threadId;
        this.messageId = messageId;
        this.bubble = bubble;
        this.tag = tag;
        this.urlKey = urlKey;
        this.callback = callback;
        this.fileName = fileName;
    }

    @Override
    public final Object loadInBackground() {
        // Stays null when the guard below skips the request; that null is then returned and handed
        // on to onRelease.
        ApiResponse apiResponse = null;

        final String TAG = tag;
        final String messageId = this.messageId, threadId = this.threadId;

        switch (kind) {

            case 1: {
                final ChatBubbleImageView imageView = (ChatBubbleImageView) bubble.target;
                final Context context = imageView.getContext();

                // A request is made only when tripId is 0 or more and neither thread nor message
                // id is blank; for example, tripId -1 skips it.
                if (tripId > -1 && !AppUtils.isBlank(threadId) && !AppUtils.isBlank(messageId)) {

                    // Formatting uses the locale from ImageUrls rather than the device default, so
                    // %d for the trip id does not follow the device's default locale.
                    String url = ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/v1/trips/%d/thread/%s/message/%s/presigned_url", "https", "api1.travelapp.example" , tripId , threadId , messageId));

                    // Sent as a GET with the JSON auth headers and an empty body.
                    apiResponse = HttpClient.postJsonWithContext("GET", url, pk.AppUtils.createJsonAuthHeaders(context), "", true, context);
                }

                if (ApiResponse.isSuccessful(apiResponse)) {
                    // The body goes to HttpRequests.requestSucceeds under this tag; onRelease
                    // later reads the same body as the image URL string.
                    HttpRequests.requestSucceeds((String) apiResponse.body, TAG);
                }

                return apiResponse;
            }

            default:
                final ChatBubbleImageView imageView = (ChatBubbleImageView) bubble.target;
                final Context context = imageView.getContext();

                // Kind 0 requires only non-blank thread and message ids; tripId is not checked.
                if (!AppUtils.isBlank(threadId) && !AppUtils.isBlank(messageId)) {
                    String url = ApiEndpoints.url("https://api1.travelapp.example/v1/account_threads/" + threadId + "/message/" + messageId + "/presigned_url");

                    apiResponse = HttpClient.postJsonWithContext("GET", url, pk.AppUtils.createJsonAuthHeaders(context), "", true, context);
                }

                if (ApiResponse.isSuccessful(apiResponse)) {
                     HttpRequests.requestSucceeds((String) apiResponse.body, TAG);
                }

                return apiResponse;
        }
    }

    @Override
    public final void onRelease(Object data) {

        switch (kind) {

            case 1:
                final ApiResponse imageResponse1 = (ApiResponse) data;
                final CallbackDispatcher bubble1 = this.bubble;
                final Object tag1 = ((ChatBubbleImageView) bubble1.target).getTag();
                final String urlKey1 = this.urlKey;

                // If the view has since been bound to another message, its tag no longer equals
                // this urlKey, and neither the download nor cancelLoad happens.
                if (urlKey1.equals(tag1)) {

                    boolean callbackSuccess = ApiResponse.isSuccessful(imageResponse1);

                    if (callbackSuccess) {
                        final ChatBubbleImageView imageView1 = (ChatBubbleImageView) bubble1.target;
                        final DelegatingCallback imageCallback = callback;
                        // The callback is set on the view just before ImageLoader.loadUrl starts,
                        // so it is attached to this download.
                        imageView1.setImageCallBack(imageCallback);
                        final Context context = imageView1.getContext();
                        final AppPaths appPaths = AppPaths.getInstance(context);
                        String url = (String) imageResponse1.body;
                        // The target folder comes from AppPaths for this loader's tripId.
                        final String guidePicsDir = appPaths.getChatPicById(tripId);
                        ImageLoader.loadUrl(fileName, url, guidePicsDir, imageView1);
                    } else {
                        final DelegatingCallback imageCallback = this.callback;
                        imageCallback.cancelLoad();
                    }
                }

                return;

            // Kind 0 results are handled exactly as in the kind 1 branch.
            default:

                final ApiResponse imageResponse = (ApiResponse) data;
                final CallbackDispatcher bubble = this.bubble;
                final Object tag = ((ChatBubbleImageView) bubble.target).getTag();
                final String urlKey = this.urlKey;

                if (urlKey.equals(tag)) {

                    boolean callbackSuccess = ApiResponse.isSuccessful(imageResponse);

                    if (callbackSuccess) {
                        final ChatBubbleImageView imageView = (ChatBubbleImageView) bubble.target;
                        final DelegatingCallback imageCallback = callback;
                        imageView.setImageCallBack(imageCallback);
                        final Context context = imageView.getContext();
                        final AppPaths appPaths = AppPaths.getInstance(context);
                        String url = (String) imageResponse.body;
                        final String guidePicsDir = appPaths.getChatPicById(tripId);
                        ImageLoader.loadUrl(fileName, url, guidePicsDir, imageView);
                    } else {
                        final DelegatingCallback imageCallback = this.callback;
                        imageCallback.cancelLoad();
                    }
                }

        }

    }

}
