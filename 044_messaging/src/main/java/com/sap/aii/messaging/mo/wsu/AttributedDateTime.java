package com.sap.aii.messaging.mo.wsu;

import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.DatetimeFormatException;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * Element whose text is a Datetime, with an optional unqualified ValueType. The element's
 * namespace, name and prefix are supplied by the caller, for example Timestamp's Created, Expires
 * and Received.
 */
public class AttributedDateTime extends XMLMarshallableObject
{
/**
 * This field represents xml attribute "ValueType" of the object "AttributedDateTime".
 */
	private String aValueType;
/**
 * This field represents the character content value.
 */
	private Datetime cvalue;
/**
 * This constructor create a <code>AttributedDateTime</code> with given
 * <code>nsuri</code>, <code>lcname</code> and <code>prefix</code>.
 *
 * @param nsuri the namespace URI.
 * @param lcname the local name.
 * @param prefix the default prefix.
 */
	public AttributedDateTime (String nsuri, String lcname, String prefix)
		{
		super(nsuri, lcname, prefix);
		}
/**
 * Read the attributes.
 *
 * @param scanner a <code>XMLScanner</code> object.
 * @exception XMLScanException throws if an error occurs during scanning an XML document.
 */
	protected void readAttributes(XMLScanner scanner)
		throws XMLScanException
		{
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for ( int ai = 0; ai < attrs.size(); ai++ )
			{
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if ( ansuri.equals("") && alcname.equals("ValueType") )
				aValueType = avalue;
			}
		}
/**
 * Write the attributes.
 *
 * @param writer the <code>XMLWriter</code>.
 * @exception IOException if an I/O error occurs.
 */
	protected void writeAttributes(XMLWriter writer)
		throws IOException
		{
		if ( aValueType != null )
			writer.attribute("ValueType", aValueType);
		}
/**
 * Read the content of the object.
 *
 * @param scanner a <code>XMLScanner</code> object.
 * @exception XMLScanException throws if an error occurs during scanning an XML document.
 */
	protected void readContent(XMLScanner scanner)
		throws XMLScanException
		{
		// An element with no text leaves cvalue unchanged, so it is null for a new object.
		if ( scanner.atCharacters() )
			{
			try
				{
				cvalue = new Datetime(scanner.getValue());
				}
			catch ( DatetimeFormatException e )
				{
				// A malformed date is reported as an XMLScanException, so callers deal only with
				// scan errors. The parse exception itself is not attached.
				throw new XMLScanException("Illegal value in value");
				}
			scanner.next();
			}
		}
/**
 * Write the content of the object.
 *
 * @param writer the <code>XMLWriter</code> object.
 * @exception IOException if an I/O error occurs.
 */
	protected void writeContent(XMLWriter writer)
		throws IOException
		{
		// cvalue must be set before marshalling, since a null value throws NullPointerException
		// here.
		writer.characters(cvalue.toString());
		}
/**
 * Sets the value of the attribute "ValueType".
 * @param aValueType a <code>String</code> object.
 */
	public void setValueType(String aValueType)
		{
		this.aValueType = aValueType;
		}
/**
 * Returns the value of the attribute "ValueType".
 * @return a <code>String</code> object.
 */
	public String getValueType()
		{
		return aValueType;
		}
/**
 * Sets the value of the character data content.
 * @param cvalue a <code>Datetime</code> object.
 */
	public void setvalue(Datetime cvalue)
		{
		this.cvalue = cvalue;
		}
/**
 * Returns the value of the character data content.
 * @return a <code>Datetime</code> object.
 */
	public Datetime getvalue()
		{
		return cvalue;
		}
}
/* EOF */
