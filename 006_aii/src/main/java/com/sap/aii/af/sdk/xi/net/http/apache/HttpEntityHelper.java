/*
 * Reads or replaces the body entity of an Apache HttpCore message. Only entity-enclosing requests
 * and responses carry a body, so it casts to whichever of those two interfaces the message
 * implements.
 */
package com.sap.aii.af.sdk.xi.net.http.apache;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;

public class HttpEntityHelper {

  public static HttpEntity getEntity(HttpMessage httpMessage){
    HttpEntity httpMessageBody;
    // A request without an entity, such as HttpGet, matches neither branch and gets
    // IllegalArgumentException; the returned entity can still be null, so callers must check it.
    if (httpMessage instanceof HttpEntityEnclosingRequest) {
      httpMessageBody = ((HttpEntityEnclosingRequest)httpMessage).getEntity();
    } else if (httpMessage instanceof HttpResponse){
      httpMessageBody = ((HttpResponse)httpMessage).getEntity();
    } else {
      throw new IllegalArgumentException("httpMessage "+httpMessage+" is not instance of HttpEntityEnclosingRequest or HttpResponse");
    }
    return httpMessageBody;
  }

  public static void setEntity(HttpMessage httpMessage, HttpEntity entity){
    if (httpMessage instanceof HttpEntityEnclosingRequest) {
      ((HttpEntityEnclosingRequest)httpMessage).setEntity(entity);
    } else if (httpMessage instanceof HttpResponse){
      ((HttpResponse)httpMessage).setEntity(entity);
    } else {
      throw new IllegalArgumentException("httpMessage "+httpMessage+" is not instance of HttpEntityEnclosingRequest or HttpResponse");
    }
  }
}
