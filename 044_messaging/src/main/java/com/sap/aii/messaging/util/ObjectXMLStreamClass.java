/*
 * Holds one parsed class description: its name, serialVersionUID, flag byte, wire handle and field
 * layout in stream order, plus a link to its superclass descriptor. The stream parser fills in
 * fields by position as it reads them and sets the parent when the superclass description follows.
 */
package com.sap.aii.messaging.util;

class ObjectXMLStreamClass {
  private String className;
  private long serialVersionUID;
  private int classDescFlags;
  private int handle;
  private ObjectXMLStreamField[] fields;
  private ObjectXMLStreamClass parent;

  public ObjectXMLStreamClass(String className, long serialVersionUID, int classDescFlags, int handle, int count) {
    this.className = className;
    this.serialVersionUID = serialVersionUID;
    this.classDescFlags = classDescFlags;
    this.handle = handle;
    this.fields = new ObjectXMLStreamField[count];
  }
  /**
   * pos must be below the count given to the constructor.
   */
  public void insertField(ObjectXMLStreamField field, int pos) {
    this.fields[pos] = field;
  }
  public String getClassName() {
    return className;
  }
  public long getSerialVersionUID() {
    return serialVersionUID;
  }
  public int getClassDescFlags() {
    return classDescFlags;
  }
  public int getHandle() {
    return handle;
  }
  ObjectXMLStreamField[] getFields() {
    return fields;
  }
  public ObjectXMLStreamClass getParent() {
    return parent;
  }
  public void setParent(ObjectXMLStreamClass parent) {
    this.parent = parent;
  }
}
