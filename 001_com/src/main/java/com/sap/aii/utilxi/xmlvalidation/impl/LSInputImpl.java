/*
 * Carries the input a resource resolver hands back, in the shape of the DOM LSInput interface.
 * Every property is a plain field with a getter and a setter, with no checks. Unset values stay
 * null, or false for certifiedText. Under the LSInput contract a consumer takes characterStream
 * first, then byteStream, then stringData, then systemId, so setting more than one leaves the
 * earlier ones winning.
 */
package com.sap.aii.utilxi.xmlvalidation.impl;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.ls.LSInput;

/**
 * Plain holder of an input handed to a schema factory or validator by a
 * resource resolver.
 */
public class LSInputImpl implements LSInput {

    private Reader characterStream;
    /**
     * Holds the stream as given; this class neither reads nor closes it.
     */
    private InputStream byteStream;
    private String stringData;
    private String systemId;
    private String publicId;
    private String baseURI;
    private String encoding;
    /**
     * False unless a resolver sets it, so the input is not claimed to be certified text.
     */
    private boolean certifiedText;

    public Reader getCharacterStream() {
        return characterStream;
    }

    public void setCharacterStream(Reader characterStream) {
        this.characterStream = characterStream;
    }

    public InputStream getByteStream() {
        return byteStream;
    }

    public void setByteStream(InputStream byteStream) {
        this.byteStream = byteStream;
    }

    public String getStringData() {
        return stringData;
    }

    public void setStringData(String stringData) {
        this.stringData = stringData;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getBaseURI() {
        return baseURI;
    }

    public void setBaseURI(String baseURI) {
        this.baseURI = baseURI;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean getCertifiedText() {
        return certifiedText;
    }

    public void setCertifiedText(boolean certifiedText) {
        this.certifiedText = certifiedText;
    }
}
