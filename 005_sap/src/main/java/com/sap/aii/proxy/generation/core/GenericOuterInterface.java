/*
 * Renders a top-level class as an interface: getType supplies the interface keyword, and each
 * method is written as its indented signature without a body.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.JavaSource;
import com.sap.aii.proxy.generation.core.util.Text;

public class GenericOuterInterface extends GenericOuterClass implements JavaSource {

	private static final long serialVersionUID = 2472751L; // version UID

	private static final String INTERFACE = "interface ";

    public GenericOuterInterface(String name, String pkg) {
        super(name, pkg);
    }

    String getMethod(GenericMethod method) {
        return Text.pp(method.toSignatureString(), 4) + NEW_LINE;
    }

    String getType() {
        return INTERFACE;
    }
}
