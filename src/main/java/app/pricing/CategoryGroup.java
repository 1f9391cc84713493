/*
 * Pairs a BrowserCallbacks category with its items, and the list is kept by reference, not copied.
 */
package app.pricing;

import app.messages.BrowserCallbacks;

import java.util.ArrayList;

public final class CategoryGroup {
  public final ArrayList items;
  public final BrowserCallbacks category;

  public CategoryGroup(BrowserCallbacks category, ArrayList items) {
    this.category = category;
    this.items = items;
  }
}
