package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.util.TreeMap;

/**
 * A <em>parameter</em> is used to described mappings with multiple source or 
 * target messages.
 * <br>A parameter object identifies th link to the correspondig source/target
 * interface (by <code>xiLink</code>) and the interface multiplicity.<br>
 * <em>NOTE:</em> The semantic of the interface multiplicity of mappings is different
 * to the multiplicity of mapping messages. For more details, see property set class 
 * {@link SplitMergeAttributes}. 
 */

public class Parameter {
	
	/**
	 * class internal logger
	 */
    private static final Logger log = Logger.getLogger(Parameter.class.getName());

    /**
     * xi link to the interface repository
     */
    private XiReference xiLink = null;
    
    /**
     * The position of the parameter within the parameter signature
     * of the operation.
     */
    private int position;
    
    /**
     * minimum occurrence information for the interface
     */
    private String minoccurs = null;

    /**
     * maximum occurrence information for the interface
     */
    private String maxoccurs = null;
    
    
    /**
     * Will be filled explicitly.
     */
    public Parameter() {
    }

    /**
     * Constructor
     * @param aLink Xi link to interface definition
     * @param aPosition Position within the parameter signature
     * @param aMinoccurs Minimum occurence
     * @param aMaxoccurs Maximum occurence
     */
    public Parameter(XiReference aLink, int aPosition, String aMinoccurs, String aMaxoccurs) {
        // No argument is checked here, so a null link, a negative position or null occurrence
        // strings are stored as given.
        this.xiLink = aLink;
        this.position = aPosition;
        this.minoccurs = aMinoccurs;
        this.maxoccurs = aMaxoccurs;
    }
    
    /**
     * 
     * @param aXiReference Xi reference to interface
     */
    public void setXiReference(XiReference aXiReference) {
    	this.xiLink = aXiReference;
    }
    
    /**
     * 
     * @param aPosition Position within the parameter signature
     */
    public void setPosition(int aPosition) {
    	this.position = aPosition;
    }
    
    /**
     * 
     * @param aMinoccurs Minimum occurence
     */
    public void setMinoccurs(String aMinoccurs) {
    	this.minoccurs = aMinoccurs;
    }

    /**
     * 
     * @param aMaxoccurs Maximum occurence
     */
    public void setMaxoccurs(String aMaxoccurs) {
    	this.maxoccurs = aMaxoccurs;
    }

    /**
     * @return link to interface definition
     */
    public XiReference getXiReference() {
        return this.xiLink;
    }

    /**
     * 
     * @return The position within the message signature.
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * 
     * @return The minimum occurence of the interface.
     */
    public String getMinoccurs() {
        return this.minoccurs;
    }

    /**
     * 
     * @return The maximum occurece of the interface.
     */
    public String getMaxoccurs() {
        return this.maxoccurs;
    }
    
    /**
     * @return  The name of the interface.
     */
    public String getName() {
    	// Without a link there is no key to read, so an empty string stands in for the name
    	// instead of null.
    	if (this.xiLink != null) {
			return this.xiLink.getKey().getName();
    	}
    	return "";
    }
    
    /**
     * @return  The namespace of the interface.
     */
    public String getNamespace() {
    	// Same rule as getName: no link gives an empty namespace, not null.
    	if (this.xiLink != null) {
			return this.xiLink.getKey().getNamespace();
    	}
    	return "";
    }
    
    /**
     * Creates an array of parameters from field <code>paramInfos</code> and
     * <code>refs</code>. Field <code>paramInfos</code> contains addional information
     * about the interfaces referenced by <code>refs</code>.<br> 
     * Both fields are defined in the property attribute {@link SplitMergeAttributes}.
     * <br>The length of the array is identical to length of array
     * <code>aParmInfos</code>, if <code>aRefs</code> is not smaller.
     * @param aParmInfos Parameter information
     * @param aRefs Xi references to interfaces
     * @return Array of parameter
     */
    public static Parameter[] create(SplitMergeAttributes.Parameter[] aParmInfos, XiReference[] aRefs) {
    	// Both arrays are required; an empty array is allowed and yields an empty result rather
    	// than an exception.
    	if (aParmInfos == null) {
    		throw new InvalidArgumentException("parmInfos", "null");
    	}
    	if (aRefs == null) {
    		throw new InvalidArgumentException("refs", "null");
    	}
    	
    	Parameter[] result;
    	// Entries are paired by index, and only as many as both arrays hold are built. For
    	// example, 3 infos and 2 refs give 2 parameters, and the third info is dropped without
    	// notice.
    	int length = aParmInfos.length;
    	if (aRefs.length < length) {
    		length = aRefs.length;
    	}
    	result = new Parameter[length];
    	for (int i = 0; i < length; i++) {
    		SplitMergeAttributes.Parameter parmInfo = aParmInfos[i];
    		// The position comes from the info entry, not from the index i, so result order and
    		// position values need not agree.
    		result[i] = new Parameter(aRefs[i], parmInfo.getPosition(), parmInfo.getMinoccurs(), parmInfo.getMaxoccurs());
    	}
    	return result;
    } 
    
    /**
     * Returns an array of <code>SplitMergeAttributes.Parameter</code> of a given
     * array of parameters. They contain the information taken
     * from the parameters used for the persistent storage of parameters. 
     * @param aParmAtts An array of parameters.
     * @return An array of SplitMergeAttributes.Parameter or <code>null</code>
     *         if <code>aParmAtts</code> is <code>null</code> or empty
     */
    public static SplitMergeAttributes.Parameter[] createParamInfos(Parameter[] aParmAtts) {
    	
    	// Null and empty both give null, never an empty array, so callers must check for null.
    	if (aParmAtts == null || aParmAtts.length < 1) {
    		return null;
    	}
    	SplitMergeAttributes.Parameter[] parmInfos = new SplitMergeAttributes.Parameter[aParmAtts.length];
    	for (int i = 0; i < aParmAtts.length; i++) {
    		Parameter parmAtt = aParmAtts[i];
    		// Only position and occurrences are copied; the interface link is not part of the
    		// stored info.
    		SplitMergeAttributes.Parameter parmInfo = new SplitMergeAttributes.Parameter(parmAtt.getPosition(), parmAtt.getMinoccurs(), parmAtt.getMaxoccurs());
    		parmInfos[i] = parmInfo;
    	}
    	return parmInfos;
    }
    
    /**
     * Creates parameters from <code>aXiObject</code> of type {@link SplitMergeAttributes}. 
     * @param aXiObject Mapping object of type {@link SplitMergeAttributes}. 
     * @param aRole A source or target role (see {@link #isValidRole}).
     * @return An array of parameters or <code>null</code>. Array <code>null</code> is returned
     *         if <code>aXiObject</code> has no paramter or is <code>null</code>.
     */
    public static Parameter[] createParameters(XiObject aXiObject, String aRole) {
        
        // The role is checked before the object, so an invalid or null role throws even when
        // aXiObject is null.
        if(!isValidRole(aRole)){
            throw new IllegalArgumentException
                ("role "+aRole+" is no a valid parameter link role");
        }
        if(aXiObject == null){
            return null;
        }
        log.debug("createParameters called for "+aXiObject.getXiKey().toLogString());
        // Only SplitMergeAttributes objects carry parameter info; any other object type gives
        // null, not an empty array.
        if(!(aXiObject instanceof SplitMergeAttributes)){
            return null;
        }
        // The links are built first and the occurrences are filled in afterwards. allParameters
        // may be null here, which addOccurencies accepts.
        Parameter[] allParameters = createParametersWithoutMinMaxOccurs(aXiObject, aRole);
        final SplitMergeAttributes splitMergeAs = (SplitMergeAttributes)aXiObject;
        SplitMergeAttributes.Parameter[] paramInfos = null;
        // isValidRole has already passed, so a role that is not a source role must be a target
        // role.
        if(isSourceRole(aRole)){
            paramInfos = splitMergeAs.getSourceParameters();
        }else{
            paramInfos = splitMergeAs.getTargetParameters();
        }
        addOccurencies(allParameters, paramInfos);
        return allParameters;
    }
    
    /**
     * see createParameters. This method does only calculate the links, 
     * bus not the minocurs, maxoccurs.
     */
    protected static Parameter[] createParametersWithoutMinMaxOccurs
        (XiObject aXiObject, String aRole) {
        
        if (aRole == null) {
            return null;
        }   
        if (aXiObject == null) {
            return null;
        }
        // Each link role gives one parameter, and its position is taken from the role position.
        ILinkRole[] linkRoles = aXiObject.getLinkRoles(aRole);
        if(linkRoles == null || linkRoles.length < 1){
            return null;
        }
        Parameter[] parameters = new Parameter[linkRoles.length];
        for(int i=0; i<linkRoles.length; i++){
            ILinkRole linkRole = linkRoles[i];
            XiReference link = aXiObject.getLink(linkRole);
            // Occurrences stay null until addOccurencies fills them in.
            parameters[i] = new Parameter(link,linkRole.getRolePos(),null,null);
        } 
        return parameters;
    }
    
    /**
     * Add occurencies to aParameters. Each entry of aParmInfos is matched
     * to the parameter with the same position.
     */
    protected static void addOccurencies(Parameter[] aParameters, 
                                         SplitMergeAttributes.Parameter[] aParmInfos) {
     
        log.debug("addOccurencies called");
        if(aParameters == null  ||  aParameters.length < 1){
            return;
        }
        if(aParmInfos == null  ||  aParmInfos.length < 1){
            return;
        }  
        // Parameters are keyed by position. If two parameters share a position, the later one
        // replaces the earlier, which then never receives occurrences.
        TreeMap parms = new TreeMap();
        for (int i = 0; i < aParameters.length; i++) {
            Parameter parameter = aParameters[i];
            parms.put(new Integer(parameter.getPosition()),parameter);
        }
        for (int i = 0; i < aParmInfos.length; i++) {
            SplitMergeAttributes.Parameter parmInfo = aParmInfos[i];
            int pos = parmInfo.getPosition();
            Parameter parm = (Parameter)parms.get(new Integer(pos));
            // An info entry whose position has no parameter is logged and skipped, so the other
            // entries are still applied. A parameter without a matching info keeps its current
            // occurrences.
            if(parm == null){
                log.errorWithID("IBF.corelib.003750", "Object inconsistent: "+
                      "Parameter information contains a position to which no paramter exist");
                continue;
            }
            parm.setMinoccurs(parmInfo.getMinoccurs());
            parm.setMaxoccurs(parmInfo.getMaxoccurs());
        }      
    }
    
    /**
     * See if <code>aRole</code> is either {@link #isSourceRole} or 
     * {@link #isTargetRole}.
     * @param aRole A role
     * @return true if <code>aRole</code> is either source or target role.
     */
    protected static boolean isValidRole(String aRole) {
   
        // A null role is handled here because isSourceRole and isTargetRole throw on null.
        if (aRole == null) {
            return false;
        }
        if(isSourceRole(aRole)){
            return true;
        }
        if(isTargetRole(aRole)){
            return true;
        }
        return false;
    }
    /**
     * See if <code>aRole</code> is one of the roles that identify source roles.
     * @param aRole A role
     * @return true if <code>aRole</code> defines a <em>source</em> role.
     */
    protected static boolean isSourceRole(String aRole) {
        
        // Roles are compared case-sensitively against the fixed role IDs.
        if (aRole == null) {
            throw new IllegalArgumentException("roleId is null");
        }        
        if (aRole.equals("OUTBOUND_IF")) {
            return true;
        }
        if (aRole.equals("SOURCE_IFR_MESS")){
            return true;
        }
        return false;
    }
    
    /**
     * See if <code>aRole</code> is one of the roles that identify target roles.
     * @param aRole A role
     * @return true if <code>aRole</code> defines a <em>target</em> role.
     */
    protected static boolean isTargetRole(String aRole) {
        
        if (aRole == null) {
            throw new IllegalArgumentException("roleId is null");
        }        
        if (aRole.equals("INBOUND_IF")) {
            return true;
        }
        if (aRole.equals("TARGET_IFR_MESS")){
            return true;
        }
        return false;
    } 
}
