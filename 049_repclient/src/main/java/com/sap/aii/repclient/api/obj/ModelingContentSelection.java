package com.sap.aii.repclient.api.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection parameters to get all files within the integration directory.
 */
public class ModelingContentSelection {

	private List<Integer> modelTypes = new ArrayList<Integer>();

	/**
	 * Create an empty ModelingContentSelection instance without any selection parameters.
	 * 
	 */
	public ModelingContentSelection() {
	}

	/**
	 * Add a model type to the ModelingContentSelection.
	 * 
	 * @param modelType Type of the object -> see in model builder
	 */
	public void addModelType(int modelType) {
		// Types are kept in the order they are added, and duplicates are allowed.
		modelTypes.add(new Integer(modelType));
	}

	Integer[] getSelectedModelTypes() {
		return modelTypes.toArray(new Integer[modelTypes.size()]);

	}
}
