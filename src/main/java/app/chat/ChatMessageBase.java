package app.chat;

import java.util.Date;
import java.util.Objects;

/**
 * Chat message document, as written to and read from a thread's messages collection. Type 0 is a
 * text message, type 1 a picture whose file name is imageFileName; uploaded turns 1 once the
 * picture has reached the storage. timeText is the shown time, set on the copies a screen builds.
 */
public class ChatMessageBase {
    public String text;
    public int type;
    public String creatorID;
    public boolean delivered;
    public Date createdAt;
    public String imageFileName;
    public String deviceInfo;
    public int voyageID;
    public long uploaded;
    public long likesCount;
    public transient String timeText;

    public ChatMessageBase() {
    }

    public ChatMessageBase(ChatMessageBase other) {
        this.text = other.text;
        this.type = other.type;
        this.creatorID = other.creatorID;
        this.delivered = other.delivered;
        this.createdAt = other.createdAt;
        this.imageFileName = other.imageFileName;
        this.deviceInfo = other.deviceInfo;
        this.voyageID = other.voyageID;
        this.uploaded = other.uploaded;
        this.likesCount = other.likesCount;
        this.timeText = other.timeText;
    }

    /**
     * Shallow copy: the clone shares the same Date.
     */
    @Override
    public ChatMessageBase clone() {
        return new ChatMessageBase(this);
    }

    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof ChatMessageBase)) {
            return false;
        }
        ChatMessageBase that = (ChatMessageBase) other;
        return type == that.type && delivered == that.delivered && voyageID == that.voyageID
                && uploaded == that.uploaded && likesCount == that.likesCount
                && Objects.equals(text, that.text) && Objects.equals(creatorID, that.creatorID)
                && Objects.equals(createdAt, that.createdAt) && Objects.equals(imageFileName, that.imageFileName)
                && Objects.equals(deviceInfo, that.deviceInfo) && Objects.equals(timeText, that.timeText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, type, creatorID, delivered, createdAt, imageFileName, deviceInfo, voyageID,
                uploaded, likesCount, timeText);
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public long getUploaded() {
        return uploaded;
    }

    public long getLikesCount() {
        return likesCount;
    }
}
