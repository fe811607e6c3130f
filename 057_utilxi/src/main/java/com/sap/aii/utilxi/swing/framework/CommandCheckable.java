package com.sap.aii.utilxi.swing.framework;

/**
 * Marker interface for subclasses of {@link Command}.
 */
public interface CommandCheckable
{
}
