package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;

import stubserver.StubServer.Reply;

/**
 * Part of the stand-in for the app's own back ends (see StubServer): the guides/voyage REST API
 * (transports, activities, expenses, documents and their presigned URLs, journals, tracking,
 * approvals, location), chat files, POI suggestions, uploads, and the downloads of the data
 * folder. Calls are made as the user of their Basic credentials (Store.user).
 */
final class GuidesApi {
    private final Store store;

    GuidesApi(Store store) {
        this.store = store;
    }

    /** The voyage of the id if the user is on it, else null. */
    private JSONObject voyageOf(JSONObject user, String id) throws Exception {
        JSONObject voyage = store.voyages.get(Integer.parseInt(id));
        return user != null && voyage != null && store.onVoyage(voyage, user) ? voyage : null;
    }

    /** Whether the traveler id of the path is the caller's own. */
    private static boolean self(JSONObject user, String travelerId) {
        return user != null && user.optInt("id") == Integer.parseInt(travelerId);
    }

    /**
     * New transports or activities (one object or an array), each kept as a voyage item that
     * wraps it under its kind, as voyages give their items.
     */
    Reply addItems(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = voyageOf(user, args[0]);
        if (voyage == null) {
            return Reply.status(user == null ? 401 : 404);
        }
        Object posted = request.jsonValue();
        if (posted == null) {
            return Reply.status(400);
        }
        JSONArray list = posted instanceof JSONArray ? (JSONArray) posted : new JSONArray().put(posted);
        JSONArray items = voyage.getJSONArray("voyage_items");
        JSONArray created = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            int id = store.newId();
            JSONObject item = list.getJSONObject(i).put("id", id).put("voyage_id", voyage.getInt("id")).put("updated_at", Store.now());
            JSONObject wrapper = new JSONObject().put("id", id).put("voyage_id", voyage.getInt("id"))
                    .put("position", items.length()).put("creator_id", user.optInt("id")).put("creator_type", "user")
                    .put(args[1], item);
            items.put(wrapper);
            created.put(wrapper);
        }
        store.touch(voyage);
        return Reply.json(201, created.length() == 1 ? created.getJSONObject(0) : created);
    }

    /** Changes (PUT, fields merged) or removes (DELETE) a transport, activity or accommodation. */
    Reply item(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = voyageOf(user, args[0]);
        JSONArray items = voyage == null ? null : voyage.getJSONArray("voyage_items");
        int index = Store.indexOf(items, Integer.parseInt(args[2]));
        if (index < 0 || !items.getJSONObject(index).has(args[1])) {
            return Reply.status(user == null ? 401 : 404);
        }
        store.touch(voyage);
        if (request.method.equals("DELETE")) {
            items.remove(index);
            return Reply.status(200);
        }
        JSONObject wrapper = items.getJSONObject(index);
        Store.merge(wrapper.getJSONObject(args[1]), request.json()).put("updated_at", Store.now());
        return Reply.json(200, wrapper);
    }

    /** GET: the voyage's expenses with its categories and payment modes; POST: a new expense. */
    Reply expenses(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = voyageOf(user, args[0]);
        if (voyage == null) {
            return Reply.status(user == null ? 401 : 404);
        }
        JSONArray expenses = voyage.getJSONArray("expenses");
        if (request.method.equals("GET")) {
            return Reply.json(200, new JSONObject().put("expense", store.expenses(voyage, request.base()))
                    .put("expense_categories", voyage.optJSONArray("expense_categories") != null ? voyage.getJSONArray("expense_categories") : new JSONArray())
                    .put("payment_modes", voyage.optJSONArray("payment_modes") != null ? voyage.getJSONArray("payment_modes") : new JSONArray()));
        }
        JSONObject expense = request.json().put("id", store.newId()).put("voyage_id", voyage.getInt("id"))
                .put("user_id", user.optInt("id")).put("updated_at", Store.now());
        expenses.put(expense);
        store.touch(voyage);
        return Reply.json(200, new JSONObject().put("expense", expense));
    }

    Reply expense(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = voyageOf(user, args[0]);
        JSONArray expenses = voyage == null ? null : voyage.getJSONArray("expenses");
        int index = Store.indexOf(expenses, Integer.parseInt(args[1]));
        if (index < 0) {
            return Reply.status(user == null ? 401 : 404);
        }
        store.touch(voyage);
        if (request.method.equals("DELETE")) {
            expenses.remove(index);
            return Reply.status(200);
        }
        JSONObject expense = Store.merge(expenses.getJSONObject(index), request.json()).put("updated_at", Store.now());
        return Reply.json(200, new JSONObject().put("expense", expense));
    }

    /** The expense report of the voyage, kept in the outbox for the email given. */
    Reply sendExpenses(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = voyageOf(user, args[0]);
        if (voyage == null) {
            return Reply.status(user == null ? 401 : 404);
        }
        JSONObject body = request.json();
        store.outbox.add(new JSONObject().put("to", body.optString("email")).put("language", body.optString("language"))
                .put("expenses", voyage.getJSONArray("expenses")));
        return Reply.json(200, new JSONObject().put("count", voyage.getJSONArray("expenses").length()));
    }

    /** The address of the expense's receipt. */
    Reply receiptUrl(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = voyageOf(user, args[0]);
        int index = voyage == null ? -1 : Store.indexOf(voyage.getJSONArray("expenses"), Integer.parseInt(args[1]));
        String receipt = index < 0 ? null : store.receiptPath(voyage.getJSONArray("expenses").getJSONObject(index));
        if (receipt == null) {
            return Reply.status(user == null ? 401 : 404);
        }
        return Reply.text(200, request.base() + receipt);
    }

    /** A document of the voyage: the file part "document" kept as an upload, named by "name". */
    Reply addDocument(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = voyageOf(user, args[0]);
        Request.Part file = request.parts().get("document");
        if (voyage == null || file == null) {
            return Reply.status(user == null ? 401 : voyage == null ? 404 : 400);
        }
        int id = store.newId();
        String path = "/uploads/documents/" + id + "/" + (file.fileName != null ? file.fileName : "document");
        store.uploads.put(path, new Store.Upload(file.contentType, file.bytes));
        Request.Part name = request.parts().get("name");
        JSONObject document = new JSONObject().put("id", id).put("voyage_id", voyage.getInt("id"))
                .put("name", name != null ? name.text() : file.fileName).put("file_name", file.fileName)
                .put("content_type", file.contentType).put("path", path).put("created_at", Store.now());
        voyage.getJSONArray("documents").put(document);
        store.touch(voyage);
        return Reply.json(200, document);
    }

    /** The URL of a document of one of the user's voyages. */
    Reply documentUrl(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        int id = Integer.parseInt(args[0]);
        for (JSONObject voyage : user == null ? java.util.List.<JSONObject>of() : store.voyagesOf(user)) {
            JSONArray documents = voyage.getJSONArray("documents");
            int index = Store.indexOf(documents, id);
            if (index >= 0) {
                return Reply.text(200, request.base() + documents.getJSONObject(index).optString("path"));
            }
        }
        return Reply.status(user == null ? 401 : 404);
    }

    /** The URL of an attachment of the voyage: one of its documents or of the files its chat received. */
    Reply attachmentUrl(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = voyageOf(user, args[0]);
        JSONArray documents = voyage == null ? null : voyage.getJSONArray("documents");
        int index = Store.indexOf(documents, Integer.parseInt(args[1]));
        if (index < 0) {
            return Reply.status(user == null ? 401 : 404);
        }
        return Reply.text(200, request.base() + documents.getJSONObject(index).optString("path"));
    }

    /** A file sent in a chat message ("file" part); a trip thread's file is also an attachment of its voyage. */
    Reply uploadMessageFile(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        Request.Part file = request.parts().get("file");
        if (user == null || file == null) {
            return Reply.status(user == null ? 401 : 400);
        }
        String path = "/uploads/" + args[0] + "/message/" + args[1];
        if (args[0].startsWith("trips/")) {
            // A trip thread's picture goes to the picture store, at the key that its delete removes (chat.PictureDeleter).
            String[] trip = args[0].split("/");
            path = "/user_pictures/" + user.optInt("id") + "/voyages/" + trip[1] + "/threads/" + trip[3] + "/" + file.fileName;
            store.messageFiles.put(args[0] + "/message/" + args[1], path);
        }
        store.uploads.put(path, new Store.Upload(file.contentType, file.bytes));
        return Reply.json(200, new JSONObject().put("file_name", file.fileName).put("url", request.base() + path));
    }

    Reply messageFileUrl(Request request, String[] args) throws Exception {
        String path = store.messageFiles.getOrDefault(args[0] + "/message/" + args[1], "/uploads/" + args[0] + "/message/" + args[1]);
        if (store.user(request) == null || !store.uploads.containsKey(path)) {
            return Reply.status(404);
        }
        return Reply.text(200, request.base() + path);
    }

    Reply createJournal(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        if (!self(user, args[0])) {
            return Reply.status(401);
        }
        int id = store.newId();
        JSONObject journal = request.json().getJSONObject("journal").put("id", id).put("user_id", user.optInt("id")).put("updated_at", System.currentTimeMillis() / 1000);
        store.journals.put(id, entryIds(journal));
        return Reply.json(200, journal);
    }

    /** Gives each of the journal's entries that has none an id of its own, as the journal's. */
    private JSONObject entryIds(JSONObject journal) throws Exception {
        JSONArray entries = journal.optJSONArray("journal_entries");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (entry.optInt("id") < 1) {
                entry.put("id", store.newId());
            }
            entry.put("journal_id", journal.getInt("id"));
        }
        return journal;
    }

    /** GET, PUT (replaced by the body's "journal", keeping its id) or DELETE one of the user's journals. */
    Reply journal(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject journal = store.journals.get(Integer.parseInt(args[1]));
        if (!self(user, args[0]) || journal == null || journal.optInt("user_id") != user.optInt("id")) {
            return Reply.status(user == null ? 401 : 404);
        }
        if (request.method.equals("DELETE")) {
            store.journals.remove(journal.getInt("id"));
            return Reply.status(200);
        }
        if (request.method.equals("PUT")) {
            journal = request.json().getJSONObject("journal").put("id", journal.getInt("id")).put("user_id", user.optInt("id")).put("updated_at", System.currentTimeMillis() / 1000);
            store.journals.put(journal.getInt("id"), entryIds(journal));
        }
        return Reply.json(200, journal);
    }

    /** The user's journal of a voyage (its "voyage_id"). */
    Reply voyageJournal(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        if (!self(user, args[0])) {
            return Reply.status(401);
        }
        for (JSONObject journal : store.journals.values()) {
            if (journal.optInt("user_id") == user.optInt("id") && journal.optInt("voyage_id") == Integer.parseInt(args[1])) {
                return Reply.json(200, journal);
            }
        }
        return Reply.status(404);
    }

    /** The journal as a one-page PDF listing its fields and entries. */
    Reply journalPdf(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject journal = store.journals.get(Integer.parseInt(args[1]));
        if (!self(user, args[0]) || journal == null || journal.optInt("user_id") != user.optInt("id")) {
            return Reply.status(user == null ? 401 : 404);
        }
        StringBuilder lines = new StringBuilder();
        for (java.util.Iterator<String> keys = journal.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = journal.get(key);
            if (value instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    lines.append(key).append(' ').append(i + 1).append(": ").append(((JSONArray) value).get(i)).append('\n');
                }
            } else {
                lines.append(key).append(": ").append(value).append('\n');
            }
        }
        return new Reply(200, "application/pdf", pdf(lines.toString()));
    }

    /** A minimal PDF of one page that shows the text's lines. */
    private static byte[] pdf(String text) {
        StringBuilder content = new StringBuilder("BT /F1 10 Tf 40 800 Td 12 TL\n");
        for (String line : text.split("\n")) {
            String safe = line.length() > 100 ? line.substring(0, 100) : line;
            content.append('(').append(safe.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\")
                    .replace("(", "\\(").replace(")", "\\)")).append(") ' \n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Where a journal entry's picture or video is read: the user's journal folder, where the app puts them. */
    Reply journalEntryUrl(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject journal = store.journals.get(Integer.parseInt(args[1]));
        if (!self(user, args[0]) || journal == null || journal.optInt("user_id") != user.optInt("id")) {
            return Reply.status(user == null ? 401 : 404);
        }
        JSONArray entries = journal.optJSONArray("journal_entries");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (entry.optInt("id") == Integer.parseInt(args[2])) {
                String folder = request.base() + "/user_pictures/" + user.optInt("id") + "/journal/";
                return Reply.text(200, args[3].startsWith("video") ? folder + ("videos/" + entry.optString("video_file_name")).toLowerCase()
                        : folder + entry.optString("image_file_name"));
            }
        }
        return Reply.status(404);
    }

    /** Takes the user off a voyage. */
    Reply leaveVoyage(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = self(user, args[0]) ? voyageOf(user, args[1]) : null;
        if (voyage == null) {
            return Reply.status(user == null ? 401 : 404);
        }
        JSONArray users = voyage.getJSONArray("user_ids");
        for (int i = users.length() - 1; i >= 0; i--) {
            if (users.optInt(i) == user.optInt("id")) {
                users.remove(i);
            }
        }
        return Reply.status(200);
    }

    /** Keeps the flights whose alerts the user shares on the voyage. */
    Reply shareFlightAlerts(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = self(user, args[0]) ? voyageOf(user, args[1]) : null;
        if (voyage == null) {
            return Reply.status(user == null ? 401 : 404);
        }
        if (!voyage.has("shared_flight_alerts")) {
            voyage.put("shared_flight_alerts", new JSONArray());
        }
        voyage.getJSONArray("shared_flight_alerts").put(request.json().opt("flights"));
        store.touch(voyage);
        return Reply.status(200);
    }

    /** Adds the user to the voyage that holds the booking reference. */
    Reply importBooking(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        if (!self(user, args[0])) {
            return Reply.status(401);
        }
        for (JSONObject voyage : store.voyages.values()) {
            if (args[1].equalsIgnoreCase(voyage.optString("booking_reference"))) {
                if (!store.onVoyage(voyage, user)) {
                    voyage.getJSONArray("user_ids").put(user.optInt("id"));
                }
                return Reply.json(200, new JSONObject().put("voyage_id", voyage.getInt("id")));
            }
        }
        return Reply.status(404);
    }

    /** The virtual card of a voyage item, when the item holds one ("vcc"). */
    Reply virtualCard(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = voyageOf(user, args[0]);
        JSONArray items = voyage == null ? null : voyage.getJSONArray("voyage_items");
        int index = Store.indexOf(items, Integer.parseInt(args[2]));
        JSONObject segment = index < 0 ? null : items.getJSONObject(index).optJSONObject(args[1]);
        if (segment == null || segment.optJSONObject("vcc") == null) {
            return Reply.status(user == null ? 401 : 404);
        }
        return Reply.json(200, segment.getJSONObject("vcc"));
    }

    /** The tour product link of a POI, from the voyage's "viator_products" (POI id -> URL). */
    Reply viator(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        JSONObject voyage = voyageOf(user, args[0]);
        JSONObject products = voyage == null ? null : voyage.optJSONObject("viator_products");
        if (products == null || !products.has(args[1])) {
            return Reply.status(user == null ? 401 : 404);
        }
        return Reply.json(200, new JSONObject().put("product_url", products.getString(args[1])));
    }

    /** Keeps the locations the user sends, for the tracking page. */
    Reply location(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        if (!self(user, args[0])) {
            return Reply.status(401);
        }
        store.locations.computeIfAbsent(user.optInt("id"), id -> new JSONArray()).put(request.json());
        return Reply.status(200);
    }

    /** Keeps the place reviews the user shares; answers the id the last one is shared under. */
    Reply reviews(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        if (!self(user, args[0])) {
            return Reply.status(401);
        }
        JSONArray posted = request.json().optJSONArray("reviews");
        if (posted == null || posted.length() == 0) {
            return Reply.status(400);
        }
        int id = 0;
        for (int i = 0; i < posted.length(); i++) {
            id = store.newId();
            store.reviews.add(posted.getJSONObject(i).put("id", id).put("user_id", user.optInt("id")));
        }
        return Reply.json(200, new JSONObject().put("id", id));
    }

    /** The user's voyages and their booking and approval states, as a page. */
    Reply approvals(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        if (!self(user, args[0])) {
            return Reply.status(401);
        }
        StringBuilder html = new StringBuilder("<table>");
        for (JSONObject voyage : store.voyagesOf(user)) {
            html.append("<tr><td>").append(voyage.optString("name")).append("</td><td>")
                    .append(voyage.optString("booking_status")).append("</td><td>")
                    .append(voyage.optString("approval_status")).append("</td></tr>");
        }
        return Reply.html(html.append("</table>").toString());
    }

    /** The URL of the voyage's tracking or other-travellers page. */
    Reply voyagePageUrl(Request request, String[] args) throws Exception {
        JSONObject user = store.user(request);
        if (voyageOf(user, args[0]) == null) {
            return Reply.status(user == null ? 401 : 404);
        }
        return Reply.text(200, request.base() + "/" + args[1] + "/" + args[0]);
    }

    /** The voyage's travelers, with their last locations on the tracking page. */
    Reply voyagePage(Request request, String[] args) throws Exception {
        JSONObject voyage = store.voyages.get(Integer.parseInt(args[1]));
        if (voyage == null) {
            return Reply.status(404);
        }
        StringBuilder html = new StringBuilder("<h1>").append(voyage.optString("name")).append("</h1><ul>");
        JSONArray users = voyage.getJSONArray("user_ids");
        for (int i = 0; i < users.length(); i++) {
            JSONObject account = store.accountById(users.optInt(i));
            if (account == null) {
                continue;
            }
            html.append("<li>").append(account.optString("first_name")).append(' ').append(account.optString("last_name"));
            JSONArray track = store.locations.get(account.optInt("id"));
            if (args[0].equals("tracking") && track != null && track.length() > 0) {
                JSONObject last = track.getJSONObject(track.length() - 1);
                JSONObject at = last.optJSONObject("location");
                html.append(": ").append(at != null ? at.optDouble("latitude") + "," + at.optDouble("longitude") : "")
                        .append(" at ").append(last.optLong("timestamp"));
            }
            html.append("</li>");
        }
        return Reply.html(html.append("</ul>").toString());
    }

    /** The link of an e-book: the data folder's epubs/ID.epub, when there. */
    Reply epubLink(Request request, String[] args) throws Exception {
        if (store.user(request) == null) {
            return Reply.status(401);
        }
        if (!new File(store.dataDir, "epubs/" + args[2] + ".epub").isFile()) {
            return Reply.status(404);
        }
        return Reply.text(200, request.base() + "/epubs/" + args[2] + ".epub");
    }

    /** A suggestion (POI, correction, rating, review or pictures), its pictures kept as uploads. */
    Reply suggest(Request request, String[] args) throws Exception {
        int id = store.newId();
        JSONObject suggestion = new JSONObject().put("id", id).put("client", request.header("X-mTrip-Prod"))
                .put("device", Request.sealed(request.header("X-mTrip-Dict")));
        JSONArray pictures = new JSONArray();
        for (Map.Entry<String, Request.Part> entry : request.parts().entrySet()) {
            Request.Part part = entry.getValue();
            if (part.fileName != null) {
                String path = "/uploads/suggestions/" + id + "/" + pictures.length() + "-" + part.fileName;
                store.uploads.put(path, new Store.Upload(part.contentType, part.bytes));
                pictures.put(new JSONObject().put("field", entry.getKey()).put("path", path));
            } else {
                suggestion.put(entry.getKey(), part.text());
            }
        }
        if (!suggestion.has("suggestion[data_type]")) {
            return Reply.status(400);
        }
        store.suggestions.add(suggestion.put("pictures", pictures));
        return Reply.json(200, new JSONObject().put("id", id));
    }

    /** Keeps the body at its path, for the presigned URLs that hand it out. */
    Reply upload(Request request, String[] args) throws Exception {
        Request.Part file = request.parts().isEmpty() ? null : request.parts().values().iterator().next();
        store.uploads.put(request.path, file != null ? new Store.Upload(file.contentType, file.bytes)
                : new Store.Upload(request.contentType.isEmpty() ? "application/octet-stream" : request.contentType, request.body));
        return Reply.status(200);
    }

    /**
     * The picture store (S3's path-style /BUCKET/KEY): PUT keeps the object as an upload at /KEY, answered with
     * its MD5 as ETag, which the client checks; HEAD tells whether it is there; DELETE removes it.
     */
    Reply storeObject(Request request, String[] args) throws Exception {
        String path = request.path.substring(args[0].length() + 1);
        Reply reply = new Reply(200, "application/octet-stream", new byte[0]);
        if (request.method.equals("PUT")) {
            store.uploads.put(path, new Store.Upload(request.contentType.isEmpty() ? "application/octet-stream" : request.contentType, request.body));
            reply.headers.put("ETag", "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(request.body)) + "\"");
        } else if (request.method.equals("DELETE")) {
            store.uploads.remove(path);
            reply = new Reply(204, reply.contentType, reply.body);
        } else if (!store.uploads.containsKey(path)) {
            reply = new Reply(404, reply.contentType, reply.body);
        }
        return reply;
    }

    /** An upload, else the data folder's file at the path (guide data, maps, indexes, e-books). */
    Reply download(Request request, String[] args) throws Exception {
        Store.Upload upload = store.uploads.get(request.path);
        if (upload != null) {
            return new Reply(200, upload.contentType, upload.bytes);
        }
        String relative = Request.decode(request.path.substring(1));
        File root = store.dataDir.getCanonicalFile();
        File file = new File(root, relative).getCanonicalFile();
        if (!file.isFile() || !file.toPath().startsWith(root.toPath()) || relative.equals("accounts.json")) {
            return Reply.status(404);
        }
        String type = Files.probeContentType(file.toPath());
        return new Reply(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }
}
