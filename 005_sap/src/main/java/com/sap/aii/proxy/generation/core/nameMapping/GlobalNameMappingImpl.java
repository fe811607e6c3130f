/*
 * Maps XML qualified names from WSDL definitions to Java package and class names. addWsdl passes
 * every port type, message, type, element and fault message to add. add gives each new namespace a
 * package name derived from its URI and stores an ElementImpl under the local name in that
 * package's Parts table for the kind. packageNames (namespace to package) and packages (package to
 * Parts) are the shared state that getKind, getParts and getPackageName read, so a namespace
 * resolves only after add has registered it. Text becomes Java names by splitting it into words at
 * punctuation, digit and case boundaries and joining them.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.JavaTypes;
import com.sap.aii.proxy.generation.core.ProxyHelper;
import com.sap.aii.proxy.generation.core.Wsdl;
import com.sap.aii.proxy.generation.core.WsdlMessage;
import com.sap.aii.proxy.generation.core.WsdlParameter;
import com.sap.aii.proxy.generation.core.WsdlPortType;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdSimpleType;
import com.sap.aii.util.xsd.api.XsdTypeDef;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

final class GlobalNameMappingImpl extends AbstractGlobalNameMapping implements GlobalNameMapping, JavaTypes, Serializable {
	private static final boolean NO_ENUM = false;

    private static final long serialVersionUID = -2340432513622948951L;
    
	private static final Logger logger = Logger.getLogger(GlobalNameMappingImpl.class.getName()) ;
	
	/**
	 * Date and time are recognised only in this namespace with these exact local names.
	 */
	private static final String RFC_NAMESPACE = "urn:sap-com:document:sap:rfc:functions";
	private static final String RFC_DATE = "date";
	private static final String RFC_TIME = "time";	
	
	/**
	 * Namespace URI to package name; an entry appears only when add meets the first name of that
	 * namespace, and getUniquePackageName uses it to find which namespace already owns a package
	 * name.
	 */
	private NameTable packageNames = new NameTable() ;
	/**
	 * Package name to the Parts holding that package's per-kind element tables, filled together
	 * with packageNames.
	 */
	private PartsTable packages = new PartsTable() ;
	/**
	 * Host suffixes that, besides any two-letter suffix, make isDomain treat the first path token
	 * as a host name to reverse.
	 */
	private static final Set DOMAINS;
	static {
		Set tmp = new HashSet();
		tmp.add ("com");
		tmp.add ("edu");
		tmp.add ("gov");
		tmp.add ("mil");
		tmp.add ("net");
		tmp.add ("org");
		DOMAINS = tmp;					
	}
	private static final char DOT = '.' ;
	private static final char COLON = ':' ;
		
	private static final char ESCAPE_HTTP = '%' ;
	private static final String SLASH = "/" ;
	private static final String HTML = ".html" ;
	private static final String UNDER_SCORE = "_";
	private static final String ASCII = "ASCII" ;
	private static final String WWW = "www" ;
	private static final String HEX = "0x" ;
	
	/**
	 * Suffixes appended to the class name built from a local name, so type order becomes
	 * Order_Type and port type order becomes Order_PortType.
	 */
	private static final String T_PORTTYPE = "_PortType" ;
	private static final String T_ELEMENT = "_Element" ;
	private static final String T_ATTRIBUTE = "Attribute" ;
	private static final String T_GROUP = "Group" ;
	private static final String T_ATTRIBUTE_GROUP = "AttributeGroup" ;
	private static final String T_EXCEPTION = "_Exception" ;
	private static final String T_MESSAGE = "_Message" ;
	static final String T_TYPE = "_Type" ;
	
	// -----------------------------------------------------------------------------------------
	
	private void add(XsdQName name, int type, String suffix) throws ProxyGenerationException {
		String namespace = name.getNamespaceUri() ;
		if (! packageNames.containsKey(namespace)) {
			// No collision check is needed in this branch because the Parts is new and empty;
			// getUniquePackageName instead throws if another namespace already owns the package
			// name.
			String packageName = getUniquePackageName(namespace, packageNames) ;
			packageNames.put(namespace, packageName) ;
			Parts types = new Parts() ;
			String typeName = getClassName (getWordList (name.getLocalName())) + suffix ;
			ElementTable kind = types.get(type) ;
			Element el = new ElementImpl(this, typeName, packageName, name, type) ;
			// Only port types get an operation mapping, attached before the element is stored in
			// its table.
			if (type == Parts.PORTTYPE) {//porttyp set LocalOperationmapping here.
				el.setLocalMapping(new LocalOperationMappingImpl(this, el));
			}
			kind.put(name.getLocalName(), el) ;
			packages.put(packageName, types) ;
		} else {	
			ElementTable kindTable = getKind(namespace, type) ;
			String locName = name.getLocalName() ;
			if (!kindTable.containsKey(locName)) {
				String typeName = getClassName (getWordList (locName)) + suffix ;
				Element el = new ElementImpl(this, typeName, getPackageName(name), name, type) ;
				// Finds the local name already mapped to this Java class name, if any; a hit must
				// be a different local name, since containsKey above ruled out the same one.
				String oldName = kindTable.getKeyToJavaName(typeName) ;
				if (oldName != null) {
					Element oldElement = kindTable.get(oldName) ;
					throw getDoubleGlobalNameExceptionWithLogging(type, oldElement, el) ;
				}
				if (type == Parts.PORTTYPE) {	//porttyp set LocalOperationMapping here.
					el.setLocalMapping(new LocalOperationMappingImpl(this, el));
				}				
				kindTable.put(name.getLocalName(), el) ;
			}
		}
	}

	/**
	 * Builds the kind-specific conflict exception and logs it; the caller throws it.
	 */
	private ProxyGenerationException getDoubleGlobalNameExceptionWithLogging(int type, Element old, Element newElem) {
		ProxyGenerationException proxyGenExcep = getDoubleGlobalNameException(type, old, newElem);
		logger.error("IBF.aiiprx.002444", "Name conflict occurred :", proxyGenExcep);  
		return proxyGenExcep;
	}

	/**
	 * Both element paths become the message arguments; the default branch covers PORTTYPE and any
	 * other kind number.
	 */
	private ProxyGenerationException getDoubleGlobalNameException(int type, Element old, Element newElem) {
		Object[] args = new Object[] { old.getPath(), newElem.getPath() } ;
		switch (type) {
			case Parts.TYPES : return new ProxyGenerationException(MessageId.DOUBLE_GLOBAL_TYPE, args) ;
			case Parts.ELEMENTS : return new ProxyGenerationException(MessageId.DOUBLE_GLOBAL_ELEMENT, args) ;
			case Parts.GROUPS : return new ProxyGenerationException(MessageId.DOUBLE_GLOBAL_GROUP, args) ;
			case Parts.ATTRIBUTES : return new ProxyGenerationException(MessageId.DOUBLE_GLOBAL_ATTRIBUTE, args) ;
			case Parts.ATTRIBUTE_GROUPS : return new ProxyGenerationException(MessageId.DOUBLE_GLOBAL_ATTRIBUTE_GR, args) ;
			case Parts.MESSAGES : return new ProxyGenerationException(MessageId.DOUBLE_GLOBAL_MESSAGE, args) ;
			default : return new ProxyGenerationException(MessageId.DOUBLE_GLOBAL_PORTTYPE, args) ;
		}		
	}
	
	/**
	 * Turns a namespace URI into package segments: text up to the first colon is dropped, a
	 * trailing two- or three-letter extension or .html is cut, the rest is split at slashes,
	 * percent escapes are decoded, a leading host token is reversed, and each token is made camel
	 * case. For example urn:orders:v1 keeps orders:v1, which gives the single segment ordersV1.
	 */
	private static List getWordListPackage(String uri) throws ProxyGenerationException {
		int index = uri.indexOf(COLON);
		if (index != -1) {
			uri = uri.substring(index + 1);
		}
		index = uri.lastIndexOf (DOT) ;
		int length = uri.length() ;
		// A dot at length - 4 marks a three-letter extension: types/order.xsd has its dot at 11
		// and length 15, so it is cut to types/order.
		if ((index != -1) && ((index == length - 4) || (index == length - 3) || uri.endsWith (HTML))) {
			uri = uri.substring(0, index) ;
		}
		List words = new ArrayList() ;
		StringTokenizer tokenizer = new StringTokenizer(uri, SLASH, false) ;
		int i = 0 ;
		while (tokenizer.hasMoreTokens()) {
			// get a single word out of a token e.g. "http:", "lang.de/ptb/0.1" -> "lang.de", "ptb", "0.1"
			
			String word = tokenizer.nextToken() ;
			// Decoding comes first, so an escaped character such as %20, a space, acts as a word
			// break in getWordList.
			word = unEscape(word) ;
			// a leading host name is reversed into its domain parts
			if (i == 0 && isDomain (word)) {
				List list = reverse(word);
				for (int j = 0; j < list.size(); j++) {
					words.add (getMethodName (getWordList ((String) list.get(j)))) ;						
				}
			} else {				
				words.add (getMethodName (getWordList (word))) ;
			}
			i++ ;
		}
		return words ;
	}

	private static String getPackageName(String name) throws ProxyGenerationException {
		return getPackageName(getWordListPackage(name), name) ;
	}

	/**
	 * A token counts as a host when its last dot is followed by exactly two characters or by a
	 * DOMAINS suffix in any case; a token without a dot does not.
	 */
	private static boolean isDomain(String text) {
		int index = text.lastIndexOf(DOT) ;
		if (index != -1) {
			if (index == text.length() - 3)
				return true ;
			else {
				String suffix = text.substring(index + 1) ;
				return (DOMAINS.contains (suffix.toLowerCase())) ;
			}
		} else
			return false ;
	}

	/**
	 * Replaces each percent sign and the two characters after it with the decoded character and
	 * copies every other character unchanged.
	 */
	private static String unEscape(String text) throws ProxyGenerationException {
		StringBuffer result = new StringBuffer() ;
		for (int i = 0; i < text.length(); i++) {
			char letter = text.charAt(i);
			if (letter == ESCAPE_HTTP) {
				String hex = text.substring(i + 1, i + 3);
				letter = getChar(hex);
				i = i + 2;
			}
			result.append(letter) ;
		}
		return result.toString() ;
	}

	/**
	 * Reads the two characters as a hex byte through Byte.decode and turns it into one ASCII
	 * character; an UnsupportedEncodingException is logged and rethrown as UnexpectedException.
	 */
	private static char getChar(String hex) throws ProxyGenerationException {
		String sign = null;
		try {
			byte value = (Byte.decode(HEX + hex)).byteValue();
			byte b[] = new byte[1] ;
			b[0] = value;
			sign = new String(b, ASCII);
		} catch (UnsupportedEncodingException e) {
			logger.log(com.sap.aii.util.log.api.Level.ERROR, "IBF.aiiprx.002432", "Unexpected problem : {0}.", e, "In hexadecimal to byte conversion");
			throw new com.sap.aii.util.misc.api.UnexpectedException(e);
		}
		return sign.charAt(0);
	}

	private static List reverse(String text) {
		List words = new ArrayList() ;
		int start = text.lastIndexOf(DOT) ;
		int end = text.length() ;
		while (start != -1) {
			words.add(text.substring(start + 1, end)) ;
			end = start ;
			start = text.lastIndexOf(DOT, end - 1) ;
		}
		String word = text.substring(start + 1, end) ;
		if (! word.equalsIgnoreCase(WWW))
			words.add (word) ;
		return words ;
	}

	/**
	 * Fails if another namespace already maps to the same package: urn:orders and x:orders both
	 * lose their text up to the first colon and both yield orders.
	 */
	private String getUniquePackageName(String name, NameTable table) throws ProxyGenerationException {
		String javaName = getPackageName(name) ;
		String key = table.getKey(javaName) ;
		if (key == null)
			return javaName ;
		else {
			logger.log (com.sap.aii.util.log.api.Level.ERROR, "IBF.aiiprx.002445", 
					"Two namespaces mapped to the same package name ({2}): {0} and {1}.", (Throwable) null, name, key, javaName) ;
			throw new ProxyGenerationException(MessageId.DOUBLE_PACKAGEANAME, new Object[] { name, key, javaName });
		}
	}	

	static String getClassName(String name) {
		return getClassName(getWordList(name)) ;
	}
	
	/**
	 * Joins the words and upper-cases only the very first character, so order, Item, 2 becomes
	 * OrderItem2.
	 */
	private static String getClassName(String[] words) {
		StringBuffer className = new StringBuffer() ;
		for (int i = 0; i < words.length; i++) {
			className.append(words[i]) ;
		}
		className.setCharAt(0, Character.toUpperCase(className.charAt(0))) ;
		return className.toString() ;
	}

	private static String getConstantName(String [] words) {
		StringBuffer constantName = new StringBuffer() ;
		for (int i = 0; i < words.length; i++) {
			if (i > 0)
				constantName.append (UNDER_SCORE) ;
			constantName.append (words[i].toUpperCase()) ;
		}
		return constantName.toString() ;
	}

	static String getAttributeName(String name) {
		return getMethodName(getWordList(name)) ;
	}

	static String getMethodName(String name) {
		return getMethodName(getWordList(name)) ;
	}

	/**
	 * Joins the words and lower-cases only the first character, so XML, Http, Request becomes
	 * xMLHttpRequest.
	 */
	private static String getMethodName(String[] words) {
		StringBuffer methodName = new StringBuffer() ;
		for (int i = 0; i < words.length; i++) {
			methodName.append(words[i]) ;
			if (i == 0) {// first letter always lowercase
				methodName.setCharAt(i, Character.toLowerCase(methodName.charAt(i))) ;
			}
		}
		return methodName.toString() ;
	}

	/**
	 * Splits text into words, dropping punctuation and starting a new word after punctuation, on
	 * entering or leaving a digit run, after a lower-case letter, between letters and non-letters,
	 * and at a capital that follows a capital and precedes a lower-case letter. order_item2 gives
	 * order, Item, 2 and XMLHttpRequest gives XML, Http, Request.
	 */
	private static String [] getWordList(String text) {
		List words = new ArrayList() ;
		StringBuffer word = new StringBuffer() ;
		int index = 0 ;
		/* ignore of any first character punctuation */
		while (index < text.length() && SignKind.isPunctuation(text.charAt(index)))
			index++ ;
		SignKind last = SignKind.NONE ; 
		if (index < text.length()) {
			/* 0. step : first char */
			last = SignKind.getSignKind(text.charAt(index)) ;
			word.append (text.charAt(index)) ;
			index++ ;

			for (; index < text.length(); index++) {
				char letter = text.charAt(index) ;
				SignKind newStatus = SignKind.getSignKind(letter) ;
				if (newStatus == SignKind.PUNCTUATION) {
					last = newStatus ;
					continue ;
				}
				else if (last == SignKind.PUNCTUATION && newStatus != SignKind.PUNCTUATION) {
					word = newWord (words, word, letter) ;
					last = newStatus ;
				}
				else if (last == SignKind.DIGIT && newStatus != SignKind.DIGIT) {
					word = newWord (words, word, letter) ;
					last = newStatus ;
				}
				else if (last != SignKind.DIGIT && newStatus == SignKind.DIGIT) {
					word = newWord (words, word, letter) ;
					last = newStatus ;
				}
				else if (last == SignKind.LOWER && newStatus != SignKind.LOWER) {
					word = newWord (words, word, letter) ;
					last = newStatus ;
				}
				else if (last == SignKind.UPPER && newStatus == SignKind.UPPER && index < text.length() - 1 && SignKind.getSignKind(text.charAt(index + 1)) == SignKind.LOWER) {
					word = newWord (words, word, letter) ;
					last = newStatus ;
				}
				else if (last.isLetter() && !newStatus.isLetter()) {
					word = newWord (words, word, letter) ;
					last = newStatus ;
				}
				else if (!last.isLetter() && newStatus.isLetter()) {
					word = newWord (words, word, letter) ;
					last = newStatus ;
				}
				else {
					word.append(letter) ;
					last = newStatus ;
				}
				last = newStatus ;
			}
			words.add (word.toString()) ;
		} else {
			words.add (UNDER_SCORE) ;
		}
		return (String[]) words.toArray(new String[0]) ;
	}

	/**
	 * Closes the current word and starts the next with the given character upper-cased, which
	 * produces the camel-case joins.
	 */
	private static StringBuffer newWord(List words, StringBuffer word, char letter) {
		words.add(word.toString()) ;
		StringBuffer newWord = new StringBuffer() ;
		newWord.append(Character.toUpperCase(letter)) ;
		return newWord ;
	}
	
	/**
	 * Classifies characters for getWordList: the fixed separator set is checked first, so _ counts
	 * as punctuation although Java allows it in identifiers. Then come letters by case, digits,
	 * other identifier parts as MARK, and everything else, such as a space or slash, as
	 * punctuation.
	 */
	private static class SignKind {
		private final String name;
		public static final SignKind PUNCTUATION = new SignKind("punc");
		public static final SignKind UPPER = new SignKind("upper");
		public static final SignKind LOWER = new SignKind("lower");
		public static final SignKind DIGIT = new SignKind("digit");
		public static final SignKind MARK = new SignKind("mark");
		public static final SignKind NONE = new SignKind("none");

		private SignKind(String name) {
			this.name = name;
		}
		
		private static final Set PUNCTUATION_SET = new HashSet() ;
		
		static {
			PUNCTUATION_SET.add ("-") ;
			PUNCTUATION_SET.add (".") ;
			PUNCTUATION_SET.add (":") ;
			PUNCTUATION_SET.add ("_") ;
			
			// 00B7 MIDDLE DOT
			PUNCTUATION_SET.add ("\u00b7") ;
			// 0387	GREEK ANO TELEIA = GREEK MIDDLE DOT
			PUNCTUATION_SET.add ("\u0387") ;
			
			// <06DD> 	ARABIC SMALL DOT FIVE ABOVE, = ARABIC END OF AYAH
			PUNCTUATION_SET.add ( "\u06dd" ) ;	
			// <06DE> 	ARABIC SMALL DOT FIVE BELOW = ARABIC START OF RUB EL HIZB
			PUNCTUATION_SET.add ( "\u06de" ) ;
		}
		

		private static SignKind getSignKind(char letter) {
			if (isPunctuation (String.valueOf(letter))) {
				return PUNCTUATION ;
			}
			if (Character.isLetter(letter)) {
				if (Character.isUpperCase(letter))
					return UPPER ;
				else
					return LOWER ;
			}
			if (Character.isDigit(letter)) {
				return DIGIT ;
			}
			if (Character.isJavaIdentifierPart(letter)) {
				return MARK ;
			}
			return PUNCTUATION;
		}

		private static boolean isPunctuation (char letter) {
			return (PUNCTUATION == getSignKind(letter)) ;
		}
		
		private static boolean isPunctuation (String letter) {
			return (PUNCTUATION_SET.contains (letter)) ;
		}
		
		private boolean isLetter() {
			return (this == UPPER || this == LOWER) ;
		}
	}

	private String getName(String name) {
		StringBuffer javaName = new StringBuffer() ;
		if (Character.isJavaIdentifierStart(name.charAt(0))) {
			javaName.append(name.charAt(0)) ;
		} else {
			javaName.append(UNDER_SCORE) ;
		}
		for (int i = 1; i < name.length(); i++) {
			if (Character.isJavaIdentifierPart(name.charAt(i))) {
				javaName.append(name.charAt(i)) ;
			} else {
				javaName.append(UNDER_SCORE) ;
			}
		}
		return javaName.toString() ;
	}


	/**
	 * Joins segments with dots, lower-casing each first character and prefixing _ when it cannot
	 * start a Java identifier. A path token 0.1 becomes the segment 01 and then _01; a segment
	 * that isJavaKeyWord accepts aborts with an exception.
	 */
	private static String getPackageName(List words, String name) throws ProxyGenerationException {
		StringBuffer className = new StringBuffer() ;
		for (int i = 0; i < words.size(); i++) {
			if (i != 0)
				className.append(DOT) ;
			StringBuffer word = new StringBuffer((String) words.get(i)) ;
			char start = word.charAt(0) ;
			if (! Character.isJavaIdentifierStart(start)) {
				word.insert(0, UNDER_SCORE) ;
			}
			word.setCharAt(0, Character.toLowerCase(word.charAt(0))) ;
			if (isJavaKeyWord(word)) {
				logger.log(com.sap.aii.util.log.api.Level.ERROR, "IBF.aiiprx.002446", "Mapping of namespace {0} contains a Java key word ({1}).", (Throwable) null, name, word) ;
				throw new ProxyGenerationException(MessageId.WRONG_PACKAGENAME, new Object[] {name, word});
			}
			className.append(word) ;
		}
		return className.toString() ;
	}

	/**
	 * Throws for a namespace add has not registered; a kind number outside 1 to 7 gets a fresh,
	 * unshared empty table from Parts.get.
	 */
	ElementTable getKind(String namespace, int kind) throws ProxyGenerationException {
		String packageName = packageNames.get(namespace) ;
		if (packageName == null) {
			logger.log (com.sap.aii.util.log.api.Level.ERROR, "IBF.aiiprx.002447", "Namespace {0} not defined.", (Throwable) null, namespace);
			throw new ProxyGenerationException(MessageId.NO_NAMESPACE, new Object[] {namespace});
		}
		Parts tmp = packages.get(packageName) ;
		return tmp.get(kind) ;
	}

	// ----------------------------------------------------------------------------------------------
	
	class ElementImpl extends GlobalAbstractElement {
		ElementImpl(GlobalNameMapping globalNames, String typeName, String packageName, XsdQName wsdlName, int kind) {
			super(globalNames, typeName, packageName, wsdlName.toString(), kind) ;
		}

		@Override
		final LocalNameMapping getNewLocalNamemapping(GlobalNameMapping globalNames, Element outerElement) {
			return LocalNameMappingFactory.getLocalNameMapping(globalNames, outerElement) ;
		}
		
		public final String getTypeName() {
            return getJavaName();
        }
	}
	
	/**
	 * Package name to Parts, held in a Hashtable, which rejects null keys and values.
	 */
	private final class PartsTable implements Serializable {
		private Map parts = new Hashtable() ;
		
		PartsTable() {
		}
	
		
		void put(String packageName, Parts part) {
			parts.put(packageName, part) ;
		}
		
		Parts get(String packageName) {
			return (Parts) parts.get(packageName) ;
		}
	}

	/**
	 * Registers names in a fixed order, which decides which name is reported as the earlier one in
	 * a conflict: port types, messages, types, elements, then fault messages. A null WSDL adds
	 * nothing, and a fault message already listed among the messages is skipped by add.
	 */
	public void addWsdl(Wsdl wsdl) throws ProxyGenerationException {
		if (wsdl != null) {
			List portTypes = wsdl.getPortTypes() ;
			for (int i = 0; i < portTypes.size(); i++) {
				WsdlPortType portType = (WsdlPortType) portTypes.get(i) ;
				add (portType.getQName(), Parts.PORTTYPE, T_PORTTYPE) ;
			}

			List messages = wsdl.getMessages() ;
			for (int i = 0; i < messages.size(); i++) {
				WsdlMessage message = (WsdlMessage) messages.get(i) ;
				add(message.getQName(), Parts.MESSAGES, T_MESSAGE) ;
			}

			Collection types = wsdl.getTypes().values() ;
			for (Iterator iter = types.iterator(); iter.hasNext();) {
				XsdTypeDef type = (XsdTypeDef) iter.next() ;
				// Simple types get a class only when Wsdl.isEnumType accepts them; all other type
				// definitions get one.
				if (type instanceof XsdSimpleType) {
					if (Wsdl.isEnumType ((XsdSimpleType) type)) {
						add(type.getQName(), Parts.TYPES, T_TYPE) ;
					}
				} else {
					add(type.getQName(), Parts.TYPES, T_TYPE) ;
				}
			}

			Collection elements = wsdl.getElements ().values() ;
			for (Iterator iter = elements.iterator(); iter.hasNext();) {
				XsdElement elem = (XsdElement) iter.next();
				add(elem.getQName(), Parts.ELEMENTS, T_ELEMENT) ;
				// An element for which ProxyHelper.hasLocalComplexType holds also gets a type
				// entry under its own name, so both Order_Element and Order_Type exist.
				if (ProxyHelper.hasLocalComplexType(elem)) {
					add(elem.getQName(), Parts.TYPES, T_TYPE) ;
				}
			}
	
			WsdlParameter[] faults = (WsdlParameter[]) wsdl.getFaults().toArray(new WsdlParameter[0]) ;
			for (int faultIndex = 0; faultIndex < faults.length; faultIndex++) {
				WsdlParameter fault = faults[faultIndex] ;
				XsdQName mesName = fault.getMessage();
				add(mesName, Parts.MESSAGES, T_MESSAGE) ;
			}
		}
	}
	
	// -----------------------------------------------------------------------------------------
	
	@Override
	public final String getPackageName(XsdQName name) {
		// Gives null for a namespace add has not registered, whereas getParts throws.
		return this.packageNames.get(name.getNamespaceUri()) ;
	}

	// -----------------------------------------------------------------------------------------
	/**
	 * Package visible methods	
	 */
	@Override
	final Parts getParts(String namespace) throws ProxyGenerationException {
		// Same namespace lookup as getKind, but returns the whole Parts of the package.
		String packageName = packageNames.get(namespace) ;
		if (packageName == null) {
			logger.log(com.sap.aii.util.log.api.Level.ERROR, "IBF.aiiprx.002447", "Namespace {0} not defined.", (Throwable) null, namespace) ;
			throw new ProxyGenerationException(MessageId.NO_NAMESPACE, new Object[] { namespace });
		}
		return packages.get(packageName) ;
	}

    /**
     * @param name XML name of an RFC date or time type
     * @return the java class used for the type
     */
    @Override
    final String getSpecialTypeName(XsdQName name) {
        // Any name that is not the RFC time name maps to java.sql.Date, so the result is
        // meaningful only where isSpecialTypeName returns true.
        if(isRfcTime(name))
            return "java.sql.Time";
        else
            return "java.sql.Date";
    }

    /**
     * @param name XML name to be checked
     * @return true if the name is an RFC date or time type
     */
    @Override
    final boolean isSpecialTypeName(XsdQName name) {
        if(isRfcTime(name) || isRfcDate(name))
            return true;
        else
            return false;
    }

	public static final boolean isRfcDate(XsdQName name) {
		// The constants are the receivers of equals, so a null namespace or local name gives
		// false.
		return RFC_NAMESPACE.equals(name.getNamespaceUri()) && RFC_DATE.equals(name.getLocalName());
	}
	
	public static final boolean isRfcTime(XsdQName name) {
		return RFC_NAMESPACE.equals(name.getNamespaceUri()) && RFC_TIME.equals(name.getLocalName());
	}	

}
