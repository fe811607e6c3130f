package com.sap.aii.ib.gui.link;

/** 
 * This class provides configurations for different <code>LinkControl</code>
 * roles in link-control based UI components.
 * 
 */
public class LinkControlConfigurator {
	/** represents a (basic) repository component */
	public final static int REPOSITORY_STANDARD = 0;
	/**
	 * Role in which key and version context fields can be neither edited nor searched.
	 */
	public final static int NOT_FIELD_EDITABLE = 1;

	/**
	 * Configures a <code>LinkControl</code> depending on the given role.
	 * @param lc The reference to the <code>LinkControl</code> that should be configured.
	 * @param role The <code>LinkControl</code> role that should be used for the 
	 * configuration. If it is unknown, then no configuration is applied.
	 */
	public static void configure(LinkControl lc, int role) {
		// An unknown role leaves the control unchanged.
		switch (role) {
			case REPOSITORY_STANDARD:
				configureRepStandard(lc);
				break;

			case NOT_FIELD_EDITABLE:
				configureNotFieldEditable(lc);
				break;

			default:
				break;
		}
	}

	/**
	 * This is the standard configuration for the usage of the <code>LinkControl</code>
	 * as a repository tool.
	 * @param lc The reference of the <code>LinkControl</code> that should be configured.
	 */
	private static void configureRepStandard(LinkControl lc) {
		//hide the indicator
		lc.showIndicator(false);
		//and the caption value
		lc.showCaptionValue(false);
		//and setup the name, namespace and version 
		//activate search help, but not permanent
		XlcInputBox ibox = (XlcInputBox) lc.getControlForKeyElement("NAME", 1);
		// NAME and NAMESPACE get a search help that only shows on demand and stay editable.
		ibox.setSearchHelpEnabled(true);
		ibox.setSearchHelpButtonPermanent(false);
		ibox.setFieldEditingEnabled(true);

		ibox = (XlcInputBox) lc.getControlForKeyElement("NAMESPACE", 1);
		ibox.setSearchHelpEnabled(true);
		ibox.setSearchHelpButtonPermanent(false);
		ibox.setFieldEditingEnabled(true);
		// VERSIONID gets a search help but cannot be edited as text.
		ibox = (XlcInputBox) lc.getControlForVersionContextElement("VERSIONID", 1);
		ibox.setSearchHelpEnabled(true);
		ibox.setSearchHelpButtonPermanent(false);
		//"readonly"
		ibox.setFieldEditingEnabled(false);
	}

	/** 
	 * Configures the <code>LinkControl</code> in a way that the values cannot
	 * be edited. This means that the F4-help mode is switched off.
	 * @param lc The reference to a <code>LinkControl</code>.
	 */
	private static void configureNotFieldEditable(LinkControl lc) {
		XlcInputBox ibox;
		String[] names = lc.getKeyElementIds();
		// The casts assume every key element control is an XlcInputBox; another type causes a
		// ClassCastException.
		for (int i = 0; i < names.length; i++) {
			ibox = (XlcInputBox) lc.getControlForKeyElement(names[i], 1);
			ibox.setSearchHelpEnabled(false);
			ibox.setFieldEditingEnabled(false);
		}
		//and vc elements
		names = lc.getVersionContextElementIds();
		for (int i = 0; i < names.length; i++) {
			// Version context elements are switched off in the same way as the key elements.
			ibox = (XlcInputBox) lc.getControlForVersionContextElement(names[i], 1);
			ibox.setSearchHelpEnabled(false);
			ibox.setFieldEditingEnabled(false);
		}
	}
}
