/*
 * Holds one parsed class descriptor: name, serialVersionUID, flags, handle and serializable fields
 * in stream order, plus a link to its superclass descriptor. The parser fills fields by position
 * while reading, sets the parent when the superclass descriptor follows, and walks the parent
 * chain again when a reference to this descriptor reappears.
 */
package com.sap.aii.af.sdk.xi.util;

class ObjectXMLStreamClass {

  private String className;
  private long serialVersionUID;
  private int classDescFlags;
  private int handle;
  /**
   * Sized by the field count given to the constructor; insertField fills the slots by stream
   * position.
   */
  private ObjectXMLStreamField fields[];
  private ObjectXMLStreamClass parent;

  public ObjectXMLStreamClass (String className, long serialVersionUID, int classDescFlags, int handle, int count) {
    this.className = className;
    this.serialVersionUID = serialVersionUID;
    this.classDescFlags = classDescFlags;
    this.handle = handle;
    this.fields = new ObjectXMLStreamField[count];
  }

  public void insertField (ObjectXMLStreamField field, int pos) {
    fields[pos] = field;
  }

  public String getClassName () {
    return className;
  }

  public long getSerialVersionUID () {
    return serialVersionUID;
  }

  public int getClassDescFlags () {
    return classDescFlags;
  }

  public int getHandle () {
    return handle;
  }
  
  ObjectXMLStreamField[] getFields() {
	  return fields;
  }

  public ObjectXMLStreamClass getParent () {
    return parent;
  }

  public void setParent (ObjectXMLStreamClass parent) {
    this.parent = parent;
  }
}
