package com.velbevik.dao.model.container.travel;

/**
 * What a voyage keeps for one of the user's roles (a row of ZTI_TRIPROLE_RELATION): whether it is
 * the main one, when the user last updated it, whether it is to be updated, whether it is kept
 * offline, and the voyage's travel type.
 */
public final class TravelRoleInfo {
    public int isMain;
    public long userUpdate;
    public int shouldUpdate;
    public int isOffline;
    public int travelType;
}
