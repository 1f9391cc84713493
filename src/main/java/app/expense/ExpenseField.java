/*
 * Pairs each expense field with its string resource id and maps an id back to its field.
 */
package app.expense;

import com.ceag.app.R;

public enum ExpenseField
{
DATE           (R.string.Date),
PAYMENT_METHOD (R.string.Payment_method),
CURRENCY       (R.string.Currency),
TYPE           (R.string.Type);

public final int textResId;

ExpenseField(int f_TextResId)
  {
  textResId = f_TextResId;
  }

public static ExpenseField fromResId (int f_Value)
{
ExpenseField[] m_ExpenseFields = values();
for(ExpenseField m_ExpenseField : m_ExpenseFields)
   if(m_ExpenseField.textResId==f_Value) return m_ExpenseField;
// An unknown id yields DATE, never null.
return DATE;
}

}
