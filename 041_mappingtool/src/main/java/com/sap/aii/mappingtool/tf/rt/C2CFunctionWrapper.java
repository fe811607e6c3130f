/*
 * Calls a context-dependent function once per input context and replays its output: cacheContext
 * gathers each argument's values for one context into String arrays, the function fills a fresh
 * result list, and getValue, gotoNextValue and gotoNextContext walk ptr through that list,
 * fetching the next context only when the list is used up.
 */
package com.sap.aii.mappingtool.tf.rt;

import com.sap.aii.mappingtool.tfapi.CommonIResIterator;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclass of FunctionWrapper, holds context changes of
 * function result
 */
public class C2CFunctionWrapper extends FunctionWrapper {

	private ResultListImpl cache = new ResultListImpl();

	/**
	 * Set by cacheContext when every non-constant argument reports isLastOne; after that
	 * gotoNextContext no longer calls the function.
	 */
	protected boolean last = false;
	protected boolean first = true;
	protected int ptr = 0;

	public C2CFunctionWrapper(int argCount, GlobalContainer cont) {
    super(argCount, cont);
    args = new Object[argn + 2];
    // Stores null over the empty string set by the base constructor, so callers treat this
    // iterator as non-constant and collect its values one by one.
    setParameter("_const", null);
	}

  public String getValue() {
    if (isContextChanged()) {
      return ResultList.CC;
    }
	return (String) cache.get(ptr);
  }

  public boolean isContextChanged() {
    return (ptr == cache.size())
      || ResultList.CC.equals(cache.get(ptr));
  }

  public boolean isLastOne() {
	  return last && (ptr == cache.size());
  }

  public void gotoNextContext() {

	while (!isContextChanged()) {
		gotoNextValue();
	}
    // Example: with cache [a, CC, b] and ptr at 1, ptr steps to 2 and yields b; at the end of the
    // list a new context is fetched unless last is set.
    if ((ptr < cache.size())
      && ResultList.CC.equals(cache.get(ptr))) {
      gotoNextValue();
    } else if (!last) {
      cacheContext();
    }
  }

  public void gotoNextValue() {
    ptr++;
    // Running past the end clamps ptr back to size and moves to the next context, which may call
    // the function again.
    if (ptr > cache.size()) {
      ptr--;
      gotoNextContext();
    }
  }

  private void cacheContext() {
    //pop args
    last = true;
    boolean toBeInvoked = false;
    for (int i = 0; i < argn; i++) {
      CommonIResIterator argi = argsiters[i];
      argi.gotoNextContext();
      List list = new ArrayList();
      toBeInvoked = true;
      if(argi.getParameter("_const")!=null) {
        list.add(argi.getValue());
      } else {
        while (!argi.isContextChanged()) {
          list.add(argi.getValue());
          argi.gotoNextValue();
        }
      }
      if(argi.getParameter("_const")==null) {
        if (!argi.isLastOne()) {
          last = false;
        }
      }
      String[] methodArg = new String[list.size()];
      list.toArray(methodArg);
      args[i] = methodArg;
    }
    cache = new ResultListImpl();
    args[argn] = cache;
    args[argn + 1] = context;
    //invoke FS
    try {
      // Only false with zero arguments; the function is then not called and the empty list ends
      // the context at once.
      if(toBeInvoked) {
        method.invoke(instance, args);
      }
    } catch (InvocationTargetException ex) {
      String text =
        "Exception:["
          + ex.getTargetException()
          + "] in class ";
      text += super.instance.getClass().getName() + " method " + method.getName();

      List list = Arrays.asList(args);
	  text += list.toString();
	  throw new BaseRuntimeException(text);
    } catch (IllegalAccessException ex) {
      String text =
        "Exception:[" + ex.toString() + "] in class ";
      text += super.instance.getClass().getName() + " method " + method.getName();
      List list = Arrays.asList(args);
      text += list.toString();
      throw new BaseRuntimeException(text);
	}
    ptr = 0;
  }
}
