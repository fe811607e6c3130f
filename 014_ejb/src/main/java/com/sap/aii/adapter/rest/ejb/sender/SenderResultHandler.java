/*
 * Picks the result-handling rule that applies to a sender call, either for an exception or for a
 * response message, and turns it into an HTTP reply. Each constructor walks the configured rules
 * in order and keeps the first one that applies, storing its 1-based position, the rule and its
 * strategy in a ResultHandlerInfo. For messages, doesMatch tests each rule's source against the
 * main payload decoded as UTF-8 and then applies the rule's negation flag. Callers should check
 * canHandle or getResultHandlerInfo first, because ignoreError, isError and hasCustomResult read
 * the stored info without a null check.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexArray;
import com.sap.aii.adapter.rest.ejb.common.exception.CustomErrorException;
import com.sap.aii.adapter.rest.ejb.parse.JSONParser;
import com.sap.aii.adapter.rest.ejb.parse.ParserFactoryImpl;
import com.sap.aii.adapter.rest.ejb.parse.XMLParserImpl;
import com.sap.aii.adapter.rest.ejb.sender.attributes.SenderResultHandlingAttribute;
import com.sap.aii.adapter.rest.ejb.util.GlobMatcher;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public class SenderResultHandler
{
  /**
   * One trace instance is shared by all handlers and records which rule matched and any evaluation
   * failures.
   */
  private static final MessageTrace TRACE = new MessageTrace(SenderResultHandler.class.getName());

  /**
   * Fixed once built; number is the rule's 1-based position in the rule list, so the first rule is
   * reported as #1.
   */
  public class ResultHandlerInfo
  {
    private int number_ = 0;
    private SenderResultHandlingAttribute handler_ = null;
    private SenderResultHandlingAttribute.ResultHandlingStrategy strategy_ = null;

    public ResultHandlerInfo(int number, //
                             SenderResultHandlingAttribute handler, //
                             SenderResultHandlingAttribute.ResultHandlingStrategy strategy)
    {
      number_ = number;
      handler_ = handler;
      strategy_ = strategy;
    }

    public int getNumber()
    {
      return number_;
    }

    public SenderResultHandlingAttribute getHandler()
    {
      return handler_;
    }

    public SenderResultHandlingAttribute.ResultHandlingStrategy getStrategy()
    {
      return strategy_;
    }
  }

  /**
   * Stays null when no rule applies or when the exception is a CustomErrorException.
   */
  private ResultHandlerInfo resultHandlerInfo_ = null;

  public SenderResultHandler(ComplexArray handlingRules, Exception exception)
  {
    // Rule selection happens only here, so the result is fixed for the object's lifetime.
    detectStrategyForException(handlingRules, exception);
  }

  public SenderResultHandler(ComplexArray handlingRules, XIMessage message)
  {
    detectStrategyForXIMessage(handlingRules, message);
  }

  public boolean ignoreError()
  {
    return resultHandlerInfo_.getStrategy() == SenderResultHandlingAttribute.ResultHandlingStrategy.IgnoreError;
  }

  /**
   * A selected rule whose strategy is Error counts as not handled, the same as having no rule or a
   * rule with no strategy.
   */
  public boolean canHandle()
  {
    return resultHandlerInfo_ != null // 
           && resultHandlerInfo_.strategy_ != null // 
           && resultHandlerInfo_.strategy_ != SenderResultHandlingAttribute.ResultHandlingStrategy.Error;
  }

  public boolean isError()
  {
    return resultHandlerInfo_.getStrategy() == SenderResultHandlingAttribute.ResultHandlingStrategy.Error;
  }

  public boolean hasCustomResult()
  {
    return resultHandlerInfo_.getStrategy() == SenderResultHandlingAttribute.ResultHandlingStrategy.CustomResult;
  }

  /**
   * Takes the template from the variable named message_result when the rule uses the message
   * payload, or from the rule's custom message otherwise. The rule's status code is always
   * written. Content is replaced only when the template is non-empty. Example: the template "Order
   * {id} done" with variable id=42 becomes "Order 42 done", encoded in the given code page.
   */
  public RESTSenderChannel.HTTPResult getCustomResult(RESTSenderChannel.HTTPResult httpResult, String codePage, List<RESTSenderChannel.Variable> variables)
    throws UnsupportedEncodingException
  {
    if (resultHandlerInfo_ == null)
    {
      return httpResult;
    }

    String template = null;
    // Gets the template variable and replace values from rest-adapter variables
    if (resultHandlerInfo_.getHandler().getUseMessagePayload())
    {
      // If no variable is named message_result, the template stays null, so only the status code
      // changes and the existing content is kept.
      for (RESTSenderChannel.Variable variable : variables)
      {
        if (variable.name.equals("message_result"))
        {
          template = variable.expression;
          break;
        }
      }
    }
    else
    {
      template = resultHandlerInfo_.getHandler().getCustomMessage();
    }
    httpResult.httpCode = resultHandlerInfo_.getHandler().getStatusCode();

    // Set content if either Custom or Mapping with content shall be returned
    if (template != null && (!template.isEmpty()))
    {
      // Replacements run in list order, so a value inserted earlier that contains a {name}
      // placeholder can be replaced by a later variable.
      for (RESTSenderChannel.Variable variable : variables)
      {
        template = template.replace("{" + variable.name + "}",
                                    variable.expression); // replace {abc} by the value of variable abc
      }
      String resultCodepage = codePage;
      // A null or empty code page falls back to UTF-8.
      if (codePage == null || codePage.isEmpty())
      {
        resultCodepage = "UTF-8";
      }
      // An unknown code page name throws UnsupportedEncodingException, which propagates to the
      // caller.
      httpResult.content = template.getBytes(resultCodepage);
    }

    return httpResult;
  }

  public final ResultHandlerInfo getResultHandlerInfo()
  {
    return resultHandlerInfo_;
  }

  private void detectStrategyForException(ComplexArray handlingRules, Exception exception)
  {
    final String SIG = "getStrategyForException()";

    // Leaving resultHandlerInfo_ null makes canHandle return false, so the exception's own error
    // is reported.
    if (exception instanceof CustomErrorException)
    {
      // Custom errors do not want to be overwritten
      return;
    }

    int ruleCount = handlingRules.getSize();

    // The first rule with source Exception wins. The exception's type and message are not
    // examined, and later rules are ignored.
    for (int index = 0; index < ruleCount; ++index)
    {
      SenderResultHandlingAttribute resultHandler = (SenderResultHandlingAttribute) handlingRules.get(index);

      if (resultHandler.getSource() == SenderResultHandlingAttribute.SourceType.Exception)
      {
        TRACE.infoT(SIG, "Matching rule handler #" + (index + 1) + ":" + resultHandler.toString());
        resultHandlerInfo_ = new ResultHandlerInfo(index + 1, resultHandler, resultHandler.getResultHandlingStrategy());
        break;
      }
    }

    return;
  }

  private void detectStrategyForXIMessage(ComplexArray handlingRules, XIMessage message)
  {
    final String SIG = "getStrategyForHTTPResult(XIMessage)";

    int ruleCount = handlingRules.getSize();

    for (int index = 0; index < ruleCount; ++index)
    {
      SenderResultHandlingAttribute resultHandler = (SenderResultHandlingAttribute) handlingRules.get(index);

      // Rules are tried in configured order. The first match wins even if a later rule would also
      // match.
      if (doesMatch(resultHandler, message))
      {
        TRACE.infoT(SIG, "Matching rule handler #" + (index + 1) + ":" + resultHandler.toString());
        resultHandlerInfo_ = new ResultHandlerInfo(index + 1, resultHandler, resultHandler.getResultHandlingStrategy());
        break;
      }
    }

    return;
  }

  private boolean doesMatch(SenderResultHandlingAttribute resultHandlerAttribute, XIMessage message)
  {
    boolean result = false;

    // This returns before the negation flag is applied, so a negated rule with no source never
    // matches.
    if (resultHandlerAttribute.getSource() == null)
    {
      // Unset source (intentionally left empty)
      return false;
    }

    try
    {
      switch (resultHandlerAttribute.getSource())
      {
        case UNUSED:
          result = false;
          break;

        // Combined with the negation flag, this rule never matches.
        case Always: //General condition set, will produce same result all the time
          result = true;
          break;

        case RawText:
          // A null message leaves the result false, which the negation flag turns into a match.
          if (message != null)
          {
            // With the empty flag set, the glob text is ignored and only an empty decoded payload
            // matches.
            if (resultHandlerAttribute.getIsTextEmptyFlag())
            {
              result = getContentAsString(message).isEmpty();
            }
            else
            {
              result = GlobMatcher.matchGlob(getContentAsString(message), resultHandlerAttribute.getGlobText());
            }
          }
          break;

        case JSON:
          if (message != null)
          {
            // If the JSON cannot be parsed or the element cannot be extracted, the element value
            // is "", so the glob is tested against an empty string.
            result = GlobMatcher.matchGlob(getJsonElement(getContentAsString(message), resultHandlerAttribute.getJsonElement()), resultHandlerAttribute.getGlobText());
          }
          break;

        case XML:
          if (message != null)
          {
            result = GlobMatcher.matchGlob(getXmlElement(getContentAsString(message), resultHandlerAttribute.getXPath()), resultHandlerAttribute.getGlobText());
          }
          break;
      }
    }
    catch (Exception exception)
    {
      // A failed evaluation counts as no match. The negation flag is still applied afterwards, so
      // a negated rule then matches.
      TRACE.catching("Exception during rule evaluation", exception);

      // Uncaught exceptions during rule evaluation errors signal
      // rule to not match.
      result = false;
    }

    // Apply negating flag
    return resultHandlerAttribute.getNotFlag() ? !result : result;
  }

  private String getContentAsString(XIMessage message)
    throws UnsupportedEncodingException
  {
    // The payload is always decoded as UTF-8, whatever code page the channel uses for the reply.
    return new String(message.getMainPayload().getContent(), "UTF-8");
  }

  private String getXmlElement(String xml, String xPath)
  {
    // Stays "" when parsing or the XPath evaluation throws.
    String result = "";

    try
    {
      XMLParserImpl parser = new XMLParserImpl(xml);

      result = parser.extract(xPath);
    }
    catch (Exception exception)
    {
      TRACE.catching("Exception while evaluating XPath expression", exception);
    }

    return result;
  }

  private String getJsonElement(String json, String jsonElement)
  {
    // Stays "" when parsing or the extraction throws.
    String result = "";

    try
    {
      JSONParser parser = new ParserFactoryImpl().createJSONParser(json);

      result = parser.extract(jsonElement);
    }
    catch (Exception exception)
    {
      TRACE.catching("Exception while evaluating JSON expression", exception);
    }

    return result;
  }
}
