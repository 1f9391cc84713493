package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the app's own back ends (see StubServer): everything it holds, in
 * memory. It starts from the data folder's accounts.json, voyages.json and guides.json (all optional) and
 * keeps what the clients post: accounts made by registration, voyage items, expenses, documents,
 * journals, itineraries, user POIs and favorites, bindings, locations, reviews, suggestions and uploads.
 */
final class Store {
    final File dataDir;
    final List<JSONObject> accounts = new ArrayList<>();
    /** Voyages by id; each holds "user_ids", "voyage_items", "expenses", "documents", "updated_at". */
    final Map<Integer, JSONObject> voyages = new LinkedHashMap<>();
    /** The guides of the guides' user service: name, titles, languages, nb_pois_full_version, "user_ids". */
    final List<JSONObject> guides = new ArrayList<>();
    final Map<Integer, JSONObject> journals = new LinkedHashMap<>();
    final Map<Integer, JSONObject> trips = new LinkedHashMap<>();
    final Map<Integer, JSONObject> userPois = new LinkedHashMap<>();
    final Map<Integer, JSONArray> favorites = new LinkedHashMap<>();
    final Map<String, JSONObject> bindings = new LinkedHashMap<>();
    final Map<Integer, JSONArray> locations = new LinkedHashMap<>();
    final List<JSONObject> suggestions = new ArrayList<>();
    /** The users' place reviews, each with its "id" and "user_id". */
    final List<JSONObject> reviews = new ArrayList<>();
    /** Mails the server would send (reset links, confirmations, expense reports), kept instead. */
    final List<JSONObject> outbox = new ArrayList<>();
    /** Uploaded files by their path on this server ("/uploads/..."). */
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** The picture store's key of each trip thread message's file ("trips/TRIP/thread/THREAD/message/MESSAGE"). */
    final Map<String, String> messageFiles = new LinkedHashMap<>();
    private int nextId = 1;

    static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Store(File dataDir) throws Exception {
        this.dataDir = dataDir;
        JSONArray accountList = read("accounts.json");
        for (int i = 0; i < accountList.length(); i++) {
            JSONObject account = accountList.getJSONObject(i);
            seen(account.optInt("id"));
            accounts.add(account);
        }
        JSONArray voyageList = read("voyages.json");
        for (int i = 0; i < voyageList.length(); i++) {
            JSONObject voyage = voyageList.getJSONObject(i);
            seen(voyage.optInt("id"));
            for (String list : new String[]{"voyage_items", "expenses", "documents"}) {
                JSONArray items = voyage.optJSONArray(list);
                if (items == null) {
                    voyage.put(list, new JSONArray());
                }
                for (int j = 0; items != null && j < items.length(); j++) {
                    seen(items.getJSONObject(j).optInt("id"));
                }
            }
            if (voyage.optJSONArray("user_ids") == null) {
                voyage.put("user_ids", new JSONArray());
            }
            if (!voyage.has("updated_at")) {
                voyage.put("updated_at", now());
            }
            voyages.put(voyage.getInt("id"), voyage);
        }
        JSONArray guideList = read("guides.json");
        for (int i = 0; i < guideList.length(); i++) {
            guides.add(guideList.getJSONObject(i));
        }
        for (JSONObject account : accounts) {
            if (account.optInt("id") < 1) {
                account.put("id", newId());
            }
            if (account.optString("authentication_token").isEmpty()) {
                account.put("authentication_token", UUID.randomUUID().toString());
            }
            // An account may come with its favourites, as the app saves them (poi_id or user_poi_id).
            if (account.optJSONArray("favorites") != null) {
                favorites.put(account.getInt("id"), account.getJSONArray("favorites"));
            }
        }
    }

    private JSONArray read(String name) throws Exception {
        File file = new File(dataDir, name);
        return file.isFile() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
    }

    private void seen(int id) {
        nextId = Math.max(nextId, id + 1);
    }

    int newId() {
        return nextId++;
    }

    static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).withNano(0).toString();
    }

    /** Epoch seconds of a stored ISO date-time, 0 when it has none. */
    static long epoch(String isoDateTime) {
        try {
            return OffsetDateTime.parse(isoDateTime).toEpochSecond();
        } catch (Exception e) {
            return 0;
        }
    }

    /** An epoch-seconds value as the client posts it, as an ISO date-time; other text as it is. */
    static String isoDate(String value) {
        try {
            return Instant.ofEpochSecond(Long.parseLong(value.trim())).atOffset(ZoneOffset.UTC).toString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    JSONObject accountByToken(String token) {
        for (JSONObject account : accounts) {
            if (!token.isEmpty() && token.equals(account.optString("authentication_token"))) {
                return account;
            }
        }
        return null;
    }

    /** The account whose email, username or id is the given login (case aside). */
    JSONObject accountByLogin(String login) {
        for (JSONObject account : accounts) {
            if (!login.isEmpty() && (login.equalsIgnoreCase(account.optString("email"))
                    || login.equalsIgnoreCase(account.optString("username"))
                    || login.equals(String.valueOf(account.optInt("id"))))) {
                return account;
            }
        }
        return null;
    }

    JSONObject accountById(int id) {
        for (JSONObject account : accounts) {
            if (account.optInt("id") == id) {
                return account;
            }
        }
        return null;
    }

    /**
     * The user of a REST call: its Basic credentials are an account's login with its password,
     * or any login with the account's authentication token.
     */
    JSONObject user(Request request) {
        String[] credentials = request.basicAuth();
        if (credentials == null) {
            return null;
        }
        JSONObject byToken = accountByToken(credentials[1]);
        if (byToken != null) {
            return byToken;
        }
        JSONObject account = accountByLogin(credentials[0]);
        return account != null && credentials[1].equals(account.optString("password")) ? account : null;
    }

    /** The account as the login answer gives it: all it holds but its password and reset token. */
    static JSONObject profile(JSONObject account) throws Exception {
        JSONObject profile = new JSONObject(account.toString());
        profile.remove("password");
        profile.remove("reset_token");
        return profile;
    }

    boolean onVoyage(JSONObject voyage, JSONObject account) {
        JSONArray users = voyage.optJSONArray("user_ids");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optInt(i) == account.optInt("id")) {
                return true;
            }
        }
        return false;
    }

    List<JSONObject> voyagesOf(JSONObject account) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject voyage : voyages.values()) {
            if (onVoyage(voyage, account)) {
                list.add(voyage);
            }
        }
        return list;
    }

    void touch(JSONObject voyage) throws Exception {
        voyage.put("updated_at", now());
    }

    /** The object that the app puts in the picture store for the expense's receipt, once it is there; else null. */
    String receiptPath(JSONObject expense) {
        String path = String.format(Locale.US, "/user_pictures/%d/voyages/%d/%s",
                expense.optInt("user_id"), expense.optInt("voyage_id"), expense.optString("receipt_name"));
        return uploads.containsKey(path) ? path : null;
    }

    /** The voyage's expenses as answers give them: each with its receipt's address under presigned_url while the receipt is in the store. */
    JSONArray expenses(JSONObject voyage, String base) throws Exception {
        JSONArray expenses = new JSONArray(voyage.getJSONArray("expenses").toString());
        for (int i = 0; i < expenses.length(); i++) {
            String receipt = receiptPath(expenses.getJSONObject(i));
            if (receipt != null) {
                expenses.getJSONObject(i).put("presigned_url", base + receipt);
            }
        }
        return expenses;
    }

    /** The index of the object with the given id in a list, or -1. */
    static int indexOf(JSONArray list, int id) throws Exception {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).optInt("id") == id) {
                return i;
            }
        }
        return -1;
    }

    /** Copies every field of the update onto the target. */
    static JSONObject merge(JSONObject target, JSONObject update) throws Exception {
        for (java.util.Iterator<String> keys = update.keys(); keys.hasNext(); ) {
            String key = keys.next();
            target.put(key, update.get(key));
        }
        return target;
    }
}
