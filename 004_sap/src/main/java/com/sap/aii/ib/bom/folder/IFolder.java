package com.sap.aii.ib.bom.folder;

/**
 * Marker interface to identify folders. This Marker interface can be used to execute interface specific code.<br>
 */

public interface IFolder {
}
