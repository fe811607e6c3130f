package com.sap.aii.af.sdk.xi.mo.xenc;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.util.Vector;

/**
 * Binds the XML Encryption ReferenceList element, holding its DataReference and KeyReference
 * children.
 */
public class ReferenceList
      extends XMLMarshallableObject
{
  public final static String NSURI  = "http://www.w3.org/2001/04/xmlenc#";
  public final static String LCNAME = "ReferenceList";
  public final static String PREFIX = "xenc";

  private Vector eDataReferences = new Vector();
  private Vector eKeyReferences = new Vector();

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
	     // Loops over the children; each DataReference or KeyReference read is added to the ones of
	     // its kind.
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
				    DataReference eDataReference =
				            new DataReference("http://www.w3.org/2001/04/xmlenc#",
				                         "DataReference",
				                         src.mapNamespaceURIToPrefix("http://www.w3.org/2001/04/xmlenc#"));
				    eDataReference.unmarshal(src);
				    eDataReferences.addElement(eDataReference);
		    	}
		    	else
			     throw new XMLScanException("Unexpected element: {" + src.getNSURI() +
                        "}" + src.getLCName());

	       }
	       else if(src.atStartElement("http://www.w3.org/2001/04/xmlenc#","KeyReference"))
		    {	  	    		   		      		 	
    		 if(src.atStartElement("http://www.w3.org/2001/04/xmlenc#","KeyReference"))
    		  {
				    KeyReference eKeyReference =
				            new KeyReference("http://www.w3.org/2001/04/xmlenc#",
				                         "KeyReference",
				                         src.mapNamespaceURIToPrefix("http://www.w3.org/2001/04/xmlenc#"));
				    eKeyReference.unmarshal(src);
				    eKeyReferences.addElement(eKeyReference);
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
    // Writes every DataReference before every KeyReference whatever order they were read in;
    // with none of either the element is empty.
    for (int i = 0; i < eDataReferences.size(); i++)
    {
       ((DataReference)eDataReferences.elementAt(i)).marshal(dest);
    }
    for (int i = 0; i < eKeyReferences.size(); i++)
    {
       ((KeyReference)eKeyReferences.elementAt(i)).marshal(dest);
    }
  }

  /**
   * Gets the last DataReference read or set.
   * @return the last DataReference, or null if there is none
   */
  public DataReference getDataReference()
  {
    return eDataReferences.isEmpty() ? null : (DataReference)eDataReferences.lastElement();
  }

  /**
   * Replaces the DataReferences with the given one.
   * @param eDataReference the new DataReference, or null for none
   */
  public void setDataReference(DataReference eDataReference)
  {
    eDataReferences.clear();
    if (eDataReference != null)
    {
      eDataReferences.addElement(eDataReference);
    }
  }

  /**
   * Gets the last KeyReference read or set.
   * @return the last KeyReference, or null if there is none
   */
  public KeyReference getKeyReference()
  {
    return eKeyReferences.isEmpty() ? null : (KeyReference)eKeyReferences.lastElement();
  }

  /**
   * Replaces the KeyReferences with the given one.
   * @param eKeyReference the new KeyReference, or null for none
   */
  public void setKeyReference(KeyReference eKeyReference)
  {
    eKeyReferences.clear();
    if (eKeyReference != null)
    {
      eKeyReferences.addElement(eKeyReference);
    }
  }
}
