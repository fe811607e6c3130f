/*
 * Loads a function definition from its XML element into a FunctionDefinition. It reads the name,
 * title, tab group, description, signature arguments, Java code, execution type and imports. It
 * first checks for a signature child. Without one, the whole element goes to the shared
 * FuncDefSerializer30sp12 loader. With one, the shared MethodArgSerializer30 reads each argument
 * child, and the result is appended to the definition's signature in document order. Imports are
 * handed to the handler to read as an ImportSection, and store writes nothing to the target
 * element and returns false.
 */
package com.sap.aii.ib.bom.flib.ser.xi30;

import com.sap.aii.ib.bom.flib.FunctionDefinition;
import com.sap.aii.ib.bom.flib.ImportSection;
import com.sap.aii.ib.bom.flib.InlineFunctionCode;
import com.sap.aii.ib.bom.flib.MethodArgDefinition;
import com.sap.aii.ib.bom.flib.MethodSignatureDefinition;
import com.sap.aii.ib.bom.flib.ser.SignDefSerializer;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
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

public class FuncDefSerializer30 extends XDOMLoadAgent implements XDOMStoreAgent {
    private static final String DEFAULT_VIEW_CLASS = "com.sap.aii.mappingtool.mf.gc.brick.FuncGBrick";

    private static final String FUNC_DESCR_RB = "com.sap.aii.mappingtool.mf.functions.rb_FunctionDescriptions.";
    /**
     * Prefix for resource-bundle keys: the tab element's text is appended to it to form the key of
     * the group name used as the category.
     */
    private static final String FUNC_GRPS_RB = "com.sap.aii.mappingtool.mf.functions.rb_FunctionGroups.";
    private static final Logger logger = Logger.getLogger(FuncDefSerializer30.class);
    private static final XName XNAME_DESCRIPTION = XDOMFactory.getXName("description");
    private static final XName XNAME_FUNCTIONMODEL = XDOMFactory.getXName("functionmodel");
    private static final XName XNAME_NAME = XDOMFactory.getXName("name");
    private static final XName XNAME_NAMESPACE = XDOMFactory.getXName("namespace");
    private static final XName XNAME_PARAMETER = XDOMFactory.getXName("parameter");
    private static final XName XNAME_PARAMETERS = XDOMFactory.getXName("parameters");
    private static final XName XNAME_IMPORTS = XDOMFactory.getXName("imports");
    private static final XName XNAME_TAB = XDOMFactory.getXName("tab");
    private static final XName XNAME_TITLE = XDOMFactory.getXName("title");
    private static final XName XNAME_TEXT = XDOMFactory.getXName("text");
    private static final XName XNAME_TYPE = XDOMFactory.getXName("type");
    private static final XName XNAME_VIEWCLASSNAME = XDOMFactory.getXName("viewclassname");
    /**
     * Static instances shared by every FuncDefSerializer30. The sp12 loader takes elements without
     * a signature, and the argument reader turns each argument element into a MethodArgDefinition.
     */
    private static final FuncDefSerializer30sp12 sp12serializer = new FuncDefSerializer30sp12();
    private static final MethodArgSerializer30 sp13argSerializer = new MethodArgSerializer30();

    public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem) throws RollbackException, InconsistentException {
        return false;
    }

    /**
     * The caller must pass a FunctionDefinition as _obj. Name, title and text are required, and
     * each missing one raises a BaseException; tab, description and type are optional.
     */
    public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException {
        XElement signElement = XDOMHelper.findSubElement(_elem, SignDefSerializer.XNAME_SIGNATURE);
        // No signature child means the argcount layout, so the whole element is handed over and
        // nothing below runs.
        if (null == signElement) {
            sp12serializer.load(_handler, _obj, _elem);
            return;
        }

        FunctionDefinition fd = (FunctionDefinition)_obj;

        XElement nameElement = XDOMHelper.findSubElement(_elem, XNAME_NAME);
        if (null == nameElement) {
            throw new BaseException("Metadata corrupted. Function name not found.");
        }
        fd.setName(nameElement.getText());
        // The key is the name, so two functions with the same name get the same key.
        fd.setKey(fd.getName());

        fd.setCategory(RB_funcStorage30.USERDEFINED_GRP.toString());

        XElement titleElement = XDOMHelper.findSubElement(_elem, XNAME_TITLE);
        if (null == titleElement) {
            throw new BaseException("Metadata corrupted. Function title not found.");
        }
        fd.setTitle(titleElement.getText());

        // Without a tab element the category is the literal "default". Otherwise it is the string
        // BabelMessage builds for FUNC_GRPS_RB plus the tab text; for example, tab Text gives the
        // key ending in rb_FunctionGroups.Text.
        XElement tabElement = XDOMHelper.findSubElement(_elem, XNAME_TAB);
        if (null == tabElement) {
            fd.setCategory("default");
        } else {
            fd.setCategory(BabelMessage.createString(FUNC_GRPS_RB + tabElement.getText(), new Object[0]));
        }

        XElement descrElement = XDOMHelper.findSubElement(_elem, XNAME_DESCRIPTION);
        if (null == descrElement) {
            fd.setDescription("Description not found");
        } else {
            fd.setDescription(descrElement.getText());
        }

        MethodSignatureDefinition signature = fd.getSignature();
        // Arguments are read with no target class and appended in document order, after any
        // arguments the signature already holds, so their position follows the XML.
        XElement[] args = XDOMHelper.selectSubElements(signElement, MethodArgSerializer30.XNAME_ARGUMENT);
        for (int i = 0; i < args.length; i++) {
            MethodArgDefinition def = (MethodArgDefinition)sp13argSerializer.read(_handler, null, args[i]);
            signature.addArgDefinition(def);
        }

        InlineFunctionCode inl = new InlineFunctionCode();
        XElement textElement = XDOMHelper.findSubElement(_elem, XNAME_TEXT);
        if (null == textElement) {
            throw new BaseException("Text not found");
        }
        inl.setJavaCode(textElement.getText());
        fd.setCode(inl);

        XElement typeElement = XDOMHelper.findSubElement(_elem, XNAME_TYPE);
        if (typeElement != null) {
            // The type text must be an integer or parseInt throws NumberFormatException. Only 0, 1
            // and 2 are copied to the exec type; any other value, or a missing type element,
            // leaves the signature's exec type as it was.
            int type = Integer.parseInt(typeElement.getText());
            if (type == 0) {
                signature.setExecType(0);
            } else if (type == 1) {
                signature.setExecType(1);
            } else if (type == 2) {
                signature.setExecType(2);
            }
        }

        // The imports element is passed to the handler for an ImportSection read, and the object
        // it returns is not kept here.
        XElement importsElement = XDOMHelper.findSubElement(_elem, XNAME_IMPORTS);
        _handler.readObject(ImportSection.class, importsElement);
    }

    /**
     * Root element name that this agent reads.
     */
    public XName getRootName() {
        return XNAME_FUNCTIONMODEL;
    }
}
