package com.sap.mdi;

import com.sap.mdi.jco.JcoException;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;

/**
 * Fills metadata objects from remote function calls. Every init method is synchronized, so calls
 * on one factory run one at a time. Each one maps JcoException to
 * MetaDataAccessConnectionException and any other failure to MetaDataAccessException.
 */
public final class ObjectFactory
{
	private BOTypes boTypes = null;

	/**
	 * Builds the component tree from the flat NODETAB table. The first row is the root. Each later
	 * row finds its parent by the PARENT value among nodes already read, so a parent row must come
	 * before its children.
	 */
	synchronized void initAKHNodes(AKHNode rootNode) throws MetaDataAccessException
		{
		SmartCollection keys = new SmartCollection();

		JcoFunction function = createFunction("RS_COMPONENT_VIEW");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("RS_COMPONENT_VIEW");

		try {
			function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

			getConnection().execute(function);

			JcoTable akhTree = function.getTableParameterList().getTable("NODETAB");

			rootNode.parent = null;
			rootNode.nr = akhTree.getString("ID");
			rootNode.id = akhTree.getString("HIDE");
			rootNode.description = akhTree.getString("TEXT");
			rootNode.fullname = akhTree.getString("NAME");
			// Only the root keeps its full name as its name. Child nodes get just the last
			// segment.
			rootNode.name = rootNode.fullname;

			// The root's leaf flag is only ever set to true here. Otherwise it keeps the value it
			// already had.
			if(akhTree.getString("CHILD").equals("000000"))
				rootNode.leaf = true;

			// The lookup map is keyed by ID, but children are added to their parent under HIDE.
			keys.add(rootNode, rootNode.nr);

			while(akhTree.nextRow()) {
				AKHNode parent = (AKHNode)keys.getItem(akhTree.getString("PARENT"));
				AKHNode child = new AKHNode();

				child.parent = parent;
				child.nr = akhTree.getString("ID");
				child.id = akhTree.getString("HIDE");
				child.description = akhTree.getString("TEXT");
				child.fullname = akhTree.getString("NAME");

				// For "A-B-C" the name is "C". A '-' only at position 0 does not split, so the
				// full name is kept.
				int pos = child.fullname.lastIndexOf('-');
				if(pos > 0)
					child.name = child.fullname.substring(pos + 1);
				else
					child.name = child.fullname;

				if(akhTree.getString("CHILD").equals("000000"))
					child.leaf = true;
				else
					child.leaf = false;

				keys.add(child, child.nr);
				parent.children.add(child, child.id);
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	/**
	 * Sends every known BO type id as a filter. This calls getBOTypes() before the tree is read.
	 */
	synchronized void initBOTreeNode(BOTreeNode boTreeNode) throws MetaDataAccessException
		{
		SmartCollection keys = new SmartCollection();

		JcoFunction function = createFunction("RPY_BOR_TREE_INIT");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("RPY_BOR_TREE_INIT");

		try {
			JcoTable objects = function.getTableParameterList().getTable("OBJECT_TYPE_ID_SET");

			BOTypes boTypes = getBOTypes();
			for(int i = 0; i < boTypes.getSize(); ++i) {
				BOType boType = boTypes.getBOType(i);
				objects.appendRow();
				objects.setValue(boType.getObjectType(), "OBJTYPE_ID");
				}

			function.getImportParameterList().getStructure("FILTER_OBJECT_TYPES");
			function.getImportParameterList().getStructure("FILTER_OBJECT_TYPES").setValue("X", "ALLOBJTYPS");
			function.getImportParameterList().getStructure("FILTER_MISCELLANEOUS").setValue("X", "COMPHIER");
			getConnection().execute(function);

			JcoTable borTree = function.getTableParameterList().getTable("BOR_TREE");

			boTreeNode.parent = null;
			boTreeNode.isBOType = false;
			boTreeNode.boType = null;
			boTreeNode.name = borTree.getString("NAME");
			boTreeNode.description = borTree.getString("SHORT_TEXT");

			// The first row is the root. Later rows find their parent by PARENT among nodes
			// already read.
			keys.add(boTreeNode, borTree.getString("ID"));

			while(borTree.nextRow()) {
				String id = borTree.getString("ID");
				BOTreeNode parent = (BOTreeNode)keys.getItem(borTree.getString("PARENT"));
				BOTreeNode child = new BOTreeNode();

				keys.add(child, id);
				child.parent = parent;

				// A TYPE of "0" marks a BO type node, named by EXT_NAME. Any other value is a
				// folder, named by NAME.
				child.isBOType = borTree.getString("TYPE").equals("0");

				if(child.isBOType) {
					child.boType = boTypes.getBOTypeByObjectType(borTree.getString("INT_ID"));
					child.name = borTree.getString("EXT_NAME");
					}
				else {
					child.boType = null;
					child.name = borTree.getString("NAME");
					}
				child.description = borTree.getString("SHORT_TEXT");

				if(child.isBOType)
					parent.children.add(child, child.name);
				else {
					// folder nodes are keyed by their zero-padded id, prefixed to sort after the BO types
					String paddedId = "ZZZZZZZZ" + StaticHelper.repeat("0", 10 - id.length()) + id;
					// For id "42" the key is "ZZZZZZZZ0000000042". The padding to 10 digits makes
					// folders also sort by numeric id among themselves.
					parent.children.add(child, paddedId);
					}
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	synchronized void initBOType(BOType boType) throws MetaDataAccessException
		{
		// Release strings compare character by character. Anything that sorts before "40B" takes
		// the initBOType31 path.
		if(getSapRelease().compareTo("40B") < 0) {
			initBOType31(boType);
			return;
			}

		JcoFunction function = createFunction("SWO_QUERY_OBJTYPE_INFO");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_OBJTYPE_INFO");

		try {
			function.getImportParameterList().setValue(boType.getObjectType(), "OBJTYPE");
			function.getImportParameterList().setValue("X", "TEXT");
			function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

			getConnection().execute(function);

			// The flag is set before the results are parsed, so it is already true if parsing
			// below throws.
			boType.initialized = true;

			JcoStructure baseData = function.getExportParameterList().getStructure("BASEDATA");
			String s = baseData.getString("MODOBJTYPE");
			// delegationObjectType is set only when MODOBJTYPE differs from the type itself.
			// Otherwise it keeps its prior value.
			if(!s.equals(boType.getObjectType()))
				boType.delegationObjectType = s;
			boType.parentObjectType = baseData.getString("PARENT");
			boType.isReleased = baseData.getString("MODELONLY").equals("R") || baseData.getString("RELEASED").equals("X");
			boType.releaseCreated = baseData.getString("CREA_REL");
			boType.releaseChanged = baseData.getString("CHAN_REL");
			boType.releaseReleased = baseData.getString("REL_REL");
			boType.releaseObsolete = baseData.getString("OBSOLETE");

			JcoTable verbs = function.getTableParameterList().getTable("VERBS");
			JcoTable parameters = function.getTableParameterList().getTable("PARAMETERS");

			// Key fields are stored by EDITORDER, so they end up in that order whatever the row
			// order. The copy loop below reads slots 0 to keyFields-1. This relies on EDITORDER
			// values running from 1 to the key count, with at most 20 keys.
			BOKeyField[] boKeyFieldArray = new BOKeyField[20];

			int keyFields = 0;

			// The do/while reads the current row before advancing. The row-count check keeps an
			// empty table from being read.
			if(verbs.getNumRows() > 0) {
				do {
					String type = verbs.getString("VERBTYPE");
					if(type.equals("K")) {
						++keyFields;
						BOKeyField boKeyField = new BOKeyField(
							verbs.getString("EDITELEM"),
							verbs.getString("SHORTTEXT"),
							verbs.getString("REFSTRUCT"),
							verbs.getString("REFFIELD"),
							verbs.getString("INTATYPE"),
							verbs.getInt("INTLENGTH"), verbs.getInt("OUTLENGTH"),
							verbs.getString("LOWERCASE").equals("X"),
							verbs.getString("CONVEXIT")
							);
						int position = verbs.getInt("EDITORDER") - 1;
						boKeyFieldArray[position] = boKeyField;
						}
					else if(type.equals("M")) {
						// Only verbs flagged ISAPI become methods. Parameter and exception rows
						// for other verbs find no method and are skipped by the null checks below.
						if(verbs.getString("ISAPI").equals("X")) {
							BOMethod boMethod = new BOMethod(
								verbs.getString("EDITELEM"),
								verbs.getString("SHORTTEXT"),
								verbs.getString("ABAPNAME"),
								verbs.getString("CLASSVERB").equals("X")
								);
							boMethod.parent = boType.boMethods;
							boMethod.index = boType.boMethods.getSize();
							// Index is the size before add, so it is the 0-based insertion
							// position. The key is the upper-cased name.
							boType.boMethods.add(boMethod, boMethod.getName().toUpperCase());
							boMethod.isFactoryMethod = verbs.getString("FACTORY").equals("X");
							boMethod.isReleased = verbs.getString("MODELONLY").equals("R");
							boMethod.releaseCreated = verbs.getString("CREA_REL");
							boMethod.releaseObsolete = verbs.getString("OBSOLETE");
							boMethod.usesDialog = verbs.getString("DIALOG").equals("X");
							}
						}
					}
				while(verbs.nextRow());
				}

			for(int i = 0; i < keyFields; ++i) {
				BOKeyField boKeyField = boKeyFieldArray[i];
				boKeyField.parent = boType.boKeyFields;
				boKeyField.index = boType.boKeyFields.getSize();
				boType.boKeyFields.add(boKeyField, boKeyField.getName().toUpperCase());
				}

			// This must run after the verbs loop, since parameters and exceptions attach to
			// methods looked up by VERB.
			if(parameters.getNumRows() > 0) {
				do {
					String type = parameters.getString("PARAMTYPE");
					if(type.equals("R")) {
						String exception = parameters.getString("FUNCEXCEPT");
						// Exception rows without a FUNCEXCEPT name are ignored.
						if(!exception.equals("")) {
							BOMethod boMethod = boType.getBOMethods().getBOMethod(parameters.getString("VERB"));
							if(boMethod != null) {
								BOException boException = new BOException(
									exception,
									parameters.getString("SHORTTEXT"),
									parameters.getString("CREA_REL"),
									parameters.getString("ARBGB"),
									parameters.getString("MSGNR"),
									parameters.getString("ELEMENT")
									);
								boException.parent = boMethod.boExceptions;
								boException.index = boMethod.boExceptions.getSize();
								boMethod.boExceptions.add(boException, boException.getName().toUpperCase());
								}
							}
						}
					else if(type.equals("M")) {
						BOMethod boMethod = boType.getBOMethods().getBOMethod(parameters.getString("VERB"));
						if(boMethod != null) {
							BOParameter boParameter;

							// An INTATYPE of "u" uses the shorter constructor, which takes TABELEM
							// instead of type and conversion details. An empty OBLIGIMP makes the
							// parameter optional.
							if(!parameters.getString("INTATYPE").equals("u"))
								boParameter = new BOParameter(
									parameters.getString("EDITELEM"),
									parameters.getString("SHORTTEXT"),
									parameters.getString("OBLIGIMP").equals(""),
									parameters.getString("ELEMTYPE"),
									parameters.getString("FUNCPNAME"),
									parameters.getString("REFSTRUCT"),
									parameters.getString("REFFIELD"),
									parameters.getString("INTATYPE"),
									parameters.getInt("INTLENGTH"),
									parameters.getInt("OUTLENGTH"),
									parameters.getInt("DECIMALS"),
									parameters.getString("LOWERCASE").equals("X"),
									parameters.getString("CONVEXIT"),
									parameters.getString("CREA_REL")
									);
							else
								boParameter = new BOParameter(
									parameters.getString("EDITELEM"),
									parameters.getString("SHORTTEXT"),
									parameters.getString("OBLIGIMP").equals(""),
									parameters.getString("ELEMTYPE"),
									parameters.getString("FUNCPNAME"),
									parameters.getString("REFSTRUCT"),
									parameters.getInt("INTLENGTH"),
									parameters.getString("TABELEM").equals("X"),
									parameters.getString("CREA_REL")
									);
							boParameter.parent = boMethod.boParameters;
							boParameter.index = boMethod.boParameters.getSize();
							boMethod.boParameters.add(boParameter, boParameter.getName().toUpperCase());
							}
						}
					}
				while(parameters.nextRow());
				}
				}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	/**
	 * Releases that sort before "40B" go to initBOTypes31. Types are keyed as objectName + "-" +
	 * objectType.
	 */
	synchronized void initBOTypes(BOTypes boTypes) throws MetaDataAccessException
		{
		if(getSapRelease().compareTo("40B") < 0) {
			initBOTypes31(boTypes);
			return;
			}

		boTypes.bof = this;

		JcoFunction function = createFunction("SWO_QUERY_API_OBJTYPES");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_API_OBJTYPES");

		try {
			function.getImportParameterList().setValue("X", "WITH_INTERNAL_API_METHODS");
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}

		// These setters run outside the try, so their exceptions reach the caller unwrapped.
		function.getImportParameterList().setValue("X", "WITH_IMPLEMENTED");
		function.getImportParameterList().setValue("X", "WITH_TEXTS");
		function.getImportParameterList().setValue("X", "WITH_OBJECT_NAMES");
		function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

		try {
			getConnection().execute(function);

			JcoTable objTypes = function.getTableParameterList().getTable("OBJTYPES");

			if(objTypes.getNumRows() > 0) {
				do {
					BOType boType = new BOType(
						objTypes.getString("OBJNAME"),
						objTypes.getString("OBJTYPE"),
						objTypes.getString("SHORTTEXT")
						);
					boType.parent = boTypes;
					boType.index = boTypes.getSize();
					boTypes.add(boType, boType.getObjectName() + "-" + boType.getObjectType());
					}
				while(objTypes.nextRow());
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	synchronized void initBOTypes(BOTypes boTypes, boolean getInterfaces) throws MetaDataAccessException
		{
		// false loads the API object types instead. On releases before "40B", boTypes is left
		// untouched and bof is not set.
		if(!getInterfaces) {
			initBOTypes(boTypes);
			return;
			}

		if(getSapRelease().compareTo("40B") < 0) {
			return;
			}

		boTypes.bof = this;

		JcoFunction function = createFunction("SWO_QUERY_OBJTYPES");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_OBJTYPES");

		try {
			function.getImportParameterList().setValue("X", "WITH_INTERNAL_API_METHODS");
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}

		try {
			function.getImportParameterList().setValue("X", "OBJTYPECLASS_IF");
			function.getImportParameterList().setValue("*", "RELEASED");
			function.getImportParameterList().setValue("X", "WITH_IMPLEMENTED");
			function.getImportParameterList().setValue("X", "WITH_OBSOLETE");
			function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

			getConnection().execute(function);

			JcoTable objTypes = function.getTableParameterList().getTable("OBJTYPES");

			if(objTypes.getNumRows() > 0) {
				do {
					String type = objTypes.getString("OBJTYPE");
					// Only types for which getHasBAPIs is true are kept. An empty OBJNAME falls
					// back to the type id.
					if(getHasBAPIs(type)) {
						String name = objTypes.getString("OBJNAME");
						if(name.equals(""))
							name = type;
						BOType boType = new BOType(
							name,
							type,
							objTypes.getString("SHORTTEXT")
							);
						boType.parent = boTypes;
						boType.index = boTypes.getSize();
						boTypes.add(boType, boType.getObjectName() + "-" + boType.getObjectType());
						}
					}
				while(objTypes.nextRow());
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	/**
	 * DOCUMENTATION is a sequence of header rows. Each header carries TYPE, LINES and an element
	 * name in DOCU_LINE, and is followed by LINES text rows. At most one in* flag is true at a
	 * time. While it is set, rows are text; otherwise the row is read as a header. Before "40B"
	 * nothing is loaded and documentationInitialized stays unset.
	 */
	synchronized void initDocumentationBOType(BOType boType) throws MetaDataAccessException
		{
		if(getSapRelease().compareTo("40B") < 0)
			return;

		JcoFunction function = createFunction("SWO_QUERY_OBJTYPE_DOCU");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_OBJTYPE_DOCU");

		try {
			function.getImportParameterList().setValue(boType.getObjectType(), "OBJTYPE");
			function.getImportParameterList().setValue("X", "API_ONLY");
			function.getImportParameterList().setValue("X", "WITH_COMPLETE_DOCUMENTATION");
			function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

			getConnection().execute(function);

			boType.documentationInitialized = true;

			BOException boException = null;
			BOParameter boParameter = null;
			BOKeyField boKeyField = null;
			BOMethod boMethod = null;
			boolean inOB = false, inK = false, inM = false, inMP = false, inMR = false;
			// For example, M/2/"GETLIST", text, text, MP/1/"RETURN", text gives the method two
			// lines and its RETURN parameter one.
			int indexDocArray = 0;
			int lines = 0;

			JcoTable documentationTab = function.getTableParameterList().getTable("DOCUMENTATION");

			if(documentationTab.getNumRows() > 0) {
				do {
					if(!inOB && !inK && !inM && !inMP && !inMR) {
						String type = documentationTab.getString("TYPE");
						// A non-numeric LINES value throws NumberFormatException, which is
						// reported as MetaDataAccessException.
						lines = Integer.valueOf(documentationTab.getString("LINES")).intValue();

						if(type.equals("OB")) {
							if(lines > 0) {
								inOB = true;
								indexDocArray = 0;
								boType.documentation = new String[lines];
								}
							}

						else if(type.equals("K")) {
							if(lines > 0) {
								boKeyField = boType.getBOKeyFields().getBOKeyField(documentationTab.getString("DOCU_LINE"));
								inK = true;
								indexDocArray = 0;
								if(boKeyField != null)
									boKeyField.documentation = new String[lines];
								}
							}

						else if(type.equals("M")) {
							// The method is looked up even when LINES is 0. The MP and MR headers
							// that follow attach to the most recent M header.
							boMethod = boType.getBOMethods().getBOMethod(documentationTab.getString("DOCU_LINE"));
							if(lines > 0) {
								inM = true;
								indexDocArray = 0;
								if(boMethod != null)
									boMethod.documentation = new String[lines];
								}
							}

						else if(type.equals("MP")) {
							if(lines > 0) {
								if(boMethod != null)
									boParameter = boMethod.getBOParameters().getBOParameter(documentationTab.getString("DOCU_LINE"));
								else
									boParameter = null;

								inMP = true;
								indexDocArray = 0;
								if(boParameter != null)
									boParameter.documentation = new String[lines];
								}
							}

						else if(type.equals("MR"))
							if(lines > 0) {
								if(boMethod != null)
									boException = boMethod.getBOExceptions().getBOException(documentationTab.getString("DOCU_LINE"));
								else
									boException = null;

								inMR = true;
								indexDocArray = 0;
								if(boException != null)
									boException.documentation = new String[lines];
								}
						}
					else {
						if(inOB) {
							boType.documentation[indexDocArray++] = documentationTab.getString("DOCU_LINE");
							if(indexDocArray >= lines)
								inOB = false;
							}

						else if(inK) {
							// Text rows for an element that was not found are still counted and
							// consumed, just not stored.
							if(boKeyField != null)
								boKeyField.documentation[indexDocArray] = documentationTab.getString("DOCU_LINE");
							if(++indexDocArray >= lines)
								inK = false;
							}

						else if(inM) {
							if(boMethod != null)
								boMethod.documentation[indexDocArray] = documentationTab.getString("DOCU_LINE");
							if(++indexDocArray >= lines)
								inM = false;
							}

						else if(inMP) {
							if(boParameter != null)
								boParameter.documentation[indexDocArray] = documentationTab.getString("DOCU_LINE");
							if(++indexDocArray >= lines)
								inMP = false;
							}

						else if(inMR) {
							if(boException != null)
								boException.documentation[indexDocArray] = documentationTab.getString("DOCU_LINE");
							if(++indexDocArray >= lines)
								inMR = false;
							}
						}
					}
				while(documentationTab.nextRow());
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	/**
	 * First builds lookup tables of IDoc types and extensions, then walks the message rows.
	 * Several rows with the same MESTYP merge into one message type.
	 */
	synchronized void initIDocMessageTypes(IDocMessageTypes iDocMessageTypes) throws MetaDataAccessException
		{
		JcoFunction function = createFunction("IDOCTYPES_LIST_WITH_MESSAGES");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("IDOCTYPES_LIST_WITH_MESSAGES");

		IDocType iDocType;
		IDocTypeExtension iDocTypeExtension;
		IDocTypeExtensions iDocTypeExtensions = new IDocTypeExtensions();
		IDocTypes iDocTypes = new IDocTypes();
		IDocMessageType iDocMessageType;
		iDocMessageTypes.bof = this;

		try {
			function.getImportParameterList().setValue("", "PI_RELEASE");

			getConnection().execute(function);

			String s;
			JcoTable messages = function.getTableParameterList().getTable("PT_MESSAGES");
			JcoTable types = function.getTableParameterList().getTable("PT_IDOCTYPES");
			JcoTable extensions = function.getTableParameterList().getTable("PT_EXTTYPES");

			int count = extensions.getNumRows();
			for(int i = 0; i < count; i++) {
				// Tables are walked by index with setRow, so an empty table simply skips its loop.
				extensions.setRow(i);
				iDocTypeExtension = new IDocTypeExtension(
					extensions.getString("CIMTYP"),
					extensions.getString("DESCRP"),
					extensions.getString("RELEASED"),
					extensions.getString("DEVCLASS"),
					extensions.getString("IDOCTYP")
					);
				iDocTypeExtensions.add(iDocTypeExtension, iDocTypeExtension.getName());
				}

			count = types.getNumRows();
			for(int i = 0; i < count; i++) {
				types.setRow(i);
				iDocType = new IDocType(
					types.getString("IDOCTYP"),
					types.getString("DESCRP"),
					types.getString("RELEASED"),
					types.getString("DEVCLASS"),
					types.getString("GENERATED").equals("X")
					);
				iDocTypes.add(iDocType, iDocType.getName());
				}

			count = messages.getNumRows();
			for(int i = 0; i < count; i++) {
				messages.setRow(i);
				s = messages.getString("MESTYP");
				if(!iDocMessageTypes.exists(s)) {
					iDocMessageType = new IDocMessageType(s, messages.getString("DESCRP"));
					iDocMessageType.parent = iDocMessageTypes;
					iDocMessageType.index = iDocMessageTypes.getSize();
					iDocMessageTypes.add(iDocMessageType, iDocMessageType.getName());
					}
				else
					iDocMessageType = iDocMessageTypes.getIDocMessageType(s);

				s = messages.getString("IDOCTYP");
				// A message type is still created when its IDOCTYP is unknown. It then just gets
				// no IDoc type.
				if(iDocTypes.exists(s)) {
					if(!iDocMessageType.getIDocTypes().exists(s)) {
						// The lookup-table entry is not attached itself. What getCopy returns gets
						// this message type as parent, along with its own index.
						iDocType = iDocTypes.getIDocType(s).getCopy();
						iDocType.parent = iDocMessageType.getIDocTypes();
						iDocType.index = iDocMessageType.getIDocTypes().getSize();
						iDocMessageType.getIDocTypes().add(iDocType, iDocType.getName());
						}

					String t = messages.getString("CIMTYP");
					// An extension is attached only if CIMTYP is non-empty and listed in
					// PT_EXTTYPES. It goes on this message type's IDoc type, which the step above
					// ensures is present.
					if(!t.equals("") && iDocTypeExtensions.exists(t)) {
						iDocType = iDocMessageType.getIDocTypes().getIDocType(s);

						iDocTypeExtension = iDocTypeExtensions.getIDocTypeExtension(t).getCopy();
						iDocTypeExtension.parent = iDocType.getIDocTypeExtensions();
						iDocTypeExtension.index = iDocType.getIDocTypeExtensions().getSize();
						iDocType.getIDocTypeExtensions().add(iDocTypeExtension, iDocTypeExtension.getName());
						}
					}
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex.toString(), ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex.toString(), ex);
			}
		}
}
