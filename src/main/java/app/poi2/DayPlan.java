package app.poi2;

import app.geo.GeoPoint;
import app.trip.TripItemType;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The visits of one day of a trip as the itinerary is rebuilt: ordered as a route from the start
 * point, then shared among the periods of the day by their visit durations, plannedDuration
 * minutes in all. A day of type MORNING or AFTERNOON plans only that part of the day.
 */
public final class DayPlan {
    public final GeoPoint start;
    public final int dayIndex;
    public final double plannedDuration;
    public final OffsetDateTime date;
    public final TripItemType type;
    /** The first visit with a location: where the route starts when there is no start point. */
    public Poi firstPoi;
    public final ArrayList<Poi> visits = new ArrayList<>();
    /** The visits of each period, in route order, as splitPeriods shares them. */
    public final LinkedHashMap<TripItemType, List<Poi>> periods = new LinkedHashMap<>();

    public DayPlan(GeoPoint start, int dayIndex, double plannedDuration, OffsetDateTime date, TripItemType type) {
        this.start = start;
        this.dayIndex = dayIndex;
        this.plannedDuration = plannedDuration;
        this.date = date;
        this.type = type;
    }

    public void add(Poi poi) {
        visits.add(poi);
    }

    /**
     * Orders the visits as a route: from the start point (or the first located visit), each next
     * visit is the nearest one not yet taken. Visits without a location keep their order at the
     * end.
     */
    public void sortVisits() {
        ArrayList<Poi> located = new ArrayList<>();
        ArrayList<Poi> unlocated = new ArrayList<>();
        for (Poi poi : visits) {
            (poi.hasLocation() ? located : unlocated).add(poi);
        }
        ArrayList<Poi> route = new ArrayList<>();
        GeoPoint from = start != null && start.hasLocation() ? start : firstPoi;
        while (!located.isEmpty()) {
            Poi nearest = located.get(0);
            if (from != null) {
                for (Poi poi : located) {
                    if (poi.distanceFrom(from) < nearest.distanceFrom(from)) {
                        nearest = poi;
                    }
                }
            }
            located.remove(nearest);
            route.add(nearest);
            from = nearest;
        }
        route.addAll(unlocated);
        visits.clear();
        visits.addAll(route);
    }

    /**
     * Shares the visits, in route order, among the day's periods: each period takes visits until
     * its part of plannedDuration is spent (at least one visit), and the last period takes the
     * rest, so that every visit keeps a period. Accommodation visits stay in their period.
     */
    public void splitPeriods() {
        periods.clear();
        TripItemType[] parts;
        if (type == TripItemType.MORNING) {
            parts = new TripItemType[]{TripItemType.MORNING};
        } else if (type == TripItemType.AFTERNOON) {
            parts = new TripItemType[]{TripItemType.AFTERNOON, TripItemType.EVENING};
        } else {
            parts = new TripItemType[]{TripItemType.MORNING, TripItemType.AFTERNOON, TripItemType.EVENING};
        }
        double share = plannedDuration / parts.length;
        int part = 0;
        double spent = 0;
        for (Poi poi : visits) {
            if (String.valueOf(TripItemType.ACCOMMODATION.id).equals(poi.periodType)) {
                periods.computeIfAbsent(TripItemType.ACCOMMODATION, k -> new ArrayList<>()).add(poi);
                continue;
            }
            List<Poi> current = periods.get(parts[part]);
            if (current != null && !current.isEmpty() && spent + poi.duration > share && part < parts.length - 1) {
                part++;
                spent = 0;
            }
            periods.computeIfAbsent(parts[part], k -> new ArrayList<>()).add(poi);
            spent += poi.duration;
        }
    }
}
