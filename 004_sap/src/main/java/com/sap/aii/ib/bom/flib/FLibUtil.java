package com.sap.aii.ib.bom.flib;

import com.sap.aii.ib.bom.flib.ser.FLibXDOMLoadHandler;
import com.sap.aii.ib.bom.flib.ser.FLibXDOMStoreHandler;
import com.sap.aii.ib.bom.flib.ser.FuncLibSerializer;
import com.sap.aii.ib.bom.flib.ser.MethodArgSerializer;
import com.sap.aii.ib.bom.flib.ser.ReferenceSerializer;
import com.sap.aii.ib.bom.flib.ser.TranslatableTextAgent;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mapping.XiMapping;
import com.sap.aii.ib.core.mapping.cmpl.JavaSyntaxError;
import com.sap.aii.ib.core.mapping.cmpl.JavaSyntaxErrorFunction;
import com.sap.aii.ib.core.mapping.cmpl.JavaSyntaxErrorMessageAnchor;
import com.sap.aii.ib.core.mapping.cmpl.JavaSyntaxErrorSection;
import com.sap.aii.ib.core.mapping.util.Programs;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.io.ZipUtil;
import com.sap.aii.utilxi.core.strings.JavaKeywords;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.Digest;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.namecheck.JavaIdentifierInvalidCharsCheck;
import com.sap.aii.utilxi.xml.api.XMLMemory;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class is intended to be the central place for static utilities belonging to the function library layer.
 * 
 */

public final class FLibUtil {
	
	/**
     * The logger for the class. All the messages issued by this class should be logged through this logger.
     */
    private static final Logger log = Logger.getLogger(FLibUtil.class);
    
    private static final Map typeRoleMap;
    
    static {
    	typeRoleMap = new HashMap();
    	typeRoleMap.put(XiTypeId.EXTERNAL_DEFINITION, "dbtab");
    	typeRoleMap.put(XiTypeId.FUNCTION_LIBRARY, "UsedFuncLib");
    	typeRoleMap.put(XiTypeId.TRANSFORMATION_JAR, "USED_JARS");
    	typeRoleMap.put(XiTypeId.CLASSIC_FUNCTION, "RFC");
    }
    
    private static final String CLEAN_UP_SIGNATURE;
    private static final String IMPORT = "import";
    private static final String ATTRIBUTES_AND_METHODS = "attributes and methods";
    
    static {
    	StringBuffer sb = new StringBuffer();
    	sb.append("public void ");
    	sb.append("cleanUp");
    	sb.append("(GlobalContainer container) throws StreamTransformationException");
    	CLEAN_UP_SIGNATURE = sb.toString();
    }
    
    public static final String BEGINNING_CODE_BODY_FOR = "// beginning of ";
    public static final String END_CODE_BODY_FOR = "// end of ";
    
    // some java package starts
    private static final Set JAVA_PACKAGE_START;
    
    static {
    	JAVA_PACKAGE_START = new TreeSet();
    	JAVA_PACKAGE_START.add("com");
    	JAVA_PACKAGE_START.add("org");
    	JAVA_PACKAGE_START.add("de");
    	JAVA_PACKAGE_START.add("us");
    	JAVA_PACKAGE_START.add("ch");
    	JAVA_PACKAGE_START.add("au");
    	JAVA_PACKAGE_START.add("fr");
    	JAVA_PACKAGE_START.add("pl");
    	JAVA_PACKAGE_START.add("in");
    	JAVA_PACKAGE_START.add("gb");
    	JAVA_PACKAGE_START.add("it");
    }
    
    private static final String [] EMPTY_STRING_ARRAY = new String [0];
    
    private static final List JAVA_TYPES_FOR_ARGUMENT;
    private static final List JAVA_TYPES_FOR_PRAMETER;
    private static final List JAVA_TYPES_FOR_RESULT;
    
    static {
    	JAVA_TYPES_FOR_ARGUMENT = Arrays.asList(FLibConstants.JAVA_TYPES_FOR_ARGUMENT);
    	JAVA_TYPES_FOR_PRAMETER = Arrays.asList(FLibConstants.JAVA_TYPES_FOR_PARAMETER);
    	JAVA_TYPES_FOR_RESULT = Arrays.asList(FLibConstants.JAVA_TYPES_FOR_RESULT);
    }


	/**
	 * Instances of this class are not to be created.
	 */
	private FLibUtil() {
		super();
	}
	
	/**
	 * Texts are keyed by the digest of "type|name" so that the same pair always maps to the same
	 * key. The separator keeps pairs such as ("ab","c") and ("a","bc") apart.
	 */
	private static String getHexDigest(String type, String name) {
		if (name == null) {
			throw new NullPointerException("Parameter \"name\" must not be null.");
		}
		if (type == null) {
			throw new NullPointerException("Parameter \"type\" must not be null.");
		}
		StringBuffer sb = new StringBuffer();
		sb.append(type);
		sb.append("|");
		sb.append(name);
		try {
			return new Digest(sb.toString().getBytes("UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {
			throw new BaseRuntimeException(e);
		}
	}
	
	public static ReferenceSerializer getXiReferenceSerializer(XiObject ob) {
		return new ReferenceSerializer(ob, typeRoleMap);
	}
	
	/**
	 * Method to get the role map used for {@link ReferenceSerializer} instances.
	 * 
	 * @return the role map used for {@link ReferenceSerializer} instances.
	 */
	public static Map getTypeRoleMap() {
		return typeRoleMap;
	}


	// stores the function library as zipped metadata and its translatable texts into the XI function library
	public static void updateXiFuncLib(XiFunctionLibrary xiLib, FunctionLibrary funcLib) {
		log.debug("updateXiFuncLib called.");
		if (xiLib == null) {
			throw new NullPointerException("Parameter \"xiLib\" must not be null.");
		}
		if (funcLib == null) {
			throw new NullPointerException("Parameter \"funcLib\" must not be null.");
		}
		final Map texts = new TreeMap();
		FLibXDOMStoreHandler handler = new FLibXDOMStoreHandler();
		TranslatableTextAgent tta = new TranslatableTextAgent() {
			protected void notifyStore(String type, String name, String value) {
				// Empty texts are not stored. On load, getTranslatedText then falls back to the
				// value passed in, or to "" when that is null.
				if (!value.equals("")) {
					texts.put(FLibUtil.getHexDigest(type, name), value);
				}
			}
		};
		handler.addAgent(TranslatableText.class, tta);
		handler.addAgent(XiReference.class, getXiReferenceSerializer(xiLib));
		AIIBlob zippedBlob;
		XElement elem;
		try {
			// first remove the objects in the used jars role
			xiLib.removeLinks("USED_JARS");
			elem = handler.store(funcLib);
			XMLMemory xmlMemory = XMLServices.getXML(elem);
			zippedBlob = ZipUtil.zipBlob(xmlMemory.getBlob(), "metaData.xml");
			// The jar is cleared because it was built from the metadata that is being replaced.
			xiLib.setJar(null);
			xiLib.setZippedMetaData(zippedBlob);
			log.debug(" metadata set.");
		} catch (BaseException e) {
			throw new UnexpectedException(e);
		}
		xiLib.setTexts(texts);
		log.debug("updateXiFuncLib finished.");
		
		String packageName = funcLib.getPackageName();
		String className = funcLib.getClassName();
		// Null package or class names become "" because the normalizer below rejects null. A
		// library with no names still gets a qualified name, which is "/" before normalization.
		if (packageName == null) {
			packageName = "";
		}
		if (className == null) {
			className = "";
		}
		xiLib.setQualifiedClassName(createFunctionLibraryNormalizedQualifiedClassName(packageName, className));
	}
	
	public static void updateFuncLibrary(FunctionLibrary funcLib, XiFunctionLibrary xiLib) {
		log.debug("updateFuncLibrary called.");
		if (xiLib == null) {
			throw new NullPointerException("Parameter \"xiLib\" must not be null.");
		}
		if (funcLib == null) {
			throw new NullPointerException("Parameter \"funcLib\" must not be null.");
		}
		//set the texts
		FLibXDOMLoadHandler handler = createFLibXDOMLoadHandler(xiLib);

		//set the metadata: and parse the xdom
		AIIBlob blob = xiLib.getZippedMetaData();
		try {
			//an empty blob might be returned as a blob which contains no zipped byte values, hence the zip check
			byte [] bytes = BlobServices.getByteArray(blob);
			if (ZipUtil.isZipped(bytes)) {
				XElement elem = XMLServices.getXDOM(XMLServices.getXML(ZipUtil.unzipBlob(blob)));
				handler.loadObject(funcLib, elem);
				log.debug(" meta data parsed.");
			}
			else {
				log.debug(" metadata empty, parsing not necessary.");
			}
		} catch (BaseException e) {
			throw new UnexpectedException(e);
		}
		log.debug("updateFuncLibrary finished.");
	}
	
	private static FLibXDOMLoadHandler createFLibXDOMLoadHandler(XiObject xiOb) {
		if (xiOb == null) {
			throw new NullPointerException("xiOb must not be null.");
		}
		// This handler gets both the text agent and the reference agent.
		// getUserFunctionLibraryFromMetadata uses a bare handler instead.
		FLibXDOMLoadHandler handler = new FLibXDOMLoadHandler("IB");
		handler.addAgent(TranslatableText.class, getTextAgent(xiOb));
		handler.addAgent(XiReference.class, getXiReferenceSerializer(xiOb));
		return handler;
	}
	
	public static TranslatableTextAgent getTextAgent(final XiObject xiOb) {
		return new TranslatableTextAgent() {
			protected void notifyStore(String type, String name, String value) {
				if (!value.equals("")) {
					xiOb.setText(FLibUtil.getHexDigest(type, name), value);
				}
			}
			// A stored translation wins; otherwise the given default is used, and null becomes "".
			protected String getTranslatedText(String type, String name, String value) {
				Object ob = xiOb.getText(FLibUtil.getHexDigest(type, name));
				if (ob == null) {
					if (value == null) {
						return "";
					}
					else {
						return value;
					}
					
				}
				else {
					return (String) ob;
				}
			}
		};
	}
	
	/**
	 * Method to create a normalized qualified java class names for function libraries out of the package name and the
	 * class name.
	 * 
	 * @param packageName
	 *        the package name of the function library, must not be <tt>null</tt>
	 * @param className
	 *        the class name of the function library, must not be <tt>null</tt>
	 * @return the created full qualified name, never <tt>null</tt>
	 */
	public static String createFunctionLibraryNormalizedQualifiedClassName(String packageName, String className) {
		if (packageName == null) {
			throw new NullPointerException("Parameter \"packageName\" must not be null.");
		}
		if (className == null) {
			throw new NullPointerException("Parameter \"className\" must not be null.");
		}
		// Dots become slashes so the name has the path form "pkg/sub/Class" before normalizing. An
		// empty package gives "/Class".
		String _package = packageName.replace('.', '/');
		StringBuffer sb = new StringBuffer();
		sb.append(_package);
		sb.append("/");
		sb.append(className);
		return Programs.normalize(sb.toString());
	}

	/**
	 * Method to create a valid java package name from a namesapce. Can be also used to create a part of a java package
	 * name.
	 * 
	 * @param namespace
	 *            the namespace to create the package name from, must not be <tt>null</tt>
	 * @return the created java package name, never <tt>null</tt>
	 */
	public static String createPackageNameFromNamespace(String namespace) {
		if (namespace == null) {
			throw new NullPointerException("Parameter \"namespace\" must not be null.");
		}
		// Only the first matching scheme prefix is removed. Other schemes stay in the text and
		// their separators are handled by tokenize.
		String toAnalyse = namespace;
		if (toAnalyse.startsWith("http://")) {
			toAnalyse = toAnalyse.substring(7);
		} else if (toAnalyse.startsWith("ftp://")) {
			toAnalyse = toAnalyse.substring(6);
		} else if (toAnalyse.startsWith("url:")) {
			toAnalyse = toAnalyse.substring(4);
		} else if (toAnalyse.startsWith("urn:")) {
			toAnalyse = toAnalyse.substring(4);
		}
		String [] tokens = tokenize(toAnalyse);
		String [] sortedTokens = sortByTypicalJavaPackageStart(tokens);
		StringBuffer sb = new StringBuffer();
		// Tokens are joined with dots and no trailing dot. An input made only of separators gives
		// no tokens and the result is "".
		for (int i = 0; i < sortedTokens.length -1 ; i++) {
			sb.append(createSingleJavaIdentifier(sortedTokens[i], true));
			sb.append('.');
		}
		if (sortedTokens.length > 0) {
			sb.append(createSingleJavaIdentifier(sortedTokens[sortedTokens.length - 1], true));
		}
		return sb.toString();
	}
	
	private static String [] sortByTypicalJavaPackageStart(String [] tokens) {
		if (tokens == null) {
			throw new NullPointerException("Parameter \"tokens\" must not be null.");
		}
		int index = -1;
		for (int i = 0; i < tokens.length; i++) {
			if (JAVA_PACKAGE_START.contains(tokens[i])) {
				index = i;
				break;
			}
		}
		// The reorder runs only when a known start token is found after the first position. The
		// tokens up to and including it are reversed and the rest stay in order, so
		// "sap.test.com.x" becomes "com.test.sap.x". An index of -1 (none found) or 0 (already
		// first) leaves the array unchanged.
		if (index > 0) {
			String [] result = new String [tokens.length];
			for (int i = 0; i <= index; i++) {
				result[i] = tokens[index - i];
			}
			for (int i = index + 1; i < tokens.length; i++) {
				result[i] = tokens[i];
			}
			return result;
		}
		else {
			return tokens;
		}
	}

	private static String [] tokenize(String str) {
		if (str == null) {
			throw new NullPointerException("Parameter \"str\" must not be null.");
		}
		String toAnalyse = str.replace('\\', '/');
		String [] res = toAnalyse.split("[/.]");
		LinkedList list = new LinkedList();
		for (int i = 0; i < res.length; i++) {
			// A token is kept only when it is not a suffix of "", so only empty tokens from
			// repeated or leading separators are dropped.
			if (!"".endsWith(res[i])) {
				list.add(res[i]);
			}
		}
		return (String []) list.toArray(EMPTY_STRING_ARRAY);
	}

	private static String createSingleJavaIdentifier(String characterSequence,
			boolean replaceDollar) {
		if (characterSequence == null) {
			throw new NullPointerException("Parameter \"characterSequence\" must not be null.");
		}
		// Keywords get a trailing underscore, such as "class" becoming "class_", and are returned
		// without the per-character check.
		if (JavaKeywords.getExtendedSet().contains(characterSequence)) {
			StringBuffer sb = new StringBuffer(characterSequence);
			sb.append("_");
			return sb.toString();
		}

		char[] charArray = characterSequence.toCharArray();
		// An empty token is returned unchanged. tokenize never produces one, so this only guards
		// direct callers.
		if (charArray.length < 1) {
			return characterSequence;
		}

		StringBuffer changed = new StringBuffer();
		// Invalid characters become underscores one for one, so the length never changes. Because
		// '$' is a valid identifier character, it is replaced only when replaceDollar is set.
		if (!Character.isJavaIdentifierStart(charArray[0])) {
			changed.append('_');
		} else if (replaceDollar && '$' == charArray[0]) {
			changed.append('_');
		} else {
			changed.append(charArray[0]);
		}
		for (int i = 1; i < charArray.length; i++) {
			if (Character.isJavaIdentifierPart(charArray[i])) {
				if (replaceDollar && '$' == charArray[i]) {
					changed.append('_');
				} else {
					changed.append(charArray[i]);
				}
			} else {
				changed.append('_');
			}
		}
		return changed.toString();
	}
	
	public static List getMethodArgumentListWithChangeEvents(MethodSignatureDefinition signature) {
		return new MethodArgDefinitionList(signature);
	}
	
	public static ImportSectionList getImportStatmentsWithChangeEvents(ImportSection importSection) {
		return new ImportSectionList(importSection);
	}
	
	/**
	 * The codes are 0 for argument, 1 for result and 2 for parameter, and this mapping must match
	 * getTypeLabel. Any other code throws.
	 */
	public static List getPossibleJavaTypesForVariableType(int variableType) {
		switch (variableType) {
			case 0:
				return JAVA_TYPES_FOR_ARGUMENT;
			case 1:
				return JAVA_TYPES_FOR_RESULT;
			case 2:
				return JAVA_TYPES_FOR_PRAMETER;
			default:
				throw new IllegalArgumentException(variableType + " is not a valid variable type.");
		}
		
	}
	
	public static String getTypeLabel(int variableType) {
		switch (variableType) {
			case 0:
				return RB_flib_bom.LABEL_VAR_ARGUMENT.toString();
			case 1:
				return RB_flib_bom.LABEL_VAR_RESULT.toString();
			case 2:
				return RB_flib_bom.LABEL_VAR_PARAMETER.toString();
			default:
				throw new IllegalArgumentException(variableType + " is not a valid variable type.");
		}
	}
	
	public static String getExecutionTypeLabel(int executionType) {
		switch (executionType) {
			case 0:
				return RB_flib_bom.LABEL_EXECUTION_TYPE_V2V.toString();
			case 1:
				return RB_flib_bom.LABEL_EXECUTION_TYPE_C2C.toString();
			case 2:
				return RB_flib_bom.LABEL_EXECUTION_TYPE_Q2Q.toString();
			default:
				// Unlike the other label methods, an unknown code here throws
				// IllegalStateException rather than IllegalArgumentException.
				throw new IllegalStateException(executionType + " is not a valid execution type.");
		}
	}
	
	
	/**
	 * Method to create the complete java source code for a function library. The internal java code information of the
	 * method signatures and the bodies is just concatenated. The markers are only written in the bodies not in the
	 * method signatures (see the java doc of getMarkerForFunctionBody method for more information). If the package
	 * name of the function library is null, "null" is written as package name and the java source code will not be
	 * compilable.
	 * 
	 * @param lib
	 *        the function library for which the java source code is created from, must not be <tt>null</tt>
	 * @return the created java code, never <tt>null</tt>
	 */
	static String getJavaSourceCode(FunctionLibrary lib) {
		if (lib == null) {
			throw new NullPointerException("Parameter \"lib\" must not be null.");
		}
		return getJavaSourceCodeForExport(lib, null, null);
	}
	
	public static String getJavaSourceCodeForExport(FunctionLibrary lib, String header, String description) {
		log.debug("getJavaSourceCodeForExport called.");
		if (lib == null) {
			throw new NullPointerException("Parameter \"lib\" must not be null.");
		}
		StringBuffer sb = new StringBuffer();
		//firstly write the header
		if (header != null) {
			sb.append(header);
		}
		// add the package statement
		sb.append("package ");
		// A null package name is written as "package null;" and the code will not compile, as the
		// documentation above says.
		sb.append(lib.getPackageName());
		sb.append(";\n");
		sb.append("\n");
		// The order of sections and the marker lines are what getLineIntervals relies on to map
		// compiler lines back to functions and sections.
		sb.append(getMarkerForImportSection(true));
		sb.append("\n");
		sb.append(lib.getImports().getJavaCode());
		sb.append(getMarkerForImportSection(false));
		sb.append("\n\n");
		if (description != null) {
			sb.append(description);
		}
		sb.append("public class ");
		sb.append(lib.getClassName());
		sb.append("{\n");
		// The globals come before init and the other functions, and cleanUp is written last, so
		// the class is closed right after it.
		writeGlobalsCode(sb, lib);
		// now the initFunction and the functions
		FunctionDefinition init = lib.getInitFunction();
		if (init != null) {
			sb.append(init.getJavaCode());
		}
		for (Iterator iter = lib.getFunctions().iterator(); iter.hasNext();) {
			FunctionDefinition funcDef = (FunctionDefinition) iter.next();
			sb.append(funcDef.getJavaCode());
		}
		writeCleanupCode(sb, lib);
		sb.append('}');
		log.debug("getJavaSourceCodeForExport finished.");
		return sb.toString();
	}
	
	public static void writeCleanupCode(StringBuffer _sb, FunctionLibrary lib) {
		if (_sb == null) {
			throw new NullPointerException("_sb must not be null.");
		}
		if (lib == null) {
			throw new NullPointerException("lib must not be null.");
		}
		// The cleanUp method is always written, even when its body is empty.
		_sb.append("\n\n  ");
		_sb.append(getCleanUpSignature());
		_sb.append("{\n  ");
		_sb.append(getMarkerForCleanUpMethodBody(true));
		String sCode = lib.getCleanUp().getJavaCode();
		_sb.append("\n");
		_sb.append("  ");
		_sb.append(sCode);
		// The end marker always starts on a new line, even when the user code has no trailing
		// newline.
		if (!sCode.endsWith("\n")) {
			_sb.append("\n");
		}
		_sb.append("  ");
		_sb.append(getMarkerForCleanUpMethodBody(false));
		_sb.append("\n ");
		_sb.append(" }\n");
	}
	
	public static void writeGlobalsCode(StringBuffer _sb, FunctionLibrary lib) {
		if (_sb == null) {
			throw new NullPointerException("_sb must not be null.");
		}
		if (lib == null) {
			throw new NullPointerException("lib must not be null.");
		}
		_sb.append(getMarkerForAttributeAndMethodSection(true));
		String sCode = lib.getGlobals().getJavaCode();
		_sb.append("\n");
		_sb.append(sCode);
		if (!sCode.endsWith("\n")) {
			_sb.append("\n");
		}
		_sb.append(getMarkerForAttributeAndMethodSection(false));
		_sb.append("\n\n");
	}
	
	private static String getMarkerLine(String bodyName, String key, boolean isBeginning) {
		log.debug("getMarkerLine called for " + bodyName);
		if (bodyName == null) {
			throw new NullPointerException("bodyName must not be null.");
		}
		if (key == null) {
			// The message names "signature" although the parameter is key.
			throw new NullPointerException("signature must not be null.");
		}
		StringBuffer sb = new StringBuffer();
		if (isBeginning) {
			sb.append(BEGINNING_CODE_BODY_FOR);
		}
		else {
			sb.append(END_CODE_BODY_FOR);
		}
		sb.append(bodyName);
		sb.append(" ");
		try {
			// Only the digest of the key goes into the marker, so changing the key text moves
			// every marker and invalidates stored markers.
			String hex = new Digest(key.getBytes("UTF-8")).toString();
			sb.append(hex);
		} catch (UnsupportedEncodingException e) {
			throw new BaseRuntimeException(e);
		}
		log.debug("getMarkerLine finished.");
		return sb.toString();
	}
	
	/**
	 * Method to get a standard marker for a function body. There should of course be only one pair of markers inside
	 * of the java code for the same function.
	 * 
	 * @param fd the function to create the marker for, must not be <tt>null</tt>
	 * @param isBeginning <tt>true</tt> if it the beginning marker is requested, <tt>false</tt> if not (hence the
	 * marker for the end of the function body is requested)
	 * @return the marker in String format, never <tt>null</tt>
	 */
	public static String getMarkerForFunctionBody(FunctionDefinition fd,boolean isBeginning) {
		if (fd == null) {
			throw new NullPointerException("Parameter \"fd\" must not be null.");
		}
		// The digest is taken from the signature, while the name is only readable text, so the
		// marker follows any change to the signature.
		return getMarkerLine(fd.getName(), fd.getSignature().toString(), isBeginning);
	}
	
	public static String getMarkerForImportSection(boolean isBeginning) {
		return getMarkerLine(IMPORT, IMPORT, isBeginning);
	}

	public static String getMarkerForAttributeAndMethodSection(boolean isBeginning) {
		return getMarkerLine(ATTRIBUTES_AND_METHODS, ATTRIBUTES_AND_METHODS, isBeginning);
	}

	public static String getMarkerForCleanUpMethodBody(boolean isBeginning) {
		return getMarkerLine("cleanUp", getCleanUpSignature(),
				isBeginning);
	}
	
	/**
	 * Method to create a map from the marked functions and sections to the {@link Interval} the javacode originated
	 * from the marked section occupies. This is done for the function bodies, for global attributes and methods
	 * section, for the import section and for the cleanUp body. The markers can be generated from the
	 * functionLibrary by {@link #getMarkerForFunctionBody}, {@link #getMarkerForAttributeAndMethodSection},
	 * {@link #getMarkerForCleanUpMethodBody} and {@link #getMarkerForImportSection}. Markers which have no
	 * corresponding interval are not written into the map, hence the map size might be smaller than the number of
	 * markers for some cases.
	 * 
	 * @param lib
	 *            the function library which contains the javacode and the marker, must not be <tt>
	 *                     null</tt>
	 * @param sourceCode
	 *            the java source code as String, created from {@link #getJavaSourceCode} or
	 *            {@link #getJavaSourceCodeForExport}, must not be <tt>null</tt>
	 * @return the map containing the {@link FunctionDefinition} or {@link JavaSection} objects to the
	 *         {@link Interval} on success, never <tt>null</tt>, but might be empty if no marker was detected.
	 */
	public static Map getLineIntervals(FunctionLibrary lib, String sourceCode) {
		log.debug("getLineIntervals called.");
		if (lib == null) {
			throw new NullPointerException("lib must not be null.");
		}
		if (sourceCode == null) {
			throw new NullPointerException("sourceCode must not be null.");
		}
		try {
			Map markersMap = getHexMarkers(lib);
			// The digests are the search terms for the finder. It only reports markers that it
			// finds in pairs.
			String [] hexPartOfMarkers = (String [])
				markersMap.keySet().toArray(new String [markersMap.keySet().size()]);
			MarkerFinder finder = new MarkerFinder(sourceCode, hexPartOfMarkers);
			Map intervalls = finder.getMarkedLineIntervals();
			Map result = new HashMap();
			for (Iterator iter = intervalls.keySet().iterator(); iter.hasNext();) {
				Object key = iter.next();
				Interval oldInterval = (Interval) intervalls.get(key);
				// change interval from exclusive to inclusive boundaries
				Interval newInterval = new Interval(oldInterval.getLowValue() - 1,
						oldInterval.getHighValue() + 1);
				// Each interval is stored under its function or section object, not under the
				// digest.
				result.put(markersMap.get(key), newInterval);
			}
			log.debug("getLineIntervals finished.");
			return result;
		} catch (MarkerFinder.Exception e) {
			throw new UnexpectedException(e);
		}
	}
	
	/**
	 *  See method description of {@link #getLineIntervals} to create the Map for this method. The returned object is
	 *  either an instance of {@link FunctionDefinition} or an instance of {@link JavaSection}; the line referenced by
	 *  the <tt>line</tt> integer param is part of the the returned object.
	 *  
	 * @param line the line to look for the function or section
	 * @param intervalsMap the map in which the Interval is first (and never twice) referenced to the corresponding
	 * FunctionDefinition or JavaSection value, see method {@link #getLineIntervals} for the creation of the map
	 * @return the FunctionDefinition or the JavaSection
	 */
	public static Object getFunctionOrSection(int line, Map intervalsMap) {
		log.debug("getFunctionOrSection called for line " + line);
		if (intervalsMap == null) {
			throw new NullPointerException("intervalsMap must not be null.");
		}
		Object result = null;
		// The first containing interval wins, and the order depends on the HashMap, so intervals
		// are expected not to overlap. Null means that no marked region holds the line.
		for (Iterator iter = intervalsMap.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			Interval interval = (Interval) intervalsMap.get(key);
			if (interval.contains(line)) {
				result = key;
				log.debug("function or section found.");
				break;
			}
		}
		log.debug("getFunctionOrSection finished.");
		return result;
	}
	
	private static Map getHexMarkers(FunctionLibrary lib) {
		log.debug("getHexMarkers called.");
		if (lib == null) {
			throw new NullPointerException("lib must not be null.");
		}
		Map result = new TreeMap();
		// These keys must be the same digests that getMarkerLine writes after the body name.
		// Import and globals hash their own name, cleanUp hashes its signature and functions hash
		// their signature, so changing either side breaks the lookup in getLineIntervals.
		result.put(getHexDigest(IMPORT), lib.getImports());
		result.put(getHexDigest(ATTRIBUTES_AND_METHODS), lib.getGlobals());
		result.put(getHexDigest(getCleanUpSignature()), lib.getCleanUp());
		// This assumes the library always has an init function. The null check in the export
		// method is not repeated here, so a library without one would fail at this call.
		result.put(getHexDigest(lib.getInitFunction().getSignature().toString()), lib.getInitFunction());
		for (Iterator iter = lib.getFunctions().iterator(); iter.hasNext();) {
			FunctionDefinition fd = (FunctionDefinition) iter.next();
			// Two functions with the same signature string produce the same key, so the later one
			// replaces the earlier one in the map.
			result.put(getHexDigest(fd.getSignature().toString()), fd);
		}
		log.debug("getHexMarkers finished.");
		return result;
	}
	
	private static String getHexDigest(String key) {
		if (key == null) {
			throw new NullPointerException("key must not be null.");
		}
		byte[] bytes;
		try {
			bytes = key.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new UnexpectedException(e);
		}
		return new Digest(bytes).toString();
	}
	
	public static String getCleanUpSignature() {
		return CLEAN_UP_SIGNATURE;
	}
	
	/**
	 * Creates a function library from the metadata of the passed mapping object. If the metadata is <tt>
     * null</tt> or contains no function storage the created function library will be an empty function library.
	 * 
	 * @param xiMap
	 *            the mapping to read out the metadata for function library creation, must not be <tt>null</tt>
	 * @return the created function library, never <tt>null</tt>
	 */
	public static FunctionLibrary getUserFunctionLibrary(XiMapping xiMap) throws BaseException {
		log.debug("getUserFunctionLibrary called.");
		if (xiMap == null) {
			throw new NullPointerException("xiMap must not be null.");
		}
		FunctionLibrary fl = getUserFunctionLibraryInternal(
				xiMap.getZippedMetaData(), createFLibXDOMLoadHandler(xiMap));
		log.debug("getUserFunctionLibrary finished.");
		return fl;
	}
	
	/**
	 * The same as {@link #getUserFunctionLibrary} but reads the metadata from the passed blob and uses a load handler
	 * without text and reference agents.
	 * 
	 * @param zippedMetaData
	 *            the metadata blob, should not be <tt>null</tt>
	 * @return the created function library, never <tt>null</tt>
	 */
	public static FunctionLibrary getUserFunctionLibraryFromMetadata(AIIBlob zippedMetaData) throws BaseException {
		log.debug("getUserFunctionLibraryFromMetadata called.");
		FunctionLibrary result = getUserFunctionLibraryInternal(
				zippedMetaData, new FLibXDOMLoadHandler("IB"));
		log.debug("getUserFunctionLibraryFromMetadata finished.");
		return result;
	}
	
	private static FunctionLibrary getUserFunctionLibraryInternal(AIIBlob zippedMetaData,
		FLibXDOMLoadHandler storageLoadHandler) throws BaseException {
		log.debug("getUserFunctionLibraryInternal called.");
		if (storageLoadHandler == null) {
			throw new NullPointerException("storageLoadHandler must not be null.");
		}
		FunctionLibrary fl = new FunctionLibrary();
		// A null blob, null bytes, a missing root element or a missing function storage all give
		// an empty library instead of an error.
		if(zippedMetaData != null) {
			log.debug("zipped metadata is not null");
			byte[] bytes = BlobServices.getByteArray(zippedMetaData);
			if (bytes != null) {
				log.debug("bytes is not null.");
				byte[] metadata = ZipUtil.unZip(bytes);
				XDOMInputter inputter = new XDOMInputter();
				XElement mtElem = inputter.parse(new ByteArrayInputStream(metadata));
				//the functionstorage within the meta data to read
				if(mtElem != null) {
					// The function storage is searched anywhere in the document, so it may be
					// nested inside mapping metadata.
					XElement libElement = XDOMHelper.find(mtElem,
							"//" + FuncLibSerializer.XNAME_FUNCSTORAGE.getName());
					if (libElement != null) {
						storageLoadHandler.loadObject(fl, libElement);
						log.debug("function library loaded.");
					} else {
						log.warning(" function storage not found");
					}
				} else {
					log.warning("no meta data element found for the mapping tool");
				}
			} else {
				log.debug("zipped metadata contains no bytes.");
			}
		} else {
			log.debug("zipped metadata is null.");
		}
		log.debug("getUserFunctionLibraryInternal finished.");
		return fl;
	}
	
	public static String removeComments(String javaCode) {
		if (javaCode == null) {
			throw new NullPointerException("javaCode must not be null.");
		}
		// Block comments are removed first, so a "//" inside a block comment does not cut the
		// line. This is a plain text scan, and comment markers inside string literals are removed
		// too.
		int mltiLineStart = javaCode.indexOf("/*");
		String res = javaCode;
		StringBuffer buf = new StringBuffer();
		if (mltiLineStart >= 0) {
			while (mltiLineStart >= 0) {
				buf.append(res.substring(0, mltiLineStart));
				res = res.substring(mltiLineStart + 2);
				int mlend = res.indexOf("*/");
				if (mlend < 0) {
					break;
				}
				res = res.substring(mlend + 2);
				mltiLineStart = res.indexOf("/*");
				// After the last block comment the remaining text is copied once here. The loop
				// ends because mltiLineStart is negative.
				if (mltiLineStart < 0) {
					buf.append(res);
				}
			}
			res = buf.toString();
		}
		//now remove oneline comments
		int commentStart = res.indexOf("//");
		if (commentStart < 0) {
			return res;
		}
		buf = new StringBuffer();
		while (commentStart >= 0) {
			buf.append(res.substring(0, commentStart));
			res = res.substring(commentStart + 2);
			int commentEnd = res.indexOf("\n");
			// A line comment without a newline reaches the end of the text, so everything after it
			// is dropped.
			if (commentEnd < 0) {
				return buf.toString();
			}
			else {
				res = res.substring(commentEnd + 1);
				commentStart = res.indexOf("//");
				if (commentStart < 0) {
					buf.append(res);
				}
				// The newline is appended after the rest of the text in the final step, so when
				// that happens the output gains one extra trailing newline.
				buf.append("\n");
			}
		}
		return buf.toString();
	}
	
	public static void main(String[] args) {
		String s = "$boo$lean";
		log.log(s);
		log.log(createSingleJavaIdentifier(s, false));
		String str = "http://sap.test.com.$.//\\test_t/_/$t$tEEE\u00a7.";
		log.log(str);
		String [] res = tokenize(str);
		for (int i = 0; i < res.length; i++) {
			log.log(res[i]);
		}
		log.log(createPackageNameFromNamespace(str));
	}
	
	/**
	 * Returns the reserved words used for function name validation.
	 * 
	 * @param isLocalLib true if the reserved words should be used for function name validation for the local library
	 * , <tt>false</tt> if used for referenced libraries.
	 * @return the IReservedWords object
	 */
	public static final JavaIdentifierInvalidCharsCheck.IReservedWords getReservedWordsForFunctionName(boolean isLocalLib) {
		if (isLocalLib) {
			return ReservedFunctionnames.INSTANCE_LOCAL_LIB;
		}
		else {
			return ReservedFunctionnames.INSTANCE;
		}
	}
	
	/**
	 * Returns the reserved words for library instance validation. The reserved words are not checked so the method
	 * returns directly null.
	 * 
	 * @return null
	 */
	public static final JavaIdentifierInvalidCharsCheck.IReservedWords getReservedWordsForLibInstanceName() {
		// A null return means that no reserved words are checked for instance names.
		return null;
	}
	
	/**
	 * Delivers the method's signature without method name, starting at the opening parenthesis.
	 * 
	 * @param longSignature
	 *            the signature, must not be <tt>null</tt>
	 * @return the short signature, or the unchanged signature if it contains no opening parenthesis, never
	 *         <tt>null</tt>
	 */
	public static String getShortSignature(String longSignature) {
		if (longSignature == null) {
			throw new NullPointerException("longSignature must not be null.");
		}
		int index = longSignature.indexOf('(');
		if (index < 0) {
			return longSignature;
		}
		else {
			return longSignature.substring(index);
		}
	}
	
	/**
	 * Returns the key for a java section - strings are used to be persistable.
	 * 
	 * @param section
	 *            the java section, must not be <tt>null</tt> and has to be a java section belonging to the
	 *            function library <tt>lib</tt> which is passed as second parameter
	 * @param lib
	 *            the function library - containing the java section, must not be <tt>null</tt>
	 * @return the key for the java section on success, never <tt>null</tt>
	 */
	public static String getSectionKey(JavaSection section, FunctionLibrary lib) {
		log.debug("getSectionKey called.");
		String sectionKey;
		if (section == null) {
			throw new NullPointerException("section must not be null.");
		}
		if (lib == null) {
			throw new NullPointerException("lib must not be null.");
		}
		// Sections are matched by identity against the library's own objects, so a section from
		// another library throws even if it is equal.
		if (section == lib.getImports()) {
			sectionKey = "SectionImport";
		} else if (section == lib.getGlobals()) {
			sectionKey = "SectionMethodAndAttributes";
		} else if (section == lib.getCleanUp()) {
			sectionKey = "CleanUpSection";
		} else {
			throw new IllegalStateException(section.getClass().getName()
					+ " is not a java section.");
		}
		log.debug("getSectionKey finished.");
		return sectionKey;
	}
	
	/**
	 * Returns a map containing the java syntax errors of the message which are associated to the <tt>object</tt>.
	 * The key of the <tt>map</tt> is the function key or the section key, the value is the list of the errors.
	 * 
	 * @param mess
	 *            the message to read, must not be <tt>null</tt>
	 * @param object
	 *            the object to get the java syntax errors for, must not be <tt>null</tt>
	 * @return the map, never <tt>null</tt> but might be empty of there are no such errors
	 */
	public static Map getJavaSyntaxErrors(Message mess, XiReference object) {
		log.debug("getJavaSyntaxErrors called.");
		if (mess == null) {
			throw new NullPointerException("mess must not be null.");
		}
		if (object == null) {
			throw new NullPointerException("object must not be null.");
		}
		JavaSyntaxErrorMessageAnchor [] anchors = JavaSyntaxErrorMessageAnchor.getContainedAnchors(mess);
		Map result = getJavaSyntaxErrorsFromAnchors(anchors, object);
		log.debug("getJavaSyntaxErrors finished.");
		return result;
	}
	
	/**
	 * Returns a map containing the java syntax errors of the check result which are associated to the
	 * <tt>object</tt>. The key of the <tt>map</tt> is the function key or the section key, the value is the list of
	 * the errors.
	 * 
	 * @param checkResult
	 *            the check result to read, must not be <tt>null</tt>
	 * @param object
	 *            the object to get the java syntax errors for, must not be <tt>null</tt>
	 * @return the map, never <tt>null</tt> but might be empty of there are no such errors
	 */
	public static Map getJavaSyntaxErrors(ICheckResult checkResult, XiReference object) {
		log.debug("getJavaSyntaxErrors called.");
		if (checkResult == null) {
			throw new NullPointerException("checkResult must not be null.");
		}
		if (object == null) {
			throw new NullPointerException("object must not be null.");
		}
		JavaSyntaxErrorMessageAnchor [] anchors =
			JavaSyntaxErrorMessageAnchor.getContainedAnchors(checkResult);
		Map result = getJavaSyntaxErrorsFromAnchors(anchors, object);
		log.debug("getJavaSyntaxErrors finished.");
		return result;
	}
	
	public static String getHexStringLabelForParamDescr(MethodArgDefinition def) {
		if (def == null) {
			throw new NullPointerException("def must not be null.");
		}
		return getHexDigest("paramDescr", MethodArgSerializer.createRBKey(def.getSignature(), def.getName()));
	}
	
	public static String getHexStingLabelsForFunctionTranslatableTexts(FunctionDefinition def, String type) {
		if (type == null) {
			throw new NullPointerException("type must not be null.");
		}
		if (def == null) {
			throw new NullPointerException("def must not be null.");
		}
		return getHexDigest(type, def.getKey());
	}
	
	private static Map getJavaSyntaxErrorsFromAnchors(JavaSyntaxErrorMessageAnchor [] anchors,
			XiReference object) {
		// helper method for the two getJavaSyntaxErrors methods above.
		log.debug("getJavaSyntaxErrorsFromAnchors called.");
		if (object == null) {
			throw new NullPointerException("object must not be null.");
		}
		if (anchors == null) {
			throw new NullPointerException("anchors must not be null.");
		}
		Map result = new HashMap();
		XiReference comparableRef = object.getKeyAndContext();
		for (int i = 0; i < anchors.length; i++) {
			JavaSyntaxErrorMessageAnchor anchor = anchors[i];
			Map props = anchor.getEventProperties();
			XiReference ref = (XiReference) props.get("objectKey");
			JavaSyntaxError error = (JavaSyntaxError) props.get("JavaSyntaxError");
			// Only errors whose key and context match the given reference are collected. Anchors
			// without a reference or an error are skipped.
			if (null != ref && null != error && comparableRef.equals(ref.getKeyAndContext())) {
				// find the key of the JavaCodeEntity and write the error to the List to this key
				String key;
				if (error instanceof JavaSyntaxErrorFunction) {
					JavaSyntaxErrorFunction errorFunction = (JavaSyntaxErrorFunction) error;
					key = errorFunction.getFunctionKey();
				} else if (error instanceof JavaSyntaxErrorSection) {
					JavaSyntaxErrorSection errorSection = (JavaSyntaxErrorSection) error;
					key = errorSection.getKey();
				} else {
					throw new IllegalStateException(error.getClass().getName()
							+ " is neither a java syntax error function nor a java syntax error"
							+ " section");
				}
				// Errors are grouped per function or section key in the order the anchors give
				// them.
				List list = (List) result.get(key);
				if (list == null) {
					list = new LinkedList();
					list.add(error);
					result.put(key, list);
				} else {
					list.add(error);
				}
			}
		}
		log.debug("getJavaSyntaxErrorsFromAnchors finished.");
		return result;
	}
	
	
	private static final class ReservedFunctionnames implements JavaIdentifierInvalidCharsCheck.IReservedWords {
		private static final Set RESERVED_FUNCTION_NAMES = new TreeSet();
		private static final Set RESERVED_FUNCTION_NAMES_LOCAL_LIB = new TreeSet();
		private static final ReservedFunctionnames INSTANCE;
		private static final ReservedFunctionnames INSTANCE_LOCAL_LIB;
		static {
			RESERVED_FUNCTION_NAMES.add("init");
			RESERVED_FUNCTION_NAMES.add("cleanUp");
			// The local library reserves the shared names plus "getInputHeader".
			RESERVED_FUNCTION_NAMES_LOCAL_LIB.addAll(RESERVED_FUNCTION_NAMES);
			RESERVED_FUNCTION_NAMES_LOCAL_LIB.add("getInputHeader");
			
			// The instances are created after both sets are filled, and get() returns the shared
			// sets themselves.
			INSTANCE = new ReservedFunctionnames(false);
			INSTANCE_LOCAL_LIB = new ReservedFunctionnames(true);
			
		}
		private final boolean localLib; 
		private ReservedFunctionnames(boolean isLocalLib) {
			localLib = isLocalLib;
		}
		public Set get() {
			if (localLib) {
				return RESERVED_FUNCTION_NAMES_LOCAL_LIB;
			}
			else {
				return RESERVED_FUNCTION_NAMES;
			}
		}
		public Message getErrorMessage(String name) {
			// The message lists only "init, cleanUp", even for the local library, which also
			// reserves "getInputHeader".
			return RB_flib_bom.MESS_RESERVED_FUNC_NAME(name, "init, cleanUp");
		}
	}

}
