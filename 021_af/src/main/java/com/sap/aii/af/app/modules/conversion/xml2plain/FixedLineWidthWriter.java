package com.sap.aii.af.app.modules.conversion.xml2plain;

import com.sap.aii.af.lib.trace.Trace;

import java.io.IOException;
import java.io.Writer;

/**
 * Class to encapsulate the logic to write fixed lines, according to the specified Maximum line
 * width. The implementation of this class is NOT thread-safe!
 */
public class FixedLineWidthWriter extends Writer {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/conversion/xml2plain/FixedLineWidthWriter.java#1 $";

  // set up trace file
  private static final Trace TRACE = new Trace(VERSION_ID);

  // the target writer
  private Writer out_;

  // the configured max line width
  private int width_;

  // the line separator string
  private String lineSeparator_;

  // stores the number of written characters since the last line separator
  private int count_;

  /**
   * Constructor.
   */
  protected FixedLineWidthWriter(Writer out, int width, String lineSeparator) {
    final String SIGNATURE = "FixedLineWidthWriter(Writer, int, String)";

    TRACE.entering(SIGNATURE, new Object[] { out, new Integer(width), lineSeparator });

    out_ = out;
    width_ = width;
    lineSeparator_ = lineSeparator;

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Method close().
   */
  public void close() throws IOException {
    final String SIGNATURE = "close()";

    TRACE.entering(SIGNATURE);

    out_.close();

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Method flush().
   */
  public void flush() throws IOException {
    final String SIGNATURE = "flush()";

    TRACE.entering(SIGNATURE);

    out_.flush();

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Method write().
   */
  public void write(char cbuf[], int off, int len) throws IOException {
    final String SIGNATURE = "write(char[], int, int)";

    if (TRACE.beLogged(0)) {
      TRACE.entering(SIGNATURE, new Object[] { new String(cbuf, off, len) });
    }

    // the number of characters written in the most recent write operation
    int writeLen = 0;

    // The input is split into chunks that never cross the line width. For example, with width 10,
    // count_ at 7 and len 8, it writes 3 characters, then the separator, then the remaining 5,
    // which leaves count_ at 5.
    for (int ii = off; ii < off + len; ii += writeLen) {
      // interate the given char array and write at most 'width_'
      // characters at a time

      writeLen = Math.min(len - (ii - off), width_ - count_);

      // do the write
      out_.write(cbuf, ii, writeLen);

      // adjust pointers
      count_ += writeLen;

      // The separator is written as soon as a line fills, even when nothing follows. Output that
      // is an exact multiple of the width therefore ends with a separator.
      if (count_ == width_) {
        // we've got to add the line delimiter now

        out_.write(lineSeparator_);

        // reset count
        count_ = 0;
      }
    }

    if (TRACE.beLogged(0)) {
      TRACE.exiting(SIGNATURE);
    }
  }

}
