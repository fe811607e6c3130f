/*
 * Remote EJB object type that exposes workspace service operations to clients.
 */
package com.sap.aii.ib.sbeans.workspace;

public interface WorkspaceServiceRemote extends javax.ejb.EJBObject, WorkspaceServiceBI {

}
