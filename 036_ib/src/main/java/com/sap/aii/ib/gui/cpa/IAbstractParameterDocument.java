/*
 * Lists the document operations AbstractParameterView and MapPropertyExchange rely on: adapter
 * link, direction, transport and message protocol values, the protocol lists behind the combo
 * boxes, the property container and the generic panel. The view casts its document to this type.
 */
package com.sap.aii.ib.gui.cpa;

import com.sap.aii.ib.bom.cpa.generic.MessageProtocol;
import com.sap.aii.ib.bom.cpa.generic.PropertyContainer;
import com.sap.aii.ib.bom.cpa.generic.TransportProtocol;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.cpa.generic.ConfigurationPanel;
import com.sap.aii.ib.gui.cpa.generic.GenericGuiHandler;

import java.util.List;
import java.util.Vector;

/** 
 * Interface that contains methods which are used by AbstractParameterView.
 * Must only be implemented by classes extending XiDocument and CPA documents.  
 */
public interface IAbstractParameterDocument
{
  /**
   * May be null, in which case the view disables both direction buttons and shows an empty adapter
   * item.
   */
  XiReference getAdapterLink();
  String getMsgProt();
  String getMsgProtVers();
  String getTrnsProt();
  String getTrnsProtVers();
  /**
   * The view sets the direction to the characters 'I' and 'O' through setDirection.
   */
  char   getDirection();
  void   setAdapterLink(XiReference link);
  void   setMsgProt(String msgProt);
  void   setMsgProtVers(String msgProtVers);
  void   setTrnsProt(String trnsProt);
  void   setTrnsProtVers(String trnsProtVers);
  void   setDirection(char direction);
  GenericGuiHandler getGuiHandler();
  public Vector getMessageProtocols();
  /**
   * The view casts each element to ComboBoxItem whose key is a MessageProtocol.
   */
  public Vector getValidMessageProtocols();
  /**
   * The view casts each element to ComboBoxItem whose key is a TransportProtocol.
   */
  Vector getTransportProtocols();
  boolean hasInboundTP();
  boolean hasOutboundTP();
  /**
   * May return null; the view then shows no generic panel.
   */
  ConfigurationPanel getConfigurationPanel();
  void setTransportProtocol(TransportProtocol transportProtocol);
  TransportProtocol getTransportProtocol();
  void setMessageProtocol(MessageProtocol messageProtocol);
  boolean isDisplayMode();
  boolean isInbound();
  List getAllowedAttributes();
  void setModified();
  PropertyContainer getPropertyContainer();
  void setPropertyContainer(PropertyContainer propertyContainer);
}
