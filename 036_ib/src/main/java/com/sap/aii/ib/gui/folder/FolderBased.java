package com.sap.aii.ib.gui.folder;

/**
 * Type that allows components to check if they are based on folders.
 */
public interface FolderBased
{}
