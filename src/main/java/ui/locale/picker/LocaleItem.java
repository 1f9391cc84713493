/*
 * List entry that pairs an id with a Locale and a current flag. equals, hashCode and
 * areContentsTheSame compare only the locale and the flag, never the id, so items with different
 * ids but the same locale and flag are equal. hashCode hashes those same two fields, which keeps
 * it consistent with equals.
 */
package ui.locale.picker;

import app.list.Identifiable;

import java.util.Locale;
import java.util.Objects;

public final class LocaleItem implements Identifiable {
    public final boolean current;
    public final int id;
    public final Locale locale;

    public LocaleItem(int id, Locale locale, boolean current) {
        this.id = id;
        this.locale = locale;
        this.current = current;
    }

    @Override
    public final boolean areContentsTheSame(Object obj) {
        if (LocaleItem.class != obj.getClass()) {
            return false;
        }
        LocaleItem localeItem = (LocaleItem) obj;
        if (this.current != localeItem.current) {
            return false;
        }
        return this.locale.equals(localeItem.locale);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || LocaleItem.class != obj.getClass()) {
            return false;
        }
        LocaleItem localeItem = (LocaleItem) obj;
        return this.current == localeItem.current && this.locale.equals(localeItem.locale);
    }

    @Override
    public final int getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.locale, Boolean.valueOf(this.current));
    }
}
