/*
 * Maps a DSA key-value element to seven Binary fields, one for each of the children P, Q, G, Y, J,
 * Seed and PgenCounter. readContent walks the children in that fixed order, decodes each present
 * element's text as base64 and requires its matching end tag. writeContent emits them again in the
 * same order, resolving the dsig namespace against the writer's current prefix bindings. The
 * getters and setters expose the fields directly, with null marking an absent child.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * MO class for the {http://www.w3.org/2000/09/xmldsig#}DSAKeyValueType complex type.
 */
public class DSAKeyValueType extends XMLMarshallableObject {
	private Binary eP;
	private Binary eQ;
	private Binary eG;
	private Binary eY;
	private Binary eJ;
	private Binary eSeed;
	private Binary ePgenCounter;

	/** Constructs an MO instance. */
	public DSAKeyValueType(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException {
		// Rejects content that does not begin with P, Q, G or Y, so an empty element, or one
		// starting with J, fails before any field is assigned.
		if (!(scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "P") || scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Q") || scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "G") || scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Y"))) {
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}
		
		// Each child follows the same steps: advance past the start tag, decode the current text
		// as base64, consume the characters, then demand the matching end tag. A decoding failure
		// of any kind is reported as an XMLScanException naming the child.
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "P")) {  // optional element
			scanner.next();
			try {
				eP = new Binary(scanner.getValue(), "BASE64");
			} catch (Exception e) {
				throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}P");
			}
			
			// The text is consumed here so that the next token must be the closing tag checked
			// below.
			scanner.takeCharacters();
			if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "P")) {
				throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}P");
			}
			
		}
			
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Q")) {  // optional element
			scanner.next();
			try {
				eQ = new Binary(scanner.getValue(), "BASE64");
			} catch (Exception e) {
				throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}Q");
			}
			
			scanner.takeCharacters();
			if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "Q")) {
				throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}Q");
			}
			
		}
			
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "G")) {  // optional element
			scanner.next();
			try {
				eG = new Binary(scanner.getValue(), "BASE64");
			} catch (Exception e) {
				throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}G");
			}
			
			scanner.takeCharacters();
			if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "G")) {
				throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}G");
			}
			
		}
			// Y is mandatory. After the optional P, Q and G, anything other than a Y start tag
			// throws; for example, content P, Q, G, J fails at J.
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Y")) {
			scanner.next();
			try {
				eY = new Binary(scanner.getValue(), "BASE64");
			} catch (Exception e) {
				throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}Y");
			}
			
			scanner.takeCharacters();
			if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "Y")) {
				throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}Y");
			}
			
			} else {
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			}
				
			// J, Seed and PgenCounter stay optional and are matched only in this order; a child
			// out of that order is not consumed by this method.
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "J")) {  // optional element
			scanner.next();
			try {
				eJ = new Binary(scanner.getValue(), "BASE64");
			} catch (Exception e) {
				throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}J");
			}
			
			scanner.takeCharacters();
			if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "J")) {
				throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}J");
			}
			
		}
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Seed")) {  // optional element
			scanner.next();
			try {
				eSeed = new Binary(scanner.getValue(), "BASE64");
			} catch (Exception e) {
				throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}Seed");
			}
			
			scanner.takeCharacters();
			if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "Seed")) {
				throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}Seed");
			}
			
		}
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "PgenCounter")) {  // optional element
			scanner.next();
			try {
				ePgenCounter = new Binary(scanner.getValue(), "BASE64");
			} catch (Exception e) {
				throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}PgenCounter");
			}
			
			scanner.takeCharacters();
			if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "PgenCounter")) {
				throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}PgenCounter");
			}
			
		}
			
	}
	
	/**
	 * Writes each child in schema order, its value as base64 text, and skips null optionals. Y is
	 * emitted even when eY is null, then empty.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {
		if (eP != null) {
			// Asks the writer which prefix is bound to the dsig namespace; with a prefix, the
			// element relies on that existing binding and declares nothing.
			String peP = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
			boolean nsP = false;
			// When no binding is found, the element is written unprefixed and declares the
			// namespace itself; the namespace literal is non-empty, so nsP is always true in this
			// branch.
			if (peP == null) {
				peP = "";
				nsP = "http://www.w3.org/2000/09/xmldsig#".length() > 0;  // Non-null namespace
			}
			// Example: with prefix ds bound, the qualified name is ds:P; with no binding it is
			// plain P.
			String qP = peP.length() > 0 ? peP + ":P" : "P";
			writer.startElement(qP);
			if (nsP) {
				 writer.attribute((peP.length() > 0 ? "xmlns:" + peP : "xmlns"), "http://www.w3.org/2000/09/xmldsig#");
			}
			// The value is written as base64 text, matching the base64 decoding in readContent.
			writer.characters(eP.toBase64String(false));
			writer.endElement(qP);
		}
		if (eQ != null) {
			String peQ = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
			boolean nsQ = false;
			if (peQ == null) {
				peQ = "";
				nsQ = "http://www.w3.org/2000/09/xmldsig#".length() > 0;  // Non-null namespace
			}
			String qQ = peQ.length() > 0 ? peQ + ":Q" : "Q";
			writer.startElement(qQ);
			if (nsQ) {
				 writer.attribute((peQ.length() > 0 ? "xmlns:" + peQ : "xmlns"), "http://www.w3.org/2000/09/xmldsig#");
			}
			writer.characters(eQ.toBase64String(false));
			writer.endElement(qQ);
		}
		if (eG != null) {
			String peG = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
			boolean nsG = false;
			if (peG == null) {
				peG = "";
				nsG = "http://www.w3.org/2000/09/xmldsig#".length() > 0;  // Non-null namespace
			}
			String qG = peG.length() > 0 ? peG + ":G" : "G";
			writer.startElement(qG);
			if (nsG) {
				 writer.attribute((peG.length() > 0 ? "xmlns:" + peG : "xmlns"), "http://www.w3.org/2000/09/xmldsig#");
			}
			writer.characters(eG.toBase64String(false));
			writer.endElement(qG);
		}
		// Y's tags sit outside any null check, matching readContent, which rejects input without a
		// Y element.
		String peY = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
		boolean nsY = false;
		if (peY == null) {
			peY = "";
			nsY = "http://www.w3.org/2000/09/xmldsig#".length() > 0;  // Non-null namespace
		}
		String qY = peY.length() > 0 ? peY + ":Y" : "Y";
		writer.startElement(qY);
		if (nsY) {
			 writer.attribute((peY.length() > 0 ? "xmlns:" + peY : "xmlns"), "http://www.w3.org/2000/09/xmldsig#");
		}
		if (eY != null) {
			writer.characters(eY.toBase64String(false));
		}
		writer.endElement(qY);
		// J, Seed and PgenCounter are written after Y, keeping the order readContent expects on a
		// later read.
		if (eJ != null) {
			String peJ = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
			boolean nsJ = false;
			if (peJ == null) {
				peJ = "";
				nsJ = "http://www.w3.org/2000/09/xmldsig#".length() > 0;  // Non-null namespace
			}
			String qJ = peJ.length() > 0 ? peJ + ":J" : "J";
			writer.startElement(qJ);
			if (nsJ) {
				 writer.attribute((peJ.length() > 0 ? "xmlns:" + peJ : "xmlns"), "http://www.w3.org/2000/09/xmldsig#");
			}
			writer.characters(eJ.toBase64String(false));
			writer.endElement(qJ);
		}
		if (eSeed != null) {
			String peSeed = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
			boolean nsSeed = false;
			if (peSeed == null) {
				peSeed = "";
				nsSeed = "http://www.w3.org/2000/09/xmldsig#".length() > 0;  // Non-null namespace
			}
			String qSeed = peSeed.length() > 0 ? peSeed + ":Seed" : "Seed";
			writer.startElement(qSeed);
			if (nsSeed) {
				 writer.attribute((peSeed.length() > 0 ? "xmlns:" + peSeed : "xmlns"), "http://www.w3.org/2000/09/xmldsig#");
			}
			writer.characters(eSeed.toBase64String(false));
			writer.endElement(qSeed);
		}
		if (ePgenCounter != null) {
			String pePgenCounter = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
			boolean nsPgenCounter = false;
			if (pePgenCounter == null) {
				pePgenCounter = "";
				nsPgenCounter = "http://www.w3.org/2000/09/xmldsig#".length() > 0;  // Non-null namespace
			}
			String qPgenCounter = pePgenCounter.length() > 0 ? pePgenCounter + ":PgenCounter" : "PgenCounter";
			writer.startElement(qPgenCounter);
			if (nsPgenCounter) {
				 writer.attribute((pePgenCounter.length() > 0 ? "xmlns:" + pePgenCounter : "xmlns"), "http://www.w3.org/2000/09/xmldsig#");
			}
			writer.characters(ePgenCounter.toBase64String(false));
			writer.endElement(qPgenCounter);
		}
		
	}
	
	
	/**
	 * Setters store the reference they are given; setting null drops that child from the output,
	 * except for Y.
	 */
	public Binary getP() { return eP; }
	public void setP(Binary eP) { this.eP = eP; }
	
	public Binary getQ() { return eQ; }
	public void setQ(Binary eQ) { this.eQ = eQ; }
	
	public Binary getG() { return eG; }
	public void setG(Binary eG) { this.eG = eG; }
	
	public Binary getY() { return eY; }
	public void setY(Binary eY) { this.eY = eY; }
	
	public Binary getJ() { return eJ; }
	public void setJ(Binary eJ) { this.eJ = eJ; }
	
	public Binary getSeed() { return eSeed; }
	public void setSeed(Binary eSeed) { this.eSeed = eSeed; }
	
	public Binary getPgenCounter() { return ePgenCounter; }
	public void setPgenCounter(Binary ePgenCounter) { this.ePgenCounter = ePgenCounter; }
	
}
