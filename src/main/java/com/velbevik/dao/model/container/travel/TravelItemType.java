package com.velbevik.dao.model.container.travel;

/**
 * The kind of a voyage's item, as the trip relation rows keep it (ZTI_RELATION.ZTRIPTYPEID and
 * ZTI_USER_INFO.ZTRIPTYPEID): each kind has its own table of items (ZTI_DESTINATION, ZTI_TRANSPORT,
 * ZTI_ACCOMMODATION, ...), joined on the relation's ZTRIPITEMID.
 */
public enum TravelItemType {
    DESTINATION(1),
    TRANSPORT(2),
    ACCOMMODATION(3),
    CRUISE(4),
    ACTIVITY(5),
    MAIN_SCREEN_VISIT(6),
    SERVICE(7);

    private final int id;

    TravelItemType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
