/*
 * Turns a reflected Java method into a node that reads whole lists of input values and has several
 * output queues. When the base class asks for more data, cacheMore reads each input either one
 * context at a time or as the whole queue, converts each list into the typed array for its
 * argument slot, and hands the base class's result lists in the ResultList slots. It then restores
 * the Container in the last slot and invokes the method through the helper. The return value is
 * dropped, so output reaches callers only through the ResultList objects the method receives.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.StreamTransformationException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/* Muliresult function has output queues */
public final class MultiOutFunctionWrapper extends AMultiResIterator implements MultiResIterator,
  MethodImplementedIterator {

  private static final int BY_CONTEXT = 1;

  private static final int BY_QUEUE = 2;

  /**
   * Defaults to per-context reading; the constructor overrides it with the given value.
   */
  private int cachingType = BY_CONTEXT;

  private MethodSignature signature; // signature describing the method

  private Object[] methodArgs; // method args stored by last context

  private Container container;

  private Method method = null; // target method

  private Object instance = null; // instance holding concrete method

  public MultiOutFunctionWrapper(MethodSignature sign, GlobalContainer cont, int _cachingType) {
    // The signature supplies both the message-argument count and the number of result lists.
    super(sign.getArgCount(), sign.getResCount(), cont);
    this.signature = sign;
    this.methodArgs = new Object[signature.getMethodArgClasses().length];
    this.container = new Context(this);
    methodArgs[methodArgs.length - 1] = container;
    cachingType = _cachingType;
  }

  protected void cacheMore() throws StreamTransformationException {
    addCcToAll();
    for (int i = 0; i < args.length; i++) {
      IResIterator argi = args[i];

      // A fresh list for each argument on every call.
      List list = new ArrayList();

      switch (cachingType) {
        case BY_CONTEXT:
          cacheContext(argi, list);
          break;
        case BY_QUEUE:
          // Reads context after context until the argument reports its end, inserting "__cC_"
          // between contexts only: two contexts [a,b] and [c] give [a, b, "__cC_", c].
          do {
            cacheContext(argi, list);
            if (!argi.isLastOne()) {
              list.add("__cC_");
            }
          } while (!argi.isLastOne());
          // the whole queue is read, so its earlier contexts must not keep the iteration open
          last = true;
          // we stop on STOP but don't gulp it
          break;
        default:
          // A caching type other than the two constants is accepted by the constructor and fails
          // only here.
          throw new IllegalStateException("Unknown caching type");
      }
      int idx = signature.getArgIndices()[i];
      // The slot's class must be an array class, or the conversion throws.
      Object methodArg =
        MethodImplementedIteratorHelper.convertListToTypedArray(
          list,
          signature.getMethodArgClasses()[idx],
          this);
      methodArgs[idx] = methodArg;
    }

    markAll();
    for (int i = 0; i < cache.length; i++) {
      ResultListImpl list = cache[i];
      // The i-th cached result list goes into the i-th ResultList slot named by the signature.
      int idx = signature.getResIndices()[i];
      methodArgs[idx] = list;
    }
    methodArgs[methodArgs.length - 1] = container;

    // The return value is not used.
    MethodImplementedIteratorHelper.executeMethod(this, profiler);

  }

  public void setInstance(Object _instance) {
    instance = _instance;
  }

  public void setMethod(Method _method) {
    method = _method;
  }

  public Method getMethod() {
    return method;
  }

  public Object getInstance() {
    return instance;
  }

  public MethodSignature getSignature() {
    return signature;
  }

  public Object[] getMethodArgs() {
    return methodArgs;
  }

  public void setParameter(String _name, Object _value) {
    super.setParameter(_name, _value);
    // Also copies the value into its method argument slot when the signature names it.
    MethodImplementedIteratorHelper.putParamToMethodArgs(_name, _value, this);
  }

}
