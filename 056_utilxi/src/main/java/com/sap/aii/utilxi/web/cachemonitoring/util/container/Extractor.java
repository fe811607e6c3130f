package com.sap.aii.utilxi.web.cachemonitoring.util.container;

/**
 * Describes how a header value is extracted. The type defaults to "undefined" until set and should
 * be one of the ContainerConstants EXTRTYPE codes.
 */
public class Extractor {
    String type = "undefined";
    String nameSpace; //name space
    String name; //name
    String value;
    
    String concatenatedName;
    
    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }
    /**
     * @return Returns the name space.
     */
    public String getNameSpace() {
        return nameSpace;
    }
    public String getType() {
        return type;
    }
    /**
     * @return Returns the value.
     */
    public String getValue() {
        return value;
    }
    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * @param namespace The namespace to set.
     */
    public void setNameSpace(String namespace) {
        this.nameSpace = namespace;
    }
    /**
     * @param type The type to set.
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * @param value The value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }
   
    /**
     * Builds a display label from the extractor type. XP and KO return the value alone; CO, CT and
     * HE return "namespace | name | value", for example "urn:a | OrderId | 42". Any other type
     * returns "", and a null field becomes the text "null".
     */
    public String getConcatenatedName(){

           if (this.getType().equals(ContainerConstants.EXTRTYPE_XP)){
              return   this.value;
           }else if (this.getType().equals(ContainerConstants.EXTRTYPE_CO) ||
               this.getType().equals(ContainerConstants.EXTRTYPE_COTEC)||
               this.getType().equals(ContainerConstants.EXTRTYPE_HEADER)
              ){
               return this.nameSpace + " | " + this.name + " | " + this.value;
           }else if (this.getType().equals(ContainerConstants.EXTRTYPE_KO)){
               return this.value;
           }
       return "";
   }
    
}
