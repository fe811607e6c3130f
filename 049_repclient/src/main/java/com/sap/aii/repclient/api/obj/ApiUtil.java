/*
 * Builds the lists of attribute names requested as query results for each object type.
 * getResultAttributes dispatches on the type name to the matching class's own list and falls back
 * to a generic list for any other type. It then merges the caller's extra attributes without
 * duplicates. The two package helpers let those classes extend or trim the inherited list.
 */
package com.sap.aii.repclient.api.obj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ApiUtil {
    /**
     * Plain concatenation, first array then second, with no duplicate removal: {"A","B"} plus
     * {"B"} gives {"A","B","B"}. Neither argument may be null, since .length is read on both.
     */
    static String[] addResultAttributes(String[] attributes, String[] attributesToAdd) {
        String[] result = new String[attributes.length + attributesToAdd.length];
        System.arraycopy(attributes, 0, result, 0, attributes.length);
        System.arraycopy(attributesToAdd, 0, result, attributes.length, attributesToAdd.length);
        return result;
    }

    /**
     * Drops every entry exactly equal to "TEXT" (case-sensitive) and keeps the rest in their
     * order. A null entry throws NullPointerException.
     */
    static String[] getResultAttributesWithoutText(String[] resultAttributes) {
        List<String> lauxList = new ArrayList<String>(resultAttributes.length);
        for (int i = 0; i < resultAttributes.length; i++) {
            if (!resultAttributes[i].equals("TEXT")) {
                lauxList.add(resultAttributes[i]);
            }
        }
        return lauxList.toArray(new String[lauxList.size()]);
    }

    /**
     * Lists eleven types. Operation and BusinessObjectNode have branches in getResultAttributes
     * but are not included here.
     */
    public static String[] getAllQueryableTypes(){
        return new String[] {
            DataType.getType(), DTEnhancement.getType(),
            MessageType.getType(), FaultMessageType.getType(), 
            ServiceInterface.getType(), BusinessObject.getType(), UITexts.getType(), 
            Agent.getType(), ArisModel.getType(), Folder.getType(), BusinessObjectEnhancement.getType()
        };
    }
    
    private static String[] getGenericObjectAttritbutes(){
        return new String[] {
            "RA_XILINK",
            "MODIFYDATE",
            "MODIFYUSER",
            "FOLDERREF"
        };        
    }
    
    /**
     * Same as passing null extras, which mergeAttributes treats as none.
     */
    public static String [] getResultAttributes(String type){
        return getResultAttributes(type, null);
    }
    
    /**
     * Compares type against each class's getType() in turn and uses the first match. type must not
     * be null, since equals is called on it.
     */
    public static String [] getResultAttributes(String type, String[] additionalAttributes){
        if(type.equals(DataType.getType())){
            return mergeAttributes(DataType.getResultAttributes(), additionalAttributes);
        }
        if(type.equals(DTEnhancement.getType())){
            return mergeAttributes(DTEnhancement.getResultAttributes(), additionalAttributes);
        }
        if(type.equals(MessageType.getType())){
            return mergeAttributes(MessageType.getResultAttributes(), additionalAttributes);
        }
        if(type.equals(FaultMessageType.getType())){
            return mergeAttributes(FaultMessageType.getResultAttributes(), additionalAttributes);
        }
        if(type.equals(ServiceInterface.getType())){
            return mergeAttributes(ServiceInterface.getResultAttributes(), additionalAttributes);
        }
        if(type.equals(Operation.getType())){
            return mergeAttributes(Operation.getResultAttributes(), additionalAttributes);
        }
        if(type.equals(BusinessObject.getType())){
            return mergeAttributes(BusinessObject.getResultAttributes(), additionalAttributes);
        }
        if(type.equals(BusinessObjectNode.getType())){
            return mergeAttributes(BusinessObjectNode.getResultAttributes(),additionalAttributes);
        }
        if(type.equals(UITexts.getType())){
            return mergeAttributes(UITexts.getResultAttributes(), additionalAttributes);
        }
        if(type.equals(Agent.getType())){
            return mergeAttributes(Agent.getResultAttributes(), additionalAttributes);
        }
        if(type.equals(ArisModel.getType())){
            return mergeAttributes(ArisModel.getResultAttributes(), additionalAttributes);
        }
        if(type.equals(Folder.getType())){
            return mergeAttributes(Folder.getResultAttributes(), additionalAttributes);
        }
        if (type.equals(BusinessObjectEnhancement.getType())) {
            return mergeAttributes(BusinessObjectEnhancement.getResultAttributes(), additionalAttributes);
        }
        // Any type name not matched above gets the four generic attributes plus the extras.
        return mergeAttributes(getGenericObjectAttritbutes(), additionalAttributes);
        
            
    }
    
    /**
     * A LinkedHashSet keeps first-seen order and drops repeats: defaults {"A","B"} with extras
     * {"B","C"} give {"A","B","C"}. A null array counts as empty, so two nulls yield an empty
     * array.
     */
    private static String[] mergeAttributes(String[] defaultAttributes, String[] additionalAttributes){
        Set<String> resultAttrs = new LinkedHashSet<String>();
        if(defaultAttributes != null){
            resultAttrs.addAll(Arrays.asList(defaultAttributes));
        }
        if(additionalAttributes != null){
            resultAttrs.addAll(Arrays.asList(additionalAttributes));
        }
        return resultAttrs.toArray(new String[resultAttrs.size()]);
    }
}
