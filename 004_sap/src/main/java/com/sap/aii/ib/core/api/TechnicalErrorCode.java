/*
 * Defines a closed set of technical error codes as shared constant instances. The private
 * constructor means callers pick one of these constants instead of making their own, and read its
 * text through toString.
 */
package com.sap.aii.ib.core.api;

import java.io.Serializable;

/**
 * Technical error codes to be used in the corresponding exceptions.
 */
public final class TechnicalErrorCode implements Serializable
{
    /**
     * Fixed stream version; the only serialized instance state is the code string.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each constant's text equals its field name, so USER_NOT_AUTHORIZED.toString() returns
     * "USER_NOT_AUTHORIZED".
     */
    public static final TechnicalErrorCode USER_NOT_AUTHORIZED = new TechnicalErrorCode(
            "USER_NOT_AUTHORIZED");

    public static final TechnicalErrorCode WRONG_VERSION = new TechnicalErrorCode(
            "WRONG_VERSION");

    public static final TechnicalErrorCode OBJECT_ACCESS_EXCEPTION = new TechnicalErrorCode(
            "OBJECT_ACCESS_EXCEPTION");

    public static final TechnicalErrorCode OBJECT_ALREADY_EXISTS = new TechnicalErrorCode(
            "OBJECT_ALREADY_EXISTS");

    public static final TechnicalErrorCode OBJECT_NOT_FOUND = new TechnicalErrorCode(
            "OBJECT_NOT_FOUND");

    public static final TechnicalErrorCode SLD_ELEMENT_NOT_FOUND = new TechnicalErrorCode(
            "SLD_ELEMENT_NOT_FOUND");

    public static final TechnicalErrorCode CHANGE_LIST_EXCEPTION = new TechnicalErrorCode(
            "CHANGE_LIST_EXCEPTION");

    public static final TechnicalErrorCode CONSISTENCY_CHECK = new TechnicalErrorCode(
            "CONSISTENCY_CHECK");

    public static final TechnicalErrorCode INVALID_PARAMETER_VALUE = new TechnicalErrorCode(
            "INVALID_PARAMETER_VALUE");

    public static final TechnicalErrorCode RESOURCE_EXCEPTION = new TechnicalErrorCode(
            "RESOURCE_EXCEPTION");

    public static final TechnicalErrorCode QUERY_EXCEPTION = new TechnicalErrorCode(
            "QUERY_EXCEPTION");

    public static final TechnicalErrorCode RUNTIME_EXCEPTION = new TechnicalErrorCode(
            "RUNTIME_EXCEPTION");

    public static final TechnicalErrorCode INFO_MESSAGE = new TechnicalErrorCode(
            "INFO_MESSAGE");

    /**
     * Set once by the constructor and not changed anywhere in this class.
     */
    private String code;

    /**
     * Private, so the constants above are the only instances this class creates.
     */
    private TechnicalErrorCode(String code)
    {
        this.code = code;
    }

    /**
     * Returns the raw code text, which is the only readable value a code exposes.
     */
    public String toString()
    {
        return code;
    }
}
