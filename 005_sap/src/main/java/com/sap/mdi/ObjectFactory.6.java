package com.sap.mdi;
import com.sap.mdi.jco.JcoException;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;

/**
* Object factory.
*/
public final class ObjectFactory {
	private SapData mSapData;

	private CompanyCodes companyCodes = null;
	private MatchCodes mMatchCodesCustomer = null;
	/**
	 * Shared by all factories; a factory never copies it.
	 */
	private static MatchCodesDescriptors mMatchCodesDescriptors = new MatchCodesDescriptors();

    public static MatchCodesDescriptors getMatchCodesDescriptors() {
        return mMatchCodesDescriptors;
    }

	private MatchCodes mMatchCodesSupplier = null;


	/**
	* Get the generic collection description object for the customer data element (KUNNR).
	* <p>
	* The result is cached after the first call.
	*/
	public MatchCodes getMatchCodesForCustomer()  throws GenericCollectionException {
		// Not synchronized; concurrent first calls may each build the descriptor. A thrown
		// exception leaves the field null, so the next call tries again.
		if ( mMatchCodesCustomer == null ) {
			mMatchCodesCustomer = getMatchCodesForDataElement( "KUNNR" );
		}
		return mMatchCodesCustomer;
	}

	/**
	* Get the generic collection description object for a specified data element.
	* <p>
	* This will throw a sub-class of a <code>GenericCollectionException</code> if the generic collection
	* could not be found or if an exception occurred when trying to build it from SAP.
	*/
	public MatchCodes getMatchCodesForDataElement( String dataElement ) throws GenericCollectionException {
	    MatchCodesDescriptor hvd = getMatchCodesDescriptors().getMatchCodesDescriptor( dataElement );
	    if ( hvd == null )
	      throw new GenericCollectionNotSupportedException( "Data element not supported: " + dataElement );
	    // A positive result means the descriptor needs a later release than the connected system,
	    // the same test the getSupported methods apply with the opposite sign.
	    if ( hvd.getMinimumSupportedRelease().compareTo( getSapRelease() ) > 0 )
	      throw new GenericCollectionNotSupportedException();
	    return getMatchCodes( hvd.objectType , null, hvd.methodName , hvd.parameterName , hvd.fieldName );
	}


	/**
	* Get the generic collection description object for the supplier data element (LIFNR).
	* <p>
	* The result is cached after the first call.
	*/
	public MatchCodes getMatchCodesForSupplier()  throws GenericCollectionException {
		if ( mMatchCodesSupplier == null ) {
			mMatchCodesSupplier = getMatchCodesForDataElement( "LIFNR" );
		}
		return mMatchCodesSupplier;
	}

	/**
	* Get the object name of the specified object type if that object type has BAPIs,
	* or return null if it does not. For R/3 3.1.
	*/
	String getObjectNameIfHasBAPIs31(String objType) throws MetaDataAccessException{
		JcoFunction function = createFunction("RPY_OBJECTTYPE_READ");
		if ( function == null ) {
			throw new MetaDataAccessFunctionNotFoundException("RPY_OBJECTTYPE_READ");
		}
		try {
			function.getImportParameterList().setValue(objType,"OBJECTTYPE_ID");
			function.getImportParameterList().setValue("R","CICO_MODE");
			function.getImportParameterList().setValue("X","WITH_VERBS");
			getConnection().execute(function);
		    JcoTable verbs = function.getTableParameterList().getTable("METHODS");
		    // The do/while reads the current row before advancing, so an empty table must be
		    // skipped here.
		    if (verbs.getNumRows() > 0 ) {
			    do {
			        if (verbs.getString("ISAPI").equals("X")) {
			            // Returns on the first method flagged as a BAPI; the name comes from the
			            // export structure, not from the row, and may be empty. Null means the
			            // type has no BAPI methods.
			            return function.getExportParameterList().getStructure("OBJECTTYPE_INFO").getString("EDITELEM");
				    }
			    } while (verbs.nextRow());
			}
		} catch (JcoException ex) {
			// Connection failures are reported separately from all other errors; order matters
			// because JcoException is also an Exception.
			throw new MetaDataAccessConnectionException(ex);
		} catch (Exception ex) {
			throw new MetaDataAccessException(ex);
		}
	    return null;
	}

	public SapData getSapData() {
	    return this.mSapData;
	}

	/**
	* Get only those check table descriptors that are supported.
	* <p>
	* Supported means that the release of the SAP system is equal to or later than the minimum
	* supported release of the descriptor.
	*/
	public CheckTableDescriptors getSupportedCheckTableDescriptors() {
		// Builds a new collection holding the same descriptor objects whose minimum release is not
		// later than the system release; an empty source gives an empty result.
		CheckTableDescriptors sctds = new CheckTableDescriptors();
		CheckTableDescriptors ctds = getCheckTableDescriptors();
		CheckTableDescriptor ctd = null;
		int count = ctds.getSize();
		for (int i = 0; i < count; i++) {
			ctd = ctds.getCheckTableDescriptor(i);
			if (ctd.getMinimumSupportedRelease().compareTo(getSapRelease()) <= 0) {
				sctds.add(ctd);
			}
		}
		return sctds;
	}

	/**
	* Get only those conversion exit descriptors that are supported.
	* <p>
	* Supported means that the release of the SAP system is equal to or later than the minimum
	* supported release of the descriptor.
	*/
	public ConversionExitDescriptors getSupportedConversionExitDescriptors() {
		// Same release filter as for check table descriptors.
		ConversionExitDescriptors sctds = new ConversionExitDescriptors();
		ConversionExitDescriptors ctds = getConversionExitDescriptors();
		ConversionExitDescriptor ctd = null;
		int count = ctds.getSize();
		for (int i = 0; i < count; i++) {
			ctd = ctds.getConversionExitDescriptor(i);
			if (ctd.getMinimumSupportedRelease().compareTo(getSapRelease()) <= 0) {
				sctds.add(ctd);
			}
		}
		return sctds;
	}

	/**
	* Get only those fixed values descriptors that are supported.
	* <p>
	* Supported means that the release of the SAP system is equal to or later than the minimum
	* supported release of the descriptor.
	*/
	public FixedValuesDescriptors getSupportedFixedValuesDescriptors() {
		// Same release filter as for check table descriptors.
		FixedValuesDescriptors sctds = new FixedValuesDescriptors();
		FixedValuesDescriptors ctds = getFixedValuesDescriptors();
		FixedValuesDescriptor ctd = null;
		int count = ctds.getSize();
		for (int i = 0; i < count; i++) {
			ctd = ctds.getFixedValuesDescriptor(i);
			if (ctd.getMinimumSupportedRelease().compareTo(getSapRelease()) <= 0) {
				sctds.add(ctd);
			}
		}
		return sctds;
	}

	/**
	* Get only those generic collection descriptors that are supported.
	* <p>
	* Supported means that the release of the SAP system is equal to or later than the minimum
	* supported release of the descriptor.
	*/
	public MatchCodesDescriptors getSupportedMatchCodesDescriptors() {
		// Same release filter, applied to the shared static descriptor collection.
		MatchCodesDescriptors sctds = new MatchCodesDescriptors();
		MatchCodesDescriptors ctds = getMatchCodesDescriptors();
		MatchCodesDescriptor ctd = null;
		int count = ctds.getSize();
		for (int i = 0; i < count; i++) {
			ctd = ctds.getMatchCodesDescriptor(i);
			if (ctd.getMinimumSupportedRelease().compareTo(getSapRelease()) <= 0) {
				sctds.add(ctd);
			}
		}
		return sctds;
	}

	/**
	* Initialize the specified business object type, with its key fields, methods,
	* parameters and exceptions, using R/3 3.1 function modules.
	*/
	void initBOType31(BOType boType) throws MetaDataAccessException {
		JcoFunction function = createFunction("SWO_QUERY_BASEDATA");
		if (function == null) {
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_BASEDATA");
		}
		try {
			function.getImportParameterList().setValue(getUserLogonLanguage(),"LANGUAGE");
			function.getImportParameterList().setValue("X","TEXT");
			function.getImportParameterList().setValue(boType.getObjectType(),"OBJTYPE");
			getConnection().execute(function);
			// The flag is set as soon as the first call returns, before its results are read, so
			// an exception from here on, or from the second call, leaves the type marked
			// initialized.
			boType.initialized = true;
			JcoStructure baseData = function.getExportParameterList().getStructure("BASEDATA");
			String s = baseData.getString("MODOBJTYPE");
			// Delegation is recorded only when the modelled type differs from the type itself;
			// otherwise the field is left untouched.
			if (!s.equals(boType.getObjectType())) {
				boType.delegationObjectType = s;
			}
			boType.parentObjectType = baseData.getString("PARENT");
			// Counts as released if either MODELONLY is R or RELEASED is X.
			boType.isReleased = (baseData.getString("MODELONLY")).equals("R") || (baseData.getString("RELEASED")).equals("X");
			boType.releaseCreated = baseData.getString("CREA_REL");
			boType.releaseChanged = baseData.getString("CHAN_REL");
			// The 3.1 path always leaves these release fields empty.
			boType.releaseReleased = "";
			boType.releaseObsolete = "";
		} catch (JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
		} catch (Exception ex) {
			throw new MetaDataAccessException(ex);
		}
		function = createFunction("RPY_OBJECTTYPE_READ");
		if (function == null) {
			throw new MetaDataAccessFunctionNotFoundException("RPY_OBJECTTYPE_READ");
		}
		try {
			function.getImportParameterList().setValue(boType.getObjectType(),"OBJECTTYPE_ID");
			function.getImportParameterList().setValue("R","CICO_MODE");
			function.getImportParameterList().setValue("X","WITH_VERBS");
			function.getImportParameterList().setValue("X","WITH_PARAMETERS");
			function.getImportParameterList().setValue("X","WITH_EXCEPTIONS");
			function.getImportParameterList().setValue("X","WITH_TEXTS");
			function.getImportParameterList().setValue(getUserLogonLanguage(),"LANGUAGE");
			getConnection().execute(function);
			JcoTable keyfields = function.getTableParameterList().getTable("KEYFIELDS");
			JcoTable methods = function.getTableParameterList().getTable("METHODS");
			JcoTable parameters = function.getTableParameterList().getTable("METHODPARAMS");
			JcoTable exceptions = function.getTableParameterList().getTable("METHODEXCEPTIONS");
			if (keyfields.getNumRows() > 0 ) {
				do {
					// Every key field must resolve to a dictionary structure and field, or the
					// whole type fails; the message has the form "TYPE - ELEMENT".
					Structure struct = getStructure(keyfields.getString("REFSTRUCT"));
					if (struct == null) {
						String s = boType.getObjectType()+" - "+keyfields.getString("EDITELEM");
						throw new MetaDataAccessNotBasedOnDictionaryException(s);
					}
					Field f = struct.getField(keyfields.getString("REFFIELD"));
					if (f == null) {
						String s = boType.getObjectType()+" - "+keyfields.getString("EDITELEM");
						throw new MetaDataAccessNotBasedOnDictionaryException(s);
					}
					BOKeyField boKeyField = new BOKeyField(keyfields.getString("EDITELEM"),
						keyfields.getString("SHORTTEXT"),keyfields.getString("REFSTRUCT"),keyfields.getString("REFFIELD"),
						f.getDataTypeABAP(),f.getInternalLength(),f.getOutputLength(),f.isMixedCaseSupported(),
						f.getConversionExit());
					boKeyField.parent = boType.boKeyFields;
					// Index is the zero-based position the element takes when added; the lookup
					// key is the upper-cased name.
					boKeyField.index = boType.boKeyFields.getSize();
					boType.boKeyFields.add(boKeyField,boKeyField.getName().toUpperCase());
				} while (keyfields.nextRow());
			}
			// Methods must be loaded before parameters and exceptions, because those rows are
			// attached by looking up their method in boType.boMethods.
			if (methods.getNumRows() > 0 ) {
				do {
					// Only methods flagged ISAPI = X are added.
					if (methods.getString("ISAPI").equals("X")) {
					    BOMethod boMethod = new BOMethod(methods.getString("EDITELEM"),methods.getString("SHORTTEXT"),
						methods.getString("ABAPNAME"),(methods.getString("CLASSVERB")).equals("X"));
						boMethod.parent = boType.boMethods;
						boMethod.index = boType.boMethods.getSize();
						boType.boMethods.add(boMethod,boMethod.getName().toUpperCase());
						boMethod.isReleased = methods.getString("MODELONLY").equals("R");
						boMethod.releaseCreated = methods.getString("FSTREL");
						boMethod.releaseObsolete = "";
						boMethod.usesDialog = (methods.getString("DIALOG")).equals("X");
					}
				} while (methods.nextRow());
			}
			if (parameters.getNumRows() > 0 ) {
				do {
					BOMethod boMethod = boType.getBOMethods().getBOMethod(parameters.getString("METHOD"));
					// Parameter rows whose method was skipped (not flagged ISAPI) or is unknown
					// find no BOMethod and are dropped.
					if (boMethod != null) {
						BOParameter boParameter;
						// A non-empty REFFIELD makes this a single-field parameter typed from the
						// dictionary field; otherwise the parameter refers to a whole structure
						// and takes its length and the TABELEM flag.
						if (!parameters.getString("REFFIELD").equals("")) {
							Structure struct = getStructure(parameters.getString("REFSTRUCT"));
							if (struct == null) {
								String s = boType.getObjectType()+"."+boMethod.getName()+": "+parameters.getString("EDITELEM");
								throw new MetaDataAccessNotBasedOnDictionaryException(s);
							}
							Field f = struct.getField(parameters.getString("REFFIELD"));
							if (f == null) {
								String s = boType.getObjectType()+"."+boMethod.getName()+": "+parameters.getString("EDITELEM");
								throw new MetaDataAccessNotBasedOnDictionaryException(s);
							}
							boParameter = new BOParameter(parameters.getString("EDITELEM"),parameters.getString("SHORTTEXT"),
							(parameters.getString("OBLIGIMP")).equals(""),parameters.getString("ELEMTYPE"),
							parameters.getString("FUNCPNAME"),parameters.getString("REFSTRUCT"),parameters.getString("REFFIELD"),
							f.getDataTypeABAP(),f.getInternalLength(),f.getOutputLength(),f.getDecimals(),f.isMixedCaseSupported(),
							f.getConversionExit(),parameters.getString("FSTREL"));
						} else {
							Structure struct = getStructure(parameters.getString("REFSTRUCT"));
							if (struct == null) {
								String s = boType.getObjectType()+"."+boMethod.getName()+": "+parameters.getString("EDITELEM");
								throw new MetaDataAccessNotBasedOnDictionaryException(s);
							}
							boParameter = new BOParameter(parameters.getString("EDITELEM"),parameters.getString("SHORTTEXT"),
							(parameters.getString("OBLIGIMP")).equals(""),parameters.getString("ELEMTYPE"),
							parameters.getString("FUNCPNAME"),parameters.getString("REFSTRUCT"),struct.getLength(),
							(parameters.getString("TABELEM")).equals("X"),parameters.getString("FSTREL"));
						}
						boParameter.parent = boMethod.boParameters;
						boParameter.index = boMethod.boParameters.getSize();
						boMethod.boParameters.add(boParameter,boParameter.getName().toUpperCase());
					}
				} while (parameters.nextRow());
			}
			if (exceptions.getNumRows() > 0 ) {
				do {
					String exception = exceptions.getString("FUNCEXCEPT");
					// Rows without a function exception name are skipped.
					if (!exception.equals("")) {
						BOMethod boMethod = boType.getBOMethods().getBOMethod(exceptions.getString("METHOD"));
						// Exception rows of methods that were not loaded are dropped, like
						// parameter rows.
						if (boMethod != null) {
							BOException boException = new BOException(exception,exceptions.getString("TEXT"),
							exceptions.getString("FSTREL"),exceptions.getString("ARBGB"),exceptions.getString("MSGNR"),
							exceptions.getString("EXCEPTION"));
							boException.parent = boMethod.boExceptions;
							boException.index = boMethod.boExceptions.getSize();
							boMethod.boExceptions.add(boException,boException.getName().toUpperCase());
						}
					}
				} while (exceptions.nextRow());
			}
			// Runs only after all parameters and exceptions are attached, so isFactoryMethod sees
			// each method complete.
			for (int i = 0; i < boType.getBOMethods().getSize(); i++) {
				BOMethod boMethod = boType.getBOMethods().getBOMethod( i );
			    boMethod.isFactoryMethod = isFactoryMethod(boMethod);
			}
		} catch (JcoException ex) {
			// Dictionary exceptions thrown above are not JcoExceptions, so they land in the next
			// catch and reach the caller wrapped in a MetaDataAccessException.
			throw new MetaDataAccessConnectionException(ex);
		} catch (Exception ex) {
			throw new MetaDataAccessException(ex);
		}
	}

	/**
	* Retrieve all BOTypes that have BAPIs using R/3 3.1 function modules and store them in this collection.
	*/
	void initBOTypes31(BOTypes boTypes) throws MetaDataAccessException {
		// Set before anything else, so the back-reference exists even if loading fails.
		boTypes.bof = this;
		JcoFunction function = createFunction("SWO_QUERY_OBJTYPES");
		if (function == null) {
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_OBJTYPES");
		}
		try {
			function.getImportParameterList().setValue("X","OBJTYPECLASS_SAP");
			function.getImportParameterList().setValue("*","RELEASED");
			function.getImportParameterList().setValue(getUserLogonLanguage(),"LANGUAGE");
			getConnection().execute(function);
			JcoTable objTypes = function.getTableParameterList().getTable( "OBJTYPES" );
			if (objTypes.getNumRows() > 0) {
				do {
					String type = objTypes.getString( "OBJTYPE" );
					// This makes one extra remote call per object type.
					String name = getObjectNameIfHasBAPIs31( type );
					if (name != null) {
						// An empty object name falls back to the type code; the collection key is
						// "name-type".
						if (name.equals("")) {
							name = type;
						}
						BOType boType = new BOType(name, type, objTypes.getString("SHORTTEXT"));
						boType.parent = boTypes;
						boType.index = boTypes.getSize();
						boTypes.add(boType,boType.getObjectName()+"-"+boType.getObjectType());
					}
				} while (objTypes.nextRow());
			}
		} catch (JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
		} catch (Exception ex) {
			throw new MetaDataAccessException(ex);
		}
	}

	/**
	* Find and store data in this collection.
	* <p>
	* This method tries to find all clients from SAP and store them in this collection.
	* It also sets up the translation fields.
	* It will set this collection to the <b>initialized</b> state when finished.
	* <p>
	* It first checks if the collection has already been initialized, and if it has
	* it does nothing.
	*/
	synchronized void initClients(Clients clients) throws GenericCollectionException {
		// Offsets and lengths stay 0 for any field the metadata does not describe.
		int codeStart = 0, codeLength = 0, descriptionStart = 0, descriptionLength = 0;
		int otherStart = 0, otherLength = 0;
		FieldTexts codeTexts = new FieldTexts(), descriptionTexts = new FieldTexts();
		Client client = null;
		// Checked inside the synchronized method, so concurrent callers on this factory load the
		// collection only once.
		if (clients.initialized) {
			return;
		}
        JcoFunction function = createFunction("BAPI_HELPVALUES_GET");
        if (function == null) {
            throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");
        }
        // Cleared before the remote call, so it is empty even if loading fails.
        clients.conversionExit = "";
        try {
            function.getImportParameterList().setValue("KNA1","OBJTYPE");
            function.getImportParameterList().setValue("CheckExistence","METHOD");
            function.getImportParameterList().setValue("CustomerData","PARAMETER");
            function.getImportParameterList().setValue("MANDT","FIELD");
            getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
            if (!isBapiReturnCodeOkay(returnStructure)) {
                throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
            }
            JcoTable metadata = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
            JcoTable data = function.getTableParameterList().getTable("HELPVALUES");
            int metadataRowCount = metadata.getNumRows();
            int dataRowCount = data.getNumRows();
            for (int i = 0; i < metadataRowCount; i++) {
                // Index loops with setRow work on empty tables without a guard, unlike the
                // do/while loops above.
                metadata.setRow(i);
                // Only MANDT, MTEXT and ORT01 are read; other columns of the help values are
                // ignored.
                if (metadata.getString("FIELDNAME").equals("MANDT")) {
                    codeStart = metadata.getInt("OFFSET");
                    codeLength = metadata.getInt("LENG");
                    codeTexts.columnHeading = metadata.getString("REPTEXT");
                    codeTexts.labelLong = metadata.getString("SCRTEXT_L");
                    codeTexts.labelMedium = metadata.getString("SCRTEXT_M");
                    codeTexts.labelShort = metadata.getString("SCRTEXT_S");
                    codeTexts.description = metadata.getString("FIELDTEXT");
                } else if (metadata.getString("FIELDNAME").equals("MTEXT")) {
                    descriptionStart = metadata.getInt("OFFSET");
                    descriptionLength = metadata.getInt("LENG");
                    descriptionTexts.columnHeading = metadata.getString("REPTEXT");
                    descriptionTexts.labelLong = metadata.getString("SCRTEXT_L");
                    descriptionTexts.labelMedium = metadata.getString("SCRTEXT_M");
                    descriptionTexts.labelShort = metadata.getString("SCRTEXT_S");
                    descriptionTexts.description = metadata.getString("FIELDTEXT");
                } else if (metadata.getString("FIELDNAME").equals("ORT01")) {
                    otherStart = metadata.getInt("OFFSET");
                    otherLength = metadata.getInt("LENG");
                }
            }
			for (int i = 0; i < dataRowCount; i++) {
                data.setRow(i);
                // Each help-value row is one fixed-width string in column 0; fields are cut out by
                // the OFFSET and LENG read from the metadata, e.g. OFFSET 3 and LENG 20 pass 3 and
                // 20 to extractSubstring.
                String s = data.getString( 0 );
                client = new Client();
                client.setInternalCode(StaticHelper.extractSubstring(s,codeStart,codeLength));
                client.setDescription(StaticHelper.extractSubstring(s,descriptionStart,descriptionLength));
                client.city = StaticHelper.extractSubstring(s,otherStart,otherLength);
                client.setParent(clients);
                clients.add(client);
            }
            clients.codeTexts = codeTexts;
            clients.descriptionTexts = descriptionTexts;
            clients.codeLength = codeLength;
            clients.descriptionLength = descriptionLength;
            // Set last, so a failure leaves the collection uninitialized; rows already added
            // before the failure stay in it.
            clients.initialized = true;
            clients.isConversionInitialized = false;
        } catch (GenericCollectionException ex) {
            throw ex;
		} catch (JcoException ex) {
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		} catch (Exception ex) {
			throw new GenericCollectionException(ex.toString(), ex);
		}
	}

	/**
	* Find and store data in this collection.
	* <p>
	* This method tries to find all company codes from SAP and store them in this collection.
	* It also sets up the translation fields.
	* It will set this collection to the <b>initialized</b> state when finished.
	* <p>
	* It first checks if the collection has already been initialized, and if it has
	* it does nothing.
	*/
	synchronized void initCompanyCodes(CompanyCodes companyCodes) throws GenericCollectionException {
		if (companyCodes.initialized) {
			return;
		}
        JcoFunction function = createFunction("BAPI_COMPANYCODE_GETLIST");
        if (function == null) {
            throw new GenericCollectionFunctionNotFoundException("BAPI_COMPANYCODE_GETLIST");
        }
        try {
            getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
            if (!isBapiReturnCodeOkay(returnStructure)) {
                throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
            }
            JcoTable data = function.getTableParameterList().getTable("COMPANYCODE_LIST");
            int dataRowCount = data.getNumRows();
            for (int i = 0; i < dataRowCount; i++) {
                data.setRow(i);
                CompanyCode companyCode = new CompanyCode(data.getString("COMP_CODE"),
                    data.getString("COMP_NAME"),companyCodes);
                companyCodes.add(companyCode);
            }
            // Lengths come from the returned table's field metadata, while texts come from
            // dictionary structure BAPI0002_1.
            companyCodes.codeLength  = data.getField("COMP_CODE").getLength();
            companyCodes.descriptionLength = data.getField("COMP_NAME").getLength();
            companyCodes.codeTexts = getStructures().getStructure("BAPI0002_1").getField("COMP_CODE").fieldTexts;
            companyCodes.descriptionTexts = getStructures().getStructure("BAPI0002_1").getField("COMP_NAME").fieldTexts;
            companyCodes.initialized = true;
        } catch (GenericCollectionException ex) {
            throw ex;
		} catch (JcoException ex) {
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		} catch (Exception ex) {
			throw new GenericCollectionException(ex.toString(), ex);
		}
	}

	/**
	* Find and store data in this collection.
	* <p>
	* This method tries to find all controlling areas from SAP and store them in this collection.
	* It also sets up the translation fields.
	* It will set this collection to the <b>initialized</b> state when finished.
	* <p>
	* It first checks if the collection has already been initialized, and if it has
	* it does nothing.
	*/
	synchronized void initControllingAreas(ControllingAreas controllingAreas) throws GenericCollectionException {
		if (controllingAreas.initialized) {
			return;
		}
        JcoFunction function = createFunction("BAPI_CONTROLLINGAREA_GETLIST");
        if (function == null) {
            throw new GenericCollectionFunctionNotFoundException("BAPI_CONTROLLINGAREA_GETLIST");
        }
        try {
            getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
            if (!isBapiReturnCodeOkay(returnStructure)) {
                throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
            }
            JcoTable data = function.getTableParameterList().getTable("CONTROLLINGAREA_LIST");
            int dataRowCount = data.getNumRows();
            for (int i = 0; i < dataRowCount; i++) {
                data.setRow(i);
                ControllingArea controllingArea = new ControllingArea(data.getString("CO_AREA"),
                    data.getString("NAME"),companyCodes);
                controllingAreas.add(controllingArea);
            }
            // Lengths come from the table's field metadata and texts from dictionary structure
            // BAPI0004_1.
            controllingAreas.codeLength  = data.getField("CO_AREA").getLength();
            controllingAreas.descriptionLength = data.getField("NAME").getLength();
            controllingAreas.codeTexts = getStructures().getStructure("BAPI0004_1").getField("CO_AREA").fieldTexts;
            controllingAreas.descriptionTexts = getStructures().getStructure("BAPI0004_1").getField("NAME").fieldTexts;
            controllingAreas.initialized = true;
        } catch (GenericCollectionException ex) {
            throw ex;
		} catch (JcoException ex) {
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		} catch (Exception ex) {
			throw new GenericCollectionException(ex.toString(), ex);
		}
	}

}
