package com.sap.aii.ib.core.printing;

import com.sap.aii.ib.bom.docu.DocuObject;
import com.sap.aii.ib.bom.docu.DocuService;
import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.gen.AdminInfo;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.ifr.ObjectState;
import com.sap.aii.ib.bom.ifr.ObjectWithLifecycle;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectAccessProvider;
import com.sap.aii.ib.core.oa.ObjectReadAccess;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageHeading;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessageTable;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Util class for the print view services. Contains common methods.
 */
public class PrintViewServiceUtil {
	
	// no instances needed
	private PrintViewServiceUtil() {}
	
	
	/**
	 * Checks if an object is of the given type. If not, an exception is thrown, if yes nothing is done.
	 * @param toBeChecked the object to be checked
	 * @param requiredType the type the given object must be
	 * @throws PrintViewServiceException if the object is not of the given type
	 */
	public static void checkObjectType(XiTypeId toBeChecked, XiTypeId requiredType) throws PrintViewServiceException {
		// Throws NullPointerException if toBeChecked is null; a null requiredType is reported as a
		// wrong type. Types must match exactly, a subtype does not pass.
		if(!toBeChecked.equals(requiredType)) {
			throw new PrintViewServiceException(new BabelMessage(RB+"ERR_WRONG_TYPE", new Object[] {toBeChecked, requiredType}));
		}
	}
	
	
	/**
	 * Adds the printables of all references of a given object to the given list of printable objects.
	 * @param toBePrinted the object, whose references are to be printed
	 * @param printable the list of printable objects, where the references are added
	 * @param printOptionValue define whether the referenced objects a printed ({@link EPrintOptionValue#DETAILED_INFO}) or not ({@link EPrintOptionValue#NO_DETAILS}), or only shortly
	 * @param serviceGetter a call back service provider for print view services
	 * @param headingLevel the heading level that the default impl should use
	 * @throws PrintViewServiceException
	 * @see	IPrintViewServiceFactory#getPrintViewService(XiTypeId)
	 * @see	EPrintOptionValue
	 */
	public static void addPrintablesOfReferences(XiObject toBePrinted, MessageList printable, String printOptionValue, IPrintViewServiceFactory serviceGetter, int headingLevel) throws PrintViewServiceException {
		// printOptionValue must not be null, it is compared against each known code. An unknown
		// code only logs a warning and adds nothing, so the caller gets no error.
		if (printOptionValue.equals(EPrintOptionValue.NO_DETAILS.getCode())) {
			// do nothing
		} else if (printOptionValue.equals(EPrintOptionValue.SHORT_INFO.getCode())) {		// short info --> header only
			// SHORT_INFO prints each reference's header only, using the factory's default
			// implementation where no service is registered for that type.
			printReferencedObjects(toBePrinted, printable, serviceGetter, true, headingLevel);
		} else if (printOptionValue.equals(EPrintOptionValue.DETAILED_INFO.getCode())) {	// "detailed info"
			// DETAILED_INFO prints header and detail, but skips references whose type has no
			// registered service.
			printReferencedObjects(toBePrinted, printable, serviceGetter, false, headingLevel);
		} else {
			// for any other value, do NOTHING
			logger.warning("Unexpected value for print option: "  + printOptionValue);
		}
	}
	 
	
	 /**
	* Creates a printable for the header info of the object passed. That includes
	* <ul>
	* <li>name</li>
	* <li>namespace, if available</li>
	* <li>software component, if available</li>
	* <li>description</li>
	* </ul>
	* @param toBePrinted the object from whose header info a displayable will be created
	* @return a MessageTable, containing the information elements mentioned above as rows
	* @throws PrintViewServiceException
	*/
	public static MessageTable createPrintableForHeaderInfo(XiObject toBePrinted) throws PrintViewServiceException {
		try {
			XiKey objKey = toBePrinted.getXiKey();
			final String objName = objKey.getName();
			final String objNameSpace = objKey.getNamespace();
			String compCaption = null;
	
			// Only objects that belong to a software component get a component row; for the others
			// compCaption stays null and the row is left out.
			if (toBePrinted.getObjectReference().hasSwc()) {
				compCaption = SwcInformationProvider.getInstance().getDisplayName(toBePrinted.getObjectReference().getSwc());
			}	
			
			// Any failure in here, including a null key or a missing type information, is wrapped
			// into a PrintViewServiceException by the catch below.
			final XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(toBePrinted.getXiKey().getTypeId());
			String descr = toBePrinted.getDescription();	
			new MessageList();
	
			/* we use a message table rather than a message list of rows
			 so it will always be represented as a table in printing formats
			 */
			MessageTable table = new MessageTable();
			
			// add the object name:
			table.addRow(new BabelMessage[] {typeInfo.getKeyElementLabel("NAME"), BabelMessage.createFromString(objName)});
			
			// add namespace if available
			if (objNameSpace != null) {
				// The namespace row is left out when the key has no namespace; name and
				// description rows are always present, so the table has 2 to 4 rows.
				table.addRow(new BabelMessage[] {typeInfo.getKeyElementLabel("NAMESPACE"), BabelMessage.createFromString(objNameSpace)});
			}
			
			if (compCaption != null) {
				// The label of the component row comes from the WORKSPACE type information, not
				// from the printed object's type.
				table.addRow(new BabelMessage[] {TypeServiceProvider.getTypeService().getTypeInformation(
						XiTypeId.WORKSPACE).getLabel(),
						BabelMessage.createFromString(compCaption)});
			}
			// add the description:
			table.addRow(new BabelMessage[] {DESCRIPTION, BabelMessage.createFromString(descr)});
	
			return table;
		} catch (Exception e) {
			// Every exception, checked or unchecked, leaves this method as a
			// PrintViewServiceException.
			throw PrintViewServiceException.createFromException(e);
		}
	}
	 
	 /**
	  * Builds one heading such as "Label: name" in bold at the given level. Unlike the other
	  * creators this wraps no exceptions, so failures from the type service propagate unchecked.
	  */
	 public static MessageList createPrintableForHeaderTitle(XiObject toBePrinted, int headingLevel){
	
		final XiKey objKey = toBePrinted.getXiKey();
		final String objName  = objKey.getName();
	
		final XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(toBePrinted.getXiKey().getTypeId());
		final BabelMessage typeIdLabel = typeInfo.getLabel();
	
		// The label is turned into a plain string here, so the heading is in the current language
		// and cannot be translated again later.
		String header = typeIdLabel.toString()+ ": " + objName;
		
		final MessageList headerTitle = new MessageList();
		
		headerTitle.add(new MessageHeading(headingLevel, 
				BabelMessage.createBoldFromString(header)));
		return headerTitle;
	}
	 
	/**
	 * Creates a {@link MessageList} with messages for meta information elements of an object:
	 * <ul>
	 * <li>owner</li>
	 * <li>modify date</li>
	 * <li>modify user</li>
	 * <li>object status</li>
	 * <li>object state, if the object has a lifecycle</li>
	 * <li>object ID</li>
	 * <li>version ID</li>
	 * </ul>
	 * @param toBePrinted the object from which additional information is extracted.
	 * @param status the object status, used as suffix of the status text key
	 * @return the {@link MessageList} with the message elements for the additional information elements, the object status
	 * @throws PrintViewServiceException
	 */
	public static MessageList createPrintableForVersionInf(XiObject toBePrinted, String status) throws PrintViewServiceException {
		try {
			AdminInfo admin = toBePrinted.getAdminInfo();
			toBePrinted.getLoadedLanguage();
			
			// load the user preferences
			DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, SessionInformation.getInstance().getUserLanguage().getLocale());
			toBePrinted.getHistoricVersionNumber();
			final XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(toBePrinted.getXiKey().getTypeId());
	
			MessageTable table = new MessageTable();
			
			// A one-cell title row opens the table before the attribute rows.
			table.addRow(new BabelMessage[] {BabelMessage.createBoldMessage(RB+"GEN_LABEL_TITLE")});
	
			table.addRow(new BabelMessage[] {typeInfo.getAttributeInformation("OWNER").getLabel(), BabelMessage.createFromString(admin.getOwner())});
			// The date is written in the session user's locale, full date with short time. A null
			// modify date makes format throw, and the catch below wraps it.
			table.addRow(new BabelMessage[] {typeInfo.getAttributeInformation("MODIFYDATE").getLabel(), BabelMessage.createFromString(dateFormat.format(admin.getModifyDate()))});
			table.addRow(new BabelMessage[] {typeInfo.getAttributeInformation("MODIFYUSER").getLabel(), BabelMessage.createFromString(admin.getModifyUser())});
	
			// The status text key is built from the status argument, e.g. status "ACTIVE" gives
			// key "GEN_ACTIVE"; a status with no matching key is not checked here.
			table.addRow(new BabelMessage[] {new BabelMessage(RB+"GEN_LABEL_OBJECT_STATUS", new Object[] {}), new BabelMessage(RB+"GEN_"+status, new Object[] {})});
			
			if (toBePrinted instanceof ObjectWithLifecycle) {
				// add the object state text:
				ObjectWithLifecycle objLifeCycle = (ObjectWithLifecycle) toBePrinted;
				ObjectState state = objLifeCycle.getObjectState();
				// The state row is only added for objects with a lifecycle that actually carry a
				// state.
				if (state != null) {	// null if e.g. query result that does not include this field
					table.addRow(new BabelMessage[] {ObjectState.LABEL, state.getLabel()});
				}
			}
	
			toBePrinted.getXiKey().getObjectId();
			// Object ID and version ID are printed as hex strings; a null version ID makes this
			// throw, and the throw is wrapped below.
			table.addRow(new BabelMessage[] {new BabelMessage(RB+"GEN_LABEL_OBJECT_ID", new Object[] {}), BabelMessage.createFromString(toBePrinted.getXiKey().getObjectId().toHexString())});
			table.addRow(new BabelMessage[] {new BabelMessage(RB+"GEN_LABEL_VERSION_ID", new Object[] {}), BabelMessage.createFromString(toBePrinted.getVersionID().toHexString())});
	
			MessageList versioninf = new MessageList();
			versioninf.add(table);
			return versioninf;
		} catch (Exception e) {
			throw PrintViewServiceException.createFromException(e);
		}
	}
	
	
	/**
	 * Creates a {@link MessageList} with messages for the documentation for the given object.
	 * If no docu is found, null is returned.
	 * @param toBePrinted the object from which additional information is extracted.
	 * @param printOptions a map of all print options
	 * @param headingLevel the heading level of the docu heading
	 * @return the docu heading and the docu fragment, or null if no docu object was found
	 * @throws PrintViewServiceException
	 */
	public static MessageList createPrintableForDocu(XiObject toBePrinted, Map printOptions, int headingLevel) throws PrintViewServiceException {
		try {
			DocuService docuService = DocuServiceProvider.getDocuService();
			// The docu is read in the same version context as the printed object, so documentation
			// of the matching version is printed.
			XiKey docuKey = docuService.getDocuKey(toBePrinted.getXiKey());
			XiReference docuRef = XiReference.Factory.getInstance(docuKey, toBePrinted.getVersionContext());
			DocuObject docuObj = (DocuObject) PrintViewServiceUtil.getObject(docuRef);
	
			MessageList completeDocu= new MessageList();
			final XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(docuRef.getTypeId());
			completeDocu.add(new MessageHeading(headingLevel, typeInfo.getLabel()));
			// The fragment's headings are based on the given level, which is narrowed to short.
			completeDocu.add(docuService.buildDocuFragmentAsMessage(docuObj, (short) headingLevel));
	
			return completeDocu;
		} catch (PrintViewServiceNotFoundException e) {
			// Only a not-found docu object gives null; any other access failure still propagates
			// as PrintViewServiceException. Callers must check for null.
			return null;
		}
	}
	
	/**
	 * Returns an array of references to objects referenced by the object "toBePrinted".
	 * @param toBePrinted the object whose links are read
	 * @return an array of object references Y for link (toBePrinted)->(Y).
	 * @throws PrintViewServiceException
	 */
	public static XiReference[] getReferencedObjects(XiObject toBePrinted) throws PrintViewServiceException {
	
		final ILinkRole[] linkRoles = toBePrinted.getLinkRoles();
		// A set removes duplicates when several link roles point to the same object, so each
		// referenced object is printed once. Order of the result is not defined.
		final HashSet refs = new HashSet(linkRoles.length);
	
		for (int i = 0, n = linkRoles.length; i < n; ++i) {
	
			// A role without a link is skipped, so the result holds no null entry.
			final Object link = toBePrinted.getLink(linkRoles[i]);
			if (link != null) {
				refs.add(link);
			}
	
		}
	
		return (XiReference[]) refs.toArray(new XiReference[refs.size()]);
	
	}
	
	/**
	 * Adds the printables of the referenced objects to the given list, with the header information only, if onlyHeader is set, using the factory <code>serviceGetter</code>.
	 * @param toBePrinted the object whose references are printed
	 * @param printable the list the printables are added to
	 * @param serviceGetter the factory for print view services
	 * @param onlyHeader whether only the header info of the references is printed
	 * @param headingLevel the heading level to use
	 * @throws PrintViewServiceException 
	 */
	private static void printReferencedObjects(XiObject toBePrinted, MessageList printable, IPrintViewServiceFactory serviceGetter, boolean onlyHeader, int headingLevel) throws PrintViewServiceException {
	
		final XiReference[] referencedObjects = getReferencedObjects(toBePrinted);
		MessageList listOfRefs = null;
	
		// With no references nothing is added, not even the references heading.
		if (referencedObjects.length > 0) {
	
			listOfRefs = new MessageList();
			listOfRefs.add(new MessageHeading(headingLevel, REFERENCES));
	
			// Print option map: header-print always, detail-print only if not onlyHeader
			Map printOptionsForRefs = null;
	
			// print only the header info of the object
			if (onlyHeader) {
				// The same option map is passed to every referenced object; the header is always
				// requested, detail only when onlyHeader is false.
				printOptionsForRefs = new HashMap(1);
				printOptionsForRefs.put(EPrintOptionType.PRINT_HEADER.getCode(), EPrintOptionValue.YES.getCode());
			} else { 
				// include details, not only header information
				printOptionsForRefs = new HashMap(2);
				printOptionsForRefs.put(EPrintOptionType.PRINT_HEADER.getCode(), EPrintOptionValue.YES.getCode());
				printOptionsForRefs.put(EPrintOptionType.PRINT_DETAIL.getCode(), EPrintOptionValue.YES.getCode());
			}
	
			IPrintViewService serviceImpl = null;
	
			for (int i = 0, n = referencedObjects.length; i < n; ++i) {
				// get the print view service for this object type.
				// may be null if none is registered (if so, only the header-info can be printed with the default impl)
				serviceImpl = serviceGetter.getPrintViewService(referencedObjects[i].getTypeId());
	
				// print with registered implementation
				if (serviceImpl != null) {
					// The referenced objects are printed with the same heading level as the
					// references heading, not one level deeper.
					listOfRefs.add(serviceImpl.createPrintable(referencedObjects[i], printOptionsForRefs, headingLevel));
				} else {
					if (onlyHeader) {
						// no service found, print with default service of factory
						serviceImpl =  serviceGetter.getDefaultImpl();
						listOfRefs.add(serviceImpl.createPrintable(referencedObjects[i], printOptionsForRefs, headingLevel));
					} else {
						// no print view service registered for this object type and details are requested
						// -> do NOT add anything to the list
						logger.debug("No print view service registered for object type: " + referencedObjects[i].getTypeId());
					}
				}
			}
			// The heading is added even when every reference was skipped for lacking a service, so
			// it can stand alone with no entries.
			printable.add(listOfRefs);
		}
	}
	
	/**
	 * Reads the object referenced by the input reference
	 * @param objRef reference of the searched object
	 * @return the XiObject found by this reference
	 * @throws PrintViewServiceException if the object was not found or any error occured on access
	 */
	public static XiObject getObject(XiReference objRef) throws PrintViewServiceException {
		ObjectReadAccess ora = ObjectAccessProvider.getObjectAccess();
		
		try {
			// Reads the object in the login language, so the printed texts follow the login
			// language.
			return ora.read(objRef, LanguageSettings.getLoginLanguage());
		} catch (NotFoundException e) {
			// Not-found is kept as its own subtype so that createPrintableForDocu can tell a
			// missing docu from other access errors.
			throw new PrintViewServiceNotFoundException(e);
		} catch (OaPermissionException e) {
			throw new PrintViewServiceException(e);
		} catch (ObjectAccessException e) {
			throw new PrintViewServiceException(e);
		}
	}
	
	/**
	 * Prefix for the resource keys used in this class; it must match the bundle name in
	 * RB_printing.
	 */
	private static final String RB = "com.sap.aii.ib.core.printing.rb_printing.";
	private static final String RB_LANG = "com.sap.aii.utilxi.core.strings.rb_languages.";
	
	private static final BabelMessage DESCRIPTION = new BabelMessage(RB+"DESCRIPTION", new Object[] {});
	private static final BabelMessage REFERENCES = new BabelMessage(RB+"REFERENCES", new Object[] {});
	
	private static final Logger logger = Logger.getLogger(PrintViewServiceUtil.class);
	
	private static class PrintViewServiceNotFoundException extends PrintViewServiceException {
		/**
		 * A subtype used only inside this class to mark a not-found read; it is never thrown to
		 * callers of createPrintableForDocu.
		 */
		private static final long serialVersionUID = 420L;
	
		private PrintViewServiceNotFoundException(NotFoundException e) {
			super(e);
		}
	}
}
