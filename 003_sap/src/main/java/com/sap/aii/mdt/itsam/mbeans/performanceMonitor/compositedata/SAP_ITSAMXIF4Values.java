package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

/**
  * Class for F4 help values
  */
public class SAP_ITSAMXIF4Values implements java.io.Serializable
{
/**
 * Each value list stays null until its setter is called. A null list means not filled, which
 * differs from an empty array.
 */
private String[]    Parties=null;
private String[]    Components=null;
private String[]    InterfaceNamespaces=null;
private String[]    Interfaces=null;
private String[]    ServerNodes=null;
private String[]    Channels=null;
/**
 * Unlike the lists, this has no initializer, but it is still null by default until setOpResult is
 * called.
 */
private SAP_ITSAMXIOpStatus    OpResult;
private String MethodParametersId = null;
private String Caption = null;
private String Description = null;
private String ElementName = null;

/**
  * Constructor
  */
public SAP_ITSAMXIF4Values()
{
}

/**
  * Constructor
  */
public SAP_ITSAMXIF4Values(java.lang.String MethodParametersId,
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
  * Gets the value of Parties
  */
public String[] getParties()
{
    return Parties;
}

/**
  * Sets the value of Parties
  */
public void setParties(String[] Parties)
{
    // The array reference is stored as passed, so later changes by the caller to that array show
    // through getParties. The same holds for each array setter here.
    this.Parties = Parties;
}

/**
  * Gets the value of Components
  */
public String[] getComponents()
{
    return Components;
}

/**
  * Sets the value of Components
  */
public void setComponents(String[] Components)
{
    this.Components = Components;
}

/**
  * Gets the value of InterfaceNamespaces
  */
public String[] getInterfaceNamespaces()
{
    return InterfaceNamespaces;
}

/**
  * Sets the value of InterfaceNamespaces
  */
public void setInterfaceNamespaces(String[] InterfaceNamespaces)
{
    this.InterfaceNamespaces = InterfaceNamespaces;
}

/**
  * Gets the value of Interfaces
  */
public String[] getInterfaces()
{
    return Interfaces;
}

/**
  * Sets the value of Interfaces
  */
public void setInterfaces(String[] Interfaces)
{
    this.Interfaces = Interfaces;
}

/**
  * Gets the value of ServerNodes
  */
public String[] getServerNodes()
{
    return ServerNodes;
}

/**
  * Sets the value of ServerNodes
  */
public void setServerNodes(String[] ServerNodes)
{
    this.ServerNodes = ServerNodes;
}

/**
  * Gets the value of Channels
  */
public String[] getChannels()
{
    return Channels;
}

/**
  * Sets the value of Channels
  */
public void setChannels(String[] Channels)
{
    this.Channels = Channels;
}

/**
  * Gets the value of OpResult
  */
public SAP_ITSAMXIOpStatus getOpResult()
{
    return OpResult;
}

/**
  * Sets the value of OpResult
  */
public void setOpResult(SAP_ITSAMXIOpStatus OpResult)
{
    this.OpResult = OpResult;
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

}
