/*
 * Static helpers for RFC-bound generation: recognising table-shaped elements, ordering a sequence
 * so that tables come last, and null-tolerant lookups into SapBinding, SapType and
 * RfcElementProperties. Each getter returns a fixed default when its source is null: null for
 * names and XML, -1 for byte lengths and offsets, the string "-1" for internal types and "0" for
 * direction. getElementProperties(SapBinding, XsdQName) yields an operation's parameter map, which
 * getElementProperties(String, Map) then reads by element name.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.binding.sap.RfcElementProperties;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.binding.sap.SapOperation;
import com.sap.aii.proxy.generation.core.binding.sap.SapType;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdComplexType;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdParticle;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdSimpleType;
import com.sap.aii.util.xsd.api.XsdTypeDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class RfcHelper {

    private static final Logger sLogger = Logger.getLogger(RfcHelper.class.getName());

    static final String ITEM = "item";
    private RfcHelper() {}

    /**
     * An RFC table is a local complex type holding a sequence of exactly one
     * unbounded element named "item".
     */
    static boolean isRfcTable(XsdElement xsdElement) {
        // An element without a local type definition is never a table.
        XsdTypeDef type = xsdElement.getLocalTypeDef();

        if (type == null) {
            return false;
        }

        if (type instanceof XsdSimpleType) {
            return false;
        }
        XsdComplexType complexType = (XsdComplexType)type;
        XsdParticle particle = complexType.getParticle();

        // A local complex type with no particle is not a table.
        if (particle == null || !particle.getKind().equals("sequence")) {
            return false;
        }

        // Only a single-member sequence qualifies; for example, a sequence of item and count is
        // rejected.
        List elements = particle.getElements();
        if (elements.size() != 1) {
            return false;
        }

        Object object = elements.get(0);
        if (!(object instanceof XsdElement)) {
            return false;
        }

        XsdElement element = (XsdElement)object;
        // The name must match ITEM exactly, case included.
        if (!element.getName().equals(ITEM)) {
            return false;
        }

        int maxoccurs = element.getMaxOccurs();

        // -1 is the value this check accepts as the unbounded case; a maxOccurs of 1 or 10 is
        // rejected.
        if (maxoccurs != -1) {
            return false;
        }
        return true;
    }

    /**
     * For RFC, moves the table elements behind all other elements.
     */
    static List getSortedJcoList(XsdParticle particle, boolean isRfc) {
        // For non-RFC input the particle's element list is returned as given, unsorted.
        List elems = particle.getElements();
        if (!isRfc) {
            return elems;
        }

        List elements = new ArrayList();

        int size = elems.size();

        // Walks the list backwards. Non-table elements are inserted at the front, so they keep
        // their relative order, and tables are appended at the end, so they come out in reverse
        // order. For [a, T1, b, T2], the result is [a, b, T2, T1].
        for (int i = size; i > 0; i--) {
            // In RFC mode every sequence member is cast to XsdElement, so any other particle
            // member throws ClassCastException.
            XsdElement element = (XsdElement)elems.get(i - 1);
            if (isRfcTable(element)) {
                elements.add(element);
            } else {
                elements.add(0, element);
            }
        }
        return elements;
    }

    /**
     * Without a binding there is no SapType, so the RFC fields downstream keep their defaults.
     */
    static SapType getSapType(XsdQName xsdName, SapBinding sapBinding) {
        if (sapBinding != null) {
            return sapBinding.getType(xsdName);
        }
        return null;
    }

    static String getAbapName(SapType sapType) {
        if (sapType != null) {
            return sapType.getAbapName();
        } else {
            return null;
        }
    }

    static String getXml(SapType sapType) {
        if (sapType != null) {
            return sapType.getXml();
        } else {
            return null;
        }
    }

    /**
     * -1 marks an unknown length when there is no SapType.
     */
    static int getLength1(SapType sapType) {
        if (sapType != null) {
            return sapType.getByteLength1();
        } else {
            return -1;
        }
    }

    static int getLength2(SapType sapType) {
        if (sapType != null) {
            return sapType.getByteLength2();
        } else {
            return -1;
        }
    }

    static int getLength4(SapType sapType) {
        if (sapType != null) {
            return sapType.getByteLength4();
        } else {
            return -1;
        }
    }

    /**
     * Returns null both for a null map and for a name with no entry.
     */
    static RfcElementProperties getElementProperties(String name, Map elementProperties) {
        if (elementProperties != null) {
            return (RfcElementProperties)elementProperties.get(name);
        } else {
            return null;
        }
    }

    static String getAbapName(RfcElementProperties element) {
        if (element != null) {
            return element.getAbapName();
        } else {
            return null;
        }
    }

    static String getXml(RfcElementProperties element) {
        if (element != null) {
            return element.getXml();
        } else {
            return null;
        }
    }

    static int getOffset1(RfcElementProperties element) {
        if (element != null) {
            return element.getOffset1();
        } else {
            return -1;
        }
    }

    static int getOffset2(RfcElementProperties element) {
        if (element != null) {
            return element.getOffset2();
        } else {
            return -1;
        }
    }

    static int getOffset4(RfcElementProperties element) {
        if (element != null) {
            return element.getOffset4();
        } else {
            return -1;
        }
    }

    static int getLength1(RfcElementProperties element) {
        if (element != null) {
            return element.getByteLength1();
        } else {
            return -1;
        }
    }

    static int getLength2(RfcElementProperties element) {
        if (element != null) {
            return element.getByteLength2();
        } else {
            return -1;
        }
    }

    static int getLength4(RfcElementProperties element) {
        if (element != null) {
            return element.getByteLength4();
        } else {
            return -1;
        }
    }

    /**
     * The default is the string "-1", not an int, because internal types are strings.
     */
    static String getInternalType(RfcElementProperties element) {
        if (element != null) {
            return element.getInternalType();
        } else {
            return "-1";
        }
    }

    static String getInternalType(SapType element) {
        if (element != null) {
            return element.getInternalType();
        } else {
            return "-1";
        }
    }

    /**
     * Elements without properties default to direction "0".
     */
    static String getDirection(RfcElementProperties element) {
        if (element != null) {
            return element.getDirection();
        } else {
            return "0";
        }
    }

    /**
     * Finds a table's row type by following the element's complex-type QName back into the
     * binding; it returns null if any step is missing.
     */
    static SapType getLineType(RfcElementProperties element, SapBinding sapBinding) {
        if (sapBinding != null && element != null) {
            XsdQName lineType = element.getComplexType();
            if (lineType != null) {
                return sapBinding.getType(lineType);
            }
        }
        return null;
    }

    static SapType getLineType(SapType type, SapBinding sapBinding) {
        if (sapBinding != null && type != null) {
            XsdQName lineType = type.getComplexType();
            if (lineType != null) {
                return sapBinding.getType(lineType);
            }
        }
        return null;
    }

    static SapOperation getOperationBinding(SapBinding sapBinding, XsdQName elementName) {

        if (sapBinding != null) {
            return sapBinding.getOperation(elementName);
        }
        return null;
    }

    static SapOperation getParamsBinding(SapBinding sapBinding) {
        if (sapBinding != null) {
            return null;
        }
        return null;
    }

    static Map getElementProperties(SapType jco) {
        if (jco != null) {
            return jco.getElements();
        }
        return null;
    }

    /**
     * Resolves the operation for elementName and returns its parameter map. It returns null if the
     * binding or the operation is absent.
     */
    static Map getElementProperties(SapBinding sapBinding, XsdQName elementName) {
        if (sapBinding != null) {
            SapOperation operation = sapBinding.getOperation(elementName);
            if (operation != null) {

                return operation.getParameters();
            }
        }

        return null;

    }
}
