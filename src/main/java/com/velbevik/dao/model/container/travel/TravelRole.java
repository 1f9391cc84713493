package com.velbevik.dao.model.container.travel;

/**
 * The user's role in a voyage: the server names it ("role", "roles" and "dates" keys of a voyage, the
 * "user_role" of a voyage request) and the database keeps its id (ZTRIPROLEID). A role not known here
 * reads as the traveler, the role a voyage has when none is given.
 *
 * A locked role sees the voyage as its back office publishes it: its itinerary is not edited, added to
 * or downloaded on its own, and the booking password is not asked for it.
 */
public final class TravelRole {
    public static final TravelRole ROLE_TRAVELER = new TravelRole(1, "traveler", false);
    public static final TravelRole ROLE_TOUR_LEADER = new TravelRole(2, "tour_leader", false);
    public static final TravelRole ROLE_PRINCIPAL = new TravelRole(3, "principal", false);
    public static final TravelRole ROLE_LEAD_TRAVELER = new TravelRole(4, "lead_traveler", false);
    public static final TravelRole ROLE_BOH_WATERMARK = new TravelRole(5, "boh_watermark", true);

    private static final TravelRole[] ROLES = {ROLE_TRAVELER, ROLE_TOUR_LEADER, ROLE_PRINCIPAL, ROLE_LEAD_TRAVELER, ROLE_BOH_WATERMARK};

    private final int id;
    private final String name;
    private final boolean locked;

    private TravelRole(int id, String name, boolean locked) {
        this.id = id;
        this.name = name;
        this.locked = locked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The role of that name, compared ignoring case; the traveler for a blank or unknown name. */
    public static TravelRole getRole(String name) {
        if (name != null) {
            for (TravelRole role : ROLES) {
                if (role.name.equalsIgnoreCase(name.trim())) {
                    return role;
                }
            }
        }
        return ROLE_TRAVELER;
    }

    /** The role of that id; the traveler for an unknown one. */
    public static TravelRole getRoleById(int id) {
        for (TravelRole role : ROLES) {
            if (role.id == id) {
                return role;
            }
        }
        return ROLE_TRAVELER;
    }

    public static boolean isLocked(TravelRole role) {
        return role != null && role.locked;
    }

    public static boolean isLocked(String name) {
        return name != null && isLocked(getRole(name));
    }

    public static boolean isLocked(int id) {
        return isLocked(getRoleById(id));
    }

    @Override
    public String toString() {
        return name;
    }
}
