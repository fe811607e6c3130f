/*
 * Holds the quality-of-service settings of a REST sender channel and maps them to the XI
 * QualityOfService constants. The value field either fixes one delivery mode for every request or,
 * when it is HTTP, defers to a per-method field chosen by the request's operation.
 * getXIValue(Operation) resolves the channel mode first and calls the OperationQOS overload only
 * on the HTTP branch.
 */
package com.sap.aii.adapter.rest.ejb.sender.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;
import com.sap.aii.adapter.rest.ejb.sender.RESTSenderChannel;
import com.sap.aii.af.sdk.xi.util.QualityOfService;

import java.util.Locale;

public class QOSAttribute extends ComplexAttributeImpl
{
  /**
   * The first three constants are fixed delivery modes, while HTTP and Interface choose the mode
   * per request.
   */
  public enum QOS
  {
    @Label(text = "BestEffort") BE, 
    @Label(text = "ExactlyOnce") EO, 
    @Label(text = "ExactlyOnceInOrder") EOIO, 
    
    @Label(text = "By HTTP Operation") HTTP,
    @Label(text = "By Interface Operation") Interface
  }
  
  public enum OperationQOS
  {
    @Label(text = "BestEffort") BE, 
    @Label(text = "ExactlyOnce") EO, 
    @Label(text = "ExactlyOnceInOrder") EOIO
  }
  
  @Parameter(name = "qos", label = "Quality Of Service", deflt = "EO")
  public QOS value;
  
  @Parameter(name = "getQOS", label = "Quality Of Service - GET", deflt = "BE", conditions = @Condition(attribute = "qos", value = "HTTP"))
  public OperationQOS getQOS;

  @Parameter(name = "postQOS", label = "Quality Of Service - POST", deflt = "EO", conditions = @Condition(attribute = "qos", value = "HTTP"))
  public OperationQOS postQOS;

  @Parameter(name = "putQOS", label = "Quality Of Service - PUT", deflt = "EO", conditions = @Condition(attribute = "qos", value = "HTTP"))
  public OperationQOS putQOS;

  @Parameter(name = "deleteQOS", label = "Quality Of Service - DELETE", deflt = "EO", conditions = @Condition(attribute = "qos", value = "HTTP"))
  public OperationQOS deleteQOS;

  /**
   * With conditionType "or", the queue is tied to the channel mode being EOIO or Interface, or to
   * any per-method field being EOIO.
   */
  @Parameter(name = "queue", label = "Queue Name", required = true, length = 16, 
             conditionType = "or", 
             conditions = {@Condition(attribute = "qos", value = "EOIO"),
                           @Condition(attribute = "qos", value = "Interface"),
                           @Condition(attribute = "getQOS", value = "EOIO"),
                           @Condition(attribute = "postQOS", value = "EOIO"),
                           @Condition(attribute = "putQOS", value = "EOIO"),
                           @Condition(attribute = "deleteQOS", value = "EOIO")})
 private String queue;
  
  /**
   * Locale.ENGLISH keeps the upper-casing independent of the server's default locale, so "orders"
   * becomes "ORDERS". The queue must be set, because a null value throws NullPointerException.
   */
  public String getQueueName()
  {
    return queue.toUpperCase(Locale.ENGLISH);
  }
  
  protected String getGroupName()
  {
    return "Quality Of Service";
  }
  
  public QOSAttribute(String id)
  {
    super(id);
  }

  /**
   * A null value throws NullPointerException at the switch. For example, value HTTP with a PUT
   * operation returns the mapping of putQOS, so putQOS EOIO yields EXACTLY_ONCE_IN_ORDER.
   */
  public QualityOfService getXIValue(final RESTSenderChannel.Operation operation)
  {
    switch (value)
    {
      case BE:
        return QualityOfService.BEST_EFFORT;
      case EO:
        return QualityOfService.EXACTLY_ONCE;
      case EOIO:
        return QualityOfService.EXACTLY_ONCE_IN_ORDER;
      case HTTP:
        switch (operation)
        {
          case GET:
            return getXIValue(getQOS);
          case POST:
            return getXIValue(postQOS);
          case PUT:
            return getXIValue(putQOS);
          case DELETE:
            return getXIValue(deleteQOS);
          default:
            return QualityOfService.BEST_EFFORT;
        }
    }
        
    // Interface matches no case above, so it reaches this return and gives BEST_EFFORT.
    return QualityOfService.BEST_EFFORT;
  }

  /**
   * Maps each per-method setting one-to-one, and a null argument throws NullPointerException.
   */
  public QualityOfService getXIValue(final OperationQOS opqos)
  {
    switch (opqos)
    {
      case BE:
        return QualityOfService.BEST_EFFORT;
      case EO:
        return QualityOfService.EXACTLY_ONCE;
      case EOIO:
        return QualityOfService.EXACTLY_ONCE_IN_ORDER;
    }
        
    return QualityOfService.BEST_EFFORT;
  }
}
