package com.sap.aii.utilxi.dtd.api;

import static com.sap.aii.utilxi.dtd.api.DtdPackageConstants.*;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is <code>DtdObject</code> class that is a simple
 * superclass for the DTD declaration classes.
 *
 * It contains information about the parser's errors and provides 
 * additional data, that can be helpful from some other point of view.
 * If some objects of this class or its successors are added externally 
 * and are used with final <code>DtdSchema</code> object, this may cause 
 * some problems or unexpected behavior.
 *
 * @see          DtdSchema
 * @see          DtdParser
 */
public class DtdObject implements Serializable {

  /**
   * Fixed serial version; change it only when the serialized field layout becomes incompatible.
   */
  private static final long serialVersionUID = 42;

  /**
   * Message key suffix, appended to RB, for a null or blank name.
   */
  private static final String MSG_EMPTY_NAME = "MSG_EMPTY_NAME";

  private boolean resolved = false;
  private boolean wrong = false;
  private String name = null;
  private DtdSchema schema = null;
  private String source = "";
  private boolean entityReferencesUsed = false;
  private boolean completelyParsed = false;
  private List<String> entityReferences = new ArrayList<String>();
  private boolean used = false;

  /**
   * A package-private non-parametrical constructor.
   */
  DtdObject() {
  }

  /**
   * An parsing parametrical constructor.
   */
  DtdObject( String source ) {
    this.source = source;
  }

  /**
   * Gets name of this object.
   *
   * @return      a <code>java.lang.String</code> representation of the object's name,
   *                 or <code>null</code>, if name of the object has not been set
   * @see           #setName( String name )
   */
  public String getName() {
    return name;
  }

  /**
   * Sets name of this object.
   *
   * @param name      a <code>java.lang.String</code> representation of the object's name
   *                    (a <code>null</code> or empty name is rejected)
   *
   * @return          <code>true</code> - if this object's name is correct, and it is set successfully,
   *                  otherwise - <code>false</code>
   *
   * @throws          com.sap.aii.utilxi.dtd.api.DtdException        in case of any parsing problems that can not be resolved by the parser
   *
   * @see           #getName()
   */
  public final boolean setName( String name ) throws DtdException {

    // Blank names such as "  " are rejected too; the object is flagged wrong and the previous name
    // is kept.
    if ( name == null || name.trim().equals( "" ) ) {
      DtdHelper.addParserErrorMessage( this, new BabelMessage( RB + MSG_EMPTY_NAME ) );
      setWrong( true );
      return false;
    }

    CheckMessage msg = new CheckMessage();
    // Validates the name against the XSD Name type, passing the source text for message context;
    // any message means rejection.
    XsdValidator.checkValueForType( msg, this.getSource(), "Name", name );
    if ( msg.size() > 0 ) {
      DtdHelper.addValidatorMessage( this, msg );
      setWrong( true );
      return false;
    }

    // The name is assigned only after both checks pass, so a failed call never changes getName().
    this.name = name;

    return true;
  }

  /**
   * Gets source (string representation) of this object's content.
   *
   * @return      a <code>java.lang.String</code> representation of the object's source
   *
   * @see           #setSource( String source )
   */
  public final String getSource() {
    return source;
  }

  /**
   * Sets source (string representation) of this object.
   * A <code>null</code> source is stored as an empty string.
   *
   * @param source      a <code>java.lang.String</code> representation of the object's source
   *
   * @see           #getSource()
   */
  public final void setSource( String source ) {
    // Normalizing null to "" keeps the invariant that source is never null, which
    // getSource(String) depends on.
    if ( source == null ) {
      source = "";
    }
    this.source = source;
  }

  /**
   * This method returns information: are entity references used in this
   * object's declaration.
   *
   * @return      <code>true</code> - if entity references are used in this object's declaration
   *
   *            <code>false</code> - otherwise
   *
   *
   * @see           #setEntityReferencesUsed( boolean entityReferencesUsed )
   * @see           #isCompletelyParsed()
   */
  public final boolean isEntityReferencesUsed() {
    return entityReferencesUsed;
  }

  /**
   * This method sets information: are entity references used in this
   * object's declaration.
   *
   * @param       entityReferencesUsed      whether entity references are used
   *
   * @see           #isEntityReferencesUsed()
   */
  void setEntityReferencesUsed( boolean entityReferencesUsed ) {
    this.entityReferencesUsed = entityReferencesUsed;
  }

  /**
   * This method returns information: is current object completely parsed and included
   * into the DTD object structure tree.
   *
   * @return      <code>true</code> - if this object, and all its sub-elements are parsed
   *                                  correctly into the DTD object structure tree
   *
   *            <code>false</code> - otherwise (i.e. object has not been inserted correctly
   *                                  into the DTD object structure tree after parsing)
   *
   *
   * @see           #setCompletelyParsed( boolean completelyParsed )
   * @see           #isEntityReferencesUsed()
   */
  public boolean isCompletelyParsed() {
    return completelyParsed;
  }

  /**
   * This method sets information: is current object completely parsed and included
   * into the DTD object structure tree.
   *
   * @param       completelyParsed        parsing objects results
   *
   * @see           #isCompletelyParsed()
   */
  void setCompletelyParsed( boolean completelyParsed ) {
    this.completelyParsed = completelyParsed;
  }

  /**
   * Adds a entity reference that is used in this object's declaration.
   * A <code>null</code> reference is ignored.
   *
   * @param       ref         a <code>java.lang.String</code> representation of the entity name which reference is used
   *
   * @see           #getEntityReferences()
   * @see           #setEntityReferencesUsed( boolean entityReferencesUsed )
   */
  void addEntityReference( String ref ) {
    if ( ref == null ) {
      return;
    }
    // Duplicates are kept; the same entity referenced twice appears twice.
    entityReferences.add( ref );
    setEntityReferencesUsed( true );
  }

  /**
   * Returns a list of particular entity references that is used.
   * It can be an empty List, if references are not used in the declaration.
   *
   * @return a <code>java.util.List<String></code> of entity references
   *
   * @see     #addEntityReference( String ref )
   */
  public final List<String> getEntityReferences() {
    return entityReferences;
  }

  /**
   * Convenience method.
   *
   * Package scope method.
   * This method finds general and parameter entity references in the given
   * data and replaces this object's list of references with them, but does
   * not register these entities in the schema.
   *
   */
  void findUnresolvedEntityReferences( String data ) {
    // Scans from offset 0 for both general ("&") and parameter ("%") references; general
    // references come first in the combined list.
    List<String> refs1 = DtdHelper.findEntityReferences( data, XML_GENERAL_ENTITY_START_SYMBOL, 0, new ArrayList<String>() );
    List<String> refs2 = DtdHelper.findEntityReferences( data, XML_PARAMETER_ENTITY_START_SYMBOL, 0, new ArrayList<String>() );
    // A new list replaces the old one, so lists previously returned by getEntityReferences no
    // longer reflect this object.
    entityReferences = new ArrayList<String>();
    entityReferences.addAll( refs1 );
    entityReferences.addAll( refs2 );
    // Unlike addEntityReference, this can also reset the flag to false when no references are
    // found.
    setEntityReferencesUsed( entityReferences.size() > 0 );
  }

  /**
   * Convenience method. DO NOT USE THIS METHOD DIRECTLY!
   * Package scope method.
   * Returns the given data, if this object's source is empty.
   */
  String getSource( String data ) {
    // Falls back to the given data only when no source was set; this relies on source never being
    // null.
    if ( source.equals( "" ) ) {
      return data;
    }
    return source;
  }

  /**
   * Package scope method.
   * This method provides information, that this object or its superior object is
   * used while constructing XSD schema.
   */
  boolean isUsed() {
    return used;
  }

  /**
   * Package scope method.
   * 
   * @param used    whether this object is used
   */
  void setUsed( boolean used ) {
    this.used = used;
  }

  /**
   * Package scope method.
   * 
   * @param resolved    whether this object is resolved
   */
  void setResolved( boolean resolved ) {
    this.resolved = resolved;
  }

  /**
   * Package scope method.
   * 
   * @return whether this object is resolved
   */
  boolean isResolved() {
    return resolved;
  }

  /**
   * Package scope method.
   * 
   * @return the schema of the current object
   */
  final DtdSchema getSchema() {
    return schema;
  }

  /**
   * Package scope method.
   * 
   * @param schema    a reference to the new schema
   */
  void setSchema( DtdSchema schema ) {
    this.schema = schema;
  }

  /**
   * Convenience method.
   * Package scope method.
   * 
   * @param wrong    whether this object is corrupted
   */
  void setWrong( boolean wrong ) {
    this.wrong = wrong;
  }

  /**
   * Convenience method.
   * Package scope method.
   * 
   * @return information, is this object corrupted or not
   */
  boolean isWrong() {
    return wrong;
  }

}  //class DtdObject
