// Stands in for the application server's web-service layer: an attachment of a message passed
// between web-service proxies and the message protocol (name, MIME type, bytes).
package com.sap.engine.services.webservices.espbase.attachment;

public interface ESPXIAttachment {

    String getName();

    void setName(String name);

    String getType();

    void setType(String type);

    byte[] getData();

    void setData(byte[] data);
}
