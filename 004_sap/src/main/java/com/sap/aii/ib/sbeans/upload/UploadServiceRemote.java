/*
 * Remote EJB object type that exposes the upload service operations to clients.
 */
package com.sap.aii.ib.sbeans.upload;

public interface UploadServiceRemote extends javax.ejb.EJBObject, UploadServiceBI {

}
