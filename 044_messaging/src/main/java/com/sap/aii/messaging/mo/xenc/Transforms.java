/*
 * Maps an XML Encryption Transforms element to and from a list of XML Signature Transform
 * children. Reading requires at least one Transform in the xmldsig namespace and unmarshals each
 * one as a TransformType into a Vector. Writing marshals that same Vector back in order. The
 * accessors expose the Vector itself, so whatever callers add to it or replace it with is what
 * writeContent emits.
 */
package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.mo.dsig.TransformType;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class Transforms extends XMLMarshallableObject
{

    public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#";
    public static final String LCNAME = "Transforms";
    public static final String PREFIX = "xenc";


    //========== Content Elements

    private Vector eTransforms = new Vector();


    //========== Constructors

    public Transforms()
    {
        this(NSURI,LCNAME,PREFIX);
    }

    public Transforms(String nsuri,
                      String lcname,
                      String defaultPrefix)
    {
        super(nsuri,lcname,defaultPrefix);
    }


    //========== Content Handling

    protected void readContent(XMLScanner scanner)
            throws XMLScanException
    {
        // The first child must be an xmldsig Transform. Any other element, or no element at all,
        // ends in an exception naming the element the scanner is currently on.
        if(scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","Transform"))
        {

            boolean transformCheck = true;
            while(scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","Transform"))
            {
                transformCheck = false;
                // Each child is built with the prefix the scanner already has for the xmldsig
                // namespace, so writing it out again reuses the prefix of the input.
                TransformType eTransform = new TransformType("http://www.w3.org/2000/09/xmldsig#" ,"Transform"
                        ,scanner.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#"));
                // The loop stops once the current item is no longer a Transform start tag, so it
                // depends on unmarshal moving the scanner past the element it reads.
                eTransform.unmarshal(scanner);
                eTransforms.addElement(eTransform);
            }
            if (transformCheck)
                throw new XMLScanException(new StringBuffer()
                        .append("Unexpected element: {")
                        .append(scanner.getNSURI())
                        .append("}")
                        .append(scanner.getLCName())
                        .toString());

        }
        else
        {
            throw new XMLScanException(new StringBuffer()
                    .append("Unexpected element: {")
                    .append(scanner.getNSURI())
                    .append("}")
                    .append(scanner.getLCName())
                    .toString());
        }
    }

    protected void writeContent(XMLWriter writer)
            throws IOException
    {
        for(int i=0;i<eTransforms.size();i++)
        {
            TransformType eTransform = (TransformType)eTransforms.elementAt(i);
            eTransform.marshal(writer);
        }
    }


    //========== Accessors

    public Vector getTransforms()
    {
        return eTransforms;
    }

    public void setTransforms(Vector eTransforms)
    {
        this.eTransforms = eTransforms;
    }


}
