/*
 * Fixed list of five two-letter codes; Arrays.asList keeps its size fixed.
 */
package app.api;

import java.util.Arrays;
import java.util.List;

public abstract class SuggestionCodes {
   public static final List codes = Arrays.asList(
         "AA",
         "EI",
         "BA",
         "IB",
         "JL"
   );
}
