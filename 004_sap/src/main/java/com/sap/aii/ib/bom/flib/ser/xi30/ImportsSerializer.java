/*
 * Reads and writes the imports element, whose import children each carry one import as text. read
 * appends each child's text, in document order, to the list field and returns that same list, so
 * entries pile up across reads until cleanUp empties it. store joins the ImportSection entries
 * with semicolons into a local buffer, adds nothing to the target element and returns true.
 */
package com.sap.aii.ib.bom.flib.ser.xi30;

import com.sap.aii.ib.bom.flib.ImportSection;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

import java.util.ArrayList;
import java.util.List;

public class ImportsSerializer extends XDOMLoadAgent implements XDOMStoreAgent {
    private static final XName XNAME_IMPORT = XDOMFactory.getXName("import");
    private static final XName XNAME_IMPORTS = XDOMFactory.getXName("imports");
    /**
     * Grows with every read call; read and getList both return this instance.
     */
    private List list = new ArrayList();

    public ImportsSerializer() {
    }

    public void cleanUp() {
        list.clear();
    }

    public List getList() {
        return list;
    }

    public XName getRootName() {
        return XNAME_IMPORTS;
    }

    public Object read(XDOMLoadHandler _handler, Class _class, XElement _elem) throws BaseException {
        XElement[] imports = XDOMHelper.selectSubElements(_elem, XNAME_IMPORT);
        for (int i = 0; i < imports.length; ++i) {
            XElement anImport = imports[i];
            list.add(anImport.getText());
        }

        return list;
    }

    public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem) throws RollbackException, InconsistentException {
        ImportSection is = (ImportSection) _obj;
        int size = is.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; ++i) {
            sb.append(is.get(i));
            // No separator follows the last entry, so entries x, y, z give x;y;z.
            if (i < size - 1) {
                sb.append(";");
            }
        }

        return true;
    }
}
