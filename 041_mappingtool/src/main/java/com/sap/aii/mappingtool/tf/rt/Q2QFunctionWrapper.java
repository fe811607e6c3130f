/*
 * Calls a queue-wide function a single time: the first gotoNextContext gathers every argument's
 * whole queue, with context-change markers between contexts, and invokes the function with those
 * arrays, a result list and the Context; later calls only move ptr through the filled list.
 */
package com.sap.aii.mappingtool.tf.rt;

import com.sap.aii.mappingtool.tfapi.CommonIResIterator;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Q2Q function is called one time only so we can cache all values
 *
 */
public class Q2QFunctionWrapper extends FunctionWrapper {

	protected ResultListImpl cache = new ResultListImpl();

	protected boolean queueCached = false;

	/**
	 * Set once ptr reaches the end of the cache; gotoNextContext then stops stepping.
	 */
	protected boolean last = false;
	protected int ptr = 0;

	public Q2QFunctionWrapper(int argCount, GlobalContainer cont) {
		super(argCount, cont);
		args = new Object[argCount + 2];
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
	  return last;
  }

  public void gotoNextContext() {
	if(!queueCached) {
		cacheQueue();
     return;
	}
	
	while(!isContextChanged()) {
		gotoNextValue();
	}
    // Steps over the CC marker; example: with cache [x, CC, y] and ptr at 1, ptr moves to 2 and
    // yields y.
    if (!isLastOne()) {
      movePtr();
    }
  }

  public void gotoNextValue() {
    movePtr();
  }

  private void movePtr() {
    ptr++;
    if(ptr == cache.size())
      last = true;
    else if (ptr > cache.size()) {
      ptr--;
  }
  }

  private void cacheQueue() {
    if(queueCached){
      return;
    }
    //pop args
    for (int i = 0; i < argn; i++) {
      CommonIResIterator argi = argsiters[i];
      argi.gotoNextContext();
      List list = new ArrayList();
      // A constant argument contributes only its single current value.
      if(argi.getParameter("_const")!=null) {
        list.add(argi.getValue());
      } else {
        while (!argi.isLastOne()) {
          while (!argi.isContextChanged()) {
            list.add(argi.getValue());
            argi.gotoNextValue();
          }
          // Markers go only between contexts, not after the final one.
          if(!argi.isLastOne()) {
            list.add(ResultList.CC);
            argi.gotoNextContext();
          }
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
        method.invoke(instance, args);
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
    queueCached = true;
    // Starting at -1 lets gotoNextValue land on entry 0, or set last at once when the function
    // wrote nothing.
    ptr = -1;
    gotoNextValue();
  }
}
