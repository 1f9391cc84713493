/*
 * Wraps one ExpenseField as a selectable row. Equality, content comparison and hashing depend only
 * on the wrapped constant, and getId returns its textResId, so two rows for the same field are
 * interchangeable to the list.
 */
package app.welvolin;

import app.expense.ExpenseField;
import app.list.Identifiable;

import java.util.Objects;

public final class WelvoLinItem implements Identifiable {
    public final ExpenseField welvoLin;

    public WelvoLinItem(ExpenseField welvoLin) {
        this.welvoLin = welvoLin;
    }

    @Override 
    public final boolean areContentsTheSame(Object o) {
        // Any object that is not exactly a WelvoLinItem compares as different.
        if (o.getClass() != WelvoLinItem.class) {
            return false;
        }
        WelvoLinItem welvoLinItem = (WelvoLinItem) o;
        return this.welvoLin == welvoLinItem.welvoLin;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || obj.getClass() != WelvoLinItem.class) {
            return false;
        }
        WelvoLinItem welvoLinItem = (WelvoLinItem) obj;
        return this.welvoLin == welvoLinItem.welvoLin;
    }

    @Override 
    public final int getId() {
        return this.welvoLin.textResId;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.welvoLin);
    }
}
