/*
 * Holds an association's cardinality, classification and kind codes, its prefix, source and target
 * paths, target node and input parameter. These are filled through package-private setters and
 * read through public getters. The nested classes list the one-letter codes for the three code
 * fields.
 */
package com.sap.aii.repclient.api.obj;

public class Association extends RepObject {
    private String cardinality;
    private String classification; // one of the Classification constants
    private String doPrefix;
    private String kind; // one of the Kind constants
    private DeepXPathObject sourceDeepXPathObject;
    private DeepXPathObject targetDeepXPathObject;
    private BusinessObjectNode targetNode;
    /**
     * This is a plain string here, unlike the RepObjectKey that Action uses for its input
     * parameter.
     */
    private String inputParameter;

    /**
     * This is package-private, unlike the public getType of the other object classes.
     * ApiUtil.getResultAttributes has no branch for it, so that method gives this type the generic
     * attributes.
     */
    static String getType(){
        return "BO_Association";
    }

    void setCardinality(String cardinality) {
		this.cardinality = cardinality;
	}
    
	void setClassification(String classification) {
		this.classification = classification;
	}
    
	void setDoPrefix(String doPrefix) {
		this.doPrefix = doPrefix;
	}
    
	void setKind(String kind) {
		this.kind = kind;
	}
    
	/**
	 * Stored as the source DeepXPathObject read by getSourceDeepXPathObject; setTargetXPath
	 * likewise feeds getTargetDeepXPathObject.
	 */
	void setSourceXPath(DeepXPathObject sourceDeepXPathObject) {
		this.sourceDeepXPathObject = sourceDeepXPathObject;
	}

	void setTargetXPath(DeepXPathObject targetDeepXPathObject) {
		this.targetDeepXPathObject = targetDeepXPathObject;
	}
    
    void setTargetNode(BusinessObjectNode targetNode){
        this.targetNode = targetNode;
    }
    
    void setInputParameter(String inputParameter){
        this.inputParameter = inputParameter;
    }   
    
    public String getCardinality() {
		return cardinality;
	}
    
	public String getClassification() {
		return classification;
	}
    
	public String getDoPrefix() {
		return doPrefix;
	}
    
	public String getKind() {
		return kind;
	}
    
	public DeepXPathObject getSourceDeepXPathObject() {
		return sourceDeepXPathObject;
	}
    
	public DeepXPathObject getTargetDeepXPathObject() {
		return targetDeepXPathObject;
	}
    
	public BusinessObjectNode getTargetNode() {
        return targetNode;
    }
    
    public String getInputParameter(){
        return inputParameter;
    }
	
    public static final class Classification {
		public static final String C_COMPOSITION = "C";
		public static final String C_INTERNAL = "I";
		public static final String C_CROSS = "B";
		public static final String C_DEPENDENT = "D";
        public static final String C_ID_TEXT_MAPPING = "T";
	}

    public static final class Cardinality{
        public final static String C_NONE = "N";
        public final static String C_ONE = "O";
        public final static String C_OPTIONAL = "T";
        public final static String C_MULTIPLE = "M";
    }
    
    /**
     * Kind reuses the letters "C", "I" and "B" from Classification, so the field a value came from
     * decides its meaning.
     */
    public static final class Kind{
        public final static String C_IMPLEMENTATION = "C";
        public final static String C_FOREIGN_KEY = "I";
        public final static String C_UUID = "B";
    }
}
