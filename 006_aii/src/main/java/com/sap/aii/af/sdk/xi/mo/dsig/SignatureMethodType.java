/*
 * Maps a SignatureMethod element: an unqualified Algorithm attribute, an optional HMACOutputLength
 * child, and any other child elements kept generically as XMLMarshallableNode objects so that they
 * can be written back. Reading loops over children until the end element, and writing emits either
 * the HMACOutputLength child or the captured generic children, never both.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableNode;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class SignatureMethodType extends XMLMarshallableObject
{
	private String aAlgorithm;
	/**
	 * Null unless an HMACOutputLength child was read or set.
	 */
	private HMACOutputLengthType eHMACOutputLength;
	/**
	 * Unrecognised child elements, in document order; only readContent adds to it, and no accessor
	 * exposes it.
	 */
	private Vector sequence = new Vector();
	
	//--------------------------------------------------------------------------------------------------
	//
	// Constructor
	// 
	//--------------------------------------------------------------------------------------------------
	
	public SignatureMethodType(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	//--------------------------------------------------------------------------------------------------
	//
	// readAttributes(XMLScanner)
	// writeAttributes(XMLWriter)
	// 
	//--------------------------------------------------------------------------------------------------
	
	protected void readAttributes(XMLScanner scanner) throws XMLScanException
	{
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		
		for (int index = 0; index < attrs.size(); ++index)
		{
			String attrNsuri = attrs.getNSURI(index);
			String attrLcname = attrs.getLCName(index);
			String attrValue = attrs.getValue(index);
			
			// Only the unqualified Algorithm attribute is kept; any other attribute is ignored.
			if (attrNsuri.equals("") && attrLcname.equals("Algorithm"))
			{
				this.aAlgorithm = attrValue;				
			}
		}
	}

	protected void writeAttributes(XMLWriter writer) throws IOException
	{
		// Algorithm is written whether or not it is null.
		writer.attribute("Algorithm", this.aAlgorithm);
	}

	//--------------------------------------------------------------------------------------------------
	//
	// readContent(XMLScanner)
	// writeContent(XMLWriter)
	// 
	//--------------------------------------------------------------------------------------------------
	
	    
	    protected void readContent(XMLScanner scanner) throws XMLScanException
	    {
	      // Each pass consumes one child through its unmarshal until the scanner reaches the
	      // parent's end tag; a SignatureMethod with no children ends the loop at once.
	      while (true)
	        {
	          if (scanner.atEndElement())
	          {
	            break;
	          }
	          else
	          {
	            if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "HMACOutputLength"))
	            {
	             this.eHMACOutputLength = new HMACOutputLengthType("http://www.w3.org/2000/09/xmldsig#", "HMACOutputLength", "");
					
	              this.eHMACOutputLength.unmarshal(scanner);
	              // A later HMACOutputLength replaces an earlier one, so only the last one
	              // survives.
	              continue;
	            }
	            else
	            {
					String uri = scanner.getNSURI();
					
					// The generic node keeps the child's namespace, local name and the prefix the
					// scanner maps for that namespace, so it can be re-emitted under the same
					// qualified name.
					XMLMarshallable any = new XMLMarshallableNode(uri, scanner.getLCName(), scanner.mapNamespaceURIToPrefix(uri));
					any.unmarshal(scanner);
					this.sequence.add(any);
	            }
	          }
	        }

	    }

	    protected void writeContent(XMLWriter writer) throws IOException
	    {
	      // When HMACOutputLength is set, the generic children are not written; for example,
	      // reading HMACOutputLength plus one foreign element writes back only HMACOutputLength.
	      if (this.eHMACOutputLength != null) 
	      {
	        this.eHMACOutputLength.marshal(writer);
	      }
	      else
	      {
	        if (this.sequence != null)
	        {
				Iterator elIter = this.sequence.iterator();
				XMLMarshallableNode xmn = null;
		    
				while (elIter.hasNext())
				{
					 // The cast holds for entries added by readContent, which are all
					 // XMLMarshallableNode.
					 xmn = (XMLMarshallableNode)elIter.next();
					          
					xmn.marshal(writer);
				}         
	        }
	      }
	    }

	public String getAlgorithm()
	{
		return this.aAlgorithm;
	}
	
	public void setAlgorithm(String aAlgorithm)
	{
		this.aAlgorithm = aAlgorithm;
	}
	
	public HMACOutputLengthType getHMACOutputLength()
	{
		return this.eHMACOutputLength;
	}
	
	public void setHMACOutputLength(HMACOutputLengthType eHMACOutputLength)
	{
		this.eHMACOutputLength = eHMACOutputLength;
	}
}
