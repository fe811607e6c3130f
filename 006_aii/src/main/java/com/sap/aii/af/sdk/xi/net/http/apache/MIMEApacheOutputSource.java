package com.sap.aii.af.sdk.xi.net.http.apache;

import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

public class MIMEApacheOutputSource extends MIMEOutputSource
{
  private HttpMessage _httpMessage;
  private ContentType contentType;

  /**
   * Serialises the whole MIME message into memory first; the base class calls writeMultipartHeader
   * during this call, which sets contentType for the entity.
   */
  public void serialize(MessageContext mc, HttpPost httpMessage) throws IOException{
    
     _httpMessage = httpMessage;
     // 1024 is only the starting size; the buffer grows as needed.
     ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
     super.serialize(mc, out);
     HttpEntity postBody = new ByteArrayEntity(out.toByteArray(),contentType);
     HttpEntityHelper.setEntity(httpMessage, postBody);
  }
  
  protected void writeMultipartHeader(OutputStream out, int clength)
  throws IOException
  {
    // Write MIME version number
    if (versionadded)
    {
      // Headers are added to the HTTP message itself rather than written to out.
      _httpMessage.addHeader("MIME-Version", "1.0");
    }
    
    StringBuilder multipartHeader = new StringBuilder();
    //write content type
    multipartHeader.append(mimetype);
    // The boundary is placed in the Content-Type parameters, not in the body.
    multipartHeader.append("; boundary=").append(mboundary);
    
    if (mtype!=null)
    {
      multipartHeader.append("; type=")
                     .append('"').append(mtype).append('"');
    }
    
    if (mstart!=null)
    {
      multipartHeader.append("; start=")
                     .append('"').append(mstart).append('"');
    }

    // write the additional parameters
    for (int i=0; i<mparams.size(); i++)
    {
      String mpara = (String) mparams.elementAt(i);
      multipartHeader.append("; ").append(mpara);
    }
    
    // The parameters built above end up in the entity content type, e.g. "multipart/related;
    // boundary=b1; type=\"text/xml\"".
    contentType = ContentType.parse(multipartHeader.toString());
  }

  /**
   * Write the MIME header for the MessageContext.
   * MessageContext attributes that are not used for the MIME message are
   * skipped.
   * @param out the OutputStream of the MIME part
   * @param mc the MessageContext that needs to be written
   */
  protected void writeMessageContextHeader(OutputStream out, MessageContext mc)
  throws IOException
  {
    // Write the attributes of the received messagecontext
    for (Enumeration enumeration = mc.getAttributeKeys(1); enumeration.hasMoreElements();) 
    {
      String key = (String) enumeration.nextElement();

      // Keys starting with '$' and any CONTENT- header are left out, since the content headers
      // come from the entity.
      if (key.charAt(0) != '$' && !key.startsWith("CONTENT-"))
      { 
        // Every value of a key becomes its own header line.
        Object[] values = mc.getAttributes(key, 1);

        for (int i=0; i<values.length; i++)
        {
          String value = (String) values[i];
          _httpMessage.addHeader(key, value);
        }
      }
    }
  }
}
