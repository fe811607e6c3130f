/*
 * Declares audit events for inbound REST calls on top of InboundAudit. Each event is marked @OK,
 * and its @Label text has exactly as many numbered placeholders as the method has parameters.
 */
package com.sap.aii.adapter.rest.ejb;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.logging.annotation.OK;
import com.sap.aii.adapter.rest.ejb.common.logging.facade.InboundAudit;

public interface RESTInboundAudit extends InboundAudit
{
  /**
   * matchedFrom and matchedTo fill {2} and {3}, the two sides of the rule that selected the
   * interface. noInterfaceFound is the counterpart when no rule applies.
   */
  @OK
  @Label(text = "Mapped message to {0}:{1}. Matching rule: {2}->{3}")
  public void mappedInterface(final String interfaceName, final String interfaceNamespace, final String matchedFrom, final String matchedTo);

  @OK
  @Label(text = "No matching rule to map interface found")
  public void noInterfaceFound();

  @OK
  @Label(text = "Processing HTTP call: {0} {1}")
  public void processingCall(final String httpVerb, final String url);

  @OK
  @Label(text = "Discovered character set: {0}")
  public void discoveredCharset(final String charset);

  @OK
  @Label(text = "Read XML payload")
  public void readXML();

  @OK
  @Label(text = "Read JSON payload")
  public void readJSON();

  @OK
  @Label(text = "Payload converted to XML")
  public void convertedToXML();

  @OK
  @Label(text = "Parsed attribute \"{0}\": \"{1}\"")
  public void parsedAttribute(final String attrName, final String attrValue);

  /**
   * ruleNbr is an int, but it fills placeholder {1} between the handler name and the matched rule
   * text.
   */
  @OK
  @Label(text = "Custom event handling: {0}. Rule: {1} {2}")
  public void customHandling(final String handlerName, final int ruleNbr, final String matchedRule);

}
