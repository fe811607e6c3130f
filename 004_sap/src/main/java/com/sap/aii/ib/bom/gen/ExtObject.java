package com.sap.aii.ib.bom.gen;

import java.io.Serializable;

/**
 * <p>
 * Base interface for all kinds of objects whose lifecycle is managed by the
 * BOM, but which are stored in other persistence mechanism, and therefore
 * do not appear to the BOM query engine.
 * </p>
 * 
 * <p>
 * In contrast to <code>BomObject</code> instances, for <code>ExtObject</code>s
 * not all operations from BOM are available (like <code>BomTransaction</code> 
 * registration). They follow the BOM conventions for BOM management (like Cloning
 * or reading), but they are not tracking dirty states.
 * </p>
 *
 */
public interface ExtObject extends Serializable {
	
	/**
	 * Returns the XI key of this ExtObject. This key is guaranteed to
	 * be unique among all objects.
	 * 
	 * @return unique XI key
	 */
	XiKey getXiKey();

}
