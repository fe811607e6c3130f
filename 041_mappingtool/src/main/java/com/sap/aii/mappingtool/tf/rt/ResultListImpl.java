package com.sap.aii.mappingtool.tf.rt;

import java.util.ArrayList;

/**
 * This class contains values of context dependent function result. List of
 * values can contains also special values "suppress" and "context changed"
 *
 */
public class ResultListImpl extends ArrayList implements ResultList {

	/**
	 * Entries keep their order; wrappers read them back by index, so markers act where they were
	 * added.
	 */
	public void addValue(String val) {
		add(val);
	}

	public void addContextChange() {
		add(CC);
	}

	public void addSuppress() {
		add(SUPPRESS);
	}

	/**
	 * Empties the list; a wrapper that reads it then sees an immediate context change.
	 */
	public void clear() {
		super.clear();
	}

}
