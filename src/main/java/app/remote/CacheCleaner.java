package app.remote;

import app.api.ApiResponse;
import app.download.DownloadOutcome;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Holds the one HTTP client of the app and fetches what the app downloads with it. clear stops
 * every call still running, e.g. when the user cancels the downloads.
 */
public abstract class CacheCleaner {

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Gets url. With a path the answer is written to that file (its folder made first when
     * createDirs is set) and data holds the path; without one, body and data hold the answer's
     * text. A call that gets no answer has the code ApiResponse.NO_ANSWER and its error.
     */
    public static DownloadOutcome download(String url, int connectTimeoutMillis, String path, boolean createDirs, int readTimeoutMillis) {
        OkHttpClient timed = client.newBuilder()
                .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        return execute(timed, new Request.Builder().url(url).build(), path, createDirs);
    }

    /** Gets url into memory; with a folder, a copy of the answer is also kept there under the url's file name. */
    public static DownloadOutcome download(String url, String folder) {
        DownloadOutcome outcome = execute(client, new Request.Builder().url(url).build(), null, false);
        if (folder != null && outcome.isSuccessful() && outcome.body != null) {
            try {
                File dir = new File(folder);
                dir.mkdirs();
                String name = url.substring(url.lastIndexOf('/') + 1);
                Files.write(new File(dir, name.isEmpty() ? "index" : name).toPath(), ((String) outcome.body).getBytes("UTF-8"));
            } catch (IOException e) {
                outcome.error = e;
            }
        }
        return outcome;
    }

    /** Gets url into memory, asking for the answer in the given language. */
    public static DownloadOutcome fetchCached(String url, String language) {
        Request.Builder request = new Request.Builder().url(url);
        if (language != null && !language.isEmpty()) {
            request.header("Accept-Language", language);
        }
        return execute(client, request.build(), null, false);
    }

    public static DownloadOutcome execute(OkHttpClient httpClient, Request request, String path, boolean createDirs) {
        DownloadOutcome outcome = new DownloadOutcome(ApiResponse.NO_ANSWER);
        try (Response response = httpClient.newCall(request).execute()) {
            outcome.code = response.code();
            ResponseBody body = response.body();
            if (path == null) {
                outcome.body = body == null ? "" : body.string();
                outcome.data = outcome.body;
            } else if (response.isSuccessful() && body != null) {
                File file = new File(path);
                if (createDirs && file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = body.byteStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                outcome.data = path;
            }
        } catch (IOException | RuntimeException e) {
            outcome.error = e;
            outcome.errorMessage = e.getMessage();
            if (path != null) {
                new File(path).delete();
            }
        }
        return outcome;
    }

    /** The text of an answer that came to a callback, or null when it has none. */
    public static String readBody(Response response) {
        try (ResponseBody body = response.body()) {
            return body == null ? null : body.string();
        } catch (IOException e) {
            return null;
        }
    }

    /** Stops every call still running or waiting. */
    public static void clear() {
        client.dispatcher().cancelAll();
    }
}
