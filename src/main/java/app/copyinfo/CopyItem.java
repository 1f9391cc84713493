/*
 * Holds one copy option as a list row: the id comes from Agency, label is the shown text and code
 * is the text to copy, which is set after construction.
 */
package app.copyinfo;

import app.model.Agency;

import java.util.Objects;

public final class CopyItem extends Agency {

	public final String label;
	public String code;

	@Override
	public final boolean areContentsTheSame(Object other) {
		// Contents match only for the exact same class, Agency equality, and equal code and label.
		return CopyItem.class == other.getClass() && equals(other) && Objects.equals(code, ((CopyItem) other).code) && Objects.equals(label, ((CopyItem) other).label);
	}

	@Override
	public final int hashCode() {
		return Objects.hash(super.hashCode(), code, label);
	}

	public CopyItem(int theId, String theLabel) {
		super(theId);
		label = theLabel;
	}
}
