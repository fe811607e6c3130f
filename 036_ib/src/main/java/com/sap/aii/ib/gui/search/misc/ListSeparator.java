/*
 * A list entry whose only behaviour is to render as a dashed separator line.
 */
package com.sap.aii.ib.gui.search.misc;

public final class ListSeparator {
	public String toString() {
		return("-------------");
	}
}
