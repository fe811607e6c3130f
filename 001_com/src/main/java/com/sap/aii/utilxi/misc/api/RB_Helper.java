package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class takes default reference file (referred by name <code>getClass().getName().toLowerCase(Locale.ENGLISH)</code>)
 * and compares the content with fields of the caller class. Fields, coding style
 * and texts of possible new fields are generated and written to the standard output.
 * This class is intended to compare texts of Java RB class with texts of a property file.
 */
public class RB_Helper {
    /**
     * guessAnnotation checks these prefixes in array order and returns the first one a key starts
     * with. If one entry were a prefix of another, the earlier entry would always win.
     */
    private String[] RB_TYPES = {
        "xlst", "xbli", "ybli", "xcol", "ydef", "ydes", "yfaq", "yfaa", "xfld", "ygls", "xgrp",
        "xlnk", "yinf", "yins", "xckl", "xrbl", "xlog", "ylog", "xmen", "xmit", "xmsg", "ymsg",
        "xbut", "xtol", "xtbs", "ytec", "xgls", "ytic", "xtit", "xtnd"
    };
    private String RBPath;
    Logger log = Logger.getLogger(getClass().getName());
    /**
     * Constructs the helper with default settings.
     * For details see constructor {@link #RB_Helper(String, String, Properties)}
     */
    public RB_Helper(){
        // The no-argument form uses the lower-cased class name as the bundle path, while the
        // Properties form below uses the class name unchanged.
        init(getClass().getName().toLowerCase(Locale.ENGLISH),getClass().getName(),null);
    }
    /**
     * Constructs the helper with the given options.
     * For details see constructor {@link #RB_Helper(String, String, Properties)}
     */
    public RB_Helper(Properties props){
        init(getClass().getName(),getClass().getName(),props);
    }
    /**
     * Constructs the helper.
     * @param RBPath - path to a property file
     * @param className - a class to compare with properties
     * @param props - a list of options
     */
    public RB_Helper(String RBPath, String className, Properties props){
        init(RBPath,className,props);
    }
    /**
     * Initializes the helper.
     * @param RBPath - path to a property file in dotted notation; trailing dots are removed
     * @param className - a class to compare with properties
     * @param props - a list of options for code generation
     */
    public void init(String RBPath, String className, Properties props){
        this.RBPath = RBPath;
        // Trailing dots are stripped so that RBPath + "." never builds a double dot; "a.b.."
        // becomes "a.b". A null RBPath throws NullPointerException here.
        while(this.RBPath.endsWith("."))
            this.RBPath = this.RBPath.substring(0,this.RBPath.length()-1);
        // After this call props is never null, because applyDefaultProperties replaces null with a
        // filled set.
        setProperties(props);
    }
    /**
     * This property holds default options for code generation of
     * constant fields. The value is taken by {@link #getFieldDefinition(String, String)}
     * method. This property is used in {@link #fillTemplate(String, String, String, String, String, String)}
     * method. For details of the template syntax see method {@link #fillTemplate(String, String, String)}.
     */
    public static final String PROPERTY_FIELD_PREFIX = "fieldPrefix";
    /**
     * The default prefix for generated fields (constant Strings). It will be added to the logical name from 
     * resource bundle.
     */
    public static final String DEFAULT_FIELD_PREFIX = "RB_";
    /**
     * This property holds default options for code generation of
     * constant fields. The value is taken by {@link #getFieldDefinition(String, String)}
     * method. This property is used in {@link #fillTemplate(String, String, String, String, String, String)}
     * method. For details of the template syntax see method {@link #fillTemplate(String, String, String)}.
     */
    public static final String PROPERTY_RB_FIELD_NAME= "rbFieldName";
    /**
     * The default name for the holding constant field. The string prefix with resources will be constructed as this text plus value's name.
     */
    public static final String DEFAULT_RB_FIELD_NAME = "_RB";
    /**
     * This property holds default options for code generation of
     * constant fields. The value is taken by {@link #getFieldDefinition(String, String)}
     * method. This property is used in {@link #fillTemplate(String, String, String, String, String, String)}
     * method. For details of the template syntax see method {@link #fillTemplate(String, String, String)}.
     */
    public static final String PROPERTY_FIELD_TEMPLATE = "fieldTemplate";
    /**
     * The default template for creating constant fields. For details of the syntax of the template see {@link #fillTemplate(String, String, String)}.
     */
    public static final String DEFAULT_FIELD_TEMPLATE = "  %ANNOTATION#18% public static final String %FIELD_NAME#26% = %RB_FIELD_NAME%+\"%RB_KEY%\"; // %RB_VALUE%";
    /**
     * This property holds default options for code generation of
     * constant fields. The value is taken by {@link #getFieldDefinition(String, String)}
     * method. This property is used in {@link #fillTemplate(String, String, String, String, String, String)}
     * method. For details of the template syntax see method {@link #fillTemplate(String, String, String)}.
     */
    public static final String PROPERTY_TAB_WIDTH = "tabWidth";
    /**
     * The default tab-width in spaces.
     */
    public static final String DEFAULT_TAB_WIDTH = "4";
    /**
     * Reads all properties from the property file referred by RBPath (loaded with the system class loader).
     * Each key is prefixed with RBPath and a dot.
     * @return the properties of the file; empty if the file could not be read; never null.
     */
    public Properties readRBProps(){
                        
        // This local logger hides the instance field of the same name.
        Logger log = Logger.getLogger(getClass().getName());
        Properties props = new Properties();
        
        // Only resources visible to the system class loader are found, not those of other loaders.
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        try{
            // The dotted path becomes a resource path, so "a.b.Texts" is looked up as
            // "a/b/Texts.properties".
            InputStream in = loader.getResourceAsStream(replaceSlaches(RBPath)+".properties");
            if( in == null )
                return props;
            Properties p = new Properties();
            p.load(in);
            in.close();
            
            Enumeration keys = p.keys();
            while(keys.hasMoreElements()){
                String key = (String) keys.nextElement();
                // Keys get the path prefix so they match the field values that readMyProps reads.
                // With RBPath "a.b", the key "xfld_name" is stored as "a.b.xfld_name".
                props.setProperty(RBPath+"."+key, p.getProperty(key));
            }
            
        } catch(IOException ex){
            log.warning(ex.getMessage(), ex);
        }
        return props;
    }
    /**
     * Sets a new property for usage in future code generations.
     * @param key the key of property
     * @param value the value of property
     * @see #getProperty(Object)
     * @see #PROPERTY_FIELD_PREFIX
     * @see #PROPERTY_FIELD_TEMPLATE
     * @see #PROPERTY_RB_FIELD_NAME
     * @see #PROPERTY_TAB_WIDTH
     */
     public void setProperty(Object key, Object value){
        // This writes into the current option set, which setProperties replaces as a whole.
        props.put(key, value);
    }
    /**
     * Returns a property by its key.
     * @param key the key of property
     * @return the value of property or null if property does not exist
     * @see #setProperty(Object, Object)
     * @see #PROPERTY_FIELD_PREFIX
     * @see #PROPERTY_FIELD_TEMPLATE
     * @see #PROPERTY_RB_FIELD_NAME
     * @see #PROPERTY_TAB_WIDTH
     */
    public Object getProperty(Object key){
        return props.get(key);
    }
    /**
     * Overwrites internal options with given options. No existing property is preserved.  
     * @param p the property list of options for code generation. Can be null (will be filled up with default values).
     * @see #setProperty(Object, Object)
     * @see #getProperty(Object)
     * @see #PROPERTY_FIELD_PREFIX
     * @see #PROPERTY_FIELD_TEMPLATE
     * @see #PROPERTY_RB_FIELD_NAME
     * @see #PROPERTY_TAB_WIDTH
     */
    public void setProperties(Properties p){
        // The passed object itself is kept and gets the defaults added, so the caller sees those
        // changes.
        this.props = applyDefaultProperties(p);
    }
    /**
     * Sets default property values if absent.
     * @param userProps the property list of options for code generation. Can be null and will be filled up with default values.
     * @return the property list with default values (if other values are not given)
     * @see #PROPERTY_FIELD_PREFIX
     * @see #DEFAULT_FIELD_PREFIX
     * 
     * @see #PROPERTY_RB_FIELD_NAME
     * @see #DEFAULT_RB_FIELD_NAME
     * 
     * @see #PROPERTY_FIELD_TEMPLATE
     * @see #DEFAULT_FIELD_TEMPLATE
     * 
     * @see #PROPERTY_TAB_WIDTH
     * @see #DEFAULT_TAB_WIDTH
     */
    public Properties applyDefaultProperties(Properties userProps){
        // userProps is changed in place, not copied.
        Properties p = userProps; 
        if(p == null)
            p = new Properties();
        // Only missing keys are filled. A value that is present is kept whatever its type, but
        // readers cast it to String.
        if(p.get(PROPERTY_FIELD_PREFIX) == null)
            p.put(PROPERTY_FIELD_PREFIX, DEFAULT_FIELD_PREFIX);
        if(p.get(PROPERTY_RB_FIELD_NAME) == null)
            p.put(PROPERTY_RB_FIELD_NAME, DEFAULT_RB_FIELD_NAME);
        if(p.get(PROPERTY_FIELD_TEMPLATE) == null)
            p.put(PROPERTY_FIELD_TEMPLATE, DEFAULT_FIELD_TEMPLATE);
        if(p.get(PROPERTY_TAB_WIDTH) == null)
            p.put(PROPERTY_TAB_WIDTH, DEFAULT_TAB_WIDTH);
        return p;
    }
    /**
     * Receives a collection of root file path names. All files in the pathes will be added as file paths
     * to the passed fileTree parameter. It works recursively.
     * @param pathes the root file pathes; must NOT be null; can be empty
     * @param fileTree target collection for returning files; must NOT be null
     */
    public void buildFileTree(Collection<String> pathes, Collection<String> fileTree){
        Iterator<String> iter = pathes.iterator();
        while(iter.hasNext()){
            String path = iter.next();
            buildFileTree(path,fileTree);
        }
    }
    /**
     * Receives the root file path name. All files in the path will be added as file paths to the list.
     * It works recursively.
     * @param path a file path
     * @param fileTree target collection for returning result. Must not be null.
     */
    public void buildFileTree(String path, Collection<String> fileTree){
        try{
            File f = new File(path);
            if( f.isDirectory() ){
                String childs[] = f.list();
                for( int i=0; i<childs.length; i++ ){
                    // The child name is joined with the platform separator. Every file below a
                    // directory is visited, at any depth.
                    String newPath = path+File.separator+childs[i];
                    buildFileTree(newPath,fileTree);
                }
            } else {
                // Anything that is not a directory is added, including a path that does not exist.
                fileTree.add(path);
            }
        } catch (Exception ex) {
            // Any failure, including one while listing a directory, ends the whole walk as an
            // unchecked exception.
            throw new RuntimeException(ex);
        }
    }
    /**
     * Finds a declared field of this object's class by its name.
     * @param name the field name
     * @return the field in type Field or null if nothing was found
     */
    private Field findFieldByName( String name ){
        // Only fields declared in the runtime class are searched, not inherited ones.
        Class cl = getClass();
        Field[] fields = cl.getDeclaredFields();
        for( int i=0; i<fields.length; i++ ){
            if( name.equals(fields[i].getName())){
                return fields[i];
            }
        }
        return null;
    }
    /**
     * This method find all constant String field in the calling class and analyzes its
     * annotation. The result is printed to system standard output.
     */
    public void testAnn(){
        // In this map the keys are field values (property names) and the values are field names.
        Properties myProps = readMyProps();
        Iterator iter = myProps.keySet().iterator();
        while(iter.hasNext()){            
            String rbId = (String) iter.next();
            String sn = getClass().getSimpleName();
            String fieldName = (String) myProps.get(rbId);            
            // The name comes from the declared fields of the same class, so a field is found for
            // it.
            Field field = findFieldByName(fieldName);
            
            RBType ann = field.getAnnotation(RBType.class);
            StringBuffer sb = new StringBuffer();
            if( ann != null ){
                sb.append(fieldName+": "+ann.value());
            } else {
                sb.append(fieldName+": no annotation");                
            }
            IbSystem.out.println(sb.toString());
        }
    }
    /**
     * Check all field names from a calling class against all files in a given
     * directory. So we can find all unused texts in the source code. The result
     * is printed to system standard output.
     */
    public void testFiles(){
        Collection<String> fileTree = new HashSet<String>();
        buildFileTree("C:\\japro\\dev\\tc\\xpi.ibdir\\dev\\src\\_ibdir_client_library_module\\libm\\api\\com\\sap\\aii\\ibdir\\gui\\scenario\\wizard\\",fileTree);
        Properties myProps = readMyProps();
        Collection<RbItem> rbs = new ArrayList<RbItem>(myProps.size());
        Iterator iter = myProps.keySet().iterator();
        while(iter.hasNext()){            
            String rbId = (String) iter.next();
            String sn = getClass().getSimpleName();
            String fieldName = (String) myProps.get(rbId);
            // The pattern is used as a regular expression, so the dot in "SomeTexts.RB_XYZ"
            // matches any character.
            String usage = sn+"."+fieldName+"\\b";
            rbs.add(new RbItem(fieldName,usage));
        }
        int totalNumber = fileTree.size();
        int currentNumber = 1;
        int lastState = 0;
        IbSystem.out.println("[cross-refs]");
        IbSystem.out.print("[");
        Iterator<String> fileIter = fileTree.iterator();
        while(fileIter.hasNext()){
            String file = fileIter.next();
            // The returned message is not used, so a file that cannot be read just contributes no
            // hits.
            searchInFileForRbItems(file, rbs);
            // This is a progress bar of at most ten dots, one each time the tenth changes. With 25
            // files, state becomes 1 at file 3 (30/25). An empty tree never enters the loop, so
            // there is no division by zero.
            int state = (10*currentNumber) / totalNumber;
            if( state != lastState ){
                IbSystem.out.print(".");
                lastState = state;
            }
            currentNumber++;
        }
        IbSystem.out.println("]");
        boolean allOk = true;
        // A TreeSet prints the unused names in alphabetical order.
        Set sortedUnused = new TreeSet();
        Iterator<RbItem> rbIter = rbs.iterator();
        while(rbIter.hasNext()){
            RbItem rbItem = rbIter.next();
            if( rbItem.howOftUsed == 0 ){
                sortedUnused.add(rbItem.javaFieldName);
                allOk = false;
            }
        }
        if(allOk){
            IbSystem.out.println("OK - all texts are used");
        } else {
            IbSystem.out.println("Unused texts:");
            Iterator unusedIter = sortedUnused.iterator();
            while(unusedIter.hasNext()){
                String s = (String) unusedIter.next();
                IbSystem.out.println(s);            
            }
        }                
    }
    /**
     * This is a result holder; code takes one of the constants below.
     */
    class CheckMessage {
        public static final int CODE_OK = 0;
        public static final int CODE_ERR = 1;
        public static final int CODE_EXCEPTION = 2;
        String message;
        int code;
    }
    class RbItem {
        /**
         * The Java field name including its prefix, like 'RB_XYZ'.
         */
        String javaFieldName;
        /**
         * A usage pattern like 'SomeTexts.RB_XYZ' how to find the field inside a source code.
         */
        String usagePattern;
        /**
         * Number of usages in source code.
         */
        int howOftUsed;
        public RbItem(String javaFieldName, String usagePattern){
            this.javaFieldName = javaFieldName;
            this.usagePattern = usagePattern;
            howOftUsed = 0;
        }        
    }
    /**
     * Searches in a string for the usage patterns of the given items.
     * The counter of an item will be increased by 1 on each hit. 
     * @param text the text to search
     * @param rbs the items whose usage patterns are searched (as regular expressions)
     */
    public void searchInStringForRbItems(String text, Collection<RbItem> rbs){
        Iterator<RbItem> iter = rbs.iterator();
        while(iter.hasNext()){
            RbItem rbItem = iter.next();
            // The pattern is compiled anew for every item on every line.
            Pattern p = Pattern.compile(rbItem.usagePattern);
            Matcher m = p.matcher(text);
            // Every match counts, so two uses on one line add 2.
            while(m.find()){
                rbItem.howOftUsed++;                
            }
        }
    }
    /**
     * Searches the usage patterns of the given items in a file.
     * The counter of an item will be increased by 1 on each hit. 
     * @param pathToFile full name (with directory name) to the file
     * @param rbs the items whose usage patterns are searched
     * @return null if operation was success or a message describing the exception when error occurred
     */
    public CheckMessage searchInFileForRbItems(String pathToFile, Collection<RbItem> rbs) {
       try {
           File f = new File(pathToFile);
           FileInputStream fis = new FileInputStream(f);
           // Files are decoded as UTF-8 whatever their real encoding.
           BufferedReader br = new BufferedReader( new InputStreamReader(fis, "UTF-8"));
           // The non-null start value only makes sure the loop is entered.
           String line = "1";
           while (line != null){
               line = br.readLine();
               if( line != null ){
                   searchInStringForRbItems(line,rbs);
               }
           }
           br.close();           
           // null means the file was read completely.
           return null;
       } catch (Exception ex) {
           // Any exception, including a missing file, is turned into a message with
           // CODE_EXCEPTION.
           CheckMessage cm = new CheckMessage();
           cm.message = ex.getMessage();
           cm.code = CheckMessage.CODE_EXCEPTION;
           return cm;
       }       
    }
    /**
     * Replaces every dot in a class name by a slash.
     * @param className the name like "somepackage.someClass"
     * @return a string where every dot is replaced by a slash like "somepackage/someClass"
     */
    public String replaceSlaches( String className){
        // StringTokenizer drops empty tokens, so consecutive dots collapse: "a..b" becomes "a/b".
        // The last appended slash is cut off below.
        StringTokenizer st = new StringTokenizer(className,".");
        StringBuffer sb = new StringBuffer();
        while(st.hasMoreElements()){
            sb.append(st.nextToken());
            sb.append("/");
        }
        return sb.substring(0,sb.length()-1);
    }
    private Properties props = new Properties();
    /**
     * Reads all constant String fields of this object's class whose names start with the field prefix
     * (except the field named like the RB field name) and generates pairs of property name and Java field name.
     * @return a map with the field values (property names) as keys and the field names as values;
     *         empty if no such field was found; never null.
     * @see #PROPERTY_FIELD_PREFIX
     * @see #DEFAULT_FIELD_PREFIX
     * @see #PROPERTY_RB_FIELD_NAME
     * @see #DEFAULT_RB_FIELD_NAME
     */
    public Properties readMyProps(){
        Properties props = new Properties();
        Class cl = getClass();
        Field[] fields = cl.getDeclaredFields();
        for( int i=0; i<fields.length; i++ ){
            String fName = fields[i].getName();
            // With the default prefix "RB_", only fields named like RB_xyz are taken.
            if( fName.startsWith((String)getProperty(PROPERTY_FIELD_PREFIX))){
                Class fType = fields[i].getType();
                if( fType.equals(String.class)){ // other types not interesting
                    try{
                        // The field is read from this object, so both static and instance fields
                        // work. An inaccessible field is logged and skipped.
                        String fVal = (String) fields[i].get(this);
                        // The holding field (default "_RB") is left out even if a custom prefix
                        // would match it.
                        if( !getProperty(PROPERTY_RB_FIELD_NAME).equals(fields[i].getName())){
                            // If two fields hold the same value, the field read later replaces the
                            // earlier one.
                            props.setProperty(fVal, fName);
                        }
                    } catch( IllegalAccessException ex){
                        log.warning(ex.getMessage(), ex);
                    }
                }
            }
        }
        return props;
    }
    /**
     * Sets a value into a string template.
     * The template can contain the following forms of a variable:<br>
     * <code>%MY_VAR%</code> - replaced by the value<br>
     * <code>%MY_VAR#8%</code> - replaced by the value, filled up with trailing spaces to 8 characters<br>
     * <code>%8#MY_VAR%</code> - replaced by the value, filled up with leading spaces to 8 characters<br>
     * All other combination can lead to an unpredictable behavior.  
     * @param template the template, not null
     * @param var the variable name which will be replaced by its value 
     * @param value the value of variable
     * @return the template string where all occurrences of the variable are replaced with its value. Not null.
     */
    public String fillTemplate(String template, String var, String value){
        String res = template;
        // Plain forms are replaced first, then "%VAR#n%" (trailing pad), then "%n#VAR%" (leading
        // pad).
        int i = template.indexOf("%"+var+"%");
        while(i>=0){
            // This skips the variable name plus its two percent signs. For example, "a%X%b" with
            // value "v" gives "avb".
            res = res.substring(0,i)+value+res.substring(i+var.length()+2,res.length());
            i = res.indexOf("%"+var+"%");
        }
        i = res.indexOf("%"+var+"#");
        while(i>=0){
            // rest starts right after "%VAR#", so for "%FIELD_NAME#26% = ..." j finds the closing
            // "%" and Width is "26".
            String rest = res.substring(i+var.length()+2,res.length());
            int j = rest.indexOf("%");
            String Width = rest.substring(0,j);
            // A width that is not a number throws NumberFormatException.
            int w = new Integer(Width).intValue();
            StringBuffer sb = new StringBuffer(w);
            sb.append(value);
            // The value is only padded, never cut. A value longer than w is inserted whole.
            if( w > value.length()){
                for(int l=0; l< w-value.length(); l++)
                    sb.append(" ");                
            } 
            // The replaced text is the name plus the '%', '#' and closing '%' plus the digits. For
            // "%X#8%" that is 1 + 3 + 1 = 5 characters.
            res = res.substring(0,i) + sb.toString()+res.substring(i+var.length()+3+Width.length(),res.length());    
            i = res.indexOf("%"+var+"#");
        }
        
        i = res.indexOf("#"+var+"%");
        while(i>=0){
            // This scans back from the '#' to the opening '%'. For "%8#X%", j lands on '%' and
            // Width is "8".
            int j = i-1;
            while(res.charAt(j)!='%'){                
                j--;
            }
            String Width = res.substring(j+1,i);                
            int w = new Integer(Width).intValue();
            StringBuffer sb = new StringBuffer(w);
            if( w > value.length()){
                for(int l=0; l< w-value.length(); l++)
                    sb.append(" ");                
            } 
            sb.append(value);
            // Everything from the opening '%' through the closing '%' after the name is replaced.
            res = res.substring(0,j) + sb.toString()+res.substring(i+var.length()+2,res.length());
            i = res.indexOf("#"+var+"%");
        }
        return res;
    }
    /**
     * Sets a value into a string template.
     * @param template the template, see {@link #fillTemplate(String, String, String)}
     * @param fieldName the value of variable <code>FIELD_NAME</code>
     * @param rbFieldName the value of variable <code>RB_FIELD_NAME</code>
     * @param rbKey the value of variable <code>RB_KEY</code>
     * @param rbValue the value of variable <code>RB_VALUE</code>
     * @param rbAnnotation the value of variable <code>ANNOTATION</code> in format "@RBType("type_name")"
     * @return the template string where all occurrences of the variable are replaced with its value. Not null.
     */
    public String fillTemplate(String template, String fieldName, String rbFieldName, String rbKey, String rbValue, String rbAnnotation){
        String res = template;
        // Each later variable is searched in the text that already holds the earlier values, so a
        // value that itself contains a later marker such as "%RB_KEY%" also gets replaced.
        res =  fillTemplate(res,"FIELD_NAME",fieldName);
        res =  fillTemplate(res,"RB_FIELD_NAME",rbFieldName);
        res =  fillTemplate(res,"RB_KEY",rbKey);
        res =  fillTemplate(res,"RB_VALUE",rbValue);
        res =  fillTemplate(res,"ANNOTATION",rbAnnotation);
        return res;
    }
    /**
     * Guesses a correct RB annotation based on the prefix of the property name.
     * @param propertyName the rb name like: xfld_name
     * @param propertyValue the property value (not used)
     * @return the correct annotation from RB_TYPES or null nothing was found
     */
    private String guessAnnotation(String propertyName, String propertyValue){
        // A key that matches no prefix in RB_TYPES also gives null, and the caller then uses an
        // empty annotation.
        if( propertyName == null ) return null;
        for(int i=0; i< RB_TYPES.length; i++){
            if( propertyName.startsWith(RB_TYPES[i])){
                return RB_TYPES[i];
            }
        }
        return null;
    }
    /**
     * Constructs the field definition by a given property value.
     * @param propertyName the full property name (RBPath, a dot and the key)
     * @param propertyValue the text of the property
     * @return the field definition depending on given options
     * @see #setProperty(Object, Object)
     * @see #getProperty(Object)
     * @see #PROPERTY_FIELD_PREFIX
     * @see #DEFAULT_FIELD_PREFIX
     * 
     * @see #PROPERTY_RB_FIELD_NAME
     * @see #DEFAULT_RB_FIELD_NAME
     * 
     * @see #PROPERTY_FIELD_TEMPLATE
     * @see #DEFAULT_FIELD_TEMPLATE
     * 
     * @see #PROPERTY_TAB_WIDTH
     * @see #DEFAULT_TAB_WIDTH
     */
    public String getFieldDefinition(String propertyName, String propertyValue){    
        StringBuffer sb = new StringBuffer();
        String template = (String) getProperty(PROPERTY_FIELD_TEMPLATE);
        // For example, prefix "RB_" and the key "xfld_name" give the field name "RB_xfld_name".
        String fieldName = (String)getProperty(PROPERTY_FIELD_PREFIX)+ stripPropertyNameForJava(propertyName);
        String rbFieldName = (String) getProperty( PROPERTY_RB_FIELD_NAME);
        // This is the bare key without the bundle path; the RB_KEY marker in the template takes
        // it.
        String rbKey = lastPropertyName(RBPath,propertyName);
        String rbValue = propertyValue;
        String rbType = guessAnnotation(rbKey, propertyValue);
        String rbAnn = "";
        if( rbType != null )
            rbAnn = "@RBType(\""+ rbType+ "\")";
        sb.append(fillTemplate(template,fieldName,rbFieldName, rbKey,rbValue,rbAnn));
        return sb.toString();        
    }
    /**
     * Gets the final part of property name.
     * @param RBPath the prefix which is removed together with the following separator (if the name starts with it)
     * @param fullPropertyName the property name like <code>aaa.bbb.cccc</code>
     * @return the final part of property name without RBPath, like: "cccc" (if RBPath = <code>aaa.bbb</code>)
     */
    private String lastPropertyName(String RBPath, String fullPropertyName){
        // This is a plain prefix test; the character after RBPath is dropped on the assumption
        // that it is the dot.
        if( fullPropertyName.startsWith(RBPath)){
            fullPropertyName = fullPropertyName.substring(RBPath.length()+1,fullPropertyName.length());
        } 
        return fullPropertyName;
    }
    /**
     * Constructs the Java field name (without prefix) from a property name by removing the RBPath.
     * @param propertyName the full property name
     * @return the property name without RBPath
     */
    private String stripPropertyNameForJava(String propertyName){
        // An empty name is returned at once, before lastPropertyName and charAt run on it.
        if( propertyName.length() == 0 ){
            return propertyName;
        }
        propertyName = lastPropertyName(RBPath,propertyName);
        // Every branch returns the same stripped name.
        if( propertyName.charAt(0) >= 'a' && propertyName.charAt(0) <= 'z'){
            if( propertyName.indexOf("_")<0)
                return propertyName;
            return propertyName;
        }
        return propertyName;
    }
    /**
     * Compares the fields of this class with the properties of the resource bundle. Prints to system out
     * the property names missing in the bundle and field definitions for properties without field.
     * @see #readMyProps()
     * @see #readRBProps()
     */
    public void synch(){
        boolean allOk = true;
        Properties rbProps = readRBProps();
        Properties myProps = readMyProps();
        // Field values are full property names, so this lists fields whose text is absent from the
        // bundle.
        Set s = findMissingProps(myProps,rbProps);
        Iterator iter = s.iterator();
        if( iter.hasNext()){
            IbSystem.out.println("missing in RB: ");
        
            // keys of the main resource bundle
            IbSystem.out.println("=MAIN "+RBPath);
            while(iter.hasNext()) {
                allOk = false;
                String item = (String) iter.next();
                // First pass: only keys of this bundle, printed without the path so they can be
                // pasted as "key = value" lines.
                if( item.startsWith(RBPath)){
                    String res = item.substring(RBPath.length()+1,item.length());
                    IbSystem.out.println(res+" = ?");
                }
            }
            // keys outside the main resource bundle
            IbSystem.out.println("=OTHERS");
            iter = s.iterator();
            while(iter.hasNext()) {
                allOk = false;
                String item = (String) iter.next();
                // Second pass: keys with another path are printed in full.
                if( !item.startsWith(RBPath)){
                    IbSystem.out.println(item);
                }
            }
            IbSystem.out.println("=======");
        }
        
        // generates code base on texts
        iter = findMissingProps(rbProps, myProps).iterator();
        while(iter.hasNext()) {
            allOk = false;
            String item = (String) iter.next();
            IbSystem.out.println(getFieldDefinition(item,(String)rbProps.get(item)));
        }
        
        if ( allOk )
            IbSystem.out.println("OK");
    }        
    
    /**
     * Compares the master set with the slave set and returns the keys missing in slave.
     * @param masterProps first set, keyed by property name
     * @param slaveProps second set, keyed by property name
     * @return the sorted keys of masterProps which are not contained in slaveProps
     */
    public Set findMissingProps(Properties masterProps, Properties slaveProps){
        // The TreeMap keeps the missing keys sorted; the result is its key set view.
        Map sorted = new TreeMap();
        Enumeration keys = masterProps.keys();
        while(keys.hasMoreElements()){
            String myProp = (String) keys.nextElement();
            if( slaveProps.containsKey(myProp))
                continue;
            sorted.put(myProp,myProp);
        }
        return sorted.keySet();
    }

}
