/*
 * Callback that takes an Integer result through onResult and a completion signal through onDone.
 */
package app.database;

public interface Callback2 {
   void onDone();

   void onResult(Integer callback);
}
