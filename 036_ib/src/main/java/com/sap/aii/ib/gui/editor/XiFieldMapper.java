/*
 * Binds Swing text components to String bean properties of a document through reflection. `map`
 * looks up the property's descriptor and stores its getter and setter under the text component.
 * `transferToGui` and `getPropertyValue` then call the getters to fill the fields, and
 * `propertyUpdated` and `updateAllProperties` call the setters with the fields' text. `map` must
 * be called for a component before any of these can reach its property.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.core.collections.LRUMap;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.Document;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.text.JTextComponent;

public class XiFieldMapper {
    private static final Logger logger = Logger.getLogger(XiFieldMapper.class.getName());

    private final static int CACHE_SIZE = 500;

    protected Document doc = null;

    /**
     * Keys are the mapped text components and values their getter `Method`; `writeMap` holds the
     * matching setters, and `map` always fills both maps together.
     */
    protected Map readMap = new HashMap();

    protected Map writeMap = new HashMap();

    /**
     * Filled lazily, once per mapper, from introspecting the document's class on the first cache
     * miss, then reused for later lookups.
     */
    protected PropertyDescriptor[] properties = null;

    /**
     * Static, so descriptors found by one mapper are reused by every other mapper for the same
     * document class; its size is bounded by CACHE_SIZE.
     */
    protected static final LRUMap cache = new LRUMap(CACHE_SIZE);

    /**
     * Constructor
     */
    public XiFieldMapper(Document document) {
        doc = document;
    }

    public void map(String fieldName, JTextComponent textfield) {
        PropertyDescriptor desc = getPropertyDescriptor(doc.getClass().getName(), fieldName);
        if (desc != null) {
            // A property is bound only if it has both a getter and a setter and is typed exactly
            // `java.lang.String`; a read-only property, for example, is logged as not found and
            // left unbound.
            if (desc.getReadMethod() != null && desc.getWriteMethod() != null && desc.getPropertyType().getName().equals("java.lang.String")) {
                readMap.put(textfield, desc.getReadMethod());
                writeMap.put(textfield, desc.getWriteMethod());
            }
            else {
                logger.warning("Property " + fieldName + " not found");
            }
        }
        else {
            logger.warning("Property " + fieldName + " not found");
        }

    }

    public void transferToGui() {
        Iterator it = readMap.keySet().iterator();
        while (it.hasNext()) {
            JTextComponent textfield = (JTextComponent) it.next();
            String value = getPropertyValue(textfield);
            // Skips `setText` when the field already shows the value, so unchanged fields are not
            // rewritten.
            if (!textfield.getText().equals(value)) {
                textfield.setText(value);
            }
        }
    }

    public String getPropertyValue(JTextComponent textfield) {
        Method meth = (Method) readMap.get(textfield);

        try {
            // If the getter fails, the exception goes to the ignored-exception handler and an
            // empty string is returned instead.
            return (String) meth.invoke(doc);
        }

        catch (InvocationTargetException ex) {
            ExceptionUtil.handleIgnoredException(ex);
        }
        catch (IllegalAccessException ex) {
            ExceptionUtil.handleIgnoredException(ex);
        }

        return "";
    }

    public void updateAllProperties() {
        Iterator it = readMap.keySet().iterator();
        while (it.hasNext()) {
            JTextComponent jtc = (JTextComponent) it.next();
            propertyUpdated(jtc);
        }

    }

    public void propertyUpdated(JTextComponent textfield) {
        String value = textfield.getText();

        // Components that were never mapped are silently ignored here.
        if (!writeMap.containsKey(textfield)) {
            return;
        }

        Method meth = (Method) writeMap.get(textfield);

        try {
            // The setter receives the field text exactly as typed, without trimming or conversion.
            meth.invoke(doc, value);

        }

        catch (InvocationTargetException ex) {
            Logger log = Logger.getLogger(XiFieldMapper.class.getName());
            log.warning(ex.getMessage(), ex);
        }
        catch (IllegalAccessException ex2) {
            Logger log = Logger.getLogger(XiFieldMapper.class.getName());
            log.warning(ex2.getMessage(), ex2);
        }
    }

    private PropertyDescriptor getPropertyDescriptor(String className, String fieldName) {
        PropertyDescriptor desc = null;

        // The key joins class and property name, e.g. class `a.B` and field `name` give
        // `a.B#name`.
        String cache_key = className + '#' + fieldName;

        desc = (PropertyDescriptor) cache.get(cache_key);

        // Misses are not cached, so an unknown field name is searched again on every call; an
        // introspection failure leaves the result null.
        if (desc == null) {
            try {
                if (properties == null) {
                    BeanInfo beaninfo = Introspector.getBeanInfo(doc.getClass());

                    properties = beaninfo.getPropertyDescriptors();
                }

                for (int i = 0; i < properties.length; i++) {
                    if (fieldName.equals(properties[i].getName())) {
                        desc = properties[i];
                        break;
                    }
                }

                if (desc != null) {
                    cache.put(cache_key, desc);
                }
                return desc;
            }

            catch (IntrospectionException ex) {
                ExceptionUtil.handleIgnoredException(ex);
            }
        }

        return desc;

    }
}
