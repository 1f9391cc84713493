/*
 * Plain holder for one expense's category, date, description, integer amount and name.
 */
package app.expense3;

public final class ExpenseSummary {
    public String category;
    public String date;
    public String description;
    public int amount;
    public String name;
}
