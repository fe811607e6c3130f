package com.sap.aii.upload.transformation;

import com.sap.aii.util.misc.api.BaseException;

/**
 * A transformation was asked for a version of a specification (WSDL, XSD) it does not support.
 */
public class NotSupportedSpecificationException extends BaseException {

    private static final long serialVersionUID = 42L;

    private final String version;
    private final String specification;

    /**
     * Version and specification are kept apart from the message, so callers can act on them
     * without parsing the text.
     */
    public NotSupportedSpecificationException(String message, String version, String specification) {
        super(message);
        this.version = version;
        this.specification = specification;
    }

    /** The version asked for. */
    public String getVersion() {
        return version;
    }

    /** The specification ("WSDL", "XSD"). */
    public String getSpecification() {
        return specification;
    }
}
