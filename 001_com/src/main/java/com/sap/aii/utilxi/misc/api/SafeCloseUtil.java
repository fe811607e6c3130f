package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility methods to close objects and ignore possible exceptions.
 * A possible exception means 
 * a thrown instance of a subclass of {@link RuntimeException} or 
 * a thrown instance of a subclass of {@link IOException}
 * (or, for objects closed by reflection, the exceptions of the reflective call).
 * <p>
 * An {@link Error} is not ignored.
 *
 * An usual usage follows:
 * <pre>
 * MyResource myResource = null;
 * try {
 *   myResource = getMyResource();
 *   myResource.doSomething();
 * } finally {
 *   SafeCloseUtil.close(myResource);
 * }
 * </pre>
 * 
 */
public final class SafeCloseUtil {

  /**
   * Logger.
   */
  private static final Logger LOG = Logger.getLogger(SafeCloseUtil.class);

  /**
   * Only static methods are offered, so no instance is created.
   */
  private SafeCloseUtil() {
  }

  /**
   * Closes a array of closeable objects and ignore the possible exception thrown by the
   * objects.
   *
   * @param pCloseables array of objects
   *
   * @see Closeable
   * @see #close(Closeable)
   */
  public static void close(final Closeable... pCloseables) {
    // Each element is closed on its own, so one failing close does not stop the rest. Null
    // elements are skipped, but a null array throws NullPointerException.
    for (final Closeable closeable : pCloseables) {
      close(closeable);
    }
  }


  /**
   * Closes the specified closeable object and ignores possible thrown exceptions.
   *
   * @param pObjectToClose An object (can be null), which closes a resource.
   * @see #close(Object)
   */
  public static void close(final Closeable pObjectToClose) {
    close(pObjectToClose, LOG);
  }

  /**
   * Closes the specified closeable object and ignores possible thrown exceptions.
   *
   * @param pObjectToClose An object (can be null), which closes a resource.
   * @param pLogger        Logging exceptions.
   * @see #close(Object)
   * @see #close(Closeable)
   */
  public static void close(final Closeable pObjectToClose, final Logger pLogger) {
    if (pObjectToClose == null) {
      return;
    }
    try {
      // Only RuntimeException and IOException are caught; an Error passes through.
      pObjectToClose.close();
    } catch (final RuntimeException ex) {
      ignoreException(ex, pLogger);
    } catch (final IOException ex) {
      ignoreException(ex, pLogger);
    }
  }


  /**
   * Closes the specified object and ignores possible thrown exceptions.
   * <p>
   * Call {@link #close(Closeable)} instead, if the object implements the {@link Closeable} interface.
   *
   * @param pObjectToClose An object (can be null), which has a method {@code void close()}.
   * @see #close(Closeable)
   */
  public static void close(final Object pObjectToClose) {
    close(pObjectToClose, LOG);
  }

  /**
   * Closes the specified object by calling its public method {@code close()} via reflection
   * and ignores possible thrown exceptions.
   * <p>
   * You should prefer the method {@link #close(Closeable, Logger)} (instead of {@link #close(Object, Logger)}), if your object implements the {@link Closeable} interface.
   *
   * @param pObjectToClose An object (can be null), which is closeable.
   * @param pLogger        Logging exceptions.
   * @see #close(Closeable)
   */
  public static void close(final Object pObjectToClose, final Logger pLogger) {
    if (pObjectToClose == null) {
      return;
    }

    try {
      // getMethod finds only public methods, inherited ones included. A missing close() is logged
      // and ignored.
      final Method m = pObjectToClose.getClass().getMethod("close");
      m.invoke(pObjectToClose);
    } catch (final RuntimeException ex) {
      ignoreException(ex, pLogger);
    } catch (final NoSuchMethodException ex) {
      ignoreException(ex, pLogger);
    } catch (final IllegalAccessException ex) {
      ignoreException(ex, pLogger);
    } catch (final InvocationTargetException ex) {
      // Anything thrown inside close(), even an Error, arrives wrapped here and is ignored, unlike
      // in the Closeable variant.
      ignoreException(ex, pLogger);
    }
  }

  private static void ignoreException(final Throwable pCause, final Logger pLogger) {
    // Ignored exceptions are logged at debug level only.
    pLogger.debug("ignored exception during closing a resource: ", pCause);
  }

}
