package app.itinerary.rows;

import java.util.ArrayList;

import app.itinerary3.Accommodation;
import app.itinerary3.Activity2;
import app.itinerary3.ContainerItem;
import app.itinerary3.Cruise;
import app.itinerary3.FlightItem;
import app.itinerary3.ItineraryDay;
import app.itinerary3.PlannedDay;
import app.itinerary3.ServiceItem;
import app.itinerary3.TimedEntry;
import app.itinerary3.TransitItem;
import app.itinerary3.TransportSegment;
import app.itinerary3.VisitDay;
import app.itinerary3.VisitItem;
import app.ui3.CallbackDispatcher;

/**
 * One row of the trip screen's itinerary (ItineraryTask kind 14): its key in the list, its view
 * type, the travel item type and item it shows, and the one entry of that type it holds. Header
 * rows have fixed negative keys and no entry. A day row shared by several destinations keeps the
 * others' days in plannedDays or containers.
 */
public final class ItineraryRow {

    public final int key;
    public final int viewType;
    public final int typeId;
    public final int itemId;
    /** The place the loader gave the row among the days (TravelDataLoader.addRow). */
    public int sortIndex;
    public boolean dayRow;

    public String currency;
    public String title;
    public ServiceItem service;
    public Activity2 activity;
    public VisitItem visit;
    public Accommodation accommodation;
    public TransitItem transit;
    public TransportSegment transport;
    public FlightItem flight;
    public Cruise cruise;
    public ItineraryDay itineraryDay;
    public VisitDay visitDay;
    public PlannedDay plannedDay;
    public ContainerItem container;
    public CallbackDispatcher mapSource;
    public final ArrayList<PlannedDay> plannedDays = new ArrayList<>();
    public final ArrayList<ContainerItem> containers = new ArrayList<>();

    public ItineraryRow(int key, int viewType, int typeId, int itemId) {
        this.key = key;
        this.viewType = viewType;
        this.typeId = typeId;
        this.itemId = itemId;
    }

    /** The plane and private flight legs, with or without layovers: the rows that hold a TransitItem. */
    public static boolean isListType(int viewType) {
        switch (viewType) {
            case 44145:
            case 441451:
            case 441452:
            case 441453:
            case 44155:
            case 441551:
            case 441552:
            case 441553:
                return true;
            default:
                return false;
        }
    }

    /** Header rows (welcome, info, map source, ancillary) have fixed keys from -803 to -800. */
    public boolean isHeader() {
        return key <= -800;
    }

    /** The entry the row shows; null for a header row. */
    public TimedEntry entry() {
        TimedEntry[] entries = {service, activity, visit, accommodation, transit, transport, flight, cruise,
                itineraryDay, visitDay, plannedDay, container};
        for (TimedEntry entry : entries) {
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /** The day of the trip the entry belongs to (its day destination); a header row its key. */
    public int sortKey() {
        TimedEntry entry = entry();
        return entry != null ? entry.dayDestination : key;
    }

    /** A leg's own flight id, the key its connections name it by. */
    public int id() {
        return transit != null ? transit.tripId : key;
    }

    /** The flight before a connecting leg (0 for none). */
    public int parentKey() {
        return transit != null ? transit.prevFlightId : 0;
    }
}
