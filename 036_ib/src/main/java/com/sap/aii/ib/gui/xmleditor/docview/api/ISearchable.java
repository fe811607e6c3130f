/*
 * Declares a search contract: configure takes one of the match modes numbered 1 to 4, while
 * highlightFirst, highlightNext and cleanUp report or clear matches.
 */
package com.sap.aii.ib.gui.xmleditor.docview.api;

public interface ISearchable {
	public static final int EXACTLY = 1;
	public static final int STARTS_WITH = EXACTLY+1;
	public static final int CONTAINS = STARTS_WITH+1;
	public static final int NAME_CONTAINS = CONTAINS+1;
	
	public boolean highlightFirst( String _searchPhrase );
	public boolean highlightNext(  );
	public void configure( int _compareType );
	public void cleanUp(  );
}
