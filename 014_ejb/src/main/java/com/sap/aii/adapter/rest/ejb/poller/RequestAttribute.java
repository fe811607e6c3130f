/*
 * Holds the HTTP request the poller sends: the target URL, the method, an optional body with its
 * content type and charset, and the minimum polling interval. The three body settings each list
 * POST, PUT and DELETE as conditions joined by "or". GET, the default operation, matches none of
 * them. The getters return the stored values to the code that builds the request.
 */
package com.sap.aii.adapter.rest.ejb.poller;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class RequestAttribute extends ComplexAttributeImpl {

    public RequestAttribute(final String id) {
        super(id);
    }

    @Override
    protected String getGroupName() {
        return "HTTP Request";
    }

    public Operation getOperation() {
        return operation_;
    }

    public String getUrl() {
        return url_;
    }

    public String getContent() {
        return content_;
    }

    public ContentType getType() {
        return type_;
    }

    public String getCharset() {
        return charset_;
    }

    /**
     * The value is in seconds, per the label, with a default of 60 and a minimum of 1.
     */
    public int getInterval() {
        return interval_;
    }

    /**
     * The constant names equal both the labels and the condition values "POST", "PUT" and
     * "DELETE".
     */
    public enum Operation {
        @Label(text = "GET")
        GET,
        @Label(text = "POST")
        POST,
        @Label(text = "PUT")
        PUT,
        @Label(text = "DELETE")
        DELETE
    }

    /**
     * The labels are the MIME type strings. The deflt "xml" of type_ names the constant xml, whose
     * label is application/xml.
     */
    enum ContentType {
        @Label(text = "application/xml")
        xml,
        @Label(text = "application/json")
        json,
        @Label(text = "application/octet-stream")
        binary,
        @Label(text = "text/xml")
        textxml,
        @Label(text = "text/plain")
        plain
    }

    @Parameter(name = "url", label = "Target URL", required = true)
    private String url_;

    @Parameter(name = "operation", label = "HTTP Operation", deflt = "GET", required = true)
    private Operation operation_;

    /**
     * Not required, unlike type and charset, which are required under the same three "or"
     * conditions.
     */
    @Parameter(name = "content", label = "Request Content", required = false, conditionType = "or", conditions = {
        @Condition(attribute = "operation", value = "POST"),
        @Condition(attribute = "operation", value = "PUT"),
        @Condition(attribute = "operation", value = "DELETE") })
    private String content_;

    @Parameter(name = "type", label = "Content-type", required = true, deflt = "xml", conditionType = "or", conditions = {
                                                                                                                      @Condition(attribute = "operation", value = "POST"),
                                                                                                                      @Condition(attribute = "operation", value = "PUT"),
                                                                                                                      @Condition(attribute = "operation", value = "DELETE") })
    private ContentType type_;

    /**
     * Defaults to "UTF-8". It is kept as a plain String, and nothing in this class checks it
     * against known charset names.
     */
    @Parameter(name = "charset", label = "Character Set", required = true, deflt = "UTF-8", conditionType = "or", conditions = {
                                                                                                                         @Condition(attribute = "operation", value = "POST"),
                                                                                                                         @Condition(attribute = "operation", value = "PUT"),
                                                                                                                         @Condition(attribute = "operation", value = "DELETE") })
    private String charset_;

    @Parameter(name = "interval", label = "Minimum Polling Interval (seconds)", required = true, deflt = "60", min = "1")
    private int interval_;
}
