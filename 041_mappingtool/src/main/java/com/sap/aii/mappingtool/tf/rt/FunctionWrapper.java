/*
 * Calls a per-value function by reflection: getValue reads the current value of each argument
 * iterator into args, appends the Context, invokes method on instance and returns its String
 * result; setMethod and setInstance must be called before getValue.
 */
package com.sap.aii.mappingtool.tf.rt;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * This class is a base class for function call wrappers
 */
public class FunctionWrapper extends AResIterator {
	protected Logger logger = Logger.getLogger(FunctionWrapper.class);
	protected Object instance;
	protected Method method;
	protected Object[] args;
	protected Context context = new Context(this);
	/**
	 * Shared between functions through Context.getGlobalContainer; null when built with the
	 * one-argument constructor.
	 */
	GlobalContainer global;
  public FunctionWrapper(int argCount) {
    this(argCount, null);
  }
  
	public FunctionWrapper(int argCount, GlobalContainer globalCont) {
		super(argCount);
		args = new Object[argn + 1];
		this.global = globalCont;
	}
	public String getValue() {
		//pop all argiters
		for (int i = 0; i < argn; i++)
		{
			// An argument at a context change makes this iterator report one as well and yields
			// the default value without calling the function.
			if (argsiters[i].isContextChanged())
			{
				// indicate iterator to present context changed value
				cc=true;
        return getDefaultValue();
			}
			args[i] = argsiters[i].getValue();
			if(
			  ResultList.SUPPRESS.equals(args[i])
				|| ResultList.CC.equals(args[i])
			  ) {
			  // A suppressed or context-change argument value suppresses the result without
			  // invoking the function.
			  return ResultList.SUPPRESS;
			}
		}
		args[argn] = context;
		//invoke FS
		try
		{
			Object res = method.invoke(instance, args);
			return (String) res;
		}
		catch (InvocationTargetException ex)
		{
			String text =
				"Exception:["
					+ ex.getTargetException()
					+ "] in class ";
			text += instance.getClass().getName() + " method " + method.getName();
		
			List list = Arrays.asList(args);
			text += list.toString();
			throw new BaseRuntimeException(text);
		}
		catch (Exception ex)
		{
			// Covers other failures too, such as a result that is not a String failing the cast.
			String text =
				"Exception:[" + ex.toString() + "] in class ";
			text += instance.getClass().getName() + " method " + method.getName();
			List list = Arrays.asList(args);
			text += list.toString();
			throw new BaseRuntimeException(text);
		}
	}

	public void setMethod(Method method)
	{
		this.method = method;
	}

	public void setInstance(Object obj)
	{
		instance = obj;
	}
}
