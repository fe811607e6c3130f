/*
 * Builds XML Schema fragments for the IDoc control record EDI_DC40. getIDOCTypeEDI_DC40 assembles
 * the element with an anonymous complex type whose sequence lists the control record fields. Most
 * of those fields come from getIDocXElement, which makes a string element with a maxLength facet
 * and an English annotation. TABNAM, IDOCTYP and DIRECT are written out by hand: the first two
 * carry fixed values and DIRECT is limited to an enumeration. getIDOCAttributeDeclaration adds the
 * required SEGMENT attribute whose only allowed value is "1".
 */
package com.sap.aii.upload.transformation;

import com.sap.aii.util.xml.api.TransformationServices;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.Locale;

public class TServices
{

    //Options
    private final static XDOMFactory f =  new XDOMFactory(); 
  
    
    // Definitions for Restrictions
    public final static String FACET_MAXLENGTH    = "maxLength";
    /**
     * XSD restriction facet names, passed to getFacetXElement as the facet to build; this class
     * itself uses only maxLength.
     */
    public final static String FACET_TOTALDIGITS  = "totalDigits";
    public final static String FACET_PATTERN  = "pattern";
    public static final String FACET_FRACTIONDIGITS = "fractionDigits";
    public static final String FACET_LENGTH = "length";
    
    
    /**
     * Locale.UK yields the language code "en", which is the language of every annotation written
     * here.
     */
    private final static String  language = Locale.UK.getLanguage();
	 
    
    /**
     * idoctypename becomes the fixed value of IDOCTYP, so a document validated against this schema
     * must name that basic type.
     */
    public static XElement getIDOCTypeEDI_DC40(String idoctypename)
    {
    		XElement edi_dc40 = TransformationServices.getElement("EDI_DC40");
    				
    				edi_dc40.add(TransformationServices.getXSDAnnotationDocu("IDoc Control Record for Interface to External System", language));
    				
    				//Complextype EDI_DC40
    				
    				XElement edi_complexType = TransformationServices.getComplexType((String)null);  
    						// The complex type has a null name, so it is anonymous and nested
    						// inside EDI_DC40 rather than declared globally.
    						edi_dc40.add(edi_complexType);
    				
    					XElement edi_sequence = TransformationServices.getSequence(); 
    						edi_complexType.add(edi_sequence);  
    					
    						XElement tabnam = TransformationServices.getElement("TABNAM"); 
								tabnam.add(f.newXAttribute("type", "xsd:string"));  
								// TABNAM is fixed to "EDI_DC40", so the record's own name is its
								// only valid content.
								tabnam.add(f.newXAttribute("fixed", "EDI_DC40"));
								tabnam.add(TransformationServices.getXSDAnnotationDocu("Name of table structure", language));
							edi_sequence.add(tabnam);

						// Field order in the sequence is the order instance documents must follow;
						// the last argument is the maximum length, e.g. MANDT allows up to 3
						// characters.
						edi_sequence.add(getIDocXElement("MANDT", "0", "Client", "3"));
		
						edi_sequence.add(getIDocXElement("DOCNUM", "0", "IDoc number", "16")); 
						edi_sequence.add(getIDocXElement("DOCREL", "0", "SAP Release for IDoc", "4")); 
						edi_sequence.add(getIDocXElement("STATUS", "0", "Status of IDoc", "2")); 
						
						//DIRECT 
    						XElement direct = TransformationServices.getElement("DIRECT");   
								direct.add(TransformationServices.getXSDAnnotationDocu("Direction", language));
								// DIRECT gets an anonymous string type that allows only the values
								// 1 (Outbound) or 2 (Inbound), and each value carries its own
								// annotation.
								XElement direct_simpleType = TransformationServices.getSimpleType((String)null);      
								XElement direct_restriction = TransformationServices.getRestriction("xsd:string");
									XElement enum1 = TransformationServices.getEnumeration();
										enum1.add(f.newXAttribute("value", "1"));
										enum1.add(TransformationServices.getXSDAnnotationDocu("Outbound", language)); 
									direct_restriction.add(enum1);
									XElement enum2 = TransformationServices.getEnumeration();
										enum2.add(f.newXAttribute("value", "2"));
										enum2.add(TransformationServices.getXSDAnnotationDocu("Inbound", language)); 
									direct_restriction.add(enum2);
								direct_simpleType.add(direct_restriction);
							direct.add(direct_simpleType);
						edi_sequence.add(direct); 					
					//END DIRECT
								
						edi_sequence.add(getIDocXElement("OUTMOD", "0", "Output mode", "1")); 
						edi_sequence.add(getIDocXElement("EXPRSS", "0", "Overriding in inbound processing", "1")); 
						edi_sequence.add(getIDocXElement("TEST", "0", "Test flag", "1")); 
					
						//IDOCTYP 
							XElement idoctyp = TransformationServices.getElement("IDOCTYP");  
								idoctyp.add(f.newXAttribute("type", "xsd:string"));  
								idoctyp.add(f.newXAttribute("fixed", idoctypename));
								idoctyp.add(TransformationServices.getXSDAnnotationDocu("Name of basic type", language));
							edi_sequence.add(idoctyp);
						//IDOCTYP END					
    										
						edi_sequence.add(getIDocXElement("CIMTYP", "0", "Extension (Defined by Customer)", "30")); 
						edi_sequence.add(getIDocXElement("MESTYP", "0", "Message type", "30")); 
						edi_sequence.add(getIDocXElement("MESCOD", "0", "Message code", "3")); 
						edi_sequence.add(getIDocXElement("MESFCT", "0", "Message function", "3")); 
						edi_sequence.add(getIDocXElement("STD", "0", "EDI standard, flag", "1")); 
						edi_sequence.add(getIDocXElement("STDVRS", "0", "EDI standard, version and release", "6")); 
						edi_sequence.add(getIDocXElement("STDMES", "0", "EDI message type", "6")); 
						// These port and partner fields pass null instead of "0" as minOccurs, so
						// getElement receives no explicit value for them.
						edi_sequence.add(getIDocXElement("SNDPOR", null, "Sender port (SAP System, external subsystem)", "10")); 
						edi_sequence.add(getIDocXElement("SNDPRT", null, "Partner type of sender", "2")); 
						edi_sequence.add(getIDocXElement("SNDPFC", "0", "Partner function of sender", "2"));   
						edi_sequence.add(getIDocXElement("SNDPRN", null, "Partner number of sender", "10")); 
						edi_sequence.add(getIDocXElement("SNDSAD", "0", "Sender address (SADR)", "21")); 
						edi_sequence.add(getIDocXElement("SNDLAD", "0", "Logical address of sender", "70")); 
						edi_sequence.add(getIDocXElement("RCVPOR", null, "Receiver port", "10")); 
						edi_sequence.add(getIDocXElement("RCVPRT", "0", "Partner type of receiver", "2"));  
						edi_sequence.add(getIDocXElement("RCVPFC", "0", "Partner function of recipient", "2"));  
						edi_sequence.add(getIDocXElement("RCVPRN", null, "Partner number of recipient", "10"));
						edi_sequence.add(getIDocXElement("RCVSAD", "0", "Recipient address (SADR)", "21"));  
						edi_sequence.add(getIDocXElement("RCVLAD", "0", "Logical address of recipient", "70"));   
						edi_sequence.add(getIDocXElement("CREDAT", "0", "Created on", "8")); 
						edi_sequence.add(getIDocXElement("CRETIM", "0", "Time created", "6")); 
						edi_sequence.add(getIDocXElement("REFINT", "0", "Transmission file (EDI Interchange)", "14"));  
						edi_sequence.add(getIDocXElement("REFGRP", "0", "Message group (EDI Message Group)", "14"));  
						edi_sequence.add(getIDocXElement("REFMES", "0", "Message (EDI Message)", "14")); 
						edi_sequence.add(getIDocXElement("ARCKEY", "0", "Key for external message archive", "70")); 
						edi_sequence.add(getIDocXElement("SERIAL", "0", "Serialization", "20")); 

						//Getting Attributes
						edi_complexType.add(getIDOCAttributeDeclaration("SEGMENT"));
						
				
    				
												
		return edi_dc40;
    }



    /**
     * Builds a required string attribute whose enumeration permits only the value "1"; the nested
     * simple type, restriction and enumeration are assembled by chaining add calls.
     */
    public static XElement getIDOCAttributeDeclaration(String name)	{
		XElement attribute = TransformationServices.getAttributeXElement(name);			
			attribute.add(f.newXAttribute("use", "required"));

			attribute.add(TransformationServices.getSimpleType((String)null).add(
					TransformationServices.getRestriction("xsd:string").add (
							TransformationServices.getEnumeration().add(f.newXAttribute("value", "1"))
					)
			));			
		return attribute;
	}
    
    /**
     * Takes name, minOccurs (null is passed through as is), annotation text and maxLength value;
     * e.g. ("STATUS", "0", "Status of IDoc", "2") gives STATUS with minOccurs 0 and a string type
     * of at most 2 characters.
     */
    private static XElement getIDocXElement(String name, String minOccurs, String docu, String maxlength) {
    				XElement elem = TransformationServices.getElement(name, minOccurs, (String)null);
    				elem.add(TransformationServices.getXSDAnnotationDocu(docu, language));
    					elem.add(TransformationServices.getSimpleType((String)null).add(TransformationServices.getRestriction("xsd:string").add(
    											TransformationServices.getFacetXElement(FACET_MAXLENGTH, maxlength)
    											)));
    				return elem;
    }
        


}
