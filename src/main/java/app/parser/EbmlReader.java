package app.parser;

import app.database.MultiWrapper;
import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;
import java.util.ArrayDeque;

/**
 * Holds the state for reading EBML elements.
 */
public final class EbmlReader {

  public final byte[] scratch = new byte[8];
  public final ArrayDeque elementStack = new ArrayDeque<>();
  public final VarintReader elementParser = new VarintReader();
  
  public MultiWrapper listener;

  public int elementState;
  public int elementDepth;
  public long elementSize;

  /**
   * Reads contentsSize bytes, at most 8 (the scratch size), as one big-endian unsigned value; the
   * bytes 0x01 0x02 give 258.
   */
  public final long readUnsignedBytes(ExtractorInput input, int contentsSize) throws IOException {
    // Read the bytes of the unsigned integer in big endian format.
    input.readFully(scratch, 0, contentsSize, false);
    long result = 0;
    for (int i = 0; i < contentsSize; i++) {
      int b = scratch[i] & 0xFF;
      result = (result << 8) | b;
    }
    return result;
  }
}
