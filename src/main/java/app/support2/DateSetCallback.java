/*
 * Receives a picked date as separate year, month and day ints.
 */
package app.support2;

public interface DateSetCallback {
   void onDateSet(int year, int month, int dayOfMonth);
}
