// Stand-in for the text request body of the design-time repository's HTTP client library.
package com.tssap.dtr.client.lib.protocol.entities;

import com.tssap.dtr.client.lib.protocol.IRequestEntity;

import java.io.UnsupportedEncodingException;

public class StringEntity implements IRequestEntity {

    private final String contentType;
    private final String charset;
    private final String content;

    public StringEntity(String contentType, String charset, String content) {
        this.contentType = contentType;
        this.charset = charset;
        this.content = content;
    }

    public String getContentType() {
        return charset == null ? contentType : contentType + "; charset=" + charset;
    }

    public byte[] getContent() {
        try {
            return charset == null ? content.getBytes() : content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
