package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own back ends (the back-office API, the guides/voyage REST API, POI
 * suggestions, and the guide-data and map downloads), whose hosts the code names only as
 * placeholders. It serves on localhost; the app reaches it through the setting "app.server"
 * (app.remote.ApiEndpoints). It keeps in memory what clients post and computes each answer from
 * that and from its data folder (accounts.json, voyages.json, and the files it serves for
 * downloads; README "Stand-ins"). It also stands in for the weather service (Weather, weather.json).
 *
 * Alone: java -cp ... stubserver.StubServer DATA_FOLDER [PORT]
 */
public final class StubServer {
    final Store store;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final List<Route> routes = new ArrayList<>();

    /** An answer: status, content type and bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply status(int status) {
            return json(status, "{\"result\":" + status + "}");
        }
    }

    interface Handler {
        Reply handle(Request request, String[] args) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private StubServer(int port, File dataDir) throws Exception {
        store = new Store(dataDir);
        BackOffice office = new BackOffice(store);
        GuidesApi guides = new GuidesApi(store);
        String traveler = "/v1/travelers/(\\d+)";
        String voyage = "/v1/guides/(\\d+)";
        // Back office: accounts, voyages, favorites, itineraries (ApiEndpoints.baseUrl).
        route("POST", "/verify_user_login", office::login);
        route("POST", "/verify_user_login_without_password", office::loginWithBooking);
        route("POST", "/create_new_user_account", office::register);
        route("POST", "/send_reset_password|/user/request_user_password_reset", office::sendResetPassword);
        route("POST", "/resend_user_confirmation", office::resendConfirmation);
        route("POST", "/v4/register_user", office::registerUser);
        route("POST", "/v4/login_user", office::loginUser);
        route("GET", "/v4/users/([^/]+)/guides", office::userGuides);
        route("POST", "/get_user_voyages_with_transport", office::userVoyages);
        route("POST", "/get_voyage", office::voyage);
        route("POST", "/get_user_favorites_with_user_pois", office::favorites);
        route("POST", "/save_user_favorites", office::saveFavorites);
        route("POST", "/get_user_itineraries_with_user_pois", office::itineraries);
        route("POST", "/save_user_itinerary", office::saveItinerary);
        route("GET", "/itineraries/(\\d+)", office::itineraryPage);
        route("GET|POST", "/reset_password", office::resetPasswordPage);
        // Travelers: bindings, sign-in token, login mode, journals, profile, location.
        route("POST", "/v1/bindings/(\\d+)", office::bind);
        route("DELETE", "/v1/bindings/?", office::unbind);
        route("POST", "/v1/travelers/firebase_auth_token", office::firebaseToken);
        route("GET", "/v1/travelers/get_user_login_mode", office::loginMode);
        route("POST", "/v1/travelers/activate_bplus", office::activatePlus);
        route("GET", traveler + "/reset_password_link", office::resetPasswordLink);
        route("PUT", traveler + "/profile", office::profile);
        route("POST", traveler + "/location/?", guides::location);
        route("POST", traveler + "/user_reviews", guides::reviews);
        route("GET", traveler + "/voyage_approvals", guides::approvals);
        route("POST", traveler + "/journals", guides::createJournal);
        route("GET|PUT|DELETE", traveler + "/journals/(\\d+)", guides::journal);
        route("GET", traveler + "/journals/(\\d+)/pdf", guides::journalPdf);
        route("GET", traveler + "/journals/(\\d+)/journal_entries/(\\d+)/(presigned_url|video_presigned_url)", guides::journalEntryUrl);
        route("DELETE", traveler + "/guides/(\\d+)", guides::leaveVoyage);
        route("GET", traveler + "/guides/(\\d+)/journal", guides::voyageJournal);
        route("POST", traveler + "/guides/(\\d+)/share_flight_alerts", guides::shareFlightAlerts);
        route("POST", traveler + "/guides/import/([^/]+)", guides::importBooking);
        // Voyages: transports, activities, expenses, documents, tracking (ApiEndpoints.guidesPath).
        route("POST", voyage + "/(transports|activities)", guides::addItems);
        route("PUT|DELETE", voyage + "/(transports|activities|accommodations)/(\\d+)", guides::item);
        route("GET|POST", voyage + "/expenses", guides::expenses);
        route("POST", voyage + "/expenses/send_to_email", guides::sendExpenses);
        route("PUT|DELETE", voyage + "/expenses/(\\d+)", guides::expense);
        route("GET", voyage + "/expenses/(\\d+)/receipt_presigned_url", guides::receiptUrl);
        route("POST", voyage + "/documents", guides::addDocument);
        route("GET", voyage + "/segments/([^/]+)/(\\d+)/vcc", guides::virtualCard);
        route("GET", voyage + "/viator/(\\d+)", guides::viator);
        route("GET", voyage + "/(tracking|other_travellers_overview)", guides::voyagePageUrl);
        route("GET", "/(tracking|other_travellers_overview)/(\\d+)", guides::voyagePage);
        route("GET", "/v1/documents/(\\d+)/presigned_url", guides::documentUrl);
        route("GET", "/v1/trips/(\\d+)/attachments/(\\d+)/presigned_url", guides::attachmentUrl);
        route("GET", "/v1/trips/(\\d+)/epub_link/([^/]+)/(\\d+)", guides::epubLink);
        // Chat files, POI suggestions, uploads and the data folder's downloads.
        route("POST", "/v1/(account_threads/[^/]+|trips/\\d+/thread/[^/]+)/message/([^/]+)/upload_file", guides::uploadMessageFile);
        route("GET", "/v1/(account_threads/[^/]+|trips/\\d+/thread/[^/]+)/message/([^/]+)/presigned_url", guides::messageFileUrl);
        route("POST", "/suggestions", guides::suggest);
        // The weather service's current conditions and daily forecast (app.util3.AppUtils.fetchWeather).
        route("GET", "/data/2.5/(weather|forecast/daily)", new Weather(store)::answer);
        // The picture store (S3) of the app's buckets, path-style (app.util.S3Uploader).
        route("PUT|HEAD|DELETE", "/(shard1\\.cdn(?:\\.app)?\\.example)/.+", guides::storeObject);
        route("PUT|POST", "/(uploads|user_pictures)/.+", guides::upload);
        route("GET", "/.+", guides::download);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
    }

    private void route(String methods, String path, Handler handler) {
        routes.add(new Route(methods, path, handler));
    }

    /** Starts a server on the port (0: a free one) over the data folder. */
    public static StubServer start(int port, File dataDir) throws Exception {
        StubServer server = new StubServer(port, dataDir);
        server.http.start();
        return server;
    }

    /** The root that the setting "app.server" takes, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(new Request(exchange));
        } catch (Exception e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        // HTTP gives 204 and 205 answers no body: the code alone is sent.
        byte[] body = reply.status == 204 || reply.status == 205 ? new byte[0] : reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(Request request) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(request.path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!request.method.matches(route.method)) {
                continue;
            }
            String[] args = new String[matcher.groupCount()];
            for (int i = 0; i < args.length; i++) {
                args[i] = Request.decode(matcher.group(i + 1));
            }
            synchronized (store) {
                return route.handler.handle(request, args);
            }
        }
        return Reply.status(pathKnown ? 405 : 404);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StubServer DATA_FOLDER [PORT]");
            System.exit(2);
        }
        File dataDir = new File(args[0]);
        Files.createDirectories(dataDir.toPath());
        StubServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : 0, dataDir);
        System.out.println("stand-in for the app's back ends on " + server.url() + " over " + dataDir.getAbsolutePath()
                + "; point the app at it with -Dapp.server=" + server.url());
    }
}
