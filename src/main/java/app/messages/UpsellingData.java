package app.messages;

import java.util.Objects;

/**
 * What an upselling message offers: the id of the message's document, its title, its text and the
 * link it leads to. Two offers with the same id are one offer; its contents are the rest.
 */
public final class UpsellingData {
    private final String documentSnapshotId;
    public final String title;
    public final String body;
    public final String url;

    public UpsellingData(String documentSnapshotId, String title, String body, String url) {
        this.documentSnapshotId = documentSnapshotId;
        this.title = title;
        this.body = body;
        this.url = url;
    }

    public String getDocumentSnapshotId() {
        return documentSnapshotId;
    }

    public boolean areContentsTheSame(UpsellingData other) {
        return other != null && Objects.equals(title, other.title) && Objects.equals(body, other.body)
                && Objects.equals(url, other.url);
    }
}
