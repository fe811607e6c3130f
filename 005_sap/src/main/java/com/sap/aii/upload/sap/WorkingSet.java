/*
 * Bundles what one upload needs: the key, the caller's upload options and a result whose in-memory
 * XML stream receives the handlers' output. Handlers write through getStream, and getResult hands
 * out the same result object. Its getObject turns the buffered stream into XML on each call.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.SingleUploadResult;
import com.sap.aii.upload.api.UploadControl;
import com.sap.aii.upload.api.UploadKey;
import com.sap.aii.util.xml.api.XML;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLMemoryStream;
import com.sap.aii.util.xml.api.XMLStream;

/**
 * This class contains all informations that
 * are required inside a SAP upload.
 * <p>
 * The result of the upload is written into
 * an in-memory XML stream.
 */
class WorkingSet {

  StreamResult result;
  UploadControl uploadOptions;



  private static class StreamResult extends SingleUploadResult {

    XMLMemoryStream stream = new XMLMemoryStream();

    public StreamResult(UploadKey key) {
      super(key);
    }

    /**
     * A conversion failure is rethrown as an unchecked exception carrying only the message text.
     */
    public XML getObject() {
      try {
        return stream.toXML();
      }
      catch (XMLException e) {
        throw new RuntimeException(e.getMessage());
      }
    }

    /**
     * The result is filled only by writing to the stream; setting it directly always throws.
     */
    public void setObject(XML xml) {
      throw new UnsupportedOperationException();
    }
  }



  public WorkingSet (
    UploadKey key,
    UploadControl options
  ) {
    this.result = new StreamResult(key);
    this.uploadOptions = options;
  }



  public UploadKey getKey () {
    return result.getKey();
  }



  public XMLStream getStream() {
    return result.stream;
  }


  public SingleUploadResult getResult() {
    return result;
  }


  public UploadControl getUploadOptions () {
    return uploadOptions;
  }
}
