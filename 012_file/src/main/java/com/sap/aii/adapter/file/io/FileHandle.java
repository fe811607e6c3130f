package com.sap.aii.adapter.file.io;

import com.sap.aii.adapter.file.util.locking.LockManager;
import com.sap.aii.adapter.file.util.locking.LockManagerException;
import com.sap.engine.frame.ApplicationServiceContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A FileHandle represents the equivalent of a java.io.File object
 * such that it is easier to distinguish the differences between operations
 * on a local file and those on a remote file.
 * 
 * There are two implementations of this class.
 * <ul>
 * <li><code>LocalFileHandle</code></li>
 * <li><code>RemoteFileHandle</code></li>
 * </ul>
 * 
 * A <code>LocalFileHandle</code> wraps an instance of java.io.File, and hence
 * represents a local file that is accessible via the java.io package.
 * A <code>RemoteFileHandle</code> represents a file on a remote host.
 */
public abstract class FileHandle {

  public static long UNKNOWN_TIMESTAMP = -1;
  public static long UNKNOWN_LENGTH = -1;

  /**
   * Static and shared by every handle: once enableLocking succeeds, locking is on for the whole
   * JVM.
   */
  private static boolean locking_ = false;
  /**
   * Records whether this handle's last acquire succeeded; releaseLock only talks to the lock
   * manager when it is set.
   */
  private boolean locked_;

  private static final String LOCKING_NS = "XIAFFileHandle";
  private static final String LOCKING_DESC = "XI AF FileHandle";

  public abstract boolean canRead();
  public abstract boolean canWrite();
  public abstract boolean createNewFile() throws IOException;
  public abstract boolean delete();
  public abstract boolean exists();
  public abstract String getAbsolutePath();
  public abstract String getCanonicalPath() throws IOException;
  public abstract String getDirectory();
  public abstract InputStream getInputStream() throws IOException;
  protected abstract String getLockKey();
  public abstract String getName();
  public abstract OutputStream getOutputStream() throws IOException;
  public abstract String getPath();
  public abstract boolean isDirectory();
  public abstract boolean isFile();
  public abstract boolean isHidden();
  public abstract long lastModified();
  public abstract long length();
  public abstract boolean renameTo(FileHandle dest);
  public abstract boolean renameTo(FileHandle target, boolean overwriteTarget);
  public abstract void setLength(long newLength) throws IOException;
  public abstract boolean setReadOnly();

  public static synchronized void enableLocking(
      ApplicationServiceContext asc) throws LockManagerException {
    // Registers the namespace once; later calls are no-ops. If register throws, locking_ stays
    // false and a retry is possible.
    if(!locking_) {
      LockManager.register(asc, LOCKING_NS, LOCKING_DESC);
      locking_ = true;
    }
  }

  public synchronized boolean acquireLock() {
    if(!locking_) {
      throw new IllegalStateException("Locking must be enabled by calling " +
          "enableLocking(...) before calling acquireLock()");
    }

    // The key comes from the subclass, so two handles to the same path share one lock, whatever
    // object holds them.
    locked_ = LockManager.acquireLock(LOCKING_NS, getLockKey());

    return locked_;
  }

  public synchronized boolean acquireLock(int timeout) {
    if(!locking_) {
      throw new IllegalStateException("Locking must be enabled by calling " +
          "enableLocking(...) before calling acquireLock()");
    }

    // A failed timed acquire sets locked_ to false even if an earlier call had succeeded.
    locked_ = LockManager.acquireLock(LOCKING_NS, getLockKey(), timeout);

    return locked_;
  }

  public synchronized void releaseLock() {
    if(!locking_) {
      throw new IllegalStateException("Locking must be enabled by calling " +
          "enableLocking(...) before calling releaseLock()");
    }

    // Releasing without holding the lock is a no-op, so a second releaseLock call is harmless.
    if(locked_) {
      LockManager.releaseLock(LOCKING_NS, getLockKey());
      locked_ = false;
    }
  }
}
