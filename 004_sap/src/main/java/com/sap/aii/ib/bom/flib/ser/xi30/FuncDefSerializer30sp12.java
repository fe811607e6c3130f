/*
 * Loads a function definition stored in the layout that has an argcount element instead of a
 * signature; FuncDefSerializer30 sends such elements here. Arguments are synthesized first:
 * argcount String arguments named from ARG_NAMES in order. Title, name, description and code are
 * read next. Imports are added to the parent FunctionLibrary's import section rather than to the
 * function. Finally, the type element, together with whether the code uses "result.", decides the
 * exec type and whether a result-list argument is appended.
 */
package com.sap.aii.ib.bom.flib.ser.xi30;

import com.sap.aii.ib.bom.flib.FunctionDefinition;
import com.sap.aii.ib.bom.flib.FunctionLibrary;
import com.sap.aii.ib.bom.flib.ImportSection;
import com.sap.aii.ib.bom.flib.InlineFunctionCode;
import com.sap.aii.ib.bom.flib.JavaType;
import com.sap.aii.ib.bom.flib.MethodArgDefinition;
import com.sap.aii.ib.bom.flib.MethodSignatureDefinition;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;

public class FuncDefSerializer30sp12 extends XDOMLoadAgent {
    private static final Logger logger = Logger.getLogger(FuncDefSerializer30sp12.class);
    /**
     * Names for synthesized arguments in order, 19 entries with no "i". An argcount above 19 ends
     * in ArrayIndexOutOfBoundsException when the loop reaches index 19.
     */
    private final static String[] ARG_NAMES = { "a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t" };
    private static final XName XNAME_ARGCOUNT = XDOMFactory.getXName("argcount");
    private static final XName XNAME_DESCRIPTION = XDOMFactory.getXName("description");
    private static final XName XNAME_NAME = XDOMFactory.getXName("name");
    private static final XName XNAME_TEXT = XDOMFactory.getXName("text");
    private static final XName XNAME_TITLE = XDOMFactory.getXName("title");
    private static final XName XNAME_TYPE = XDOMFactory.getXName("type");
    private static final XName XNAME_IMPORTS = XDOMFactory.getXName("imports");
    private static final XName XNAME_IMPORT = XDOMFactory.getXName("import");

    public FuncDefSerializer30sp12() {
    }

    public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException {
        FunctionDefinition fd = (FunctionDefinition) _obj;
        MethodSignatureDefinition signature = fd.getSignature();
        XElement argElement = XDOMHelper.findSubElement(_elem, XNAME_ARGCOUNT);
        if (null == argElement) {
            throw new BaseException(RB_funcStorage30.ARG_COUNT_NOT_FOUND);
        }
        // A non-numeric count throws NumberFormatException, and zero or a negative count adds no
        // arguments.
        int cnt = Integer.parseInt(argElement.getText());

        for (int i = 0; i < cnt; ++i) {
            // Each synthesized argument has kind 0 and Java type String; for example, argcount 3
            // gives a, b, c.
            MethodArgDefinition argDef = new MethodArgDefinition(0, ARG_NAMES[i], JavaType.Factory.getByKey("String"));
            signature.addArgDefinition(argDef);
        }

        XElement titleElement = XDOMHelper.findSubElement(_elem, XNAME_TITLE);
        if (null == titleElement) {
            throw new BaseException("Metadata corrupted. Function title not found.");
        }
        fd.setTitle(titleElement.getText());

        XElement nameElement = XDOMHelper.findSubElement(_elem, XNAME_NAME);
        if (null == nameElement) {
            throw new BaseException("Metadata corrupted. Function name not found.");
        }
        fd.setName(nameElement.getText());

        XElement descrElement = XDOMHelper.findSubElement(_elem, XNAME_DESCRIPTION);
        if (null == descrElement) {
            fd.setDescription("Description not found");
        } else {
            fd.setDescription(descrElement.getText());
        }

        InlineFunctionCode inl = new InlineFunctionCode();
        XElement textElement = XDOMHelper.findSubElement(_elem, XNAME_TEXT);
        if (null == textElement) {
            throw new BaseException("Text not found");
        }
        inl.setJavaCode(textElement.getText());
        fd.setCode(inl);

        // Imports go to the parent object, which must be a FunctionLibrary or the cast fails. Each
        // import element's text is added as it stands.
        XElement importsElement = XDOMHelper.findSubElement(_elem, XNAME_IMPORTS);
        if (null != importsElement) {
            XElement[] importElements = XDOMHelper.selectSubElements(importsElement, XNAME_IMPORT);
            ImportSection imports = ((FunctionLibrary) _handler.getParentObject()).getImports();
            for (int i = 0; i < importElements.length; ++i) {
                XElement imp = importElements[i];
                imports.add(imp.getText());
            }

        }

        // The check below reads fd.getJavaCode(), so it has to run after setCode above.
        XElement typeElement = XDOMHelper.findSubElement(_elem, XNAME_TYPE);
        if (typeElement != null) {
            int type = Integer.parseInt(typeElement.getText());
            // Code that writes to "result." gets an explicit result list argument
            if (fd.getJavaCode().contains("result.")) {
                // Example: argcount 2, code containing "result.addValue(a)" and type 0 give exec
                // type 2 and arguments a, b, result; type 1 would give exec type 1. In this branch
                // the result argument has kind 1 and is added after the synthesized ones.
                if (type == 1) {
                    signature.setExecType(1);
                } else {
                    signature.setExecType(2);
                }
                signature.addArgDefinition(new MethodArgDefinition(1, "result", JavaType.RESULT_LIST, ""));
            } else if (type < 2) {
                signature.setExecType(0);
            }
        }

        // Category and key are set last, and the key equals the name read above.
        fd.setCategory(RB_funcStorage30.USERDEFINED_GRP.toString());
        fd.setKey(fd.getName());
    }
}
