package com.sap.aii.af.search.api;

/** State of an indexing job. */
public enum IndexStatus { SUBMITTED, RUNNING, COMPLETED, ERROR, CANCELLED }
