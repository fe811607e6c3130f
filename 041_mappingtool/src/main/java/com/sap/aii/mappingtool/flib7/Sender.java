package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

/**
 * Iterator which returns name of the sender system.
 */
public class Sender extends AResIterator {

	private String value;

	/**
	 * Creates a new instance.
	 * @param global The global container.
	 */
	public Sender(GlobalContainer global) {
		super(global);
	}

	public Object getValue() {
		if (value == null) {
			// Read once and cached; a null header value makes it read again on each call.
			value = (String)global.getInputHeader().get("SenderSystem");
		}
		return value;
	}

	public boolean isContextChanged() {
		// Always reports a context change and the last value, so it acts as a single value in its
		// own context.
		return true;
	}

	public void gotoNextContext() {
	}

	public void gotoNextValue() {
	}

	public boolean isLastOne() {
		return true;
	}
}
