package com.sap.aii.af.app.modules.conversion.xml2plain;

import com.sap.aii.af.app.modules.conversion.xml2plain.configuration.SeparatedStructure;
import com.sap.aii.af.lib.trace.Trace;

import java.io.IOException;
import java.io.Writer;

/**
 * Class to encapsulate the logic to write multiple fields as a delimiter separated string. The
 * implementation of this class is NOT thread-safe!
 */
public class SeparatedStructureWriter implements StructureWriter {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/conversion/xml2plain/SeparatedStructureWriter.java#1 $";

  // set up trace file
  private static final Trace TRACE = new Trace(VERSION_ID);

  // the target writer
  private Writer out_;

  // the configuration for this structure
  private SeparatedStructure cfg_;

  // the index of the next field to be written
  private int index_;

  /**
   * Constructor.
   */
  protected SeparatedStructureWriter(Writer out, SeparatedStructure cfg) {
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

    try {
      // if this is not the first element, write a separator
      if (index_++ > 0) {
        out_.write(cfg_.getFieldSeparator());
      }

      // write the element
      out_.write(data);
    }
    catch (IOException e) {
      TRACE.catching(SIGNATURE, e);

      ConversionException ce =
          new ConversionException("Caught excepion while writing structure data", e);
      TRACE.throwing(SIGNATURE, ce);
      throw ce;
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Implementation of StructureWriter.endStructure().
   */
  public void endStructure() throws ConversionException {
    final String SIGNATURE = "endStructure()";

    TRACE.entering(SIGNATURE);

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
