/*
 * Models a SOAP Fault element that is written and read in either of two envelope formats, selected
 * by the inherited nsuri. The SOAP 1.2 namespace uses Code/Value, Reason/Text and Detail children
 * in that namespace, while otherwise the unqualified faultcode, faultstring, faultactor and detail
 * children are used. unmarshal sets nsuri from the element it reads. marshal may switch nsuri to
 * whichever envelope namespace the writer already has a prefix for, so the output format can
 * differ from the input format. The fault code is held as a namespace URI and a local name joined
 * by '^', and the private helpers convert it to and from a prefixed XML name.
 */
package com.sap.aii.af.sdk.xi.mo;

import com.sap.aii.af.sdk.xi.util.QName;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableNode;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class SOAPFault
    extends ItemObject
{
    public static final String VERSION = "1.1";

    /**
     * Written and read as the unqualified id attribute of the Fault element.
     */
    private String idAttribute;
    /**
     * Stored as namespace URI, '^' and local name; a code without '^' is treated as a local name
     * in no namespace.
     */
    private String faultCode;
    private String faultString;
    private String faultActor;
    private XMLMarshallableNode faultDetail;

    public static final String NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String NSURI2 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String LCNAME = "Fault";
    protected static final String PREFIX = "SOAP";

    public SOAPFault()
    {
        // Starts in the SOAP 1.1 format with prefix SOAP; unmarshal or marshal can change the
        // namespace later.
        super(NSURI, LCNAME, PREFIX);
    }

    public String getIdAttribute() { return idAttribute; }
    public void setIdAttribute(String idAttribute) { this.idAttribute = idAttribute; }

    public String getFaultCode() { return faultCode; }
    public void setFaultCode(String faultCode) { this.faultCode = faultCode; }

    public String getFaultString() { return faultString; }
    public void setFaultString(String faultString) { this.faultString = faultString; }

    public String getFaultActor() { return faultActor; }
    public void setFaultActor(String faultActor) { this.faultActor = faultActor; }

    public XMLMarshallableNode getFaultDetail() { return faultDetail; }
    public void setDetail (XMLMarshallableNode faultDetail) { this.faultDetail = faultDetail; }

    /** Retrieves a description of the specific failure
    * @return A XMLMarshallable object representing the specified fault.
    */

    public XMLMarshallable getFaultDetailChild() {
        // Returns the first content node that is XMLMarshallable and skips any other content. It
        // returns null when there is no detail or no such node.
        XMLMarshallable dcnode = null;
        if ( faultDetail != null ){
            int dcsize = faultDetail.getContentSize();
            for( int i = 0; i < dcsize; i++ ) {
                Object dco = faultDetail.getContentNode( i );
                if ( dco instanceof XMLMarshallable ) {
                    dcnode = (XMLMarshallable) dco;
                    break;
                }
            }
        }
        return dcnode;
    }

    /** Sets the description of the specific failure
    * @param node A description of the specific failure
    *
    */

    public void setFaultDetailChild( XMLMarshallable node) {
        // Builds a detail element that matches the current format, or empties the existing one, so
        // the given node becomes its only content.
        if ( faultDetail == null ) {

            if (NSURI2.equals(nsuri)){

                faultDetail = new XMLMarshallableNode( NSURI2, "Detail", "SOAP");

            } else {
                faultDetail = new XMLMarshallableNode( "", "detail", "");
            }
        } else {
            faultDetail.clearContent();
        }
        faultDetail.addContent( node );
    }

    public void marshal(XMLWriter writer)
    throws IOException
    {
        String soapprefix = writer.mapNamespaceURIToPrefix(nsuri);
        if (soapprefix == null)
        {
          // Try to use the other URI.
          if (NSURI2.equals(nsuri) &&
            (soapprefix = writer.mapNamespaceURIToPrefix(NSURI)) != null)
          {
            nsuri = NSURI;
          }
          else if (NSURI.equals(nsuri) &&
            (soapprefix = writer.mapNamespaceURIToPrefix(NSURI2)) != null)
          {
            nsuri = NSURI2;
          }
        }
        boolean soapnsdecl = false;
        // When the writer knows neither namespace, the element uses prefix SOAP and declares it on
        // itself.
        if (soapprefix == null)
        {
            soapprefix = PREFIX;
            soapnsdecl = true;
        }
        // An empty mapped prefix means the default namespace, so element names stay unprefixed and
        // any declaration is written as plain xmlns.
        String soappf = soapprefix.length() > 0 ? soapprefix+":" : soapprefix;

        writer.startElement(soappf+LCNAME);
        if (soapnsdecl)
            writer.attribute((soapprefix.length() > 0 ? "xmlns:"+soapprefix : "xmlns"), nsuri);

        if (idAttribute != null)
            writer.attribute("id", idAttribute);

        if (NSURI2.equals(nsuri)){

          writer.startElement(soappf+"Code");
          writer.startElement(soappf+"Value");
          QName codeqname = mapCodeToQName(faultCode, writer);
          // When the code's namespace has no prefix in scope, it is declared as t on the
          // still-open Value element before the code text is written.
          if (writer.mapNamespaceURIToPrefix(codeqname.getNamespaceURI()) == null)
          {
            writer.attribute("xmlns:t", codeqname.getNamespaceURI());
          }
          writer.characters(mapQNameToQNameStr(codeqname, writer));
          writer.endElement(soappf+"Value");
          writer.endElement(soappf+"Code");

          writer.startElement(soappf+"Reason");
          writer.startElement(soappf+"Text");
          writer.characters(faultString);
          writer.endElement(soappf+"Text");
          writer.endElement(soappf+"Reason");

          if (faultDetail != null){

            // Renames the stored detail node itself into the 1.2 form, so the change persists
            // after writing.
            if(!faultDetail.getNamespaceURI().equals(NSURI2)){
              faultDetail.setNamespaceURI(NSURI2);
              faultDetail.setLocalName("Detail");

            }
            faultDetail.marshal(writer);
          }
        } else {

          writer.startElement("faultcode");
          QName codeqname = mapCodeToQName(faultCode, writer);
          // Same declaration rule as in the 1.2 branch, here on the faultcode element.
          if (writer.mapNamespaceURIToPrefix(codeqname.getNamespaceURI()) == null)
          {
            writer.attribute("xmlns:t", codeqname.getNamespaceURI());
          }
          writer.characters(mapQNameToQNameStr(codeqname, writer));
          writer.endElement("faultcode");
          writer.startElement("faultstring");
          writer.characters(faultString);
          writer.endElement("faultstring");
          if (faultActor != null)
          {
            writer.startElement("faultactor");
            writer.characters(faultActor);
            writer.endElement("faultactor");
          }
          if (faultDetail != null){
            // A detail already in the 1.1 envelope namespace is written unchanged. Any other
            // namespace, including 1.2, is replaced on the stored node by the unqualified name
            // detail.
            if(!faultDetail.getNamespaceURI().equals(NSURI)){
              faultDetail.setNamespaceURI("");
              faultDetail.setLocalName("detail");

            }
            faultDetail.marshal(writer);
          }
        }

        writer.endElement(soappf+LCNAME);
    }

    public void unmarshal(XMLScanner scanner)
    throws XMLScanException
    {
        // Accepts either envelope namespace and records the one found. That choice selects the
        // branch below and the closing tag checked at the end.
        if (!scanner.atStartElement(NSURI, LCNAME) && !scanner.atStartElement(NSURI2, LCNAME))
          throw new XMLScanException("scanner not at start element");

        nsuri = scanner.getNSURI();

        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai = 0; ai < attrs.size(); ai++)
        {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);

            // Only the unqualified id attribute is taken, plus mustUnderstand and actor in the
            // fault's own namespace; other attributes are ignored. mustUnderstand becomes true
            // only for the literal value 1.
            if (ansuri.equals(""))
            {
                if (alcname.equals("id"))
                    idAttribute = avalue;
            }
            else if (ansuri.equals(nsuri))
            {
                if (alcname.equals("mustUnderstand"))
                    mustUnderstand = avalue.equals("1");
                else if (alcname.equals("actor"))
                    actor = avalue;
            }
        }
        // Moves past the Fault start tag before its children are read.
        scanner.next();

        if (NSURI2.equals(nsuri)){
          if (!scanner.takeStartElement(nsuri, "Code"))
            throw new XMLScanException("Missing SOAP:Code");
          if (!scanner.takeStartElement(nsuri, "Value"))
            throw new XMLScanException("Missing SOAP:Value");
          // The text is read before takeCharacters consumes it. A value such as t:Server is
          // resolved through the scanner's in-scope prefixes and stored as URI^Server.
          QName codeqname = mapQNameStrToQName(scanner.getValue(), scanner);
          faultCode = mapQNameToCode(codeqname);
          scanner.takeCharacters();
          if (!scanner.takeEndElement( nsuri, "Value"))
            throw new XMLScanException("Unexpected content in SOAP:Value");

          // Each Subcode is parsed into a throwaway object only so the scanner moves past it; its
          // content is not kept.
          while(scanner.atStartElement(nsuri, "Subcode")) {
          	XMLMarshallableObject tmp = new XMLMarshallableObject( nsuri, "Subcode", "SOAP");
          	tmp.unmarshal(scanner);
          }

          if (!scanner.takeEndElement( nsuri, "Code"))
            throw new XMLScanException("Unexpected content in SOAP:Code");

          if (!scanner.takeStartElement(nsuri, "Reason"))
            throw new XMLScanException("Missing SOAP:Reason");

          // Only the first Text becomes the fault string; any further Text elements are consumed
          // and dropped.
          if (scanner.takeStartElement(nsuri, "Text")) {
            faultString = scanner.getValue();
            scanner.takeCharacters();
            if (!scanner.takeEndElement( nsuri, "Text"))
              throw new XMLScanException("Unexpected content in SOAP:Text");
          }

          while(scanner.atStartElement(nsuri, "Text")) {
            XMLMarshallableObject tmp = new XMLMarshallableObject( nsuri, "Text", "SOAP");
            tmp.unmarshal(scanner);
          }

          if (!scanner.takeEndElement(nsuri, "Reason"))
            throw new XMLScanException("Unexpected content in SOAP:Reason");

          // Node and Role must each be closed properly, but their values are not stored.
          if (scanner.takeStartElement(nsuri, "Node")){
            scanner.takeCharacters();
            if (!scanner.takeEndElement(nsuri, "Node"))
              throw new XMLScanException("Unexpected content in SOAP:Node");
          }

          if (scanner.takeStartElement(nsuri, "Role")){
            scanner.takeCharacters();
            if (!scanner.takeEndElement(nsuri, "Role"))
              throw new XMLScanException("Unexpected content in SOAP:Role");
          }

          // Detail is optional. atStartElement only checks for it, and the node's own unmarshal
          // consumes the whole element.
          if (scanner.atStartElement(nsuri, "Detail")){
            faultDetail = new XMLMarshallableNode( nsuri, "Detail", "SOAP");
            faultDetail.unmarshal(scanner);
          }
        } else {

          // The 1.1 children must come in the order faultcode, faultstring, then the optional
          // faultactor and detail; a missing required child raises XMLScanException.
          if (!scanner.takeStartElement("", "faultcode"))
            throw new XMLScanException("Missing faultcode");
          QName codeqname = mapQNameStrToQName(scanner.getValue(), scanner);
          faultCode = mapQNameToCode(codeqname);
          scanner.takeCharacters();
          if (!scanner.takeEndElement("", "faultcode"))
            throw new XMLScanException("Unexpected content in faultcode");
          if (!scanner.takeStartElement("", "faultstring"))
            throw new XMLScanException("Missing faultstring");
          faultString = scanner.getValue();
          scanner.takeCharacters();

          if (!scanner.takeEndElement("", "faultstring"))
            throw new XMLScanException("Unexpected content in faultstring");

          if (scanner.takeStartElement("", "faultactor"))
          {
            faultActor = scanner.getValue();
            scanner.takeCharacters();
            if (!scanner.takeEndElement("", "faultactor"))
              throw new XMLScanException("Unexpected content in faultactor");
          }

          if (scanner.atStartElement("", "detail"))
          {
          faultDetail = new XMLMarshallableNode( "", "detail", "");
          faultDetail.unmarshal(scanner);
          }
        }

        // Any element left over after the recognised children makes this check fail.
        if (!scanner.takeEndElement(nsuri, LCNAME))
        throw new XMLScanException("Unexpected element in SOAP:Fault");
    }

    private static QName mapCodeToQName(String code, XMLWriter writer) {
        // Example: "ns^Server" gives namespace ns and local name Server, while "Server" gives an
        // empty namespace.
        int hpos = code.indexOf('^');
        if (hpos < 0)
            return new QName("", code, "");
        else
            return new QName(code.substring(0, hpos), code.substring(hpos+1), "");
    }

    private static String mapQNameToCode(QName qname) {
        // Inverse of mapCodeToQName. An empty namespace still gives a leading '^', as in
        // "^Server", which mapCodeToQName reads back as namespace "".
        return qname.getNamespaceURI()+'^'+qname.getLocalName();
    }

    private static QName mapQNameStrToQName(String qname, XMLScanner scanner) {
        // With no colon, cpos is -1, so the empty prefix is resolved and substring(0) keeps the
        // whole string as the local name; for "t:Server", prefix t is resolved and Server is kept.
        int cpos = qname.indexOf(':');
        return new QName(
            scanner.mapNamespacePrefixToURI(cpos < 0 ? "" : qname.substring(0, cpos)),
            qname.substring(cpos+1), "");
    }

    private static String mapQNameToQNameStr(QName qname, XMLWriter writer) {
        // Relies on the writer having a prefix for the namespace; marshal declares one first when
        // it is missing. The default (empty) prefix gives the bare local name.
        String prefix = writer.mapNamespaceURIToPrefix(qname.getNamespaceURI());
        return ("".equals(prefix) ? "" : prefix+':')+qname.getLocalName();
    }
}
