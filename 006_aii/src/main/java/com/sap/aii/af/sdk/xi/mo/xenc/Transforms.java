package com.sap.aii.af.sdk.xi.mo.xenc;

import com.sap.aii.af.sdk.xi.mo.dsig.TransformType;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.util.Vector;

/**
 * Binds the XML Encryption Transforms element, a list of one or more dsig Transform children.
 */
public class Transforms
      extends XMLMarshallableObject
{
  public final static String NSURI  = "http://www.w3.org/2001/04/xmlenc#";
  public final static String LCNAME = "Transforms";
  public final static String PREFIX = "xenc";

  /**
   * Holds TransformType entries; writeContent casts each element, so anything else added through
   * getTransforms or setTransforms fails on output.
   */
  private Vector eTransforms = new Vector();

  /**
   * Creates an instance of this class.
   */
  public Transforms()
  {
    this(NSURI, LCNAME, PREFIX);
  }

  /**
   * Creates an instance of this class.
   * @param nsuri The namespace URI of the element
   * @param lcname The local name of the element
   * @param defaultPrefix The default prefix to use for this element if the
   *   surrounding XML document does not get into conflict with it
   */
  public Transforms(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  /**
   * Reads one or more dsig Transform child elements.
   */
  protected void readContent(XMLScanner src)
      throws XMLScanException
  {
	  // The first child must be a dsig Transform; otherwise an error is raised, so zero transforms
	  // is rejected.
	  if(src.atStartElement("http://www.w3.org/2000/09/xmldsig#","Transform"))
		{
		      
			boolean transformCheck = true;
		  	// Consecutive Transform elements are read in document order and appended; the loop
		  	// stops at the first other element.
		  	while(src.atStartElement("http://www.w3.org/2000/09/xmldsig#","Transform"))
		  	{
		  		
		  			transformCheck = false;	
    				TransformType eTransform = new TransformType("http://www.w3.org/2000/09/xmldsig#","Transform",
								    		src.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#"));
    				eTransform.unmarshal(src);
    				eTransforms.addElement(eTransform);
    			
		  	 }
			
				if(transformCheck)
					throw new XMLScanException("Unexpected element: {" + src.getNSURI() +"}" + src.getLCName());
		}
		else
			 throw new XMLScanException("Unexpected element: {" + src.getNSURI() +"}" + src.getLCName());		


  }

  protected void writeContent(XMLWriter dest)
      throws java.io.IOException
  {
   // Writes the entries in list order; an empty list writes no children.
   for(int i=0; i<eTransforms.size();i++) 
   {
    				TransformType eTransform = (TransformType)(eTransforms.elementAt(i));
    				eTransform.marshal(dest);
  
   }     
   }

  /**
   * Gets the value of the eTransforms property.
   * @return the value of the eTransforms property
   */
  public Vector getTransforms()
  {
    return eTransforms;
  }

  /**
   * Sets the value of the eTransforms property.
   * @param eTransforms the new value of the eTransforms property
   */
  public void setTransforms(Vector eTransforms)
  {
    this.eTransforms = eTransforms;
  }
}
