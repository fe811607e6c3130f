/*
 * Holds the settings of one SOAP adapter instance: party, service, channel, binding, a bubble
 * object and a security-check string, all fixed at construction. It also keeps three flags that
 * can change: active, use-XI-message and principal propagation. Changing the active flag also
 * pushes the matching channel status to the monitoring manager.
 */
package com.sap.aii.adapter.soap.ra;

import com.sap.aii.adapter.soap.localization.LocalizationUtil;
import com.sap.aii.af.sdk.xi.srt.Bubble;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;

public class XISOAPAdapter
{
  private String                party;
  private String                service;
  private Channel               channel;
  private Binding               binding;
  /**
   * Starts false until setActive is called; the pool reads it through isActive when it computes a
   * channel's status.
   */
  private boolean               adapterstatus;
  private boolean			    isPrincipalPropagationEnabled;

  
  private Bubble bubble;
  private boolean				useximessage;
  
  private String                securitycheck;



  public static final String ADAPTER_TYPE = "SOAP";
  public static final String ADAPTER_NS = "http://sap.com/xi/XI/System";

  public XISOAPAdapter(Bubble bubble, String party, String service,
                       Channel channel, Binding binding, String securitycheck)
  {
    this.bubble = bubble;
    this.party       = party;
    this.service     = service;
    this.channel     = channel;
    this.binding     = binding;
    this.securitycheck = securitycheck;
  }

  public String getParty()
  {
    return party;
  }

  public String getService()
  {
    return service;
  }

  public Channel getChannel()
  {
    return channel;
  }

  public Binding getBinding()
  {
    return binding;
  }
  
  public Bubble getBubble() {
		return bubble;
	}

	public boolean isUseXIMessage() {
		return useximessage;
	}
	public String getSecurityCheck(){
		return securitycheck;
	}

	public void setUseXIMessage(boolean useximessage) {
		this.useximessage = useximessage;
	}

  public boolean isActive()
  {
    return adapterstatus;
  }

  /**
   * The flag is stored before the report, so isActive already matches the state being reported.
   * True reports OK with the running message; false reports INACTIVE.
   */
  public void setActive(boolean adapterstatus)
  {
    this.adapterstatus = adapterstatus;
    if (adapterstatus)
    { 
      MonitoringManagerFactory.getInstance().getMonitoringManager().reportChannelStatus(
          ADAPTER_NS,
          ADAPTER_TYPE,
          getChannelDirection(),
          ChannelState.OK,
          LocalizationUtil.localizeMessage( "SOAP_CHANNEL_STATUS_RUNNING", null ) );
    }
    else
    {
      MonitoringManagerFactory.getInstance().getMonitoringManager().reportChannelStatus(
          ADAPTER_NS,
          ADAPTER_TYPE,
          getChannelDirection(),
          ChannelState.INACTIVE,
          LocalizationUtil.localizeMessage( "SOAP_CHANNEL_STATUS_INACTIVE", null ) );
    }
  }

  public String getQualifiedChannelName()
  {
    // The channel part comes from its string form, e.g. party "P", service "S" gives "P:S:"
    // followed by channel.toString(); a null party or service appears as "null".
    return party + ':' + service + ':' + channel;
  }

  /**
   * An INBOUND channel maps to SENDER and any other direction maps to RECEIVER; a null channel
   * throws NullPointerException here.
   */
  private ChannelDirection getChannelDirection()
  {
    return ( channel.getDirection() == Direction.INBOUND ) ?
           ChannelDirection.SENDER : ChannelDirection.RECEIVER;
  }
  
  public boolean isPrincipalPropagationEnabled()
  {
	return isPrincipalPropagationEnabled;
  }

  
  public void setPrincipalPropagationEnabled( boolean isPrincipalPropagationEnabled )
  {
	this.isPrincipalPropagationEnabled = isPrincipalPropagationEnabled;
  }
}
