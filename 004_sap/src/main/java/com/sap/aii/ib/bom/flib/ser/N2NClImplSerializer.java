/*
 * Maps an N2NClassFunctionCode to and from an XML implementation element. load reads the text of
 * the required classname child into the object's class name. store does the reverse: it writes the
 * class name as a classname child and marks the target element with an implementation-type
 * attribute of value n2nCl. The root element name is the implementation name shared with
 * FuncImplLoadHandler, and both implementation-type names come from that class.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.N2NClassFunctionCode;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

/**
 * Restores function from xml
 * @exclude
 **/
public class N2NClImplSerializer extends XDOMLoadAgent implements XDOMStoreAgent
{
	/** xml tag of classname element **/
	public static final XName XNAME_CLASSNAME = XDOMFactory.getXName("classname");
	

	public N2NClImplSerializer()
	{
	}
	
	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent#getRootName
	 */
	public XName getRootName() { return FuncImplLoadHandler.XNAME_IMPL; }

	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler#load
	 */
	public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem)
    	throws BaseException
    {
    	N2NClassFunctionCode impl = (N2NClassFunctionCode)_obj;
		XElement classnameEl = XDOMHelper.findSubElement(_elem, XNAME_CLASSNAME) ;
        // A missing classname child is treated as malformed input and aborts with an unchecked
        // exception, so the object is never left without a class name.
        if ( classnameEl == null ) throw new IllegalStateException("N2NFunctionImplementation element has no classname field");
		impl.setClassName(classnameEl.getText());
    }

    /**
     * @see com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent#store
     */
	public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem)
			throws InconsistentException
	{
		N2NClassFunctionCode impl = (N2NClassFunctionCode)_obj;
        XElement classnameEl = new XElement(XNAME_CLASSNAME);
        classnameEl.add(impl.getClassName());        
        _toElem.add(classnameEl);
		// Records the implementation kind next to the classname child as the fixed value n2nCl.
		_toElem.add(new XAttribute(FuncImplLoadHandler.XNAME_IMPL_TYPE, "n2nCl"));
		return true;
	}
}
