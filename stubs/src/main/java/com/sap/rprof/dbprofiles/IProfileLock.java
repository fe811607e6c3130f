// Stand-in for the exchange-profile library: a lock held while a profile is changed.
package com.sap.rprof.dbprofiles;

public interface IProfileLock {

  void lock(String applName, String fileName) throws DBException;

  void unlock(String applName, String fileName);
}
