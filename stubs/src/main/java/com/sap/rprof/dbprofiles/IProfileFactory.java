// Stand-in for the exchange-profile library: where profiles are stored (files, back end, ...).
package com.sap.rprof.dbprofiles;

public interface IProfileFactory {

  IProfileAccess newProfileAccess();

  IProfileLock newProfileLock();
}
