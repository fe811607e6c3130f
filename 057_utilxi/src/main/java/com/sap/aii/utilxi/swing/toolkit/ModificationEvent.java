/*
 * Event object carrying only a source, passed to ModificationListener.valueModified.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.util.EventObject;

public class ModificationEvent
    extends EventObject
{

    public ModificationEvent( Object source )
    {
        super( source );
    }

}
