/*
 * Holds attribute names for the namespace type and a fixed set of Namespace links grouped into
 * three lists. The lists are checked through List.contains, which relies on Namespace.equals and
 * so compares only the key built from the name. A Namespace created elsewhere with the same name,
 * in any workspace, therefore counts as a member. Every constant here is built with the
 * one-argument constructor, so it has no workspace and hasSwc returns false.
 */
package com.sap.aii.ib.core.virtualobjects;

import java.util.Arrays;
import java.util.List;

/**
 * Constant values describing attribute names of the namespace virtual object.
 */
public interface NamespaceConstants {

	/**Description Of The Namespace */
    public static final String DESCRIPTION = "description";
	
	/** Name Of The Namespace */
	public static final String NAME = "name";

	/** Fuer Basis-Funktionsbausteine reservierter Namensraum*/
	public static final Namespace FUNCTION_NAMESPACE = new Namespace("urn:sap-com:document:sap:rfc:functions");

	/** Fuer Business-Nachrichten reservierter Namensraum*/
	public static final Namespace BUSINESS_NAMESPACE = new Namespace("urn:sap-com:document:sap:business");

	/** Fuer ARIS reservierte Namensraeume*/
	public static final Namespace ARIS_MODELLING_NAMESPACE = new Namespace("http://sap.com/xi/XI/modelling");
	public static final Namespace ARIS_CONFIG_NAMESPACE = new Namespace("http://sap.com/xi/XI/aris/config");
	public static final Namespace ARIS_CONFIG_REPORTS_NAMESPACE = new Namespace("http://sap.com/xi/XI/aris/config/reports");
	public static final Namespace ARIS_CONFIG_MACROS_NAMESPACE = new Namespace("http://sap.com/xi/XI/aris/config/macros");
    public static final Namespace ARIS_CONFIG_FILTER_NAMESPACE = new Namespace("http://sap.com/xi/XI/aris/config/filter");
    public static final Namespace ARIS_CONFIG_WEBPUBLISHER_NAMESPACE = new Namespace("http://sap.com/xi/XI/aris/config/webpublisher");

	/**
	 * Interface fields are initialized in textual order, and a forward reference by simple name
	 * does not compile, so each namespace must be declared above the lists that refer to it.
	 */
	public static final Namespace CONFIG_NAMESPACE = new Namespace("http://sap.com/xi/XI/config");
	/**
	 * Listed first in both HIDDEN_NAMESPACES and RESERVED_NAMESPACES.
	 */
	public static final Namespace FBA_NO_NAMESPACE = new Namespace("UNDEFINED_ed9179e2ce9611d8b19de5890a126355");
	public static final Namespace USAGEPROFILE_NAMESPACE = new Namespace("http://sap.com/xi/XI/usageprofile");
	/**
	 * The reserved list is a subset of the hidden list. FUNCTION_NAMESPACE and BUSINESS_NAMESPACE
	 * are hidden but not reserved, so for them isHiddenNamespace is true while isReservedNamespace
	 * is false.
	 */
	public static final Namespace CAD_NAMESPACE = new Namespace("http://sap.com/xi/XI/cad");

	/** Liste der ARIS-Namensraeume */

	public static final List<Namespace> ARIS_NAMESPACES =
			Arrays.asList(new Namespace[] { ARIS_MODELLING_NAMESPACE,
					ARIS_CONFIG_REPORTS_NAMESPACE,
					ARIS_CONFIG_MACROS_NAMESPACE,
					ARIS_CONFIG_WEBPUBLISHER_NAMESPACE,
					ARIS_CONFIG_FILTER_NAMESPACE,
					ARIS_CONFIG_NAMESPACE });

	/** Fuer Anwender nicht sichtbare Namensraeume */
	public static final List<Namespace> HIDDEN_NAMESPACES =
			Arrays.asList(new Namespace[] { FBA_NO_NAMESPACE,
					CONFIG_NAMESPACE,
					ARIS_MODELLING_NAMESPACE,
					ARIS_CONFIG_REPORTS_NAMESPACE,
					ARIS_CONFIG_MACROS_NAMESPACE,
					ARIS_CONFIG_WEBPUBLISHER_NAMESPACE,
					ARIS_CONFIG_FILTER_NAMESPACE,
					FUNCTION_NAMESPACE,
					BUSINESS_NAMESPACE,
					ARIS_CONFIG_NAMESPACE,
					USAGEPROFILE_NAMESPACE,
					CAD_NAMESPACE});

	/** Fuer Anwender reservierte Namensraeume */
	public static final List<Namespace> RESERVED_NAMESPACES =
			Arrays.asList(new Namespace[] { FBA_NO_NAMESPACE,
					CONFIG_NAMESPACE,
					ARIS_MODELLING_NAMESPACE,
					ARIS_CONFIG_REPORTS_NAMESPACE,
					ARIS_CONFIG_MACROS_NAMESPACE,
					ARIS_CONFIG_FILTER_NAMESPACE,
					ARIS_CONFIG_WEBPUBLISHER_NAMESPACE,
					ARIS_CONFIG_NAMESPACE,
					USAGEPROFILE_NAMESPACE,
					CAD_NAMESPACE});

}
