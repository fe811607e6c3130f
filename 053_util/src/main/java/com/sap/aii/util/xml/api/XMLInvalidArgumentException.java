package com.sap.aii.util.xml.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.InvalidArgumentException;

/**
 * Constructs an InvalidArgumentException for XML
 */
class XMLInvalidArgumentException
    extends InvalidArgumentException
{
  //~ Static variables/initializers ------------------------------------------

  static final String RB = "com.sap.aii.util.xml.api.rb_exception.";

  //~ Constructors -----------------------------------------------------------

  /**
   * This constructor is only for internal use.
   */
  XMLInvalidArgumentException (BabelMessage m)
  {
    // Package-private so only this package raises it, for example for a blob with the wrong MIME
    // type.
    super (m);
  }

}
