package com.sap.engine.messaging.impl.util;

import com.sap.aii.utilxi.core.strings.StringEncoder;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * This class contains helper functions for JSPs of the Messaging System.
 */

public final class JSPHelper
{
  /**
   * Identifies this source revision; the Trace below is built from it.
   */
  public final static String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/JSPHelper.java#1 $";

  private final static Trace TRACE = new Trace(VERSION_ID);

  /**
   * Creates the HTML text to display a party.
   * @param party the party
   * @return the HTML encoded text
   */
  public static String HTMLEncodeParty     ( Party    party  )
  {
    // Passed to both entering and exiting, so it has to stay in step with the method's signature.
    final String SIGNATURE = "HTMLEncodeParty( Party )";
    
    // A null party passes this trace call but then throws NullPointerException at getName.
    TRACE.entering( SIGNATURE, new Object[] { party } );
    String name = party.getName();
    String type = party.getType();
    // A null, empty or "*" type counts as absent, and only the name is shown. Otherwise type and
    // name are encoded separately and joined by a raw <BR>, so the break stays markup and shows
    // the type above the name.
    String val = (type == null) || (type.length() <= 0) || type.equals("*")
               ? StringEncoder.HTMLEncode( name )
               : StringEncoder.HTMLEncode( type ) + "<BR>" + 
                 StringEncoder.HTMLEncode( name );
    TRACE.exiting( SIGNATURE, val );
    return val;
  }

  /**
   * Creates the HTML text to display a service.
   * @param service the service
   * @return the HTML encoded text
   */
  public static String HTMLEncodeService   ( Service  service )
  {
    final String SIGNATURE = "HTMLEncodeService( Service )";
    
    TRACE.entering( SIGNATURE, new Object[] { service } );
    String name = service.getName();
    String type = service.getType();
    // Same display rule as for parties: a null, empty or "*" type shows the name alone.
    String val = (type == null) || (type.length() <= 0) || type.equals("*")
               ? StringEncoder.HTMLEncode( name )
               : StringEncoder.HTMLEncode( type ) + "<BR>" + 
                 StringEncoder.HTMLEncode( name );
    TRACE.exiting( SIGNATURE, val );
    return val;
  }

  /**
   * Creates the HTML text to display an action
   * @param action the action
   * @return the HTML encoded text
   */
  public static String HTMLEncodeAction   ( Action  action )
  {
    final String SIGNATURE = "HTMLEncodeAction( Action )";
    
    TRACE.entering( SIGNATURE, new Object[] { action } );
    String name = action.getName();
    String type = action.getType();
    // Same display rule as for parties and services.
    String val = (type == null) || (type.length() <= 0) || type.equals("*")
               ? StringEncoder.HTMLEncode( name )
               : StringEncoder.HTMLEncode( type ) + "<BR>" + 
                 StringEncoder.HTMLEncode( name );
    TRACE.exiting( SIGNATURE, val );
    return val;
  }
}
