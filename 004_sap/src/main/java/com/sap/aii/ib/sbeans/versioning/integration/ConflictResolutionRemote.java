/*
 * Remote EJB object type that exposes conflict resolution operations to clients.
 */
package com.sap.aii.ib.sbeans.versioning.integration;

public interface ConflictResolutionRemote extends javax.ejb.EJBObject, ConflictResolutionBI {

}
