package com.sap.aii.af.sdk.xi.mo.xenc;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

/**
 * Binds the XML Encryption ReferenceList element, holding at most one DataReference and one
 * KeyReference child.
 */
public class ReferenceList
      extends XMLMarshallableObject
{
  public final static String NSURI  = "http://www.w3.org/2001/04/xmlenc#";
  public final static String LCNAME = "ReferenceList";
  public final static String PREFIX = "xenc";

  private DataReference eDataReference;
  private KeyReference eKeyReference;

  /**
   * Creates an instance of this class.
   */
  public ReferenceList()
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
  public ReferenceList(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  /**
   * Reads the DataReference and KeyReference child elements; at least one is required.
   */
  protected void readContent(XMLScanner src)
      throws XMLScanException
  {
	// Stays true until a first reference child has been read, so an element with no DataReference
	// or KeyReference child is rejected.
	boolean referenceListCheck = true;
	     // Loops over the children; each DataReference or KeyReference read replaces the one
	     // stored before, so only the last of each kind is kept.
	     do 
	      {
		    if(src.atStartElement("http://www.w3.org/2001/04/xmlenc#","DataReference") ||
				src.atStartElement("http://www.w3.org/2001/04/xmlenc#","KeyReference"))
			{  			    
		      referenceListCheck = false;
    	    }
	    else
       	{
	        	// A non-reference element before any reference child raises an error, while one
	        	// after at least one reference ends the loop and leaves the scanner on that
	        	// element for the caller.
	        	if(referenceListCheck)
		      	 	throw new XMLScanException("Unexpected element: {" + src.getNSURI() +
		      	                        "}" + src.getLCName());
	          break;
	    	}
		 
	    	if(src.atStartElement("http://www.w3.org/2001/04/xmlenc#","DataReference"))
     	    {     	 
	    		if(src.atStartElement("http://www.w3.org/2001/04/xmlenc#","DataReference"))
		    	{
		    		
				    // The child is bound with whatever prefix the scanner maps to the xenc
				    // namespace in the incoming document.
				    eDataReference =
				            new DataReference("http://www.w3.org/2001/04/xmlenc#",
				                         "DataReference",
				                         src.mapNamespaceURIToPrefix("http://www.w3.org/2001/04/xmlenc#"));
				    eDataReference.unmarshal(src);
		    	}
		    	else
			     throw new XMLScanException("Unexpected element: {" + src.getNSURI() +
                        "}" + src.getLCName());

	       }
	       else if(src.atStartElement("http://www.w3.org/2001/04/xmlenc#","KeyReference"))
		    {	  	    		   		      		 	
    		 if(src.atStartElement("http://www.w3.org/2001/04/xmlenc#","KeyReference"))
    		  {
				    eKeyReference =
				            new KeyReference("http://www.w3.org/2001/04/xmlenc#",
				                         "KeyReference",
				                         src.mapNamespaceURIToPrefix("http://www.w3.org/2001/04/xmlenc#"));
				    eKeyReference.unmarshal(src);
			  }
			else 
			    throw new XMLScanException("Unexpected element: {" + src.getNSURI() +
                       "}" + src.getLCName());
	
	    }
	
	   }while(true);
	

  }

  protected void writeContent(XMLWriter dest)
      throws java.io.IOException
  {
    // Writes DataReference before KeyReference whatever order they were read in; a null field is
    // omitted, so both null gives an empty element.
    if (eDataReference != null)
    {
       eDataReference.marshal(dest);
    }
    if (eKeyReference != null)
    {
       eKeyReference.marshal(dest);
    }
  }

  /**
   * Gets the value of the eDataReference property.
   * @return the value of the eDataReference property
   */
  public DataReference getDataReference()
  {
    return eDataReference;
  }

  /**
   * Sets the value of the eDataReference property.
   * @param eDataReference the new value of the eDataReference property
   */
  public void setDataReference(DataReference eDataReference)
  {
    this.eDataReference = eDataReference;
  }

  /**
   * Gets the value of the eKeyReference property.
   * @return the value of the eKeyReference property
   */
  public KeyReference getKeyReference()
  {
    return eKeyReference;
  }

  /**
   * Sets the value of the eKeyReference property.
   * @param eKeyReference the new value of the eKeyReference property
   */
  public void setKeyReference(KeyReference eKeyReference)
  {
    this.eKeyReference = eKeyReference;
  }
}
