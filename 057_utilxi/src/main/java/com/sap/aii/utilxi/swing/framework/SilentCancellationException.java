/*
 * An ExecuteException that its constructor marks with INFO severity right after the superclass
 * constructor runs.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Level;

public class SilentCancellationException extends ExecuteException
{

   public SilentCancellationException()
   {
      super();
      setSeverity(Level.INFO);
   }
}
