/*
 * A row that adds a title and an intensity to the id held by Agency.
 */
package app.intensity;

import app.model.Agency;

import java.util.Objects;

public final class IntensityItem extends Agency {
    public final String title;
    public final Float intensity;

    public IntensityItem(int id, String title, Float intensity) {
        super(id);
        this.title = title;
        this.intensity = intensity;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        // Contents match only for the same class, equal base fields via super.equals, the same
        // title (nulls allowed) and the same intensity value.
        if (getClass() != other.getClass()) {
            return false;
        } else if (!super.equals(other)) {
            return false;
        }

        final IntensityItem otherItem = (IntensityItem) other;

        return Objects.equals(title, otherItem.title) && intensity.equals(otherItem.intensity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, intensity);
    }
}
