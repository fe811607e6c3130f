/*
 * Entry point for reading generic objects by key, building object keys from a name and namespace,
 * key attribute values or an object ID, and listing workspaces and object classes.
 */
package com.sap.aii.ib.bom.gen.api;

import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.guid.GUIDFormatException;

public interface Repository {
  
  public GenericObject readObject(ObjectKey key, LanguageSettings languageSettings) throws GOAObjectException, GOAInfrastructureException;
  public GenericObject[] readObjects(ObjectKey[] keys);
  
  public ObjectKey createNameNamespaceKey(Workspace wspace, String typeID, String name, String namespace);
  public ObjectKey createObjectKey(Workspace wspace, String typeID, String[] keyAttrValues);
  /**
   * Declares GUIDFormatException, so an object ID that does not parse as a GUID can be rejected
   * here.
   */
  public ObjectKey createObjectKey(Workspace wspace, String typeID, String objectID) throws GUIDFormatException;

  public Workspace getWorkspace(String wspaceID);
  public Workspace[] listWorkspaces();
  
  /**
   * query takes a QuerySelection, and createQuery supplies one to fill before calling it.
   */
  public QuerySelection createQuery();
  public ObjectKey[] query(QuerySelection querySel);
  public ObjectKey[] getCrossReferences(ObjectKey key);
  
  public Node getRootNode();

  public ObjectClass[] listObjectClasses();
  public ObjectClass getObjectClass(String typeID);

}
