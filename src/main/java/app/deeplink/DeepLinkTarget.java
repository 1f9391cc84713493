package app.deeplink;

import com.velbevik.dao.model.container.travel.TravelRole;

/**
 * The trip a login or a link leads to: its voyage id and the user's role in it (null when none is
 * known yet).
 */
public final class DeepLinkTarget {
    public int voyageId;
    public TravelRole role;
}
