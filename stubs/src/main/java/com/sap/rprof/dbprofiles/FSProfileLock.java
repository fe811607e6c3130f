// Stand-in for the exchange-profile library: an in-process lock per profile (no lock files).
package com.sap.rprof.dbprofiles;

import java.util.HashSet;
import java.util.Set;

public class FSProfileLock implements IProfileLock {

  private static final Set<String> LOCKED = new HashSet<String>();

  private static final long WAIT_MILLIS = 10000L;

  public void lock(String applName, String fileName) throws DBException {
    String key = applName + "/" + fileName;
    long end = System.currentTimeMillis() + WAIT_MILLIS;
    synchronized (LOCKED) {
      while (LOCKED.contains(key)) {
        long left = end - System.currentTimeMillis();
        if (left <= 0) {
          throw new XiAccessException("profile \"" + key + "\" is locked");
        }
        try {
          LOCKED.wait(left);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new XiAccessException(e);
        }
      }
      LOCKED.add(key);
    }
  }

  public void unlock(String applName, String fileName) {
    synchronized (LOCKED) {
      LOCKED.remove(applName + "/" + fileName);
      LOCKED.notifyAll();
    }
  }
}
