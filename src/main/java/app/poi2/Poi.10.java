package app.poi2;

import android.os.Parcelable;

import app.list.Identifiable;
import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.model.Comparison;
import app.model.RangeType;
import app.model.TripItemType;
import app.util.AppUtils;

import java.time.DayOfWeek;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Geo point that carries several identifiers, display text and opening-hours rules. isOpenAt
 * decides from those rules whether it is open at a given time and caches each answer in extraMap.
 */
public class Poi extends GeoPoint implements Parcelable, Identifiable {
    // Cache of open/closed results, keyed by "<epochSecond>_<tripItemTypeId>"
    public final HashMap extraMap = new HashMap<>();
    public int poiId;
    public int shareId;
    /**
     * Filled with OperationHours rules. isOpenAt reads them in list order, and the first rule that
     * reaches a decision wins.
     */
    public ArrayList operationHoursList;
    public int rowId;
    public String name;
    public String description;
    public int cityAreaCode;
    public boolean selected;
    public String address;
    public boolean enabled;
    public boolean visible;
    public String localId;
    public String notes;
    public String details;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Poi) {
            Poi other = (Poi) obj;
            // Two instances match on the first identifier that is set on this side. A positive
            // rowId, poiId or shareId counts, or a non-blank localId compared ignoring case. Zero,
            // negative or blank values never make a match.
            boolean isEqual = (rowId > 0 && rowId == other.rowId) ||
                    (poiId > 0 && poiId == other.poiId) ||
                    (shareId > 0 && shareId == other.shareId) ||
                    (!AppUtils.isBlank(localId) && localId.equalsIgnoreCase(other.localId));
            if (isEqual) {
                // A match on an identifier is still unequal when the enabled flag or the
                // cityAreaCode differs.
                isEqual = enabled == other.enabled && cityAreaCode == other.cityAreaCode;
            }
            return isEqual;
        }
        return false;
    }

    /**
     * Times are handled as minutes since midnight (hour * 60 + minute), and an hour of -1 or less
     * means that end of the rule is unset. startPeriod and endPeriod of the trip item are whole
     * hours. A stateValue of 1 marks an open rule, 0 a closed rule, and any other value is
     * skipped.
     */
    public final boolean isOpenAt(OffsetDateTime time, final TripItemType tripItemType, DatabaseHelper2 helper) {
        // Without a time or trip item type there is nothing to test, so the answer is open. This
        // result is not cached.
        if (tripItemType == null || time == null) {
            return true;
        }
        String key = time.toEpochSecond() + "_" + tripItemType.id;
        // The helper is not part of the key, so a cached answer is returned even for another
        // helper.
        if (extraMap.containsKey(key)) {
            return (Boolean) extraMap.get(key);
        }
        // With no rules for this time, the place is open only when OperationHours reports no open
        // hours for this poiId.
        if (loadRules(time, time, helper).isEmpty()) {
            boolean isOpen = !OperationHours.hasOpenHours(poiId, helper);
            extraMap.put(time.toEpochSecond() + "_" + tripItemType.id, isOpen);
            return isOpen;
        }
        int day = time.getDayOfMonth();
        DayOfWeek dayOfWeek = time.getDayOfWeek();
        int month = time.getMonthValue();
        // set when any rule marks the poi as open
        boolean hasOpenRule = false;
        for (OperationHours operationHours : (ArrayList<OperationHours>) operationHoursList) {
            RangeType rangeType = operationHours.rangeType;
            if (rangeType != RangeType.ON_DATE) {
                if (rangeType == RangeType.FOR_PERIOD) {
                    // The flag is set before the weekday and date checks, so an open rule that
                    // does not apply today still makes the default closed.
                    if (operationHours.stateValue == 1) {
                        hasOpenRule = true;
                    }
                    boolean dayMatches;
                    switch (dayOfWeek) {
                        case SUNDAY:
                            dayMatches = operationHours.sunday == 1;
                            break;
                        case MONDAY:
                            dayMatches = operationHours.monday == 1;
                            break;
                        case TUESDAY:
                            dayMatches = operationHours.tuesday == 1;
                            break;
                        case WEDNESDAY:
                            dayMatches = operationHours.wednesday == 1;
                            break;
                        case THURSDAY:
                            dayMatches = operationHours.thursday == 1;
                            break;
                        case FRIDAY:
                            dayMatches = operationHours.friday == 1;
                            break;
                        case SATURDAY:
                            dayMatches = operationHours.saturday == 1;
                            break;
                        default:
                            dayMatches = true;
                            break;
                    }
                    OffsetDateTime startDate = operationHours.startDate;
                    boolean inRange;
                    if (startDate != null && operationHours.endDate != null) {
                        int yeardays = startDate.getDayOfMonth();
                        int yearmon = operationHours.startDate.getMonthValue();
                        int yeardaye = operationHours.endDate.getDayOfMonth();
                        int yearmone = operationHours.endDate.getMonthValue();
                        // Applies unless the end compares as LESS than the start.
                        if (operationHours.endDate.compareTo(operationHours.startDate) != Comparison.LESS.id) {
                            // True when (month, day) lies between the start and end month/day,
                            // both ends included. Example: 1 Mar to 15 Jun contains 10 Apr but not
                            // 20 Jun.
                            inRange = !(month <= yearmon && (month != yearmon || day < yeardays)
                                    || month >= yearmone && (month != yearmone || day > yeardaye));
                            if (!inRange) {
                                // Fallback that compares the full timestamps, with both ends
                                // excluded.
                                inRange = time.isAfter(operationHours.startDate) && time.isBefore(operationHours.endDate);
                            }
                        } else {
                            // period wraps around the end of the year
                            inRange = month < yearmon
                                    || month == yearmon && day <= yeardays
                                    || month > yearmone
                                    || month == yearmone && day >= yeardaye;
                        }
                    } else if (startDate != null) {
                        int yeardays = startDate.getDayOfMonth();
                        int yearmon = operationHours.startDate.getMonthValue();
                        // With only a start date, the rule runs from that month/day to the end of
                        // the year.
                        inRange = month > yearmon || month == yearmon && day >= yeardays;
                    } else {
                        OffsetDateTime endDate = operationHours.endDate;
                        if (endDate == null) {
                            inRange = true;
                        } else {
                            int yeardaye = endDate.getDayOfMonth();
                            int yearmone = operationHours.endDate.getMonthValue();
                            // With only an end date, the rule runs from the start of the year to
                            // that month/day.
                            inRange = month < yearmone || month == yearmone && day <= yeardaye;
                        }
                    }
                    if (!dayMatches || !inRange) {
                        continue;
                    }
                    int endTimeHour = operationHours.endTimeHour;
                    // "Both times unset" and "00:00 to 00:00" both mean a rule for the whole day.
                    if (endTimeHour <= -1 && operationHours.startTimeHour <= -1
                            || endTimeHour == 0 && operationHours.startTimeHour == 0 && operationHours.endTimeMin == 0 && operationHours.startTimeMin == 0) {
                        int stateValue = operationHours.stateValue;
                        if (stateValue != 0) {
                            if (stateValue == 1) {
                                extraMap.put(key, Boolean.TRUE);
                                return true;
                            }
                            continue;
                        }
                        extraMap.put(key, Boolean.FALSE);
                    } else {
                        if (endTimeHour <= -1) {
                            int startTimeHour = operationHours.startTimeHour;
                            if (startTimeHour > -1) {
                                int stateValue = operationHours.stateValue;
                                // With only a start time, a closed rule that starts by the period
                                // start closes the place. An open rule that starts by the period
                                // end opens it.
                                if (stateValue == 0 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.startPeriod * 60) {
                                    extraMap.put(key, Boolean.FALSE);
                                    return false;
                                }
                                if (stateValue == 1 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.endPeriod * 60) {
                                    extraMap.put(key, Boolean.TRUE);
                                    return true;
                                }
                                continue;
                            }
                        }
                        if (endTimeHour > -1 && operationHours.startTimeHour <= -1) {
                            int stateValue = operationHours.stateValue;
                            // With only an end time, an open rule must end no earlier than the
                            // period start. A closed rule that ends before the period end is
                            // skipped.
                            if (stateValue != 0 || endTimeHour * 60 + operationHours.endTimeMin < tripItemType.endPeriod * 60) {
                                if (stateValue == 1 && endTimeHour * 60 + operationHours.endTimeMin >= tripItemType.startPeriod * 60) {
                                    extraMap.put(key, Boolean.TRUE);
                                    return true;
                                }
                                continue;
                            }
                            extraMap.put(key, Boolean.FALSE);
                        } else {
                            if (endTimeHour <= -1) {
                                continue;
                            }
                            int startTimeHour = operationHours.startTimeHour;
                            if (startTimeHour <= -1) {
                                continue;
                            }
                            int printTimeStart = startTimeHour * 60 + operationHours.startTimeMin;
                            int printTimeEnd = endTimeHour * 60 + operationHours.endTimeMin;
                            int stateValue = operationHours.stateValue;
                            if (stateValue != 0) {
                                if (stateValue == 1) {
                                    int endPeriod = tripItemType.endPeriod;
                                    if (printTimeStart <= endPeriod * 60) {
                                        int startPeriod = tripItemType.startPeriod;
                                        if (printTimeEnd >= startPeriod * 60) {
                                            // The period is widened by one hour on each side, and
                                            // the opening inside it must last at least an hour.
                                            // Example: for period 9–17 the window is 480–1080. An
                                            // open rule from 10:00 to 11:30 gives 600–690, which
                                            // is 90 minutes, so the place is open.
                                            startPeriod--;
                                            int lowerBound = startPeriod * 60;
                                            if (printTimeStart <= lowerBound) {
                                                printTimeStart = lowerBound;
                                            }
                                            endPeriod++;
                                            int upperBound = endPeriod * 60;
                                            if (printTimeEnd >= upperBound) {
                                                printTimeEnd = upperBound;
                                            }
                                            if (printTimeEnd - printTimeStart >= 60) {
                                                extraMap.put(key, Boolean.TRUE);
                                                return true;
                                            }
                                        }
                                    }
                                }
                                continue;
                            }
                            int startPeriod = tripItemType.startPeriod;
                            if (printTimeStart > startPeriod * 60 || printTimeEnd < 720) {
                                continue;
                            }
                            int lowerBound = (startPeriod - 1) * 60;
                            if (printTimeStart <= lowerBound) {
                                printTimeStart = lowerBound;
                            }
                            int endPeriod = tripItemType.endPeriod;
                            int upperBound = (endPeriod + 1) * 60;
                            if (printTimeEnd >= upperBound) {
                                printTimeEnd = upperBound;
                            }
                            // A closed rule counts only when its clamped span covers the whole
                            // period plus one hour. Example: for period 9–17 the span needs at
                            // least 540 minutes. Closed 08:30–18:00 clamps to 510–1080, which is
                            // 570 minutes, so the rule counts.
                            if (printTimeEnd - printTimeStart < (endPeriod - startPeriod + 1) * 60) {
                                continue;
                            }
                            extraMap.put(key, Boolean.FALSE);
                        }
                    }
                } else {
                    // Rule types other than ON_DATE, FOR_PERIOD and ALL_YEAR are skipped.
                    if (rangeType != RangeType.ALL_YEAR) {
                        continue;
                    }
                    boolean dayMatches;
                    switch (dayOfWeek) {
                        case SUNDAY:
                            dayMatches = operationHours.sunday == 1;
                            break;
                        case MONDAY:
                            dayMatches = operationHours.monday == 1;
                            break;
                        case TUESDAY:
                            dayMatches = operationHours.tuesday == 1;
                            break;
                        case WEDNESDAY:
                            dayMatches = operationHours.wednesday == 1;
                            break;
                        case THURSDAY:
                            dayMatches = operationHours.thursday == 1;
                            break;
                        case FRIDAY:
                            dayMatches = operationHours.friday == 1;
                            break;
                        case SATURDAY:
                            dayMatches = operationHours.saturday == 1;
                            break;
                        default:
                            dayMatches = true;
                            break;
                    }
                    int stateValue = operationHours.stateValue;
                    if (stateValue == 1) {
                        hasOpenRule = true;
                    }
                    if (!dayMatches) {
                        continue;
                    }
                    int endTimeHour = operationHours.endTimeHour;
                    if (endTimeHour <= -1 && operationHours.startTimeHour <= -1
                            || endTimeHour == 0 && operationHours.startTimeHour == 0 && operationHours.endTimeMin == 0 && operationHours.startTimeMin == 0) {
                        if (stateValue == 0) {
                            return false;
                        }
                        if (stateValue == 1) {
                            extraMap.put(key, Boolean.TRUE);
                            return true;
                        }
                        continue;
                    }
                    if (endTimeHour <= -1) {
                        int startTimeHour = operationHours.startTimeHour;
                        if (startTimeHour > -1) {
                            if (stateValue == 0 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.startPeriod * 60) {
                                extraMap.put(key, Boolean.FALSE);
                                return false;
                            }
                            if (stateValue == 1 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.endPeriod * 60) {
                                extraMap.put(key, Boolean.TRUE);
                                return true;
                            }
                            continue;
                        }
                    }
                    if (endTimeHour > -1 && operationHours.startTimeHour <= -1) {
                        if (stateValue != 0 || endTimeHour * 60 + operationHours.endTimeMin < tripItemType.endPeriod * 60) {
                            if (stateValue == 1 && endTimeHour * 60 + operationHours.endTimeMin >= tripItemType.startPeriod * 60) {
                                extraMap.put(key, Boolean.TRUE);
                                return true;
                            }
                            continue;
                        }
                        extraMap.put(key, Boolean.FALSE);
                    } else {
                        if (endTimeHour <= -1) {
                            continue;
                        }
                        int startTimeHour = operationHours.startTimeHour;
                        if (startTimeHour <= -1) {
                            continue;
                        }
                        int printTimeStart = startTimeHour * 60 + operationHours.startTimeMin;
                        int printTimeEnd = endTimeHour * 60 + operationHours.endTimeMin;
                        if (stateValue != 0) {
                            if (stateValue == 1) {
                                int endPeriod = tripItemType.endPeriod;
                                int endPeriodMinutes = endPeriod * 60;
                                // Unlike the FOR_PERIOD branch, an all-year open rule must start
                                // by the period end and also last at least until the period end.
                                if (printTimeStart <= endPeriodMinutes && printTimeEnd >= endPeriodMinutes) {
                                    int lowerBound = (tripItemType.startPeriod - 1) * 60;
                                    if (printTimeStart <= lowerBound) {
                                        printTimeStart = lowerBound;
                                    }
                                    endPeriod++;
                                    int upperBound = endPeriod * 60;
                                    if (printTimeEnd >= upperBound) {
                                        printTimeEnd = upperBound;
                                    }
                                    if (printTimeEnd - printTimeStart >= 60) {
                                        extraMap.put(key, Boolean.TRUE);
                                        return true;
                                    }
                                    continue;
                                }
                                // opening hours spanning midnight
                                if (printTimeStart > printTimeEnd && printTimeStart <= (tripItemType.startPeriod - 1) * 60) {
                                    extraMap.put(key, Boolean.TRUE);
                                    return true;
                                }
                            }
                            continue;
                        }
                        int startPeriod = tripItemType.startPeriod;
                        if (printTimeStart > startPeriod * 60) {
                            continue;
                        }
                        int endPeriod = tripItemType.endPeriod;
                        if (printTimeEnd < endPeriod * 60) {
                            continue;
                        }
                        int lowerBound = (startPeriod - 1) * 60;
                        if (printTimeStart <= lowerBound) {
                            printTimeStart = lowerBound;
                        }
                        int upperBound = (endPeriod + 1) * 60;
                        if (printTimeEnd >= upperBound) {
                            printTimeEnd = upperBound;
                        }
                        if (printTimeEnd - printTimeStart < (endPeriod - startPeriod + 1) * 60) {
                            continue;
                        }
                        extraMap.put(key, Boolean.FALSE);
                    }
                }
                // Any FOR_PERIOD or ALL_YEAR rule that gets here without a continue ends the
                // search as closed. This includes the branches that only store FALSE.
                return false;
            }
            // ON_DATE rules match on day and month only, in any year. A non-matching rule ends its
            // loop pass without returning.
            int yeardays = operationHours.onDate.getDayOfMonth();
            int yearmon = operationHours.onDate.getMonthValue();
            int stateValue = operationHours.stateValue;
            if (stateValue == 1) {
                hasOpenRule = true;
            }
            if (day == yeardays && month == yearmon && day == yeardays && month == yearmon) {
                int endTimeHour = operationHours.endTimeHour;
                if (endTimeHour <= -1 && operationHours.startTimeHour <= -1
                        || endTimeHour == 0 && operationHours.startTimeHour == 0 && operationHours.endTimeMin == 0 && operationHours.startTimeMin == 0) {
                    if (stateValue == 0) {
                        extraMap.put(key, Boolean.FALSE);
                        return false;
                    }
                    if (stateValue == 1) {
                        extraMap.put(key, Boolean.TRUE);
                        return true;
                    }
                } else {
                    if (endTimeHour <= -1) {
                        int startTimeHour = operationHours.startTimeHour;
                        if (startTimeHour > -1) {
                            if (stateValue == 0 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.startPeriod * 60) {
                                extraMap.put(key, Boolean.FALSE);
                                return false;
                            }
                            if (stateValue == 1 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.endPeriod * 60) {
                                extraMap.put(key, Boolean.TRUE);
                                return true;
                            }
                            continue;
                        }
                    }
                    if (endTimeHour > -1 && operationHours.startTimeHour <= -1) {
                        // On a specific date, a closed rule with only an end time closes the place
                        // when it ends at or after the period end.
                        if (stateValue == 0 && endTimeHour * 60 + operationHours.endTimeMin >= tripItemType.endPeriod * 60) {
                            return false;
                        }
                        if (stateValue == 1 && endTimeHour * 60 + operationHours.endTimeMin >= tripItemType.startPeriod * 60) {
                            extraMap.put(key, Boolean.TRUE);
                            return true;
                        }
                    } else if (endTimeHour > -1) {
                        int startTimeHour = operationHours.startTimeHour;
                        if (startTimeHour > -1) {
                            int printTimeStart = startTimeHour * 60 + operationHours.startTimeMin;
                            int printTimeEnd = endTimeHour * 60 + operationHours.endTimeMin;
                            if (stateValue == 0) {
                                int startPeriod = tripItemType.startPeriod;
                                // A closed rule for a specific date must start by the period start
                                // and end by the period end before its clamped span is measured.
                                if (printTimeStart <= startPeriod * 60) {
                                    int endPeriod = tripItemType.endPeriod;
                                    if (printTimeEnd >= endPeriod * 60) {
                                        int lowerBound = (startPeriod - 1) * 60;
                                        if (printTimeStart <= lowerBound) {
                                            printTimeStart = lowerBound;
                                        }
                                        int upperBound = (endPeriod + 1) * 60;
                                        if (printTimeEnd >= upperBound) {
                                            printTimeEnd = upperBound;
                                        }
                                        if (printTimeEnd - printTimeStart >= (endPeriod - startPeriod - 1) * 60) {
                                            extraMap.put(key, Boolean.FALSE);
                                            return false;
                                        }
                                    }
                                }
                            } else if (stateValue == 1) {
                                int endPeriod = tripItemType.endPeriod;
                                if (printTimeStart <= endPeriod * 60) {
                                    int startPeriod = tripItemType.startPeriod;
                                    if (printTimeEnd >= startPeriod * 60) {
                                        startPeriod--;
                                        int lowerBound = startPeriod * 60;
                                        if (printTimeStart <= lowerBound) {
                                            printTimeStart = lowerBound;
                                        }
                                        endPeriod++;
                                        int upperBound = endPeriod * 60;
                                        if (printTimeEnd >= upperBound) {
                                            printTimeEnd = upperBound;
                                        }
                                        if (printTimeEnd - printTimeStart >= 60) {
                                            extraMap.put(key, Boolean.TRUE);
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        boolean isOpen = !hasOpenRule;
        extraMap.put(key, isOpen);
        return isOpen;
    }

}
