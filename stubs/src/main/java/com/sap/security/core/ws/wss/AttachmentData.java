// Stand-in for the server's WS-Security service (outside code): one MIME attachment of a SOAP
// message, handed to the service with the envelope.
package com.sap.security.core.ws.wss;

public class AttachmentData {

    private String contentType;
    private byte[] payload;

    public AttachmentData(String contentType, byte[] payload) {
        this.contentType = contentType;
        this.payload = payload;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
