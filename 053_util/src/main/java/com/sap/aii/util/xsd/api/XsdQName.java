package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XNamespace;

import java.io.Serializable;

/**
 * Qualifizierter Name innerhalb eines XSD. Da es sich um XML Dokumente handelt, benötigen wir zusätzlich
 * zum lokalen Namen ebenfalls den Namespace. Dieser kann mittels Prefix oder URI bestimmt werden.
 */
public class XsdQName implements IXsdConstants, Serializable
 {

  private static final long serialVersionUID = 42L;

  /** Namespace als Namespace Wrapper Klasse. */
  private XsdNamespace namespace = new XsdNamespace();

  /** Name innerhalb des XSD ohne Namespace und jeglicher Prefix-Gestaltung. */
  private String localName = "";

  /**
   * Konstruktor mit lokalem Namen und Namespaceobjekt. !Es werden keine Prüfungen auf die Namespaces
   * gemacht.
   * 
   * @param localName
   * @param namespace
   */
  public XsdQName(final String localName, final XsdNamespace namespace) {
    this.localName = localName;
    this.namespace = namespace;
  }//Konstruktor

  // Konstruktoren

  /**
   * Konstruktor zum festlegen aller Variablen; Ignoriert, ob der Namespace ein korrekter Namespace ist oder
   * einfach eine URI.
   * 
   * @param localName
   * @param namespaceUri
   * @param prefix
   */
  public XsdQName(final String localName, final String namespaceUri,
	  final String prefix) {
    // this(...) writes the URI into the default XsdNamespace created per instance, so the prefix
    // set afterwards belongs to the same object.
    this(localName, namespaceUri);

    this.namespace.setPrefix(prefix);
  }//Konstruktor

  /**
   * Konstruktor mit eigenem lokalen Namen und einer Namespace-URI. !Es werden keine Prüfungen auf die
   * Namespaces oder mögliche Anfügen durchgeführt.
   * 
   * @param localName
   * @param namespaceUri
   */
  public XsdQName(final String localName, final String namespaceUri) {
    this.localName = localName;
    this.namespace.setURI(namespaceUri);
  }//Konstruktor

  /**
   * Konstruktor anhand des Prefixed-Names und des Element-Objekts in welchem sich das Element mit diesem
   * Namen befand.
   * 
   * @param prefixedName
   * @param element
   */
  public XsdQName(final String prefixedName, final XElement element) {

    this.localName = getLocalName(prefixedName);

    // Namensraum holen anhand des Prefix und des übergebenen Elements
    this.namespace.setURI(getNamespace(prefixedName, element));

    // Prefix setzen
    this.namespace.setPrefix(getPrefix(prefixedName));

  }//Konstruktor

  // //////////////////////////////////////////////////////////////
  public void setNamespaceUri(final String namespaceUri) {
    // Verhindere Nullpointer
    if (this.namespace == null)
      return;

    this.namespace.setURI(namespaceUri);
  }

  // ///////////////////////////////////////////////////////////////
  public String getNamespaceUri() {
	//////////////////////////////////////////////////////////////////
    return this.namespace.getURI();
  }

  // //////////////////////////////////////////////////////////////////////////////
  public XsdNamespace getNamespace() {
	// //////////////////////////////////////////////////////////////////////////////
    return this.namespace;
  }//getNamespace

  // //////////////////////////////////////////////////////////////////////////////
  public void setNamespace(final XsdNamespace ns) {
	// //////////////////////////////////////////////////////////////////////////////
    this.namespace = ns;
  }//setNamespace

  // ///////////////////////////////////////////////////////////////////////////////
  public void setLocalname(final String localName) {
    this.localName = localName;
  }

  // ////////////////////////////////////////////////////////////////////////////////
  public String getLocalName() {
	// ////////////////////////////////////////////////////////////////////////////////
    return this.localName;
  }

  // ////////////////////////////////////////////////////////////////////////////////
  public void setPrefix(final String prefix) {
	// ////////////////////////////////////////////////////////////////////////////////

    // Verhindere ein null Pointer
    if (this.namespace == null)
      return;

    this.namespace.setPrefix(prefix);
  } //setPrefix

  // //////////////////////////////////////////////////////////////////////////
  public String getPrefix() {
	// //////////////////////////////////////////////////////////////////////////
    return this.namespace.getPrefix();
  }

  /**
   * @return voll qualifizierter Name (wie z.B. [namespace]:[localName]), ohne Namespace nur der lokale Name
   */
  // /////////////////////////////////////////////////////////////////////////
  @Override
  public String toString() {
	// /////////////////////////////////////////////////////////////////////////

    StringBuffer string = null;

    if ((this.namespace.getURI() != null) && (!this.namespace.getURI().equals(""))) {
      string = new StringBuffer(this.namespace.getURI());
      string.append(":");
    } else {
      string = new StringBuffer();
    }
    string.append(this.localName);

    return string.toString();
  }

  /**
   * Returns a qualified name, a concatenated string consisting of namespace uri and local name. E.g.
   * "http://www.w3.org/2001/XMLSchema:simpleType
   * 
   * @return
   */
  // /////////////////////////////////////////////////////////////////////
  public String getResolvedName() {
	// /////////////////////////////////////////////////////////////////////

    StringBuffer string = new StringBuffer();
    // A null URI gives only the local name. An empty URI still produces a leading ":"; for example "" and "a"
    // give ":a".
    if (this.namespace.getURI() != null)
      string.append(this.namespace.getURI()).append(":");

    string.append(this.localName);

    return string.toString();
  }//getResolvedName

  /**
   * Get a simple string where the namespace is replaced by an prefix. E.g. prefix:localName
   * 
   * @return
   */
  // /////////////////////////////////////////////////////////////////////
  public String getPrefixedName() {
	// /////////////////////////////////////////////////////////////////////

    StringBuffer string = new StringBuffer();

    if (this.namespace == null)
      return null;
    if (this.namespace.getPrefix() != null && !this.namespace.getPrefix().equals("")) {
      // Nur mit Prefix wird ein Doppelpunkt angehängt

      string.append(this.namespace.getPrefix());
      string.append(":");
    }

    // lokaler Name
    string.append(this.localName);

    return string.toString();
  }//getPrefixedName

  // ////////////////////////////////////////////
  @Override
  public boolean equals(final Object o) {
	// ////////////////////////////////////////////
    // Wenn Referenz auf gleicher reference, ist es wohl die gleiche.
    if (this == o)
      return true;

    if (o instanceof XsdQName) {

      final XsdQName qName = (XsdQName) o;

      // Only the local name and the URI are compared; prefixes are ignored, so xs:a and xsd:a with
      // the same URI are equal. hashCode uses the same two fields.
      final boolean b_Name = this.compareString(qName.getLocalName(), this.localName);
      final boolean b_Namespace = this
		  .compareString(qName.getNamespaceUri(), this.namespace.getURI());

      return (b_Name && b_Namespace);
    }//if (o instanceof XsdQName)

    return false;
  }//equal

  // /////////////////////////////////////////////
  private boolean compareString(final String s1, final String s2) {
	// /////////////////////////////////////////////
    if ((s1 == null) && (s2 == null))
      return true;
    if ((s1 == null) && (s2 != null))
      return false;

    // Throws NullPointerException if s1 is non-null while s2 is null is not the case; if s1 is
    // non-null and s2 is null it returns false.
    return s1.equals(s2);
  }

  // /////////////////////////////////////////////////////////////////////
  @Override
  public int hashCode() {
	// /////////////////////////////////////////////////////////////////////

    // Nimm als neuen HashName die Verkettung bei der Keys in einen
    // String
    int i_Value = (this.localName + this.namespace.getURI()).hashCode();

    return i_Value;
  }//hashCode

  //////////////////////////////////////////////////////////
  public static String getLocalName(final String prefixedName) {
	// /////////////////////////////////////////////////////////

    int colon = prefixedName.indexOf(":");

    // Wenn kein Prefix angehängt wurde
    if (colon == -1)
      return prefixedName;

    // Only the first colon splits; for example "p:a:b" gives local name "a:b" and prefix "p".
    return prefixedName.substring(colon + 1);
  }//getLocalName

  ////////////////////////////////////////////////////////////
  public static String getNamespace(final String prefixedName,
	  final XElement element) {
	// ////////////////////////////////////////////////////////////

    XNamespace ns = element.getNamespace(getPrefix(prefixedName));
    if (ns != null)
      return ns.getURI();

    return null;
  }//getNamespace

  // ///////////////////////////////////////////////////////////
  public static String getPrefix(final String prefixedName) {
	// ///////////////////////////////////////////////////////////

    int colon = prefixedName.indexOf(":");

    // Wenn kein Prefix angehängt wurde
    if (colon == -1)
      return "";

    return prefixedName.substring(0, colon);

  }//getPrefix

  // //////////////////////////////////////////////////////////////////////////////
  public boolean isInSchemaNamespace() {
	// //////////////////////////////////////////////////////////////////////////////

    boolean result = this.namespace.getURI().equals("http://www.w3.org/2000/10/XMLSchema");

    if (!result)
      result = this.namespace.getURI().equals("http://www.w3.org/2001/XMLSchema");

    return result;
  }//isInSchemaNamespace

}//XsdQName
