package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Represents a reference to a class model group of the XML statistic service.
 * It consists of a
 * <ul>
 * <li>reference name</li>
 * <li>list of additional model references</li>
 * </ul>
 */
public class ModelGroupReference
extends XMLMarshallableObject
{
  static final String
    VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ModelGroupReference.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Defines the uri for this XML schema - value is <code>http://sap.com/xi/XI/Message/30</code>.
   */
  public static final String NSURI  = "http://sap.com/xi/XI/Message/30";
  /**
   * Defines the local name for this XML element, - value is <code>ModelGroupReference</code>.
   */
  public static final String LCNAME = "ModelGroupReference";
  /**
   * Defines the default standard prefix for this schema. (constant: <code>sap</code>)
   */
   public static final String PREFIX = "sap";

  private ReferenceName            eReferenceName  = null;
  private Vector                   eModelReferences= new Vector();
  private String                   aMinOccurs      = null;
  private String                   aMaxOccurs      = null;

  /**
   * Defines the ModelGroupReference XML element object
   */
  protected ModelGroupReference() {
    this( NSURI,
          LCNAME,
          PREFIX
    );
  }

  protected ModelGroupReference( String nsURI,
                                 String lcName,
                                 String prefix
  ) {
    super( nsURI,
           lcName,
           prefix
    );
  }

  /**
   * Only unqualified attributes count; a minOccurs or maxOccurs carrying a namespace is ignored.
   * Values are kept as read, with no numeric check.
   */
  protected void readAttributes( XMLScanner scanner)
  throws XMLScanException {
    XMLScanner.AttributeSet attributeSet = scanner.getAttributes();
    for (int i=0; i<attributeSet.size(); i++) {
      String aNsURI   = attributeSet.getNSURI( i);
      String aLcName  = attributeSet.getLCName( i);
      String aValue   = attributeSet.getValue( i);

      if ( "".equals(aNsURI) && "minOccurs".equals(aLcName)) {
        aMinOccurs  = aValue;
      }
      if ( "".equals(aNsURI) && "maxOccurs".equals(aLcName)) {
        aMaxOccurs  = aValue;
      }
    }
  }

  protected void writeAttributes( XMLWriter writer)
  throws IOException {
    // Attributes left null are omitted on output, so an element read without them is written back
    // without them.
    if (aMinOccurs != null) {
      writer.attribute( "minOccurs", aMinOccurs);
    }
    if (aMaxOccurs != null) {
      writer.attribute( "maxOccurs", aMaxOccurs);
    }
  }

  /**
   * A ReferenceName seen twice keeps the later one; ModelReference elements pile up in document
   * order. Other child names are rejected.
   */
  protected void readContent( XMLScanner scanner)
  throws XMLScanException {
    while  (!scanner.atEndElement())
    {
      if ( scanner.atStartElement( nsuri,
                                   "ReferenceName"
      ) ) {
        eReferenceName = new ReferenceName( nsuri,
                                            "ReferenceName",
                                            PREFIX
        );
        eReferenceName.unmarshal( scanner);
      } else if ( scanner.atStartElement( nsuri,
                                   "ModelReference"
      ) ) {
        ModelReference
                  _eModelReference = new ModelReference( nsuri,
                                                         "ModelReference",
                                                         PREFIX
        );
        _eModelReference.unmarshal( scanner);
        eModelReferences.addElement( _eModelReference);
      } else {
        throw new XMLScanException( "Unexpected content in ModelGroupReference" );
      }
    }
  }

  /**
   * The reference name is always written before the model references, whatever the input order.
   */
  protected void writeContent( XMLWriter writer)
  throws IOException
  {
    if (eReferenceName != null) {
      eReferenceName.marshal( writer);
    }
    if (eModelReferences != null) {
      for (int i=0; i<eModelReferences.size(); i++) {
        ModelReference _eModelReference = (ModelReference) eModelReferences.elementAt(i);
        _eModelReference.marshal( writer);
      }
    }
  }

  /**
   * Sets the minimum number of occurences of this model group reference.
   *
   * @param  aMinOccurs Minimum number of occurences
   * @see #getMinOccurs()
   */
  public void setMinOccurs( String aMinOccurs) {
    // The value is taken as given, null included; null drops the attribute when the element is
    // written.
    this.aMinOccurs = aMinOccurs;
  }

  /**
   * Gets the minimum number of occurences of the model group reference.
   *
   * @return String representing the minimum number of occurences, or null if not set
   * @see #setMinOccurs( String)
   */
  public String getMinOccurs() {
    return aMinOccurs;
  }

  /**
   * Sets the maximum number of occurences of this model group reference.
   *
   * @param  aMaxOccurs Maximum number of occurences
   * @see #getMaxOccurs()
   */
  public void setMaxOccurs( String aMaxOccurs) {
    this.aMaxOccurs = aMaxOccurs;
  }

  /**
   * Gets the maximum number of occurences of the model group reference.
   *
   * @return String representing the maximum number of occurences, or null if not set
   */
  public String getMaxOccurs() {
    return aMaxOccurs;
  }

  /**
   * Gets the model group reference name.
   *
   * @return Name of this model group reference as resource name
   */
  public ReferenceName getReferenceName() {
    return eReferenceName;
  }

  /**
   * Sets the model group reference name.
   *
   * @param referenceName reference to a reference name of a class 
   *        model group
   */
  public void setReferenceName( ReferenceName referenceName) {
    // Null is ignored, so an existing reference name cannot be cleared this way.
    if (referenceName != null) {
      eReferenceName = referenceName;
    }
  }

  /**
   * Adds an array of references of class models to this group reference.
   *
   * @param aModelReference An array of ModelReference objects
   * @see #getModelReferences()
   */
  public void setModelReferences( ModelReference[] aModelReference) {
    // References are appended to the existing list, not swapped in; duplicates are kept and a null
    // array changes nothing.
    if (aModelReference != null) {
      if (eModelReferences == null) {
        eModelReferences = new Vector();
      }
      for ( int i=0; i<aModelReference.length; i++) {
        eModelReferences.add(aModelReference[i]);
      }
    }
  }

  /**
   * Gets an array of all model references contained in this model group
   * reference.
   *
   * @return ModelReference array
   * @see #setModelReferences( ModelReference[])
   */
  public ModelReference[] getModelReferences() {
    if (eModelReferences == null) {
      return null;
    }
    // An empty list is reported as null, never as an empty array; the returned array is a copy of
    // the list.
    if (eModelReferences.isEmpty()) {
      return null;
    }
    ModelReference[] _aModelReference = new ModelReference[eModelReferences.size()];
    System.arraycopy(eModelReferences.toArray(), 0, _aModelReference, 0, eModelReferences.size());
    return _aModelReference;
 }

  /**
  * Returns a string with the entire content of this model group reference.
  *
  * @return string representation of this model group reference
  */
  public String toString() {
    return "ReferenceName: "     + eReferenceName + "\r\n" +
           "ModelReferences: "   + eModelReferences + "\r\n" +
           "Minimum occurence: "  + aMinOccurs + "\r\n" +
           "Maximum occurence: "  + aMaxOccurs; 
  }
}
