/*
 * Adds message dispatch to the sender lifecycle: dispatchMessage returns a Binary or throws
 * ModuleException.
 */
package com.sap.aii.adapter.file;

import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;

public abstract interface AdapterReceiver
  extends AdapterSender
{
  public abstract Binary dispatchMessage(Message message)
    throws ModuleException;
}
