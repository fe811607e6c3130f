package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.TranslatableText;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

/**
 * Translation agent for texts.
 * Delivers translated texts by inheriting the load operation for
 * TranslatableText's value.<br>
 * A subclass may override the getTranslatedText method to
 * deliver a translation <i>during</i> the load operation
 * instead of simply using the xml value.
 *  
 * @exclude
 */
public class TranslatableTextAgent extends XDOMLoadAgent implements XDOMStoreAgent {

	private static final XName XNAME_TRANSLATABLE_TEXT = XDOMFactory.getXName("text");
	

	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent#getRootName
	 */
	public XName getRootName() {
		return XNAME_TRANSLATABLE_TEXT ;
	}
    
	/**
     * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler#load(XDOMLoadHandler, Object, com.sap.aii.utilxi.xml.xdom.XElement)
     */
	public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException {
		// The caller must supply a TranslatableText whose type and name are already set, since
		// they select the translation.
		final TranslatableText text = (TranslatableText) _obj;
		final String value = _elem.getText();
		// A null translation falls back to the raw XML value.
		String transText = getTranslatedText(text.getType(), text.getName(), value);
		if (transText == null) {
			text.setValue(value);
		} else {
			text.setValue(transText);
		}
	}

	/**
	 * Should not be called.
	 * @throws BaseRuntimeException
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent#read(XDOMLoadHandler, Class, com.sap.aii.utilxi.xml.xdom.XElement)
	 */
	public Object read(XDOMLoadHandler _handler, Class _class, XElement _elem) throws BaseException {
		// Reading is refused because a text cannot be built without its predefined key and type.
		throw new BaseRuntimeException(
			"to get a valid text you should load TranslatableText instance with predefined key and type");
	}

	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent#store
	 */
	public boolean store(final XDOMStoreHandler _handler, Object _obj, final XElement _toElem) throws InconsistentException {
		final TranslatableText tt = (TranslatableText) _obj;
		// Only the value is written; type and name must come from the enclosing structure when
		// loading.
		_toElem.add(tt.getValue());
		notifyStore(tt.getType(), tt.getName(), tt.getValue());
		// Returns false, unlike the other store agents here, which all return true.
		return false;
	}

	/**
	 * Returns the default translation of a text (i.e, the
	 * passed-in value).
	 * In order to allow translation during load, a subclass
	 * should override this method to perform the translation.
	 *  
	 * @param _type
	 * @param _name
	 * @param _value
	 * @return	translated text
	 */
	protected String getTranslatedText(String _type, String _name, String _value) {
		// Default is the identity; subclasses may return null to keep the XML value.
		return _value;
	}

	/**
	 * Notifies the storing of a TranslatableText's value.<br>
	 * In order to allow storage of translations, a subclass should override this method.
	 * @param _type
	 * @param _name
	 * @param _value
	 */
	protected void notifyStore(String _type, String _name, final String _value) {
	}
}
