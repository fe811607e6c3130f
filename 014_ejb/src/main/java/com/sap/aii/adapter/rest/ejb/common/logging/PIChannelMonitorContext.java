/*
 * Holds a snapshot of an XI message's id, interface name and namespace, and its sender and
 * receiver party and service. It copies these into a process-context parameter set for monitoring.
 * Every field is final and never null: a null message or the no-argument constructor leaves them
 * all empty, and null values read from a message become empty strings.
 */
package com.sap.aii.adapter.rest.ejb.common.logging;

import com.sap.aii.adapter.rest.ejb.common.NWPIApiFactory;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;

public class PIChannelMonitorContext
{
  private final String messageId_;
  private final String interfaceName_;
  private final String interfaceNS_;
  private final String fromParty_;
  private final String toParty_;
  private final String fromService_;
  private final String toService_;
  
  /**
   * A non-null message must have non-null from and to party and service objects, since their names
   * are read without checks.
   */
  public PIChannelMonitorContext(XIMessage msg)
  {
    if (msg == null)
    {
      this.messageId_ = "";
      this.interfaceName_ = "";
      this.interfaceNS_ = "";
      this.fromParty_ = "";
      this.toParty_ = "";
      this.fromService_ = "";
      this.toService_ = "";
    }
    else
    {
      this.messageId_ = assertString(msg.getMessageId());
      this.interfaceName_ = assertString(msg.getInterfaceName());
      this.interfaceNS_ = assertString(msg.getInterfaceNamespace());
      this.fromParty_ = assertString(msg.getFromParty().getName());
      this.toParty_ = assertString(msg.getToParty().getName());
      this.fromService_ = assertString(msg.getFromService().getName());
      this.toService_ = assertString(msg.getToService().getName());
    }
  }
  
  public PIChannelMonitorContext()
  {
    this.messageId_ = "";
    this.interfaceName_ = "";
    this.interfaceNS_ = "";
    this.fromParty_ = "";
    this.toParty_ = "";
    this.fromService_ = "";
    this.toService_ = "";
  }
  
  /**
   * A fresh ParamSet comes from NWPIApiFactory. The message fields are copied into it only when a
   * message id is present, so a context built without a message returns the set untouched.
   */
  public ProcessContextFactory.ParamSet getProcessContextParamSet()
  {
    ProcessContextFactory.ParamSet result = NWPIApiFactory.getInstance().getProcessContextParamSet();
    if ((this.messageId_ != null) && (!this.messageId_.isEmpty()))
    {
      result.messageId(this.messageId_);
      result.interfaceName(this.interfaceName_);
      result.interfaceNamespace(this.interfaceNS_);
      result.senderParty(this.fromParty_);
      result.receiverParty(this.toParty_);
      result.senderService(this.fromService_);
      result.receiverService(this.toService_);
    }
    return result;
  }
  
  public String getMessageId()
  {
    return this.messageId_;
  }
  
  public String getInterfaceName()
  {
    return this.interfaceName_;
  }
  
  public String getInterfaceNS()
  {
    return this.interfaceNS_;
  }
  
  public String getFromParty()
  {
    return this.fromParty_;
  }
  
  public String getToParty()
  {
    return this.toParty_;
  }
  
  public String getFromService()
  {
    return this.fromService_;
  }
  
  public String getToService()
  {
    return this.toService_;
  }
  
  /**
   * Maps null to "" and passes any other string through unchanged.
   */
  private String assertString(String str)
  {
    return str == null ? "" : str;
  }
}
