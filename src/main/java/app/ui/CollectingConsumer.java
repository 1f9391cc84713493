/*
 * Adds each accepted value, converted according to kind, to a list the caller owns and reads. The
 * list is written in place, and the consumer holds no other state.
 */
package app.ui;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.apache.commons.text.translate.CharSequenceTranslator;

import app.ancillary.AncillaryItem;
import journal.JournalEntry;
import app.ancillary.AncillaryModel;

public final class CollectingConsumer implements Consumer {

    public final int kind;
    public final ArrayList collected;

    public CollectingConsumer(int kind, ArrayList collected) {
        this.kind = kind;
        this.collected = collected;
    }

    @Override
    public final void accept(Object value) {
        // Kind 0 adds the entry text. Kind 1 copies the fields into a new AncillaryItem. Any other
        // kind adds the translator itself.
        switch (kind) {
            case 0: {
                JournalEntry s = (JournalEntry) value;
                // Kind 0 stores the entry's rowId field.
                String text = s.rowId;
                collected.add(text);
                return;
            }
            case 1: {
                // Each branch casts without a check, so a value of the wrong type throws
                // ClassCastException.
                AncillaryModel a = (AncillaryModel) value;
                // Only id, name, symbol and url are copied into the new item; no other field of
                // the model is carried over.
                AncillaryItem item = new AncillaryItem();
                item.id = a.id;
                item.name = a.name;
                item.symbol = a.symbol;
                item.url = a.url;
                collected.add(item);
                return;
            }
            default: {
                // The translator is added as it is, without a copy.
                CharSequenceTranslator csat = (CharSequenceTranslator) value;
                collected.add(csat);
                return;
            }
        }
    }
}
