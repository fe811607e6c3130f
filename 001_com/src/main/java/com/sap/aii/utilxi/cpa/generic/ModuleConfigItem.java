package com.sap.aii.utilxi.cpa.generic;

import com.sap.aii.utilxi.misc.encrypt.HardWiredEncryptor;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.util.Comparator;

/**
 * <B>InternalComponent:</B> ModuleConfigItem is a  helper class for receivers/conversion
 * infrastructure of CPA cache. It is not intended for public use. It wraps module/namespace/param/
 * value - a tuple, but just one line of a set of this tuples, that conform to the list of a service
 * pipeline configuration.<BR>
 */
public final class ModuleConfigItem
    implements Serializable
{
    private static final long serialVersionUID = 42L;
    
    /**
     * When the parameter name starts with this prefix,
     * then this configuration item is treated as password  
     */
    public final static String UNENCRYPTED_PW_INDICATOR   = "pwd";
    
    /**
     * When the parameter name starts with this prefix,
     * the password is encrypted and stored in secure storage
     */
    public final static String ENCRYPTED_PW_INDICATOR  = "cryptedpassword";
    
    /**
     * Mark indicating that the password value that follows it is encrypted with the hard wired
     * encryptor.
     **/
    public final static String CRYPTED_PWD_VALUE_PERSISTENT_FLAG = "_!_D_N_U_!_";
    //-------------------------------------------------------

    private String moduleNs;
    /**
     * A name starting with a password prefix makes paramValue a PasswordValue; otherwise it holds
     * the plain String.
     */
    private String paramName;
    private Object paramValue;

    // constructors

    /**
     * Construct a wrapper for modulename/paramname/paramvalue tuple for runtime conversion
     * infrastructure.
     */
    public ModuleConfigItem() { moduleNs = ""; paramName = ""; paramValue = ""; }

    /**
     * The name must be set before createParamValue, because the name decides whether the value is
     * wrapped as a password.
     */
    public ModuleConfigItem(String aModuleNs, String aParamName, String aParamValue)
    {
        moduleNs = aModuleNs;
        paramName = aParamName;
        createParamValue(aParamValue);
    }

    public ModuleConfigItem(String aModuleNs, String aParamName, PasswordValue passwordValue)
    {
        moduleNs = aModuleNs;
        paramName = aParamName;

        // createParamValue runs first so that paramValue is already a PasswordValue when the name
        // marks a password; the isInstance check skips the sec store id otherwise.
        createParamValue(passwordValue.getPassword());

        if (passwordValue.getSecStoreId() != null
            && !"".equals(passwordValue.getSecStoreId())
            && PasswordValue.class.isInstance(paramValue))
        {
            ((PasswordValue) paramValue).setSecStoreId(passwordValue.getSecStoreId());
        }
    }

    public void setModuleConfigItem(String aModuleNs, String aParamName, String aParamValue)
    {
          moduleNs = aModuleNs;
          paramName = aParamName;
          createParamValue(aParamValue);
    }

    /**
     * The encrypted prefix is checked inside the password branch, so a name starting with
     * "cryptedpassword" gets the sec store type and one starting with "pwd" gets the plain type.
     */
    private void createParamValue(String aParamValue)
    {
        if (hasPasswordName())
        {
            paramValue = new PasswordValue(aParamValue);
            if (hasEncryptedPasswordName())
            {
                ((PasswordValue) paramValue).setEncryptionType(PasswordValue.ENCRYPTION_TYPE_SEC_STORE);
            }
            else
            {
                ((PasswordValue) paramValue).setEncryptionType(PasswordValue.ENCRYPTION_TYPE_PLAIN);
            }
        }
        else paramValue = aParamValue;
    }
    // access

    public String getModuleNs() {return moduleNs;}

    public String getParamName() {return paramName;}

    public Object getParamValue() {return paramValue;}

    public void setModuleNs(String aModuleNs) { moduleNs = aModuleNs;}

    /**
     * Renaming keeps the value type consistent with the new name: a password value is dropped to
     * "" when the name no longer marks a password, and a String is wrapped when it now does. A
     * String wrapped here gets no encryption type set.
     */
    public void setParamName(String aParamName)
    {
        paramName = aParamName;
        if (paramValue != null){
            if (PasswordValue.class.isInstance(paramValue) && !hasPasswordName()){
                paramValue = "";
            } else if (String.class.isInstance(paramValue) && hasPasswordName()){
                paramValue = new PasswordValue((String) paramValue);
            }
        }
    }

    /**
     * For password names the value is rebuilt through createParamValue so the encryption type
     * follows the current name.
     */
    public void setParamValue(String aParamValue)
    {
        if (hasPasswordName())
        {
            createParamValue(aParamValue);
        }
        else paramValue = aParamValue;
    }

    /**
     * @return <code>true</code> if paramValue contains password or internal representation
     *         of such password entry.
     */
    public boolean isPassword(){
        // With a value present the value type decides; only a null value falls back to the name.
        if (paramValue != null) {
            return PasswordValue.class.isInstance(paramValue);
        } else {
            return hasPasswordName();
    }
    }

    public boolean isEncryptedPassword(){
        if (paramValue != null && PasswordValue.class.isInstance(paramValue)) {
            return PasswordValue.ENCRYPTION_TYPE_SEC_STORE.equals(((PasswordValue) paramValue).getEncryptionType());
        } else {
            return false;
    }
    }

    /**
     * @return <code>true</code> if given name is marked as password
     */
    public static boolean isPassword(String strName)
    {
        // The encrypted prefix "cryptedpassword" does not start with "pwd", so both prefixes must
        // be tested.
        return (strName != null) && 
               (strName.startsWith(ModuleConfigItem.ENCRYPTED_PW_INDICATOR) || 
                strName.startsWith(ModuleConfigItem.UNENCRYPTED_PW_INDICATOR));
    }

    /**
     * @return <code>true</code> if given name is marked as encrypted password
     */
    public static boolean isEncryptedPassword(String strName)
    {
          return (strName != null) && (strName.startsWith(ModuleConfigItem.ENCRYPTED_PW_INDICATOR));
    }

    private boolean hasPasswordName() 
    { 
        return (paramName != null) && 
               (paramName.startsWith(ModuleConfigItem.ENCRYPTED_PW_INDICATOR) || 
                paramName.startsWith(ModuleConfigItem.UNENCRYPTED_PW_INDICATOR));
    }

    private boolean hasEncryptedPasswordName()
    {
        return (paramName != null) && (paramName.startsWith(ModuleConfigItem.ENCRYPTED_PW_INDICATOR));
    }

    /**
     * Decrypts the part of the given string that follows {@link #CRYPTED_PWD_VALUE_PERSISTENT_FLAG}
     * with the hard wired encryptor. Strings without the flag are returned unchanged, null or empty
     * strings give an empty string.
     */
    public static String base64Decrypt(String str)
        throws GeneralSecurityException{
    	
        if ((str == null) || ("".equals(str))){ return ""; }

        // The flag may sit anywhere; everything before it is ignored and only the text after it is
        // decrypted.
        int index = str.indexOf(CRYPTED_PWD_VALUE_PERSISTENT_FLAG);
        
        if (index == -1)
         {
         //this is legacy password storage
         return str; //return unchanged string
        }
        // Example: with the flag at index 3 and a flag length of 11, decryption starts at index
        // 14.
        int startIndex = index + CRYPTED_PWD_VALUE_PERSISTENT_FLAG.length(); //String start position
        String retVal = null;
        
        if(str.length() > index) {           
            // If nothing follows the flag this is an empty string, which is handed to the
            // decryptor as is.
            String str2Decrypt = str.substring(startIndex);
            retVal = new HardWiredEncryptor("UTF8").decryptString2String(str2Decrypt);          
        } else {
            retVal = "";
        }        
        return retVal;
    }
	
	/**
	 * @param str - string to check
	 * @return true if string contains {@link #CRYPTED_PWD_VALUE_PERSISTENT_FLAG}
	 */
	public static boolean stringIsBase64Encrypted(final String str){
        return ((str != null) && (str.indexOf(CRYPTED_PWD_VALUE_PERSISTENT_FLAG)> -1));
	}	

    
    /**
     * @return comparator for comparing ModuleConfigItem as keys of Map;
     */
    public static Comparator<ModuleConfigItem> getComparator(){
    	return new ModulConfigItemComparator(); 
    }
    
    
      private static class ModulConfigItemComparator
      	  implements Comparator<ModuleConfigItem>{
		
      	/**
      	 * Orders by moduleNs, then paramName; the value is ignored, so items differing only in
      	 * value compare equal as map keys. Null moduleNs or paramName throws NullPointerException.
      	 */
      	public int compare(ModuleConfigItem item1, ModuleConfigItem item2){
      		
            int retVal = item1.moduleNs.compareTo(item2.moduleNs);
            
              if(retVal == 0 ){
            	  //same moduleNs: compare by parameter name
            	  retVal = item1.paramName.compareTo(item2.paramName);
              }
        	  return retVal;
          
          }
      }
}
