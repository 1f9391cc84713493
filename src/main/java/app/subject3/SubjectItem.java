/*
 * List item holding a subject id and name. equals, hashCode and getId use only the id, while
 * areContentsTheSame also compares names. A renamed subject therefore counts as the same item with
 * changed contents.
 */
package app.subject3;

import app.list.Identifiable;

import java.util.Objects;

public final class SubjectItem implements Identifiable {
	public final int subjectId;
	public final String subjectName;

	public SubjectItem(int subjectId, String subjectName) {
		this.subjectId = subjectId;
		this.subjectName = subjectName;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (SubjectItem.class != o.getClass()) {
			return false;
		}
		final SubjectItem item = (SubjectItem) o;
		return subjectId == item.subjectId;
	}

	@Override
	public final boolean areContentsTheSame(Object o) {
		if (SubjectItem.class != o.getClass()) {
			return false;
		}
		final SubjectItem item = (SubjectItem) o;
		return subjectId == item.subjectId &&
				Objects.equals(subjectName, item.subjectName);
	}

	@Override
	public final int hashCode() {
		// Hashes the id alone, matching equals.
		return Objects.hash(subjectId);
	}

	@Override
	public final int getId() {
		return subjectId;
	}
}
