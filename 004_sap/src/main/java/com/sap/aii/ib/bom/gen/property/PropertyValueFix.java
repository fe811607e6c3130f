/*
 * Represents one fixed value a property may take, with a display text: getText first tries a
 * message resource keyed by the value, then the optional ITextSource, then the raw value itself.
 */
package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;

public class PropertyValueFix implements Serializable
{
	private ITextSource textSource;
	private String value = "";
	private final static String RB = "com.sap.aii.ib.bom.bpm.rb_propvalue."; 

	public PropertyValueFix(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public void setTextSource(ITextSource textSource)
	{
		this.textSource = textSource;
	}

	public ITextSource getTextSource()
	{
		return textSource;
	}

	public String getText()
	{
		// A lookup result equal to the raw value counts as no resource text; for value "X", the
		// textSource text is then used, or "X" if no source is set.
		String retval = new BabelMessage(RB + value, new Object[0]).toString();
		if (retval.equals(value))
		{
			return (textSource != null) ? textSource.getText(this) : getValue();
		}
		return retval;
	}

	// -------------------------------------------------------------------------
	// INTERFACE ITextSource
	// -------------------------------------------------------------------------
	public interface ITextSource
	{
		String getText(PropertyValueFix valueItem);
	}

}
