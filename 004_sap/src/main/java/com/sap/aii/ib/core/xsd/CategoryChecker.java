/*
 * Reports an XSD node as either forbidden (error level) or ignored (warning level) through two
 * shared checker instances. Each check adds one message whose resource key ends in the instance's
 * id and whose argument is the node's tag.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.check.api.Checker;
import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;

class CategoryChecker extends SingleChecker {

  private final String rb_id;
  private final Level level;

  // ~ static fields

  static final Checker FORBIDDEN = new CategoryChecker( true );
  static final Checker IGNORED = new CategoryChecker( false );

  // ~ constructors

  private CategoryChecker( boolean forbidden ) {
    // The id is appended to the resource bundle prefix, giving keys ending in FORBIDDEN or IGNORE.
    if( forbidden ) {
      rb_id = "FORBIDDEN";
      level = Level.ERROR;
    }
    else {
      rb_id = "IGNORE";
      level = Level.WARNING;
    }
  }

  //~ methods

  protected void runCheck( Object subject ) {
    // The subject must be an XsdNode, or the cast throws ClassCastException.
    addMessage( new BabelMessage( "com.sap.aii.ib.core.xsd.rb_all." + rb_id, new Object[]{ XsdHelper.getTagForNode( (XsdNode)subject ) } ), level );
  }

}
