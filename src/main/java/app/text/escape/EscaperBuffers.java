/*
 * Holds the buffer source that ArrayCharEscaper.escape draws its char buffer from.
 */
package app.text.escape;

import app.util4.IndexedThreadLocal;

public abstract class EscaperBuffers {

  public static final IndexedThreadLocal BUFFER =
          new IndexedThreadLocal(1);

}
