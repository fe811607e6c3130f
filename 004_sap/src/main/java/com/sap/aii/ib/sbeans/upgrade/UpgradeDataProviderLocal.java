/*
 * Local EJB object type that exposes upgrade data loading to in-process callers.
 */
package com.sap.aii.ib.sbeans.upgrade;

public interface UpgradeDataProviderLocal extends javax.ejb.EJBLocalObject, UpgradeDataProviderBI {

}
