package com.sap.aii.mapping.api;

/** The parameters the mapping program hands back. */
public abstract class OutputParameters {
}
