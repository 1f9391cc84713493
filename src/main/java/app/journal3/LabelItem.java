/*
 * Holds one labelled action row: the id comes from Agency, and contents match only for the exact
 * same class, Agency equality and an equal label.
 */
package app.journal3;

import app.model.Agency;

import java.util.Objects;

public final class LabelItem extends Agency {

	public final String label;

	@Override
	public final boolean areContentsTheSame(Object other) {
		return LabelItem.class == other.getClass() && equals(other) && Objects.equals(label, ((LabelItem) other).label);
	}

	@Override
	public final int hashCode() {
		return Objects.hash(super.hashCode(), label);
	}

	public LabelItem(int theId, String theLabel) {
		super(theId);
		label = theLabel;
	}
}
