package com.sap.aii.utilxi.swing.framework;

/**
 * Category information consisting of an id, a title and a position.
 *
 */
public interface ICategoryInfo {
	String getId();
	String getTitle();
	/**
	 * Used to order categories.
	 */
	double getPosition();
}
