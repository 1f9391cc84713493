/*
 * Provides several unrelated orderings behind one Comparator, chosen by kind at construction. Each
 * case casts both arguments to its own element type, so a comparator must only sort elements that
 * match its kind. Any kind outside 0 to 6 falls to Integer's natural order.
 */
package comparators;

import android.util.Size;

import app.model4.UserItem;

import androidx.media3.exoplayer.dash.manifest.BaseUrl;

import java.util.Comparator;

import alerts.NotificationMessage;

import ranking.Ranked;

import scoring.ScoredItem;

public final class TypedComparator implements Comparator {
    public final int kind;

    public TypedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object input1, Object input2) {
        switch (kind) {
            case 0: {
                ScoredItem square1 = (ScoredItem)input1;
                ScoredItem square2 = (ScoredItem)input2;
                return Double.compare(square1.score, square2.score);
            }
            case 1: {
                Ranked dat1 = (Ranked)input1;
                Ranked dat2 = (Ranked)input2;
                // Non-null ranks are compared in ascending order. A null element sorts before any
                // non-null one, and two nulls are equal.
                return dat1 != null && dat2 != null
                    ? Integer.compare(dat1.rank(), dat2.rank())
                    : (dat1 == null && dat2 == null ? 0 : (dat2 == null ? 1 : -1));
            }
            case 2: {
                BaseUrl frag1 = (BaseUrl)input1;
                BaseUrl frag2 = (BaseUrl)input2;
                int zOrderDiff = Integer.compare(frag1.priority, frag2.priority);
                // Equal priorities are broken by service location, so distinct entries never
                // compare equal.
                return zOrderDiff == 0 ? frag1.serviceLocation.compareTo(frag2.serviceLocation) : zOrderDiff;
            }
            case 3: {
                UserItem user1 = (UserItem)input1;
                UserItem user2 = (UserItem)input2;
                // Admins first, then by user name ignoring case
                int result = -1;
                // Only a non-admin facing an admin gets 1. An admin facing a non-admin skips both
                // branches and keeps -1. Pairs with the same status fall through to the name
                // comparison, where a null name sorts after any non-null one.
                if (!user1.admin && user2.admin) {
                    result = 1;
                } else if (!user1.admin || user2.admin) {
                    if (user1.userName == null) {
                        result = user2.userName == null ? 0 : 1;
                    } else if (user2.userName != null) {
                        result = user1.userName.toLowerCase().compareTo(user2.userName.toLowerCase());
                    } else {
                        result = -1;
                    }
                }
                return result;
            }
            case 4: {
                Size lhs = (Size)input1;
                Size rhs = (Size)input2;

                // Areas are computed as long because an int product overflows past 2,147,483,647;
                // for example, 50000 by 50000 is 2,500,000,000.
                return Long.signum(
                    (long)lhs.getWidth() * lhs.getHeight() - (long)rhs.getWidth()
                        * rhs.getHeight()
                );
            }
            case 5: {
                byte[] first = (byte[])input1;
                byte[] second = (byte[])input2;
                // Shorter arrays sort first. Arrays of equal length are compared byte by byte as
                // signed values, so {1, -128} sorts before {1, 5}, and {1, 2} against {1, 5}
                // returns -3.
                if (first.length != second.length) {
                    return first.length - second.length;
                } else {
                    for (int i = 0; i < first.length; i++) {
                        if (first[i] != second[i]) {
                            return first[i] - second[i];
                        }
                    }
                    return 0;
                }
            }
            case 6:
                return ((NotificationMessage)input1).compare((NotificationMessage)input2);
            default:
                return ((Integer)input1).compareTo((Integer)input2);
        }
    }
}
