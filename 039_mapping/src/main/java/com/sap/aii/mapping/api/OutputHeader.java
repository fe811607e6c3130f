package com.sap.aii.mapping.api;

/** The header fields of the target message. */
public abstract class OutputHeader {
}
