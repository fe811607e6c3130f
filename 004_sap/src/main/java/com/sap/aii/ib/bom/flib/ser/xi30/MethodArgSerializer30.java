/*
 * Maps a method argument to and from an argument element with three attributes: tp holds the
 * argument kind as an integer, nm the name, and jtp the Java type key. read needs all three and
 * builds a MethodArgDefinition whose type is resolved through JavaType.Factory. store writes the
 * values back as attributes on the element it is given.
 */
package com.sap.aii.ib.bom.flib.ser.xi30;

import com.sap.aii.ib.bom.flib.JavaType;
import com.sap.aii.ib.bom.flib.MethodArgDefinition;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class MethodArgSerializer30 extends XDOMLoadAgent implements XDOMStoreAgent {
    /**
     * Public because FuncDefSerializer30 selects argument children of the signature element by
     * this name.
     */
    public static final XName XNAME_ARGUMENT = XDOMFactory.getXName("argument");
    private static final XName XNAME_JAVA_TYPE = XDOMFactory.getXName("jtp");
    private static final XName XNAME_NAME = XDOMFactory.getXName("nm");
    private static final XName XNAME_TYPE = XDOMFactory.getXName("tp");

    public MethodArgSerializer30() {
    }

    public void cleanUp() {
    }

    public XName getRootName() {
        return XNAME_ARGUMENT;
    }

    public Object read(XDOMLoadHandler _handler, Class _class, XElement _elem) throws BaseException {
        String typeString = _elem.getAttributeValue(XNAME_TYPE);
        String name = _elem.getAttributeValue(XNAME_NAME);
        String javaType = _elem.getAttributeValue(XNAME_JAVA_TYPE);

        // Any missing attribute fails the whole read, but an empty string still passes this check.
        if ((typeString == null) || (name == null) || (javaType == null)) {
            throw new BaseException("Method argument is not fully defined. type or name or javaType is missing");
        }

        int type;
        try {
            type = Integer.parseInt(typeString);
        } catch (NumberFormatException e) {
            throw new BaseException(e);
        }
        return new MethodArgDefinition(type, name, JavaType.Factory.getByKey(javaType), "");
    }

    public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem) throws InconsistentException, RollbackException {
        MethodArgDefinition def = (MethodArgDefinition) _obj;
        _toElem.add(new XAttribute(XNAME_TYPE, Integer.toString(def.getType())));
        _toElem.add(new XAttribute(XNAME_NAME, def.getName()));
        JavaType javaType = def.getJavaType();
        // jtp is written only when a Java type is set, while tp and nm are always written.
        if (javaType != null) {
            _toElem.add(new XAttribute(XNAME_JAVA_TYPE, javaType.getKey()));
        }

        return true;
    }
}
