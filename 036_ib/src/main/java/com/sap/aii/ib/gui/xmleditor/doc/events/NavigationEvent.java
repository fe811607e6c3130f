package com.sap.aii.ib.gui.xmleditor.doc.events;

/**
 * base class for node view events that concern navigation, such as selection
 * and highlighting.
 */
public abstract class NavigationEvent extends NodeViewEvent {
}
