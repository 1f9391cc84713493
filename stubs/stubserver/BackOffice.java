package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import stubserver.StubServer.Reply;

/**
 * Part of the stand-in for the app's own back ends (see StubServer): the back-office calls
 * (login, registration, password reset, voyages, favorites, itineraries, user POIs) and the
 * account calls of the travelers API (bindings, sign-in token, login mode, profile). The client
 * sends its dictionary encrypted (Request.dict); the user is the one whose authentication token
 * it carries.
 */
final class BackOffice {
    private final Store store;

    BackOffice(Store store) {
        this.store = store;
    }

    /**
     * 200 with the profile; 201 for an unknown login, 203 for a wrong password. The login screen's
     * form and the journal's sign-in form send this same request (util5.AppUtils.loginUser,
     * "email_password"), so one answer serves both: the journal's form reads 201 as an unknown
     * e-mail and 203 as a wrong password; the login screen's (LoginFragment.handleLoginResult)
     * reads 201 as a wrong login and has no case for 203, which it shows as a connection error.
     */
    Reply login(Request request, String[] args) throws Exception {
        JSONObject dict = request.dict();
        JSONObject byToken = store.accountByToken(dict.optString("authentication_token"));
        if (byToken != null) {
            return Reply.json(200, Store.profile(byToken));
        }
        String login = dict.optString("user_name_or_email", dict.optString("email"));
        JSONObject account = store.accountByLogin(login);
        if (account == null) {
            return Reply.status(201);
        }
        if (!dict.optString("user_password").equals(account.optString("password"))) {
            return Reply.status(203);
        }
        return Reply.json(200, Store.profile(account));
    }

    /**
     * Login by booking reference: the traveler of the voyage holding that reference whose last
     * name (or email, when given) matches; 202 when none does.
     */
    Reply loginWithBooking(Request request, String[] args) throws Exception {
        JSONObject dict = request.dict();
        String reference = dict.optString("booking_reference");
        for (JSONObject voyage : store.voyages.values()) {
            if (reference.isEmpty() || !reference.equalsIgnoreCase(voyage.optString("booking_reference"))) {
                continue;
            }
            JSONArray users = voyage.optJSONArray("user_ids");
            for (int i = 0; users != null && i < users.length(); i++) {
                JSONObject account = store.accountById(users.optInt(i));
                if (account != null && matches(dict, account, "last_name") && matches(dict, account, "email")
                        && matches(dict, account, "first_name")) {
                    return Reply.json(200, Store.profile(account));
                }
            }
        }
        return Reply.status(202);
    }

    private static boolean matches(JSONObject dict, JSONObject account, String field) {
        return !dict.has(field) || dict.optString(field).equalsIgnoreCase(account.optString(field));
    }

    /** A new account, answered with its profile; 205 when the email is taken. */
    Reply register(Request request, String[] args) throws Exception {
        JSONObject dict = request.dict();
        String email = dict.optString("email");
        String password = dict.optString("password");
        if (email.isEmpty() || password.isEmpty()) {
            return Reply.status(400);
        }
        if (store.accountByLogin(email) != null) {
            return Reply.status(205);
        }
        JSONObject account = new JSONObject();
        account.put("id", store.newId());
        account.put("email", email);
        account.put("password", password);
        account.put("username", dict.optString("username"));
        account.put("first_name", dict.optString("username"));
        account.put("language", dict.optString("language"));
        account.put("authentication_token", UUID.randomUUID().toString());
        account.put("created_at", Store.now());
        store.accounts.add(account);
        store.outbox.add(new JSONObject().put("to", email).put("subject", "confirmation"));
        return Reply.json(200, Store.profile(account));
    }

    /**
     * The guides' user service (support.AccountApi): a new account answered with its auth data
     * (201), or 409 with the refusal's message when the email is taken.
     */
    Reply registerUser(Request request, String[] args) throws Exception {
        JSONObject dict = request.dict();
        String email = dict.optString("email");
        if (email.isEmpty() || dict.optString("password").isEmpty()) {
            return refusal(400, "Email and password are required");
        }
        if (store.accountByLogin(email) != null) {
            return refusal(409, "This email is already registered");
        }
        JSONObject account = new JSONObject();
        account.put("id", store.newId());
        account.put("email", email);
        account.put("password", dict.optString("password"));
        account.put("username", dict.optString("nickname"));
        account.put("first_name", dict.optString("first_name"));
        account.put("last_name", dict.optString("last_name"));
        account.put("country", dict.optString("country"));
        account.put("authentication_token", UUID.randomUUID().toString());
        account.put("created_at", Store.now());
        store.accounts.add(account);
        return Reply.json(201, authData(account));
    }

    /** The auth data of the account of the email and password, else 401 with the refusal. */
    Reply loginUser(Request request, String[] args) throws Exception {
        JSONObject dict = request.dict();
        JSONObject account = store.accountByLogin(dict.optString("email"));
        if (account == null || !dict.optString("password").equals(account.optString("password"))) {
            return refusal(401, "Wrong email or password");
        }
        return Reply.json(200, authData(account));
    }

    /** The guides given to the user whose uuid and auth token are given (without their user_ids). */
    Reply userGuides(Request request, String[] args) throws Exception {
        String[] credentials = request.basicAuth();
        JSONObject account = credentials == null ? null : store.accountByToken(credentials[1]);
        if (account == null || !args[0].equals(account.optString("uuid"))) {
            return refusal(401, "Unknown user");
        }
        JSONArray guides = new JSONArray();
        for (JSONObject guide : store.guides) {
            if (store.onVoyage(guide, account)) {
                JSONObject copy = new JSONObject(guide.toString());
                copy.remove("user_ids");
                guides.put(copy);
            }
        }
        return Reply.json(200, new JSONObject().put("guides", guides));
    }

    private static JSONObject authData(JSONObject account) throws Exception {
        if (!account.has("uuid")) {
            account.put("uuid", UUID.randomUUID().toString());
        }
        return new JSONObject().put("auth_data", new JSONObject().put("uuid", account.optString("uuid"))
                .put("user_auth_token", account.optString("authentication_token")));
    }

    private static Reply refusal(int status, String message) throws Exception {
        return Reply.json(status, new JSONObject().put("result", new JSONObject().put("message", message)));
    }

    /** Records a reset link for the account of the email (kept in the outbox); 201 when unknown. */
    Reply sendResetPassword(Request request, String[] args) throws Exception {
        JSONObject account = store.accountByLogin(request.dict().optString("email"));
        if (account == null) {
            return Reply.status(201);
        }
        account.put("reset_token", UUID.randomUUID().toString());
        account.put("need_reset_password", true);
        store.outbox.add(new JSONObject().put("to", account.optString("email"))
                .put("link", request.base() + "/reset_password?token=" + account.optString("reset_token")));
        return Reply.status(200);
    }

    Reply resendConfirmation(Request request, String[] args) throws Exception {
        String email = request.dict().optString("email");
        if (store.accountByLogin(email) == null) {
            return Reply.status(201);
        }
        store.outbox.add(new JSONObject().put("to", email).put("subject", "confirmation"));
        return Reply.status(200);
    }

    /** The link to set a new password: made for the user when none is pending. */
    Reply resetPasswordLink(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        if (user == null || user.optInt("id") != Integer.parseInt(args[0])) {
            return Reply.status(401);
        }
        if (user.optString("reset_token").isEmpty()) {
            user.put("reset_token", UUID.randomUUID().toString());
        }
        return Reply.text(200, request.base() + "/reset_password?token=" + user.optString("reset_token"));
    }

    /** The page of a reset link: a form, and with "password" the account's new password. */
    Reply resetPasswordPage(Request request, String[] args) throws Exception {
        String token = request.query.getOrDefault("token", "");
        for (JSONObject account : store.accounts) {
            if (token.isEmpty() || !token.equals(account.optString("reset_token"))) {
                continue;
            }
            String password = request.query.getOrDefault("password", "");
            if (password.isEmpty()) {
                return Reply.html("<form><input type=hidden name=token value=\"" + token
                        + "\"><input type=password name=password><button>Set password</button></form>");
            }
            account.put("password", password);
            account.remove("reset_token");
            account.put("need_reset_password", false);
            return Reply.html("<p>Password set</p>");
        }
        return Reply.status(401);
    }

    /** The user's voyages, each with its transports; 203 for an unknown token. */
    Reply userVoyages(Request request, String[] args) throws Exception {
        JSONObject user = store.accountByToken(request.dict().optString("authentication_token"));
        if (user == null) {
            return Reply.status(203);
        }
        JSONArray list = new JSONArray();
        for (JSONObject voyage : store.voyagesOf(user)) {
            JSONObject out = outVoyage(voyage);
            JSONArray transports = new JSONArray();
            JSONArray items = voyage.getJSONArray("voyage_items");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).has("transports")) {
                    transports.put(items.getJSONObject(i));
                }
            }
            out.put("transports", transports);
            list.put(out);
        }
        return Reply.json(200, new JSONObject().put("result", 200).put("voyages", list));
    }

    /**
     * One voyage with its items, documents and expenses; 203 for an unknown token, 205 for a
     * voyage the user is not on, 304 when it has not changed since the timestamp sent.
     */
    Reply voyage(Request request, String[] args) throws Exception {
        JSONObject dict = request.dict();
        JSONObject user = store.accountByToken(dict.optString("authentication_token"));
        if (user == null) {
            return Reply.status(203);
        }
        JSONObject voyage = store.voyages.get(dict.optInt("voyage_id"));
        if (voyage == null || !store.onVoyage(voyage, user)) {
            return Reply.status(205);
        }
        if (dict.has("timestamp") && dict.optLong("timestamp") >= Store.epoch(voyage.optString("updated_at"))) {
            return Reply.status(304);
        }
        JSONObject out = outVoyage(voyage);
        out.put("expenses", store.expenses(voyage, request.base()));
        // A document's file is served at its path: its url.
        JSONArray documents = new JSONArray(voyage.getJSONArray("documents").toString());
        for (int i = 0; i < documents.length(); i++) {
            JSONObject document = documents.getJSONObject(i);
            if (document.has("path") && !document.has("url")) {
                document.put("url", request.base() + document.getString("path"));
            }
        }
        out.put("documents", documents);
        // A transport's duration in seconds, where none is kept: the time from its departure to its arrival.
        JSONArray items = new JSONArray(voyage.getJSONArray("voyage_items").toString());
        for (int i = 0; i < items.length(); i++) {
            JSONObject transport = items.getJSONObject(i).optJSONObject("transports");
            if (transport != null && !transport.has("transport_duration")) {
                try {
                    transport.put("transport_duration", java.time.Duration.between(java.time.OffsetDateTime.parse(
                            transport.getString("departure")), java.time.OffsetDateTime.parse(transport.getString("arrival"))).getSeconds());
                } catch (Exception noTimes) {
                    // without both times, no duration
                }
            }
        }
        out.put("voyage_items", items);
        return Reply.json(200, new JSONObject().put("voyage", out));
    }

    /** A voyage as answers give it: its fields without the lists kept beside it. */
    static JSONObject outVoyage(JSONObject voyage) throws Exception {
        JSONObject out = new JSONObject(voyage.toString());
        for (String list : new String[]{"user_ids", "voyage_items", "documents", "expenses"}) {
            out.remove(list);
        }
        return out;
    }

    Reply favorites(Request request, String[] args) throws Exception {
        JSONObject user = store.accountByToken(request.dict().optString("authentication_token"));
        if (user == null) {
            return Reply.status(203);
        }
        JSONArray favorites = store.favorites.get(user.optInt("id"));
        return Reply.json(200, new JSONObject().put("user_pois", userPois(user))
                .put("favorites", favorites != null ? favorites : new JSONArray()));
    }

    /** Keeps the posted user POIs and replaces the user's favorites with the posted ones. */
    Reply saveFavorites(Request request, String[] args) throws Exception {
        JSONObject user = store.accountByToken(request.dict().optString("authentication_token"));
        JSONObject data = userData(request);
        if (user == null || data == null) {
            return Reply.status(203);
        }
        JSONObject ids = saveUserPois(user, data.optJSONArray("user_pois"));
        store.favorites.put(user.optInt("id"), favoritesWithIds(data.optJSONArray("user_favorites"), ids));
        return Reply.json(200, new JSONObject().put("user_poi_ids", ids));
    }

    /** The user's itineraries, dates as ISO date-times, with their user POIs. */
    Reply itineraries(Request request, String[] args) throws Exception {
        JSONObject user = store.accountByToken(request.dict().optString("authentication_token"));
        if (user == null) {
            return Reply.json(200, new JSONObject().put("result", 203));
        }
        JSONArray trips = new JSONArray();
        for (JSONObject trip : store.trips.values()) {
            if (trip.optInt("user_id") == user.optInt("id")) {
                JSONObject out = new JSONObject(trip.toString());
                out.put("start_date", Store.isoDate(trip.optString("start_date")));
                out.put("end_date", Store.isoDate(trip.optString("end_date")));
                trips.put(out);
            }
        }
        return Reply.json(200, new JSONObject().put("result", 200).put("trips", trips).put("user_pois", userPois(user)));
    }

    /** Keeps the posted itinerary (a new id when it has none) with its user POIs and favorites. */
    Reply saveItinerary(Request request, String[] args) throws Exception {
        JSONObject user = store.accountByToken(request.dict().optString("authentication_token"));
        JSONObject data = userData(request);
        if (user == null || data == null || data.optJSONObject("trip") == null) {
            return Reply.status(203);
        }
        JSONObject ids = saveUserPois(user, data.optJSONArray("user_pois"));
        if (data.has("user_favorites")) {
            store.favorites.put(user.optInt("id"), favoritesWithIds(data.optJSONArray("user_favorites"), ids));
        }
        JSONObject trip = data.getJSONObject("trip");
        int id = trip.optInt("id");
        if (!store.trips.containsKey(id)) {
            id = store.newId();
        }
        trip.put("id", id);
        trip.put("user_id", user.optInt("id"));
        trip.put("identifier", trip.optString("id_local", String.valueOf(id)));
        store.trips.put(id, trip);
        return Reply.json(200, new JSONObject().put("trip_id", id)
                .put("trip_url", request.base() + "/itineraries/" + id).put("user_poi_ids", ids));
    }

    /** The shared page of an itinerary: its name, dates and visits. */
    Reply itineraryPage(Request request, String[] args) throws Exception {
        JSONObject trip = store.trips.get(Integer.parseInt(args[0]));
        if (trip == null) {
            return Reply.status(404);
        }
        StringBuilder html = new StringBuilder("<h1>").append(trip.optString("name")).append("</h1><p>")
                .append(Store.isoDate(trip.optString("start_date"))).append(" - ")
                .append(Store.isoDate(trip.optString("end_date"))).append("</p><ol>");
        JSONArray visits = trip.optJSONArray("visits");
        for (int i = 0; visits != null && i < visits.length(); i++) {
            JSONObject visit = visits.getJSONObject(i);
            JSONObject poi = store.userPois.get(visit.optInt("user_poi_id"));
            html.append("<li>day ").append(visit.optInt("day_number")).append(": ")
                    .append(poi != null ? poi.optString("name") : "POI " + visit.optInt("poi_id")).append("</li>");
        }
        return Reply.html(html.append("</ol>").toString());
    }

    /** The encrypted "user_data[data]" field of a save call, opened. */
    private static JSONObject userData(Request request) {
        Request.Part part = request.parts().get("user_data[data]");
        return part == null ? null : Request.sealed(part.text());
    }

    private JSONArray userPois(JSONObject user) {
        JSONArray list = new JSONArray();
        for (JSONObject poi : store.userPois.values()) {
            if (poi.optInt("user_id") == user.optInt("id")) {
                list.put(poi);
            }
        }
        return list;
    }

    /** Keeps each posted user POI, giving a new one its id; answers local id -> id. */
    private JSONObject saveUserPois(JSONObject user, JSONArray pois) throws Exception {
        JSONObject ids = new JSONObject();
        for (int i = 0; pois != null && i < pois.length(); i++) {
            JSONObject poi = pois.getJSONObject(i);
            int id = poi.optInt("id");
            if (!store.userPois.containsKey(id)) {
                id = store.newId();
            }
            poi.put("id", id);
            poi.put("user_id", user.optInt("id"));
            store.userPois.put(id, poi);
            if (!poi.optString("id_local").isEmpty()) {
                ids.put(poi.optString("id_local"), id);
            }
        }
        return ids;
    }

    /** The posted favorites, a local POI id turned into the user POI id it was given. */
    private static JSONArray favoritesWithIds(JSONArray posted, JSONObject ids) throws Exception {
        JSONArray favorites = new JSONArray();
        for (int i = 0; posted != null && i < posted.length(); i++) {
            JSONObject favorite = posted.getJSONObject(i);
            String local = favorite.optString("poi_local_id");
            if (ids.has(local)) {
                favorite = new JSONObject().put("user_poi_id", ids.getInt(local));
            }
            favorites.put(favorite);
        }
        return favorites;
    }

    /** Keeps a push binding by its address. */
    Reply bind(Request request, String[] args) throws Exception {
        JSONObject binding = request.dict();
        if (binding.optString("address").isEmpty()) {
            return Reply.status(400);
        }
        store.bindings.put(binding.optString("address"), binding);
        return Reply.status(200);
    }

    Reply unbind(Request request, String[] args) throws Exception {
        return Reply.status(store.bindings.remove(request.json().optString("address")) != null ? 200 : 404);
    }

    /** A custom token (an unsigned JWT) whose payload names the user's id, for the sign-in stand-in. */
    Reply firebaseToken(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        if (user == null) {
            return Reply.status(401);
        }
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encoder.encodeToString(new JSONObject().put("uid", String.valueOf(user.optInt("id")))
                .put("iat", System.currentTimeMillis() / 1000).toString().getBytes(StandardCharsets.UTF_8));
        return Reply.text(200, header + "." + payload + ".");
    }

    /** The login mode of the account of an email: its "login_mode", else "password". */
    Reply loginMode(Request request, String[] args) throws Exception {
        JSONObject account = store.accountByLogin(request.query.getOrDefault("email", ""));
        if (account == null) {
            return Reply.status(404);
        }
        return Reply.json(200, new JSONObject().put("login_mode", account.optString("login_mode", "password")));
    }

    /** Turns the plus service on or off for the account whose login and password are given: "valid". */
    Reply activatePlus(Request request, String[] args) throws Exception {
        JSONObject body = request.json();
        JSONObject account = store.accountByLogin(body.optString("username"));
        if (account == null || !body.optString("password").equals(account.optString("password"))) {
            return Reply.status(401);
        }
        account.put("bplus_active", body.optBoolean("activate"));
        return Reply.json(200, Store.profile(account).put("result_type", "valid"));
    }

    /** Sets the email and phone sent on the user's account. */
    Reply profile(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        if (user == null || user.optInt("id") != Integer.parseInt(args[0])) {
            return Reply.status(401);
        }
        JSONObject body = request.json();
        for (String field : new String[]{"email", "phone"}) {
            if (body.has(field)) {
                user.put(field, body.optString(field));
            }
        }
        return Reply.json(200, Store.profile(user));
    }
}
