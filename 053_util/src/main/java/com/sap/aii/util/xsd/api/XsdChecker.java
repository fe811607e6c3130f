package com.sap.aii.util.xsd.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.Message;
import com.sap.aii.util.misc.api.MessageList;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Performs checks on schemas and facets. The severity of each check can be set with configure().
 * If severity is not set for a check, it defaults to 1, which means error.
 */
public class XsdChecker implements IXsdConstants {
        
    /** 
     * defaults to 1, which means error
     */
    private Properties configuration = new Properties();
    
    /**
     * @param checkNum check number
     * @param severity 0, 1, ...
     */
    public void configure(int checkNum, int severity) {
        // Severity is stored as a string under the check number; 0 turns the check off and any
        // other value is reported as it stands.
        configuration.setProperty(Integer.toString(checkNum), Integer.toString(severity));
    }
    
    /**
     * Only severity 0 disables a check; negative values still enable it.
     */
    private boolean configuredForCheck(int checkNum) {
        int severity = getSeverityOfCheck(checkNum);
        if (severity == 0) {
            return false;
        } else {
            return true;
        }
    }
        
    private int getSeverityOfCheck(int checkNum) {
        String severity = configuration.getProperty(Integer.toString(checkNum));
        if (severity == null) {
            // defaults to 1, which means error
            return 1;
        } else {
            // An entry that is not numeric throws NumberFormatException here.
            return Integer.parseInt(severity);
        }
    }

    
    /** 
     * Performs checks of a schema. Returns a Result that contains a list 
     * of severity numbers and log messages from the configured checks.
     *
     * @see com.sap.aii.util.xsd.api.XsdChecker#configure
     * 
     * @param schema
     * @return different checks here:<br/>
     * 1: schema must have one type<br/>
     * 2: schema must have at most one global element<br/>
     * 
     * @throws XsdException
     */
    public Result checkSchema(XsdSchema schema) throws XsdException {
        Result result = new Result();
        List ctl = schema.getComplexTypes();
        List stl = schema.getSimpleTypes();
        
        int cCount = ctl.size();
        int sCount = stl.size();
        
        if (configuredForCheck(1)) {
            // Check 1 counts complex and simple types together, so a schema with one of each fails
            // as well as one with none.
            if (cCount + sCount != 1) {
                addMessage(1, result, "The schema must contain exactly one type definition."); //$NON-NLS-1$
            }
        }
        
        if (configuredForCheck(2)) {
            List gEl = schema.getElements();
            if (gEl.size()>1) {
                addMessage(2, result, "Definition of global Elements is not supported"); //$NON-NLS-1$
            }            
        }
        
        // Type checks run on every type whatever checks 1 and 2 found.
        for ( int i = 0; i < ctl.size(); i++ ) { 
            XsdComplexType ct = (XsdComplexType)ctl.get(i);
            checkComplexType(result, ct);
        }
        for ( int i = 0; i < stl.size(); i++ ) { 
            XsdSimpleType st = (XsdSimpleType)stl.get(i);
            checkSimpleType(result, st);
        }        
        
        return result;
    }
    
    public Result checkFacets(Map facets, String xsdBaseType) {
        Result result = new Result();
        checkFacets(result, facets, xsdBaseType);
        return result;
    }


    
    private void checkSimpleType(Result result, XsdSimpleType tDef) throws XsdException {
        checkTypeDef(result, tDef);
    }

    private void checkComplexType(Result result, XsdComplexType tDef) throws XsdException {
        checkTypeDef(result, tDef);
    }

    
    /**
     * The base type name is read but nothing is added to the result here.
     */
    private void checkTypeDef(Result result, XsdTypeDef tDef) throws XsdException {        
        XsdQName baseTypeQName = tDef.getBaseTypeName();
        String baseTypeName = null;
        if (baseTypeQName != null) {
            baseTypeName = baseTypeQName.getLocalName();
        }
    }

    /**
     * The facet checks 201, 202 and 203 do not call configuredForCheck, so severity 0 only sets
     * the level they are reported at.
     */
    private void checkFacets(Result result, Map facets, String xsdBaseType) {
        checkFacetIsAllowedForType(result, facets, xsdBaseType);
        checkLengths(result, facets, xsdBaseType);
        checkMutualExlcusiveLengths(result, facets, xsdBaseType);
    }
 
    private void checkFacetIsAllowedForType(Result result, Map facets, String localXsdTypeName) {
        // The facet names in the map are compared with the names XsdHelper allows for the local
        // base type name, such as "string".
        String[] a = XsdHelper.getAllowedFacets(localXsdTypeName);
        Set allowed = new HashSet(Arrays.asList(a));
        Iterator current = facets.keySet().iterator(); 
        while (current.hasNext()) {
            String fName = (String)current.next();
            if (!allowed.contains(fName)) {
                addMessage(201, result, "Facet " + fName + " is not allowed for type " + localXsdTypeName+".");
            }
        }
    }
    
    /**
     * Facets check 202
     * @param result
     * @param facets
     * @param localXsdTypeName
     */
    private void checkLengths(Result result, Map facets, String localXsdTypeName) {
        // length, maxLength and totalDigits must be at least 1; minLength and fractionDigits may
        // be 0.
        int checkNum = 202;
        checkInteger(checkNum, result, facets, "length", true);
        checkInteger(checkNum, result, facets, "minLength", false);
        checkInteger(checkNum, result, facets, "maxLength", true);
        checkInteger(checkNum, result, facets, "fractionDigits", false);
        checkInteger(checkNum, result, facets, "totalDigits", true);
        checkGreaterEqual(checkNum, result, facets, "minLength", "maxLength");
        checkGreaterEqual(checkNum, result, facets, "fractionDigits", "totalDigits");
    }
    
    /**
     * Facets check 203: length must not be combined with minLength or maxLength.
     * @param result
     * @param facets
     * @param localXsdTypeName
     */
    private void checkMutualExlcusiveLengths(Result result, Map facets, String localXsdTypeName) {
        int checkNum = 203;
        boolean checkOK = false;
        
        // length restriction may be specified alone
        String l = XsdHelper.getRestriction(facets, "length");        
        // With no length facet there is nothing to clash with, so min and max are not looked at.
        if ( l == null ) {
            checkOK = true;
        }
        
        // length may not be specified together with minLength or maxLength
        if (!checkOK) {
            String minL = XsdHelper.getRestriction(facets, "minLength");
            String maxL = XsdHelper.getRestriction(facets, "maxLength");
            if ( minL == null && maxL == null) {
                checkOK = true;
            } 
        }
        
        if ( !checkOK ) {
            addMessage(checkNum, result, "Specification of length and min/maxLength are mutual exclusive. Please specify only one of them."); //$NON-NLS-1$
        }
    }
    
    /**
     * 
     * @param checkNum check number
     * @param result
     * @param facets
     * @param lengthFacetName the name of the facet, e.g. length, maxLength, ...
     * @param positive must be a positive integer, >=0 otherwise
     */
    private void checkInteger(int checkNum, Result result, Map facets, String lengthFacetName, boolean positive) {
        try {
            String res = XsdHelper.getRestriction(facets, lengthFacetName);
            if (res == null) { 
                return;
            } else {
                BigInteger bi = new BigInteger(res);
                // longValue keeps only the low 64 bits, so a huge value can wrap and pass or fail
                // the sign test wrongly.
                long i = bi.longValue();
                if ( i <= 0 && positive) {
                    addMessage(checkNum, result, "Value of " + lengthFacetName +" must be a positive integer."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                if ( i < 0 && !positive) {
                    addMessage(checkNum, result, "Value of " + lengthFacetName +" must be a non negative integer."); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        } catch (NumberFormatException nfEx) {
            addMessage(checkNum, result, "Value of " + lengthFacetName +" is no valid integer."); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    
    private void checkGreaterEqual(int checkNum, Result result, Map facets, String minLengthFacetName, String maxLengthFacetName) {
        try {
            String min = XsdHelper.getRestriction(facets, minLengthFacetName);
            if (min == null) { 
                return;
            } else {
                String max = XsdHelper.getRestriction(facets, maxLengthFacetName);
                if (max == null) { 
                    return;
                } else {
                    // Values that do not parse are ignored here because checkInteger has already
                    // reported them under 202.
                    long iMin = new BigInteger(min).longValue();
                    long iMax = new BigInteger(max).longValue();
                    // Equal values pass; for example minLength 5 and maxLength 5 are accepted.
                    if ( iMin > iMax ) {
                        addMessage(checkNum, result, "Value of " + minLengthFacetName +" must be less than value of " + maxLengthFacetName +"."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                } 
            }
        } catch (NumberFormatException nfEx) {
            // we have another check for that, therefore we do nothing here
        }
    }
 
    
    
    private void addMessage(int checkNum,
                            Result result,
                            String message) {
        int severity = getSeverityOfCheck(checkNum);
        result.add(severity, message);
    }
    
    /**
     * Severity and message are kept per entry in the order the checks add them.
     */
    public class Result {
        private List entries = new ArrayList();
        
        public int size() {
            return entries.size();
        }
        
        public int getSeverity(int index) {
            ResultEntry entry = getEntry(index);
            return entry.severity;
        }
        
        public Message getMessage(int index) {
            ResultEntry entry = getEntry(index);
            return entry.message;
        }

        public ResultEntry getEntry(int index) {
            return (ResultEntry)entries.get(index);
        }

        
        void add(int severity, String message) {
            ResultEntry entry = new ResultEntry();
            entry.severity = severity;
            // Plain text is wrapped as a Message so that callers get the same type as for
            // translated messages.
            entry.message = BabelMessage.createFromString(message);
            entries.add(entry);
        }   
    }
        
    public class ResultEntry {
        public int severity;
        public Message message;
    }

    /**
     * @param facets 
     * @param xsdBaseType 
     * @return a Message or null
     */
    public Message check( Map facets, String xsdBaseType )
    {
        MessageList ml = new MessageList();
        Result result = checkFacets(facets, xsdBaseType);
        for ( int i = 0; i < result.size(); i++ ) {
            ml.add( result.getMessage(i) );
        }
        // Returns null when no check added text, so callers can test for null and not for an empty
        // list.
        if ( ml.toString().trim().equals("") ) {
            return null;
        }
        return ml;
    }
  
}
