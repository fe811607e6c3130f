package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

import com.sap.aii.utilxi.core.strings.StringUtil;

/**
  * Class for Aggregation Entity
  */
public class SAP_ITSAMXIAggrEntity implements java.io.Serializable
{
	private String    InboundChannel=null;
	/**
	 * Processing times and message sizes are held as strings, so any arithmetic on them needs
	 * parsing first, and they may be null.
	 */
	private String    TotPrTime=null;
	private String    AvgMsgSize=null;
	private String    TotMsgSize=null;
	private String    MaxMsgSize=null;
	private String    MinMsgSize=null;
	private String    OutboundChannel=null;
	private String    Direction=null;
	private String    QualityOfService=null;
	private String    ServerNode=null;
	private String    SenderParty=null;
	private String    SenderService=null;
	private String    ReceiverParty=null;
	private String    ReceiverService=null;
	private String    Interface=null;
	private String    InterfaceNameSpace=null;
        /**
         * The only numeric count here. It starts at 0 and is printed raw in toString, without
         * StringUtil.
         */
        private long  MsgCountForAggrEntity = 0;
	
	/**
	 * This is a data attribute named HashCode. It does not override Object.hashCode, and equality
	 * stays identity-based.
	 */
	private String    HashCode=null;
	private String    AvgPrTime=null;
	/**
	 * Has no initializer, so it is null until setRetryDetails is called. toString passes it
	 * through StringUtil.asString, which also handles that case.
	 */
	private SAP_ITSAMXIMinMaxAttr    RetryDetails;
	
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;
	
	private String ScenarioIdentifier = null;
	
	/**
	  * Attribute for checking entity of this aggregation is coming from a test message or not
	  */
	private boolean TestMessage;

	/**
	 * Fields are joined as "name=value" separated by "; ". For example, InboundChannel a and
	 * OutboundChannel b give "InboundChannel=a; OutboundChannel=b; ...". MethodParametersId,
	 * Caption, Description, ElementName and ScenarioIdentifier are left out.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("InboundChannel="); sb.append(StringUtil.asString(InboundChannel));
		sb.append("; OutboundChannel="); sb.append(StringUtil.asString(OutboundChannel));
		sb.append("; TotPrTime="); sb.append(StringUtil.asString(TotPrTime));
		sb.append("; AvgMsgSize="); sb.append(StringUtil.asString(AvgMsgSize));
		sb.append("; TotMsgSize="); sb.append(StringUtil.asString(TotMsgSize));
		sb.append("; MaxMsgSize="); sb.append(StringUtil.asString(MaxMsgSize));
		sb.append("; MinMsgSize="); sb.append(StringUtil.asString(MinMsgSize));
		sb.append("; Direction="); sb.append(StringUtil.asString(Direction));
		sb.append("; QualityOfService="); sb.append(StringUtil.asString(QualityOfService));
		sb.append("; ServerNode="); sb.append(StringUtil.asString(ServerNode));
		sb.append("; SenderParty="); sb.append(StringUtil.asString(SenderParty));
		sb.append("; SenderService="); sb.append(StringUtil.asString(SenderService));
		sb.append("; ReceiverParty="); sb.append(StringUtil.asString(ReceiverParty));
		sb.append("; ReceiverService="); sb.append(StringUtil.asString(ReceiverService));
		sb.append("; Interface="); sb.append(StringUtil.asString(Interface));
		sb.append("; InterfaceNameSpace="); sb.append(StringUtil.asString(InterfaceNameSpace));
		sb.append("; MsgCountForAggrEntity="); sb.append(MsgCountForAggrEntity);
		sb.append("; HashCode="); sb.append(StringUtil.asString(HashCode));
		sb.append("; AvgPrTime="); sb.append(StringUtil.asString(AvgPrTime));
		// RetryDetails is wrapped in parentheses because its own toString uses "; " separators,
		// which would otherwise blend into this list.
		sb.append("; RetryDetails=("); sb.append(StringUtil.asString(RetryDetails)); sb.append(")");
		sb.append("; TestMessage="); sb.append(StringUtil.asString(TestMessage));
		// The prefix is the runtime class name, so a subclass prints its own name.
		return getClass().getName() + ": " + sb.toString();
	}

	/**
	  * Constructor
	  */
	public SAP_ITSAMXIAggrEntity()
	{
	}

	/**
	  * Constructor
	  */
	public SAP_ITSAMXIAggrEntity(java.lang.String MethodParametersId,
															 java.lang.String Caption,
															 java.lang.String Description,
															 java.lang.String ElementName)
	{
		this.MethodParametersId =  MethodParametersId;
		this.Caption =  Caption;
		this.Description =  Description;
		this.ElementName =  ElementName;
	}

	/**
	  * Gets the value of InboundChannel
	  */
	public java.lang.String getInboundChannel()
	{
	    return InboundChannel;
	}

	/**
	  * Sets the value of InboundChannel
	  */
	public void setInboundChannel(java.lang.String InboundChannel)
	{
	    this.InboundChannel = InboundChannel;
	}

	/**
	  * Gets the value of TotPrTime
	  */
	public java.lang.String getTotPrTime()
	{
	    return TotPrTime;
	}

	/**
	  * Sets the value of TotPrTime
	  */
	public void setTotPrTime(java.lang.String TotPrTime)
	{
	    this.TotPrTime = TotPrTime;
	}

	/**
	  * Gets the value of AvgMsgSize
	  */
	public java.lang.String getAvgMsgSize()
	{
	    return AvgMsgSize;
	}

	/**
	  * Sets the value of AvgMsgSize
	  */
	public void setAvgMsgSize(java.lang.String AvgMsgSize)
	{
	    this.AvgMsgSize = AvgMsgSize;
	}

	/**
	  * Gets the value of TotMsgSize
	  */
	public java.lang.String getTotMsgSize()
	{
	    return TotMsgSize;
	}

	/**
	  * Sets the value of TotMsgSize
	  */
	public void setTotMsgSize(java.lang.String TotMsgSize)
	{
	    this.TotMsgSize = TotMsgSize;
	}

	/**
	  * Gets the value of MaxMsgSize
	  */
	public java.lang.String getMaxMsgSize()
	{
	    return MaxMsgSize;
	}

	/**
	  * Sets the value of MaxMsgSize
	  */
	public void setMaxMsgSize(java.lang.String maxMsgSize)
	{
	    this.MaxMsgSize = maxMsgSize;
	}

	/**
	  * Gets the value of MinMsgSize
	  */
	public java.lang.String getMinMsgSize()
	{
	    return MinMsgSize;
	}

	/**
	  * Sets the value of MinMsgSize
	  */
	public void setMinMsgSize(java.lang.String minMsgSize)
	{
	    this.MinMsgSize = minMsgSize;
	}

	/**
	  * Gets the value of OutboundChannel
	  */
	public java.lang.String getOutboundChannel()
	{
	    return OutboundChannel;
	}

	/**
	  * Sets the value of OutboundChannel
	  */
	public void setOutboundChannel(java.lang.String OutboundChannel)
	{
	    this.OutboundChannel = OutboundChannel;
	}

	/**
	  * Gets the value of Direction
	  */
	public java.lang.String getDirection()
	{
	    return Direction;
	}

	/**
	  * Sets the value of Direction
	  */
	public void setDirection(java.lang.String Direction)
	{
	    this.Direction = Direction;
	}

	/**
	  * Gets the value of QualityOfService
	  */
	public java.lang.String getQualityOfService()
	{
	    return QualityOfService;
	}

	/**
	  * Sets the value of QualityOfService
	  */
	public void setQualityOfService(java.lang.String QualityOfService)
	{
	    this.QualityOfService = QualityOfService;
	}

	/**
	  * Gets the value of ServerNode
	  */
	public java.lang.String getServerNode()
	{
	    return ServerNode;
	}

	/**
	  * Sets the value of ServerNode
	  */
	public void setServerNode(java.lang.String ServerNode)
	{
	    this.ServerNode = ServerNode;
	}

	/**
	  * Gets the value of SenderParty
	  */
	public java.lang.String getSenderParty()
	{
	    return SenderParty;
	}

	/**
	  * Sets the value of SenderParty
	  */
	public void setSenderParty(java.lang.String SenderParty)
	{
	    this.SenderParty = SenderParty;
	}

	/**
	  * Gets the value of SenderService
	  */
	public java.lang.String getSenderService()
	{
	    return SenderService;
	}

	/**
	  * Sets the value of SenderService
	  */
	public void setSenderService(java.lang.String SenderService)
	{
	    this.SenderService = SenderService;
	}

	/**
	  * Gets the value of ReceiverParty
	  */
	public java.lang.String getReceiverParty()
	{
	    return ReceiverParty;
	}

	/**
	  * Sets the value of ReceiverParty
	  */
	public void setReceiverParty(java.lang.String ReceiverParty)
	{
	    this.ReceiverParty = ReceiverParty;
	}

	/**
	  * Gets the value of ReceiverService
	  */
	public java.lang.String getReceiverService()
	{
	    return ReceiverService;
	}

	/**
	  * Sets the value of ReceiverService
	  */
	public void setReceiverService(java.lang.String ReceiverService)
	{
	    this.ReceiverService = ReceiverService;
	}

	/**
	  * Gets the value of Interface
	  */
	public java.lang.String getInterface()
	{
	    return Interface;
	}

	/**
	  * Sets the value of Interface
	  */
	
        
        public void setInterface(java.lang.String Interface)
	{
	    this.Interface = Interface;
	}

	/**
	  * Gets the value of InterfaceNameSpace
	  */
	public java.lang.String getInterfaceNameSpace()
	{
	    return InterfaceNameSpace;
	}

	/**
	  * Sets the value of InterfaceNameSpace
	  */
	public void setInterfaceNameSpace(java.lang.String InterfaceNameSpace)
	{
	    this.InterfaceNameSpace = InterfaceNameSpace;
	}

	/**
	 * A long count avoids int overflow when many messages fall into one aggregation entity.
	 */
	public long getMsgCountForAggrEntity() {
			return MsgCountForAggrEntity;
		   }

	public void setMsgCountForAggrEntity(long MsgCountForAggrEntity) {
			this.MsgCountForAggrEntity = MsgCountForAggrEntity;
		   }
	
	/**
	  * Gets the value of HashCode
	  */
	public java.lang.String getHashCode()
	{
	    return HashCode;
	}

	/**
	  * Sets the value of HashCode
	  */
	public void setHashCode(java.lang.String HashCode)
	{
	    this.HashCode = HashCode;
	}

	/**
	  * Gets the value of AvgPrTime
	  */
	public java.lang.String getAvgPrTime()
	{
	    return AvgPrTime;
	}

	/**
	  * Sets the value of AvgPrTime
	  */
	public void setAvgPrTime(java.lang.String AvgPrTime)
	{
	    this.AvgPrTime = AvgPrTime;
	}

	/**
	  * Sets the value of RetryDetails
	  */
	public void setRetryDetails(SAP_ITSAMXIMinMaxAttr retryDetails)
	{
		this.RetryDetails = retryDetails;
	}

	/**
	  * Get the value of RetryDetails
	  */
	public SAP_ITSAMXIMinMaxAttr getRetryDetails()	
	{
		return RetryDetails;
	}

	/**
	  * Gets the value of MethodParametersId
	  */
	public java.lang.String getMethodParametersId()
	{
	    return MethodParametersId;
	}

	/**
	  * Gets the value of Caption
	  */
	public java.lang.String getCaption()
	{
	    return Caption;
	}

	/**
	  * Gets the value of Description
	  */
	public java.lang.String getDescription()
	{
	    return Description;
	}

	/**
	  * Gets the value of ElementName
	  */
	public java.lang.String getElementName()
	{
	    return ElementName;
	}

	/**
	  * Sets the value of ScenarioIdentifier
	  */
	public void setScenarioIdentifier(String scenarioIdentifier)
	{
		this.ScenarioIdentifier = scenarioIdentifier;
	}
	
	/**
	  * Gets the value of ScenarioIdentifier
	  */
	public String getScenarioIdentifier()
	{
		return ScenarioIdentifier;
	}

	/**
	  * Check whether entity of this aggregation is coming from a test message or not
	  * 
	  * @return boolean
	  */
	public boolean isTestMessage()
	{
		// isTestMessage and getTestMessage return the same flag. Both accessor styles exist so
		// that either naming convention finds it.
		return TestMessage;
	}

	/**
	  * Get flag to check whether entity of this aggregation is coming from a test message or not
	  * 
	  * @return boolean
	  */
	public boolean getTestMessage()
	{
		return TestMessage;
	}

	/**
	  * Set flag to check whether entity of this aggregation is coming from a test message or not
	  * 
	  * @param testMessage boolean
	  */
	public void setTestMessage(boolean testMessage)
	{
		TestMessage = testMessage;
	}

}
