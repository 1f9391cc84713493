/*
 * Mutable holder for an untyped list, null until assigned.
 */
package app.sort;

import java.util.ArrayList;

public final class ResultHolder {
    public ArrayList items;
}
