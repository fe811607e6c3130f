package com.sap.aii.ib.core.xsd.model;

import java.util.List;

/**
 * Handles the xsd appinfo tags of one source.
 */
public abstract class XsdModelAppInfoHandler
{
	/**
	 * The appInfo element with this source will be handled by this handler.
	 * @return String id of the source
	 */
	protected abstract String getSource();

	/**
	 * Called with the text and content elements of an appinfo tag matching this handler's source;
	 * does nothing by default.
	 */
	protected void readAppInfo(XsdModelNode node, String text, List contentElements)
	{
	}

	/**
	 * Tries to write "data bank" as text for the source of the handler.

	 * @param node node the annotation originally was set on 
	 * @return null if nothing shall be written, text to write else
	 */
	protected String writeAppInfoText(XsdModelNode node)
	{
		return null;
	}

	/**
	 * Used to write the "data bank" as XML-Elements.
	 * <br>
	 * <br>This method can be used together with {@link #writeAppInfoText(XsdModelNode)}. If writeAppInfoText()
	 * returns a not-null value this indicates that writeAppInfoContentElements() is ignored. 
	 * <br><br> 
	 * @param node node the annotation originally was set on 
	 * @return null if nothing shall be written, elements to be written else
	 */
	protected List writeAppInfoContentElements(XsdModelNode node)
	{
		return null;
	}
}
