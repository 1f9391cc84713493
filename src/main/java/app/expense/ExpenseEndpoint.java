/*
 * Two expense endpoint constants, each holding the path name returned by getName.
 */
package app.expense;

public enum ExpenseEndpoint
{
PAYMENT_METHOD     ("payment_modes"),
EXPENSE_CATEGORIES ("expense_categories");

final private String name;

ExpenseEndpoint(final String f_Name)
  {
  name = f_Name;
  }

public String getName()
{
return name;
}

}
