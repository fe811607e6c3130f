package com.sap.aii.af.sdk.xi.srt;

/**
 * Superclass for all bubble implementations.
 * 
 */
public abstract class BaseBubble implements Bubble {
}
