package com.sap.aii.af.app.modules.conversion.xml2plain;

import com.sap.aii.af.app.modules.conversion.xml2plain.configuration.FixedLengthStructure;
import com.sap.aii.af.lib.trace.Trace;

import java.io.IOException;
import java.io.Writer;

/**
 * Class to encapsulate the logic to write a fixed line structure to plain text
 * The implementation of this class is NOT thread-safe!
 */
public class FixedLengthStructureWriter implements StructureWriter {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/conversion/xml2plain/FixedLengthStructureWriter.java#1 $";

  // set up trace file
  private static final Trace TRACE = new Trace(VERSION_ID);

  // the target writer
  private Writer out_;

  // the configuration for this structure
  private FixedLengthStructure cfg_;

  // the index of the next field to be written
  private int index_;

  /**
   * Constructor.
   */
  protected FixedLengthStructureWriter(Writer out, FixedLengthStructure cfg) {
    out_ = out;
    cfg_ = cfg;
    index_ = 0;
  }

  /**
   * Implementation of StructureWriter.startStructure().
   */
  public void startStructure() throws ConversionException {
    final String SIGNATURE = "startStructure()";

    TRACE.entering(SIGNATURE);

    try {
      out_.write(cfg_.getBeginSeparator());
    }
    catch (IOException e) {
      TRACE.catching(SIGNATURE, e);

      ConversionException ce =
          new ConversionException("Caught excepion while writing structure start", e);
      TRACE.throwing(SIGNATURE, ce);
      throw ce;
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Implementation of StructureWriter.writeNextElement().
   */
  public void writeNextElement(String data) throws ConversionException {
    final String SIGNATURE = "writeNextElement(String)";

    TRACE.entering(SIGNATURE, new Object[] { data });

    // Each call consumes one configured field. A call past the last configured length is rejected
    // before anything is written, so the output never gets a partial extra field.
    if (index_ >= cfg_.getFieldLengths().length) {
      // we've read more records than expected
      ConversionException ce =
          new ConversionException("XML document contains more fields than configured for structure "
              + cfg_.getName());
      TRACE.throwing(SIGNATURE, ce);
      throw ce;
    }

    // find the expected width
    int fieldLength = cfg_.getFieldLengths()[index_];

    // by default, write all characters
    int writeLength = data.length();

    // check expected and actual field length against each other
    if (fieldLength < data.length()) {
      // we got more data than expected - we'll have to take action
      switch (cfg_.getFieldLengthExceeded()) {
        case 0:
          // strict mode: error to be thrown
          ConversionException ce =
              new ConversionException("Field at index " + index_ + " of structure "
                  + cfg_.getName() + " exceeds configured maximum field length (" + fieldLength
                  + ")");
          TRACE.throwing(SIGNATURE, ce);
          throw ce;
        case 1:
          // truncate the length
          writeLength = fieldLength;
          break;
        case 2:
          // lenient mode: there's nothing to do here, we have the right settings already
          break;
        default:
          // invalid mode
          ce = new ConversionException("Invalid mode for fieldLengthTooShortHandling");
          TRACE.throwing(SIGNATURE, ce);
          throw ce;
      }
    }

    // write the data
    try {
      // Short data is padded with spaces up to the field width, e.g. "ab" in a field of width 5
      // gives "ab   ". In lenient mode an over-long value is written in full and gets no padding.
      out_.write(data, 0, writeLength);

      // find out whether we've got to add padding characters
      if (writeLength < fieldLength) {
        // yes, add padding now
        for (int ii = writeLength; ii < fieldLength; ii++) {
          out_.write(' ');
        }
      }
    }
    catch (IOException e) {
      TRACE.catching(SIGNATURE, e);

      ConversionException ce =
          new ConversionException("Caught excepion while writing structure data", e);
      TRACE.throwing(SIGNATURE, ce);
      throw ce;
    }

    // increase index
    index_++;

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Implementation of StructureWriter.endStructure().
   */
  public void endStructure() throws ConversionException {
    final String SIGNATURE = "endStructure()";

    TRACE.entering(SIGNATURE);

    // Too few fields is only detected here at the end. By then the earlier fields have already
    // been written to the output.
    if (index_ < cfg_.getFieldLengths().length) {
      // we've read less records than expected
      ConversionException ce =
          new ConversionException("Insufficient number of fields read for structure "
              + cfg_.getName() + ". Expected " + cfg_.getFieldLengths().length + ", got " + index_);
      TRACE.throwing(SIGNATURE, ce);
      throw ce;
    }

    try {
      out_.write(cfg_.getEndSeparator());
    }
    catch (IOException e) {
      TRACE.catching(SIGNATURE, e);

      ConversionException ce =
          new ConversionException("Caught excepion while writing structure end", e);
      TRACE.throwing(SIGNATURE, ce);
      throw ce;
    }

    // reset the field index
    index_ = 0;

    TRACE.exiting(SIGNATURE);
  }

}
