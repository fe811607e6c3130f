package com.sap.aii.af.lib.util;

/**
 * The class loading helper under the library's package name; the helper itself is
 * {@link com.sap.aii.af.service.util.ClassUtil}.
 */
public class ClassUtil extends com.sap.aii.af.service.util.ClassUtil {
}
