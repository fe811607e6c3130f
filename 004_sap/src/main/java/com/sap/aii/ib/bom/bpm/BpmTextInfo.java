/*
 * Keeps one lazily created instance that answers text questions for four process object types by
 * asking a property text service first and a container text service second. Yes/no queries return
 * true as soon as either service does. Lookups take the first usable answer and otherwise fall
 * back to a fixed default. Translation settings from both services are merged into one set.
 * registerService binds the same instance to each of the four types.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.docu.TextInfo;
import com.sap.aii.ib.bom.docu.TextInfoDefault;
import com.sap.aii.ib.bom.docu.TranslationSettings;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.ContainerTextInfo;
import com.sap.aii.ib.bom.gen.property.PropertyTextInfo;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * TextInfo for BPM related documents. Delegates request to its subservices
 */
public class BpmTextInfo extends TextInfoDefault {

	public static final String SERVICE_KEY = BpmTextInfo.class
			.getName();

	/**
	 * Filled once in the constructor, and its order is the order in which services are asked; the
	 * methods cast each element to TextInfo, and resolveDisplayName casts to TextInfoDefault.
	 */
	private Collection subServices = new Vector();

	private static BpmTextInfo singleton;

	public static void registerService() {
		DocuServiceProvider.registerTextInfo(XiTypeId.REPBAMPROCESS,
				getService(), true);
		DocuServiceProvider.registerTextInfo(XiTypeId.REPBPMPROCESS,
				getService(), true);
		DocuServiceProvider.registerTextInfo(XiTypeId.REPPATPROCESS,
				getService(), true);
		DocuServiceProvider.registerTextInfo(XiTypeId.REPSUBPROCESS,
				getService(), true);

	}

	private BpmTextInfo() {
		subServices.add(PropertyTextInfo.get());
		subServices.add(ContainerTextInfo.get());
	}

	/**
	 * Builds the instance on first call and returns that same one afterwards, so all four
	 * registrations share one object.
	 */
	public static BpmTextInfo getService() {
		if (singleton == null)
			singleton = new BpmTextInfo();
		return singleton;
	}

	public boolean containsShortTexts() {
		Iterator it = subServices.iterator();
		while (it.hasNext()) {
			TextInfo service = (TextInfo) it.next();
			if (service.containsShortTexts())
				return true;
		}
		return false;
	}

	public boolean containsLongTexts() {
		Iterator it = subServices.iterator();
		while (it.hasNext()) {
			TextInfo service = (TextInfo) it.next();
			if (service.containsLongTexts())
				return true;
		}
		return false;
	}

	public boolean isLongText(String label) {
		Iterator it = subServices.iterator();
		while (it.hasNext()) {
			TextInfo service = (TextInfo) it.next();
			if (service.isLongText(label))
				return true;
		}
		return false;
	}

	public String getTextType(String label) {
		Iterator it = subServices.iterator();
		while (it.hasNext()) {
			TextInfo service = (TextInfo) it.next();
			String textType = service.getTextType(label);
			// A null or empty type from one service moves the search on to the next one; when
			// neither gives a type, the result is "XTXT".
			if (textType != null && !textType.equals(""))
				return textType;
		}
		return "XTXT";
	}

	public TranslationSettings getTranslationSettings(String label) {
		Iterator it = subServices.iterator();
		while (it.hasNext()) {
			TextInfo service = (TextInfo) it.next();
			TranslationSettings settings = service
					.getTranslationSettings(label);
			// A null result means the service has no settings for this label; NO_TRANSLATION is
			// returned only when both services return null.
			if (settings != null)
				return settings;
		}
		return TranslationSettings.NO_TRANSLATION;
	}

	public Collection getAllTranslationSettings() {
		// Equal settings reported by both services end up once in the returned set.
		Set set = new HashSet();
		Iterator it = subServices.iterator();
		while (it.hasNext()) {
			TextInfo service = (TextInfo) it.next();
			set.addAll(service.getAllTranslationSettings());
		}
		return set;
	}

	/*
	 * get display name in a hierarchical way, i.e. query subservices until a
	 * defined name is found.
	 */
	protected BabelMessage resolveDisplayName(XiObject xio, String label) {
		Iterator it = subServices.iterator();
		while (it.hasNext()) {
			BabelMessage babel = ((TextInfoDefault) it.next())
					.getDisplayName(xio, label);
			if (babel != null) {
				return babel;
			}
		}
		// The inherited resolution runs only when neither service yields a display name.
		return super.resolveDisplayName(xio, label);
	}

}
