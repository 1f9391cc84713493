/*
 * A guide list entry keyed by a city code, carried between components as a Parcelable. Identity
 * follows the code alone, compared without regard to case, except that ghost_city entries must
 * also share destinationId. hashCode folds case the same way, so equal entries hash alike.
 * areContentsTheSame is the stricter check that compares every field.
 */
package app.travel.guide;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtils;

import app.model.Agency;

import java.util.Locale;
import java.util.Objects;

import app.parcel.DocumentCreator;

public final class GuideItem extends Agency implements Parcelable {
    public String cityCode;
    public String cityName;
    public int dayIndex;
    // Image URL used for "ghost_city" entries
    public String extraInfo;
    public int downloadState;
    public int destinationId;

    @Override
    public boolean areContentsTheSame(Object otherObj) {
        // Besides the exact class match, the inherited equality must also hold before the fields
        // are compared.
        if (this.getClass() != otherObj.getClass()) return false;

        if (!super.equals(otherObj)) return false;

        GuideItem that = (GuideItem) otherObj;
        return dayIndex == that.dayIndex && destinationId == that.destinationId && downloadState == that.downloadState && Objects.equals(cityCode, that.cityCode) && Objects.equals(cityName, that.cityName) && Objects.equals(extraInfo, that.extraInfo);
    }

    public GuideItem(int destinationId, int dayNumber, int downloadState, String cityCode, String cityName, String extraInfo) {
        super(-1);
        this.destinationId = destinationId;
        this.cityCode = cityCode;
        this.cityName = cityName;
        dayIndex = dayNumber;
        this.extraInfo = extraInfo;
        this.downloadState = downloadState;
    }

    public GuideItem() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GuideItem)) {
            return false;
        }

        GuideItem city = (GuideItem) o;
        // A null own code is treated as empty, but a null code on the other entry never matches.
        boolean equals = AppUtils.nullToDefault(cityCode, "").equalsIgnoreCase(city.cityCode);
        if (equals && "ghost_city".equalsIgnoreCase(cityCode)) {
            equals = destinationId == city.destinationId;
        }

        return equals;
    }

    @Override
    public int hashCode() {
        return AppUtils.nullToDefault(cityCode, "").toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reading side must consume these six values in this same order and type.
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeInt(dayIndex);
        dest.writeString(extraInfo);
        dest.writeInt(downloadState);
        dest.writeInt(destinationId);
    }

    public static final Creator<GuideItem> CREATOR = new DocumentCreator(2);
}
