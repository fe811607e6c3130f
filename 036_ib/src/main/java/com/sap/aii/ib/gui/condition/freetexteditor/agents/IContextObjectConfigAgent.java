package com.sap.aii.ib.gui.condition.freetexteditor.agents;

import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Instances of possible ContextObject config agents
 * 
 *   
 */
public interface IContextObjectConfigAgent {

	public String getInterfaceTypeLabel();

	public boolean isSWCVSelectable();

	/**
	 * Returning the XI Reference.It may be used to get the all the Objects
	 * supported by the perticular XI Reference. Object of Class Type will be
	 * returned
	 */
	public Object getContextObjects(XiReference XiRef);

	/**
	 * Returns the all the elements - Message Type - Abstract Interface
	 */
	public Object getAllAbstractInterfaceContElements();

	/**
	 * Returns all the SoftwareComponents and their Versions that are related to
	 * the Abstract Interface.
	 */
	public Object getSWCVSet(XiReference xiRef);

	/**
	 * Returns fixed values that do not depend on the reference passed in.
	 */
	class ContextObjectConfigAgent implements IContextObjectConfigAgent
	{

		/** Temporary Agent, gives strings as elements for the XI Reference */
		public String getInterfaceTypeLabel()
		{
			return "Abstract Interfaces";
		}

		/** Temporary Agent, gives strings as elements for the XI Reference */
		public boolean isSWCVSelectable()
		{
			// Software component versions cannot be selected with this agent.
			return false;
		}

		/** Temporary Agent, gives strings as elements for the XI Reference */
	
		public Object getContextObjects(XiReference XiRef)
		{
			// Six placeholder names; the XiRef argument is not read, and callers must cast the
			// Object to String[].
			String[] arr = new String[6];
			arr[0] = "conObj";
			arr[1] = "conObj1";
			arr[2] = "conObj2";
			arr[3] = "conObj3";
			arr[4] = "conObj4";
			arr[5] = "conObj5";
			return arr;
		}

		/** Temporary Agent, gives strings as elements for the XI Reference */
		public Object getAllAbstractInterfaceContElements()
		{
			// Also six fixed names, returned as an Object that callers cast to String[].
			String[] arr = new String[6];
			arr[0] = "mesg1";
			arr[1] = "mesg2";
			arr[2] = "mesg3";
			arr[3] = "mesg4";
			arr[4] = "mesg5";
			arr[5] = "mesg6";
			return arr;
		}

		/** Temporary Agent, gives strings as elements for the XI Reference */
		public Object getSWCVSet(XiReference xiRef)
		{
			// Returns one String, not a set, despite the method name; callers must not cast the
			// result to a collection.
			return "SAP Basis 6.40";
		}

	}

}
