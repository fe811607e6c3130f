package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.text.LanguageSettings;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Controls the generation of a XSD
 * 
 */
public class XsdGenerationControl implements Serializable {

	/**
	 * Serialized state includes the collected UI texts and context-type keys, not only the flags.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * GenerationMode
	 */
	private WsdlXsdGenerationMode genMode = WsdlXsdGenerationMode.INTERNAL;
	/**
	 * Language specific settings
	 */
	private LanguageSettings ls = LanguageSettings.NO_LANGUAGES;

	/**
	 * Reduce the IDoc XSD?
	 */
	private boolean reducedXsdForIdocs = false;

	/**
	 * UI text information contained?
	 */
	private boolean withUITexts = false;

	/**
	 * Origin Language information contained?
	 */
	private boolean withOrigLangInfo = false;

	/**
	 * Version contained?
	 */
	private boolean withVersionInfo = true;

	/**
	 * Lifecycle information contained?
	 */
	private boolean withLifeCycleInfo = true;

	/**
	 * Collect the UITexts detected during serialization process
	 */
	private HashSet uiTexts;

	/**
	 * Add CoreTypeInfo
	 */
	private boolean withCoreTypeInfo = true;

	/**
	 * Remove all Appinfo from the XSD
	 */
	private boolean removeAllAppInfos = false;

	/**
	 * Remove all empty documentation
	 */
	private boolean removeAllEmptyDocumenation = false;

	/**
	 * keep track of context-types
	 */
	private HashSet contextTypeKeys;
	/**
	 * Remembers every key ever added, so a key dropped by clearContextTypeKeys is still not added
	 * again.
	 */
	private HashSet allContextTypeKeys;

	/**
	 * Controls the generation of custom attributes
	 */
	private boolean withCustomAttributes = false;

	public XsdGenerationControl() {

	}

	/**
	 * A null argument is stored as is and makes equals and hashCode throw.
	 */
	public XsdGenerationControl(LanguageSettings settings) {
		ls = settings;
	}

	/**
	 * set the Generation mode -> Controls the settings implicitely<br>
	 * EXTERNAL -> No internal details are contained<br>
	 * INTERNAL -> Internal information are generated<br>
	 * 
	 * @param mode
	 */
	public void setXsdGenerationMode(WsdlXsdGenerationMode mode) {
		// Switching back to INTERNAL does not restore the flags that EXTERNAL overwrote.
		genMode = mode;
		if (genMode == WsdlXsdGenerationMode.EXTERNAL) {
			// set special settings valid for EXTERNAL only
			onGenerationModeExternal();
		}
	}

	/**
	 * set the language settings
	 * 
	 * @param settings
	 */
	public void setLanguageSettings(LanguageSettings settings) {
		ls = settings;
	}

	/**
	 * @return current setting
	 */
	public LanguageSettings getLanguageSettings() {
		return ls;
	}

	/**
	 * define if idoc xsd should be reduced
	 * 
	 * @param reducedXsd
	 */
	public void setReducedIdocXsd(boolean reducedXsd) {
		// Outside INTERNAL mode the call is silently ignored, so flags fixed by EXTERNAL stay
		// fixed.
		if (allowedByGenMode()) {
			reducedXsdForIdocs = reducedXsd;
		}
	}

	/**
	 * @return the state of the sttribute
	 */
	public boolean isIdocXsdreduced() {
		return reducedXsdForIdocs;
	}

	/**
	 * should UI Text information get contained?
	 * 
	 * @param withUITexts
	 */
	public void withUITexts(boolean withUITexts) {
		if (allowedByGenMode()) {
			this.withUITexts = withUITexts;
		}
		// if no INTERNAL -> ignore
	}

	/**
	 * should origlanguage informatgion be contained
	 * 
	 * @param withOrigLangInfo
	 */
	public void withOrigLangInfo(boolean withOrigLangInfo) {
		if (allowedByGenMode()) {
			this.withOrigLangInfo = withOrigLangInfo;
		}
	}

	/**
	 * @return false if no origin language information is present
	 */
	public boolean containsOrigLangInfo() {
		return withOrigLangInfo;
	}

	/**
	 * should xsd contain version info
	 * 
	 * @param withVersionInfo
	 */
	public void withVersionInfo(boolean withVersionInfo) {
		if (allowedByGenMode()) {
			this.withVersionInfo = withVersionInfo;
		}
	}

	/**
	 * should XSD contain lifecycle information
	 * 
	 * @param withLifeCycleInfo
	 */
	public void withLifeCycleInfo(boolean withLifeCycleInfo) {
		if (allowedByGenMode()) {
			this.withLifeCycleInfo = withLifeCycleInfo;
		}
	}

	/**
	 * should core type information be added
	 * 
	 * @param withCoreTypeInfo
	 */
	public void withCoreTypeInfo(boolean withCoreTypeInfo) {
		if (allowedByGenMode()) {
			this.withCoreTypeInfo = withCoreTypeInfo;
		}
	}

	/**
	 * should all appinfos be removed
	 * 
	 * @param removeAllAppInfos
	 */
	public void removeAllAppInfos(boolean removeAllAppInfos) {
		if (allowedByGenMode()) {
			this.removeAllAppInfos = removeAllAppInfos;
		}
	}

	/**
	 * should all empty documentation be removed ?
	 * 
	 * @param removeAllEmptyDoc
	 */
	public void removeAllEmptyDocumenation(boolean removeAllEmptyDoc) {
		if (allowedByGenMode()) {
			removeAllEmptyDocumenation = removeAllEmptyDoc;
		}
	}

	/**
	 * should coretype information be contained
	 * 
	 * @return true if it should be added
	 */
	public boolean addCoreTypeInfo() {
		return withCoreTypeInfo;
	}

	/**
	 * 
	 * @return add Version info to xhe xsd
	 */
	public boolean addVersionInfo() {
		return withVersionInfo;
	}

	/**
	 * 
	 * @return addLifecycleinfo
	 */
	public boolean addLifeCycleInfo() {
		return withLifeCycleInfo;
	}

	/**
	 * @return should UITexts be collected during serialization
	 */
	public boolean shouldUITextsBeCollected() {
		return withUITexts;
	}

	/**
	 * should all app-infos be removed from the xsd?
	 * 
	 * @return
	 */
	public boolean removeAllAppInfos() {
		return removeAllAppInfos;
	}

	/**
	 * 
	 * @return true if no empty documentations should be present information
	 */
	public boolean removeAllEmptyDocumentation() {
		return removeAllEmptyDocumenation;
	}

	/**
	 * should the custom-attributes be added to the xsd
	 * 
	 * @return true if they should be added
	 */
	public boolean addCustomAttributes() {
		return withCustomAttributes;
	}

	/**
	 * should the xsd contain the custom-attribute information
	 * 
	 * @param withCustomAttributes
	 */
	public void withCustomAttributes(boolean withCustomAttributes) {
		if (allowedByGenMode()) {
			this.withCustomAttributes = withCustomAttributes;
		}

	}

	/**
	 * collect used uitextids
	 * 
	 * @param uitexts
	 *            .
	 */
	public void addUITexts(Object uitexts) {
		// The set is created lazily; duplicates collapse because it is a HashSet.
		if (uiTexts == null) {
			uiTexts = new HashSet();
		}
		uiTexts.add(uitexts);
	}

	/**
	 * @return usedUITextIds
	 */
	public HashSet getCollectedUITexts() {
		// Never returns null; the live set is returned, so callers' changes affect this control.
		if (uiTexts == null) {
			uiTexts = new HashSet();
		}
		return uiTexts;
	}

	/**
	 * Store the context-type key, unless it was stored before
	 * 
	 * @param key
	 *            add key to list
	 */
	public void addContextTypeKey(XiKey key) {
		// Both sets are created together, so allContextTypeKeys is non-null whenever
		// contextTypeKeys is.
		if (contextTypeKeys == null) {
			contextTypeKeys = new HashSet();
			allContextTypeKeys = new HashSet();
		}
		// check if not already in list
		if (!allContextTypeKeys.contains(key)) {
			contextTypeKeys.add(key);
			allContextTypeKeys.add(key); // add to list of all keys
		}
	}

	/**
	 * @return the list of context-keys of the level
	 */
	public HashSet getContextTypeKeys() {
		// Creates both sets here too, keeping them in step before any key is added.
		if (contextTypeKeys == null) {
			contextTypeKeys = new HashSet();
			allContextTypeKeys = new HashSet();
		}
		return contextTypeKeys;
	}

	/**
	 * clear the contecttypekeys from the list
	 */
	public void clearContextTypeKeys() {
		if (contextTypeKeys != null) {
			// Only the current level is cleared; allContextTypeKeys keeps blocking keys seen
			// earlier.
			contextTypeKeys.clear();
		}
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof XsdGenerationControl) {
			XsdGenerationControl limpControl = (XsdGenerationControl) obj;
			// The collected UI texts and context-type keys are not compared, so controls that
			// differ only in them are equal.
			if (!genMode.equals(limpControl.genMode)) {
				return false;
			}

			if (reducedXsdForIdocs != limpControl.reducedXsdForIdocs) {
				return false;
			}

			if (!ls.equals(limpControl.ls)) {
				return false;
			}

			if (withUITexts != limpControl.withUITexts) {
				return false;
			}

			if (withOrigLangInfo != limpControl.withOrigLangInfo) {
				return false;
			}

			if (withVersionInfo != limpControl.withVersionInfo) {
				return false;
			}

			if (withLifeCycleInfo != limpControl.withLifeCycleInfo) {
				return false;
			}

			if (withCoreTypeInfo != limpControl.withCoreTypeInfo) {
				return false;
			}

			if (removeAllAppInfos != limpControl.removeAllAppInfos) {
				return false;
			}

			if (removeAllEmptyDocumenation != limpControl.removeAllEmptyDocumenation) {
				return false;
			}

			if (withCustomAttributes != limpControl.withCustomAttributes) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Uses exactly the fields that equals compares, keeping hashCode consistent with it.
		int lresult = 17;

		int lc = 0;
		lc = genMode.hashCode();
		lresult = 37 * lresult + lc;

		lc = ls.hashCode();
		lresult = 37 * lresult + lc;

		lc = reducedXsdForIdocs ? 1 : 0;
		lresult = 37 * lresult + lc;

		lc = withUITexts ? 1 : 0;
		lresult = 37 * lresult + lc;

		lc = withOrigLangInfo ? 1 : 0;
		lresult = 37 * lresult + lc;

		lc = withVersionInfo ? 1 : 0;
		lresult = 37 * lresult + lc;

		lc = withLifeCycleInfo ? 1 : 0;
		lresult = 37 * lresult + lc;

		lc = withCoreTypeInfo ? 1 : 0;
		lresult = 37 * lresult + lc;

		lc = removeAllAppInfos ? 1 : 0;
		lresult = 37 * lresult + lc;

		lc = removeAllEmptyDocumenation ? 1 : 0;
		lresult = 37 * lresult + lc;

		lc = withCustomAttributes ? 1 : 0;
		lresult = 37 * lresult + lc;

		return lresult;
	}

	/**
	 * set the XsdControl to the generation mode external
	 */
	private void onGenerationModeExternal() {

		// Called after genMode is already EXTERNAL, so these values cannot be changed later
		// through the setters.
		reducedXsdForIdocs = false;
		removeAllAppInfos = true;
		withCoreTypeInfo = false;
		withOrigLangInfo = false;
		withUITexts = false;
		withVersionInfo = false;
		withLifeCycleInfo = false;
		removeAllEmptyDocumenation = false;
		withCustomAttributes = false;
	}

	/**
	 * @return is the attribute allowed to change ?
	 */
	private boolean allowedByGenMode() {
		if (genMode == WsdlXsdGenerationMode.INTERNAL) {
			// yes
			return true;
		} else {
			// extern -> set implicitly
			return false;
		}
	}

}
