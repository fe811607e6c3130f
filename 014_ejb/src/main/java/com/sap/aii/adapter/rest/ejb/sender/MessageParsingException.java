package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;

/**
 * Exception occurred while processing the message, e.g. matching or parsing.
 *
 */
public abstract class MessageParsingException extends AdapterException {

}
