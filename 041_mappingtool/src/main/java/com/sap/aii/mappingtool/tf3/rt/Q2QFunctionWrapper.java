package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mappingtool.tfapi.CommonIResIterator;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wrapper of function which handles the delayed execution of the function in
 * case of Q2Q function with constant arguments. The constant argument is
 * defined as a parameter - "_const". For such argument we use just the first
 * value which comes. If this argument is the only one for this function there
 * will be only one context.
 */
public class Q2QFunctionWrapper extends FunctionWrapper {

  /** Initialize based on type. */
  protected ResultListImpl cache = new ResultListImpl();

  /** Specifies if the whole queue of results is cached. */
  protected boolean queueCached = false;

  /** Indicator that last value is retrieved or to be retrieved. */
  protected boolean last = false;

  /** Pointer to the current result in cache. */
  protected int ptr = 0;

  /**
   * Constructs the wrapper for the given number of arguments.
   * @param _nArgs
   */
  public Q2QFunctionWrapper(final int _nArgs) {
    this(_nArgs, null);
  }

  /**
   * Constructs the wrapper for the given number of arguments and container.
   * @param _nArgs
   * @param _cont
   */
  public Q2QFunctionWrapper(final int _nArgs, final GlobalContainer _cont) {
    super(_nArgs, _cont);
    // Two extra slots after the arguments hold the result list and the container passed to the
    // invoked method.
    methodArgs = new Object[_nArgs + 2];
    setParameter("_const", null);
  }

  /**
   * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getValue()
   */
  public String getValue() {
    return lastValue;
  }

  /**
   * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isContextChanged()
   */
  public boolean isContextChanged() {
    // Running off the end of the cache counts as a context change, so callers never read past the
    // last entry.
    return ((ptr == cache.size()) || ("__cC_".equals(cache.get(ptr))));
  }

  /**
   * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isLastOne()
   */
  public boolean isLastOne() {
    return last;
  }

  /**
   * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextContext()
   */
  public void gotoNextContext() {

    // The first context request runs the function over all input at once; later requests only walk
    // the cache.
    if (!queueCached) {
      cacheQueue();
    } else {
      while (!isContextChanged()) {
        gotoNextValue();
      }

      // At the end the pointer stays put, so repeated calls keep reporting a context change rather
      // than moving further.
      if (!isLastOne()) {
        movePtr();

      }
    }
    lastValue =
      isContextChanged() ? ResultList.SUPPRESS : (String) cache.get(ptr);
  }

  /**
   * Advances the pointer in the cache, marking the end when reached.
   */
  private void movePtr() {
    ptr++;
    // Reaching size marks the last entry; a pointer that would exceed size is pulled back, so ptr
    // never goes past cache.size().
    if (ptr == cache.size()) {
      last = true;
    } else if (ptr > cache.size()) {
      ptr--;
    }
  }

  /**
   * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextValue()
   */
  public void gotoNextValue() {
    // Stepping back from a marker makes the following movePtr() land on the marker again, so
    // gotoNextValue() cannot skip a context boundary.
    if ((ptr > -1) && (ptr < cache.size()) && ("__cC_".equals(cache.get(ptr)))) {
      ptr = ptr - 1;
    }
    movePtr();

    lastValue =
      isContextChanged() ? lastValue : (String) cache.get(ptr);
  }

  /**
   * Executes the function and caches the result.
   */
  private void cacheQueue() {
    if (queueCached) {
      return;
    }

    for (int i = 0; i < args.length; i++) { // NOPMD
      final CommonIResIterator argi = args[i];
      argi.gotoNextContext();

      final List list = new ArrayList();

      // A constant argument contributes only its first value, however many contexts it has.
      if (argi.getParameter("_const") != null) { // const
        list.add(argi.getValue());
      } else {

        while (!argi.isLastOne()) {
          while (!argi.isContextChanged()) {
            list.add(argi.getValue());
            argi.gotoNextValue();
          }

          // The marker is added only between contexts, never after the last one, so N contexts
          // give N-1 markers.
          if (!argi.isLastOne()) {
            list.add("__cC_"); // NOPMD
            argi.gotoNextContext();
          }
        }
      }

      final String[] methodArg = new String[list.size()];
      list.toArray(methodArg);
      methodArgs[i] = methodArg;
    }
    // reset argument array
    cache = new ResultListImpl();
    // The method fills this fresh list in place; it becomes the cache walked by the iterator
    // methods.
    methodArgs[argn] = cache;
    methodArgs[argn + 1] = container;

    try {

      method.invoke(instance, methodArgs);

    } catch (final InvocationTargetException ex) {

      String text =
        "Exception:[" + ex.getTargetException() + "] in class ";

      text +=
        instance.getClass().getName()
          + " method "
          + method.getName();

      final List list = Arrays.asList(args);
      text += list.toString();

      throw new BaseRuntimeException(text);

    } catch (final IllegalAccessException ex) {

      String text =
        "Exception:[" + ex.toString() + "] in class ";

      text +=
        instance.getClass().getName()
          + " method "
          + method.getName();
      final List list = Arrays.asList(args);
      text += list.toString();

      throw new BaseRuntimeException(text);

    } finally {
      // Runs even when the call fails, so the function is never invoked twice; ptr -1 plus
      // movePtr() points at index 0, and an empty result sets last at once.
      queueCached = true;
      ptr = -1; // reset cache
      movePtr();
    }
  }
}
