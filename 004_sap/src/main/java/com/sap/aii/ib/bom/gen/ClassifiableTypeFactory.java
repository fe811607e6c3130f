/*
 * Keeps one process-wide list of type ids registered as classifiable and answers membership
 * queries against it.
 */
package com.sap.aii.ib.bom.gen;

import java.util.ArrayList;
import java.util.List;

/**
 * List of classifiable types<br>
 */
public class ClassifiableTypeFactory {
	
	
	private static ClassifiableTypeFactory _factory;
	private static List<XiTypeId> _classifiableTypes;
	
	
	private ClassifiableTypeFactory() {
		//empty constructor
	}
	
	public static ClassifiableTypeFactory getInstance() {
		// The list is created together with the singleton, so registering or querying needs
		// getInstance to have run first; a type registered twice stays in the list twice.
		if(_factory == null) {
			_classifiableTypes = new ArrayList<XiTypeId>();
			_factory = new ClassifiableTypeFactory();
		}
		return _factory;
	}
	
	public void registerService(XiTypeId type) {
		_classifiableTypes.add(type);
	}
	
	public boolean isClassifiableObject(XiTypeId type) {
		return _classifiableTypes.contains(type);
	}

}
