package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xsd.api.XsdException;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * In order to simplify the life of developers who want to test a view
 * on the {@link XsTModel}, this class contains some statically accessible
 * information to read and modify information about the state of the 
 * {@link XsTModel}. This information should however <strong>only</strong>
 * be used for testing.
 */
public class XsTModelTestHelper {
    
    /** Disallow creation of objects */
    private XsTModelTestHelper(){}
    
    /** Gets the current descriptor for the given cell. */
    public static XsTCellDescriptor getCellDescriptor(XsTCell cell) {
        // A null cell gives null rather than an exception.
        if ( cell == null ) {
            return null;
        }
        else {
            return cell.getDescriptor();
        }
    }
    
    /** Indicates if the writing of user actions is switched on. */
    public static boolean isWriteUserActions(final XsTModel model) {
        if ( model == null ) {
            return false;
        }
        return model.isWriteUserActions();
    }
    
    /** Switches the writing of user actions on or off. */
    public static void setWriteUserActions(final XsTModel model, boolean writeUserActions) {
        if ( model == null ) {
            return;
        }
        model.setWriteUserActions(writeUserActions);
    }
    
    /** Returns the list of user actions recorded by the model */
    public static List getUserActionsList(final XsTModel model) {
        if ( model == null ) {
            // A null model yields an empty list, an empty digest, or false, so tests can call
            // these helpers without a model.
            return Collections.EMPTY_LIST;
        }
        else {
            return model.getUserActionsList();
        }
    }
    
    /** Gets the digest of the Xsd model */
    public static String getXsdDigest(final XsTModel model) throws XDOMException, XsdException, IOException {
        if ( model == null ) {
            return "";
        }
        else {
            return model.getXsdDigest();
        }
    }
    
    /** Determines if the structure of the {@link XsTNode} may be changed */
    public static boolean isStructureEditable(final XsTNode node) {
        // Unlike the other helpers, a null node is not guarded here.
        return node.isStructureEditable();
    }
}
