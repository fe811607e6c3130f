/*
 * Subclasses RB_Helper with no added behavior; each of its three constructors passes its arguments
 * unchanged to the matching superclass constructor.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.RB_Helper;

import java.util.Properties;

public class RB  extends RB_Helper {

public RB(String RBPath, String className, Properties props) {
	super(RBPath, className, props);
}

public RB() {
	super();
}

public RB(Properties props) {
	super(props);
}

}
