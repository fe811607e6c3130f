/*
 * Audit events for outbound REST calls, extending OutboundAudit. Each @Label has exactly as many
 * numbered placeholders as the method has parameters. Every event is marked @OK except httpError.
 */
package com.sap.aii.adapter.rest.ejb;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.logging.annotation.ERROR;
import com.sap.aii.adapter.rest.ejb.common.logging.annotation.OK;
import com.sap.aii.adapter.rest.ejb.common.logging.facade.OutboundAudit;

public interface RESTOutboundAudit extends OutboundAudit
{
  @OK
  @Label(text = "Calling server: {0} {1}")
  public void callServer(final String httpMethod, final String uri);
  
  @OK
  @Label(text = "Processing result")
  public void processingResult();
  
  @OK
  @Label(text = "REST Call Finished")
  public void callFinished();
  
  @OK
  @Label(text = "Server returned code: {0}")
  public void serverReturnedCode(final int code);
  
  @OK
  @Label(text = "Generating target URL")
  public void generatingURL();
  
  @OK
  @Label(text = "Setting HTTP variables")
  public void settingHTTPVariables();
  
  @OK
  @Label(text = "Preparing Message Content")
  public void preparingMessageContent();

  @ERROR
  @Label(text = "HTTP Error Occurred: {0}")
  public void httpError(final String message);
  
  @OK
  @Label(text = "Set HTTP Header \"{0}\" to \"{1}\"")
  public void httpHeader(final String headerName, final String headerValue);
  
  /**
   * This member has no public modifier but is still public as an interface member. Its signature
   * matches customHandling in RESTInboundAudit.
   */
  @OK
  @Label(text = "Custom event handling: {0}. Rule: {1} {2}")
  void customHandling(final String handlerName, final int ruleNbr, final String matchedRule);

  /**
   * response fills {0}, so the whole server response text goes into the audit line.
   */
  @OK
  @Label(text = "Server Response: {0}")
  public void serverResponse(final String response);
}
