/*
 * Remote EJB object type that exposes version history lookups to clients.
 */
package com.sap.aii.ib.sbeans.versioning.history;

public interface VersionHistoryRemote extends javax.ejb.EJBObject, VersionHistoryBI {

}
