/*
 * Local EJB business interface for an outbound port. A caller chooses the target interface with
 * setSyncWSInterface, then sends a string through syncInvokeWSInterfaceOut and gets a string back.
 * The $-prefixed methods expose the descriptor, the generation info, the message specifier and the
 * metering data.
 */
package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
import com.sap.aii.proxy.xiruntime.core.Descriptor;
import com.sap.aii.proxy.xiruntime.core.GenerationInfo;
import com.sap.aii.proxy.xiruntime.core.MessageSpecifier;
import com.sap.aii.proxy.xiruntime.core.ServiceMeteringData;
import com.sap.aii.proxy.xiruntime.core.SystemFaultException;

import javax.ejb.EJBLocalObject;

public abstract interface SyncInvokeWSInterfaceOut_PortTypeLocal extends EJBLocalObject
{
  public abstract Descriptor $descriptor();

  public abstract GenerationInfo $generationInfo();

  public abstract Object $runtime(int selector, Object[] args);

  public abstract MessageSpecifier $messageSpecifierRead();

  public abstract void $messageSpecifier(MessageSpecifier messageSpecifier);

  public abstract MessageSpecifier $messageSpecifier();

  public abstract void $serviceMeteringData(ServiceMeteringData serviceMeteringData);

  public abstract ServiceMeteringData $serviceMeteringData();

  public abstract void setSyncWSInterface(String name, String namespace);

  /**
   * Returns the response string. A modeled fault arrives as ESI2XIFault_Message_Exception, which
   * is separate from the system and application fault exceptions.
   */
  public abstract String syncInvokeWSInterfaceOut(String input)
    throws ESI2XIFault_Message_Exception, SystemFaultException, ApplicationFaultException;
}
