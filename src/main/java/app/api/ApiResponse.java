package app.api;

import java.util.Collection;

/**
 * The answer of a call to one of the app's back ends, or of a local step that stands in for one.
 * code is the HTTP status, or one of the app's own codes: negative for a call that could not be
 * made (-1 cancelled, -450 nothing to ask for, -490 no file to send, -500 no answer). body holds the text of the
 * answer; data the value the call hands back, which for a plain HTTP answer is that same text.
 */
public class ApiResponse {

    public static final int NO_ANSWER = -500;
    /** The user left the call before it was made, e.g. by closing a sign-in page. */
    public static final int CANCELLED = -1;

    public int code;
    public Object body;
    public Object data;
    public Object info;
    public String errorMessage;

    public ApiResponse() {
    }

    public ApiResponse(int code) {
        this.code = code;
    }

    /**
     * Only 200 is a success: the back office answers its refusals with other 2xx codes (201 an
     * unknown login, 202 an unconfirmed account, 203 a wrong password, 205 a taken email, 230 a wrong
     * booking reference), which its callers tell apart after this test.
     */
    public final boolean isSuccessful() {
        return code == 200;
    }

    public final boolean isSuccess() {
        return isSuccessful();
    }

    public final boolean isOk() {
        return isSuccessful();
    }

    public final boolean isFailure() {
        return !isSuccessful();
    }

    public final boolean isNetworkError() {
        return code == NO_ANSWER;
    }

    public final boolean isOffline() {
        return isNetworkError();
    }

    public final boolean matchesCode(int expected) {
        return code == expected;
    }

    public final boolean hasCode(int expected) {
        return code == expected;
    }

    /** 200 carries the whole answer; 206 only the part that changed. */
    public final boolean isFullSync() {
        return code == 200;
    }

    public final boolean isCancelled() {
        return code == CANCELLED;
    }

    /** Some answer came back from the server, whatever it says. */
    public final boolean isCompleted() {
        return code > 0;
    }

    public final boolean isRejected() {
        return code == 403;
    }

    public final boolean isEmailInvalid() {
        return code == 422;
    }

    public final boolean needsAuthentication() {
        return code == 401;
    }

    public static boolean isSuccess(ApiResponse response) {
        return response != null && response.isSuccessful();
    }

    public static boolean isSuccessful(ApiResponse response) {
        return isSuccess(response);
    }

    public static boolean isOk(ApiResponse response) {
        return isSuccess(response);
    }

    public static boolean succeeded(ApiResponse response) {
        return isSuccess(response);
    }

    public static boolean isValid(ApiResponse response) {
        return isSuccess(response);
    }

    public static boolean isPresent(ApiResponse response) {
        return isSuccess(response);
    }

    public static boolean isError(ApiResponse response) {
        return response != null && !response.isSuccessful();
    }

    public static boolean hasCode(int code, ApiResponse response) {
        return response != null && response.code == code;
    }

    public static boolean hasStatus(int code, ApiResponse response) {
        return hasCode(code, response);
    }

    public static boolean codeMatches(int code, ApiResponse response) {
        return hasCode(code, response);
    }

    public static boolean isCreated(ApiResponse response) {
        return hasCode(201, response);
    }

    public static boolean hasErrorMessage(ApiResponse response) {
        return response != null && response.errorMessage != null && !response.errorMessage.trim().isEmpty();
    }

    /** A successful answer that carries something: text that is not blank, or a non-empty list. */
    public static boolean hasContent(ApiResponse response) {
        if (!isSuccess(response) || response.body == null) {
            return false;
        }
        if (response.body instanceof Collection) {
            return !((Collection) response.body).isEmpty();
        }
        return !response.body.toString().trim().isEmpty();
    }

    public static boolean hasStringPayload(ApiResponse response) {
        return response != null && response.body instanceof String && !((String) response.body).trim().isEmpty();
    }
}
