package com.sap.aii.ib.bom.flib.types;

/**
 * Whether the index function starts again in each context or counts on through the document.
 */
public enum IndexingStrategy {
	/** Start again in each context. */
	IN_CONTEXT,
	/** Count on through the whole document. */
	IN_DOC
}
