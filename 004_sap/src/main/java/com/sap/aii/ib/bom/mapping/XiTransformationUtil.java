package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.IXiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Utilities for Transformations.
 */
public class XiTransformationUtil {

    /**
     * Prevents external instantiation.
     */
    private XiTransformationUtil() {
    }
    
    private static final Logger log = Logger.getLogger(XiTransformationUtil.class.getName());

    /**
     * Marks the class name in the generated Java source code.
     */
    public static final String CLASSNAME_COMMENT = "/*!_$ClNRep_*/";


    /**
     * Removes the jar of a copied mapping and replaces the class name of the original in the
     * copied source code by the class name of the copy.
     * 
     * The replacement is: '/*Copy*&#47;' + XiTransformationUtil#CLASSNAME_COMMENT + 'copy class
     * name'.
     * 
     * @param copy
     *            The object which is possibly corrected. May be <code>null</code>.
     * @param originalLink
     *            A link to the original object. This is only neccessary if copy is an
     *            <code>XiMapping</code> whose source code is not <code>null</code>.
     */
    public static void correctCopy(IXiObject copy, XiReference originalLink) {

        if (copy == null) {
            return;
        }
        log.debug("correctCopy called for " + copy.getXiKey().toLogString());
        if (originalLink == null) {
            return;
        }
        if (!(copy instanceof XiMapping)) {
            return;
        }
        XiMapping map = (XiMapping) copy;
        if (map.getSourceCode() == null) {
            return;
        }
        // A jar compiled from the original's source no longer matches the renamed class, so it is
        // removed.
        map.setJar(null);

        // normalize class name constant in source
        String sourceCode = map.getEncodedSourceCode();
        String oldClassName = XiMapping.getClassName(originalLink.getKey().getName());
        String newClassName = map.getProgramName();
        // When the copy keeps the original class name there is nothing to rewrite, so the source
        // and cleared jar stay as they are.
        if (!newClassName.equals(oldClassName)) {
            String newString = "/*Copy*/" + CLASSNAME_COMMENT + newClassName;
            String newSourceCode = null;
            // When the marker is present, only the marked occurrence is replaced, so other
            // mentions of the old name stay untouched.
            if (contains(sourceCode, CLASSNAME_COMMENT)) {
                String oldString = CLASSNAME_COMMENT + oldClassName;
                newSourceCode = replace(sourceCode, oldString, newString);
                log.debug(oldString + " replaced in the source code by " + newString);
            } else {
                // Without a marker every occurrence of the old name is replaced. The old name is
                // marked first; then existing occurrences of the new name are renamed, for example
                // to "Name1", so they cannot be mistaken for the class name.
                sourceCode = replace(sourceCode, oldClassName, CLASSNAME_COMMENT);
                if (contains(sourceCode, newClassName)) {
                    log.warning("The generated java source code of "
                        + map.getXiKey().toLogString() + " does contain the class name "
                        + newClassName + " as parameter or string constant.");
                    sourceCode = replaceParameter(sourceCode, newClassName, 0);
                }
                newSourceCode = replace(sourceCode, CLASSNAME_COMMENT, newString);
                log.debug(oldClassName + " replaced in the source code by " + newString);
            }
            map.setSourceCode(newSourceCode);
        }
    }


    /**
     * Replaces <tt>parameter</tt> in the source code by <tt>parameter</tt> with an appended
     * integer, choosing the first integer for which the result is not yet contained in the source
     * code.
     * 
     * @param sourceCode
     *            Java source code.
     * @param parameter
     *            The parameter to replace
     * @param counter
     *            The last integer value tried.
     * @return The changed source code.
     */
    private static String replaceParameter(String sourceCode, String parameter, int counter) {

        // avoid endless loop
        if (++counter > 100) {
            throw new BaseRuntimeException("Loop: counter = " + counter);
        }
        String newParameter = parameter + new Integer(counter).toString();
        if (contains(sourceCode, newParameter)) {
            return replaceParameter(sourceCode, parameter, counter);
        }
        log.warning("Replacing " + parameter + " by " + newParameter + " in the java source code");
        return replace(sourceCode, parameter, newParameter);
    }


    /**
     * Returns <code>true</code> if <code>parameter</code> is contained in <code>source</code>,
     * <code>false</code> otherwise
     * 
     * @param source
     *            The string to check for containment. Must not be <code>null</code>.
     * @param parameter
     *            The string to search for. May be <code>null</code>. However, if it is
     *            <code>null</code>, <code>false</code> is returned.
     * @return The result of the check.
     */
    private static boolean contains(String source, String parameter) {
        if (parameter == null) {
            return false;
        }
        // A plain substring test, so a name also counts as found inside longer identifiers.
        if (source.indexOf(parameter) < 0) {
            return false;
        }
        return true;

    }


    /**
     * Replaces all occurences of oldStr in text by newStr.
     * 
     * @param text
     *            The String to treat. May be <code>null</code>.
     * @param oldStr
     *            The String to replace.
     * @param newStr
     *            The new String.
     * @return The result, or <code>null</code> if <code>text</code> is <code>null</code>.
     */
    private static String replace(String text, String oldStr, String newStr) {
        // The null check guards only the text; oldStr and newStr are passed to replaceSubString
        // unchanged.
        if (text == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(text);
        StringUtil.replaceSubString(sb, oldStr, newStr);
        return sb.toString();
    }

}
