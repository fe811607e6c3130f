/*
 * Holds the properties of an action object of repository type "BO_Action": a cardinality code,
 * process-agent, with-reference and authorization-check flags, and the key of its input parameter.
 * The setters are package-private, so only code in this package fills an Action, and callers
 * outside read it through the public getters.
 */
package com.sap.aii.repclient.api.obj;

public class Action extends RepObject {    
    private String cardinality;    
    private boolean forProcessAgent;        
    private boolean withReference;   
    private boolean authorizationCheck;
    private RepObjectKey inputParameter;
    
    /**
     * Nothing here checks the value against the Cardinality codes, so any string, including null,
     * is kept as given.
     */
    void setCardinality(String cardinality) {
        this.cardinality = cardinality;
    }

    void setAuthorizationCheck(boolean authorizationCheck) {
        this.authorizationCheck = authorizationCheck;
    }
    
    void setInputParameter(RepObjectKey inputParameter) {
        this.inputParameter = inputParameter;
    }
    
    public String getCardinality() {
        return cardinality;
    }

    public boolean isAuthorizationCheck() {
        return authorizationCheck;
    }
     
    public RepObjectKey getInputParameter() {
        return inputParameter;
    }
    
    public static String getType() {
        return "BO_Action";
    }
    
    public static final class Cardinality {
        public static final String C_NONE = "N";
        public static final String C_ONE = "O";
        public static final String C_TWO = "T";
        /**
         * C_MULTIPLE and Type.C_STANDARD are both "S", so a bare value only has meaning together
         * with the nested class it came from.
         */
        public static final String C_MULTIPLE = "S";
    }

    public static final class Type {
        public static final String C_STANDARD = "S";
        public static final String C_PROCESS_AGENT = "P";
        public static final String C_WITH_REFERENCE = "R";
    }

    public boolean isForProcessAgent() {
        return forProcessAgent;
    }

    void setForProcessAgent(boolean forProcessAgent) {
        this.forProcessAgent = forProcessAgent;
    }

    public boolean isWithReference() {
        return withReference;
    }

    void setWithReference(boolean withReference) {
        this.withReference = withReference;
    }
    
}
