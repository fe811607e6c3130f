package com.sap.mdi;

import com.sap.mdi.jco.JcoAbapException;
import com.sap.mdi.jco.JcoException;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoMetaData;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;
import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.JCO;

/**
 * Builds metadata and value collections by calling remote functions over the connection. The init
 * methods are synchronized on this instance, so only one such call runs at a time per factory.
 */
public final class ObjectFactory {
	private static ConversionExitDescriptors mConversionExitDescriptors;

	/**
	 * The flag is set before any check or call, so it stays true even when this method throws.
	 */
	synchronized void initConversionGenericCollection(GenericCollection gc) throws ConversionExitException {
		gc.isConversionInitialized = true;

		if (!isConversionExitSupported(gc.conversionExit))
			throw new ConversionExitNotSupportedException();

		JcoFunction function = createFunction("BAPI_CONVERSION_INT2EXT");
		if (function == null)
			throw new ConversionExitFunctionNotFoundException("BAPI_CONVERSION_INT2EXT");

		try {
			ConversionExitDescriptor ced = getConversionExitDescriptors().getConversionExitDescriptor(
				gc.conversionExit);

			JcoTable dataTable = function.getTableParameterList().getTable("DATA");
			JcoTable returnTable = function.getTableParameterList().getTable("RETURN");

			int rowCount = gc.internalItems.getSize();
			GenericItem item;
			String externalCode;
			int rowNumber;

			// Rows are addressed 0 to rowCount-1 after the append, which assumes the DATA table
			// starts empty.
			dataTable.appendRows(rowCount);

			for (int i = 0; i < rowCount; i++) {
				dataTable.setRow(i);
				dataTable.setValue(ced.objectType, "OBJTYPE");
				dataTable.setValue(ced.methodName, "METHOD");
				dataTable.setValue(ced.parameterName, "PARAMETER");
				dataTable.setValue(ced.fieldName, "FIELD");
				// Each row carries its own index so the results can be matched back by ROWNUMBER
				// rather than by position. The second loop does not rely on the output rows
				// keeping the input order.
				dataTable.setValue(i, "ROWNUMBER");
				dataTable.setValue(((GenericItem) gc.internalItems.getItem(i)).getInternalCode(), "INT_FORMAT");
			}

			getConnection().execute(function);

			// Any row at all in RETURN counts as failure, whatever its TYPE. This is stricter than
			// isBapiReturnCodeOkay, which accepts blank and "S" rows.
			if (returnTable.getNumRows() > 0)
				throw new ConversionExitBadBapiReturnCodeException(getBapiReturnErrorMessage(returnTable));

			for (int i = 0; i < rowCount; i++) {
				dataTable.setRow(i);
				externalCode = dataTable.getString("EXT_FORMAT");
				rowNumber = dataTable.getInt("ROWNUMBER");
				item = (GenericItem) gc.internalItems.getItem(rowNumber);
				item.setExternalCode(externalCode);
				gc.externalItems.add(item, externalCode);
			}
		} catch (ConversionExitException bufwc) {
			throw bufwc;
		} catch (JcoException bufjc) {
			throw new ConversionExitConnectionException(bufjc.toString(), bufjc);
		} catch (Exception bufall) {
			throw new ConversionExitException(bufall.toString(), bufall);
		}
	}

	/**
	 * Only top-level segments are added to iDocSegments, and deeper ones hang under their parents'
	 * children. The returned name is the header's PRETYP, not the iDocTypeName passed in.
	 */
	synchronized String initSegments(String iDocTypeName, String iDocTypeExtensionName, IDocSegments iDocSegments)
		throws MetaDataAccessException {
		IDocSegments colDocSegments = new IDocSegments();

		JcoFunction function = createFunction("IDOCTYPE_READ_COMPLETE");
		if (function == null)
			throw new MetaDataAccessFunctionNotFoundException("IDOCTYPE_READ_COMPLETE");

		try {
			function.getImportParameterList().setValue(iDocTypeName, "PI_IDOCTYP");
			function.getImportParameterList().setValue(iDocTypeExtensionName, "PI_CIMTYP");
			function.getImportParameterList().setValue("", "PI_RELEASE");

			getConnection().execute(function);

			JcoTable segmentsTable = function.getTableParameterList().getTable("PT_SEGMENTS");
			JcoTable fieldsTable = function.getTableParameterList().getTable("PT_FIELDS");
			JcoTable valuesTable = function.getTableParameterList().getTable("PT_FVALUES");
			JcoStructure headerStructure = function.getExportParameterList().getStructure("PE_HEADER");

			String str_finalIDocTypeName = headerStructure.getString("PRETYP");

			int rowCount = segmentsTable.getNumRows();

			IDocSegment iDocSegment;
			IDocSegmentField iDocSegmentField;
			IDocSegmentFieldValue iDocSegmentFieldValue;
			IDocSegment parentSegment;
			IDocSegmentField parentField;
			String segmentNumber;
			String parentSegmentNumber;

			for (int i = 0; i < rowCount; i++) {
				segmentsTable.setRow(i);
				segmentNumber = segmentsTable.getString("NR");
				// left-pad the segment numbers to four digits

				segmentNumber = StaticHelper.repeat("0", 4 - segmentNumber.length()) + segmentNumber;
				parentSegmentNumber = segmentsTable.getString("PARPNO");
				parentSegmentNumber = StaticHelper.repeat("0", 4 - parentSegmentNumber.length()) + parentSegmentNumber;

				iDocSegment = new IDocSegment(
					segmentNumber,
					segmentsTable.getString("SEGMENTTYP"),
					segmentsTable.getString("SEGMENTDEF"),
					segmentsTable.getString("QUALIFIER").equals("X"),
					segmentsTable.getInt("SEGLEN"),
					segmentsTable.getString("PARSEG"),
					parentSegmentNumber,
					segmentsTable.getString("PARFLG").equals("X"),
					segmentsTable.getString("MUSTFL").equals("X"),
					Long.valueOf(segmentsTable.getString("OCCMIN")),
					Long.valueOf(segmentsTable.getString("OCCMAX")),
					segmentsTable.getInt("HLEVEL"),
					segmentsTable.getString("DESCRP"),
					segmentsTable.getString("GRP_MUSTFL").equals("X"),
					Long.valueOf(segmentsTable.getString("GRP_OCCMIN")),
					Long.valueOf(segmentsTable.getString("GRP_OCCMAX")),
					segmentsTable.getString("REFSEGTYP"));

				// colDocSegments is a flat name index over every segment at any depth. A child's
				// parent is found here by name, so the parent's row must come before the child's
				// row in PT_SEGMENTS.
				colDocSegments.add(iDocSegment, iDocSegment.getName());

				// If it's a child of root, add it to the root
				// else add it to the parent's child collection
				if ((iDocSegment.getParentNumber()).equals("0000")) {
					iDocSegment.parent = iDocSegments;
					// index is the zero-based position the segment takes in its new collection,
					// read before the add.
					iDocSegment.index = iDocSegments.getSize();
					iDocSegments.add(iDocSegment, iDocSegment.getName());
				} else {
					// The parent is located by its segment name (PARSEG), not by the padded parent
					// number.
					parentSegment = colDocSegments.getIDocSegment(iDocSegment.getParentSegmentName());

					iDocSegment.parent = parentSegment.getChildren();
					iDocSegment.index = parentSegment.getChildren().getSize();
					parentSegment.getChildren().add(iDocSegment, iDocSegment.getName());
				}
			}

			rowCount = fieldsTable.getNumRows();
			for (int i = 0; i < rowCount; i++) {
				fieldsTable.setRow(i);

				iDocSegmentField =
					new IDocSegmentField(
						fieldsTable.getString("FIELDNAME"),
						fieldsTable.getString("DESCRP"),
						fieldsTable.getInt("INTLEN"),
						fieldsTable.getInt("EXTLEN"),
						fieldsTable.getInt("FIELD_POS"),
						fieldsTable.getInt("BYTE_FIRST"),
						fieldsTable.getInt("BYTE_LAST"),
						fieldsTable.getString("ROLLNAME"),
						fieldsTable.getString("DOMNAME"),
						fieldsTable.getString("DATATYPE"),
						fieldsTable.getString("ISOCODE").equals("X"),
						fieldsTable.getString("VALUETAB"));

				// Fields attach to their segment by SEGMENTTYP through the flat index, so every
				// segment must already be loaded by the first loop.
				parentSegment = colDocSegments.getIDocSegment(fieldsTable.getString("SEGMENTTYP"));

				iDocSegmentField.parent = parentSegment.getIDocSegmentFields();
				iDocSegmentField.index = parentSegment.getIDocSegmentFields().getSize();
				parentSegment.getIDocSegmentFields().add(iDocSegmentField, iDocSegmentField.getName());
			}

			rowCount = valuesTable.getNumRows();
			for (int i = 0; i < rowCount; i++) {
				valuesTable.setRow(i);

				iDocSegmentFieldValue =
					new IDocSegmentFieldValue(
						valuesTable.getString("DESCRP"),
						valuesTable.getString("FLDVALUE_L"),
						valuesTable.getString("FLDVALUE_H"));

				// A value whose segment or field cannot be resolved is dropped silently. One bad
				// row never aborts the whole metadata load.
				try {
					parentSegment = colDocSegments.getIDocSegment(valuesTable.getString("STRNAME"));
					parentField = parentSegment.getIDocSegmentFields().getIDocSegmentField(valuesTable.getString("FIELDNAME"));
					parentField.getIDocSegmentFieldValues().add(iDocSegmentFieldValue);
				} catch (Exception ey) {
				}
			}

			return str_finalIDocTypeName;
		} catch (JcoAbapException ba) {
			// These three ABAP exception keys mean the type, segment or relation is unknown. The
			// method then returns "" instead of throwing, so callers must treat an empty result as
			// "not found" and not as an error.
			if (!(ba.getKey().equalsIgnoreCase("SEGMENT_UNKNOWN") || ba.getKey().equalsIgnoreCase("OBJECT_UNKNOWN") || ba
				.getKey()
				.equalsIgnoreCase("RELATION_NOT_FOUND"))) {
				throw new MetaDataAccessConnectionException(ba);
			} else {
				return "";
			}
		} catch (JcoException be) {
			throw new MetaDataAccessConnectionException(be);
		} catch (Exception bell) {
			throw new MetaDataAccessException(bell);
		}
	}

	synchronized void initUnitsOfMeasure(UnitsOfMeasure unitsOfMeasure) throws GenericCollectionException {
		String dataRow;
		int codeStartPosition = 0;
		int codeLength = 0;
		int descriptionStartPosition = 0;
		int descriptionLength = 0;
		int externalCodeStartPosition = 0;
		int externalCodeLength = 0;
		int dimensionDescriptionStartPosition = 0;
		int dimensionDescriptionLength = 0;
		FieldTexts codeTexts = new FieldTexts();
		FieldTexts descriptionTexts = new FieldTexts();
		UnitOfMeasure unitOfMeasure = null;

		// Returns at once if the collection is already loaded, so repeated calls cost no remote
		// call.
		if (unitsOfMeasure.initialized)
			return;

		// Attempt to connect to the BAPI function and return the
		// description information and others for the UnitOfMeasure object

		// Get a reference to the function object
		JcoFunction function = createFunction("BAPI_HELPVALUES_GET");
		if (function == null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");

		// This is set before the call, so it remains set even if the call fails.
		unitsOfMeasure.conversionExit = "CUNIT";

		try {
			// Create the bapi call and specify the input parameters
			function.getImportParameterList().setValue("BUS1001", "OBJTYPE");
			function.getImportParameterList().setValue("GetDetail", "METHOD");
			function.getImportParameterList().setValue("MaterialGeneralData", "PARAMETER");
			function.getImportParameterList().setValue("BASE_UOM", "FIELD");

			// Execute the call
			getConnection().execute(function);

			// Get the results
			// Get the Return structure
			JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");

			// If the bapi returned an error raise an Exception
			if (!isBapiReturnCodeOkay(returnStructure))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));

			// Get data fom the bapi return table
			JcoTable metadataTable = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
			JcoTable dataTable = function.getTableParameterList().getTable("HELPVALUES");
			int countMetadataTable = metadataTable.getNumRows();
			int countDataTable = dataTable.getNumRows();

			// Loop through the metadataTable looking for the values that pertain to the fields we
			// are extracting
			for (int i = 0; i < countMetadataTable; i++) {
				metadataTable.setRow(i);
				if (metadataTable.getString("FIELDNAME").equals("MSEHI")) {
					codeStartPosition = metadataTable.getInt("OFFSET");
					codeLength = metadataTable.getInt("LENG");
					codeTexts.columnHeading = metadataTable.getString("REPTEXT");
					codeTexts.labelLong = metadataTable.getString("SCRTEXT_L");
					codeTexts.labelMedium = metadataTable.getString("SCRTEXT_M");
					codeTexts.labelShort = metadataTable.getString("SCRTEXT_S");
					codeTexts.description = metadataTable.getString("FIELDTEXT");
				} else if (metadataTable.getString("FIELDNAME").equals("MSEHL")) {
					descriptionStartPosition = metadataTable.getInt("OFFSET");
					descriptionLength = metadataTable.getInt("LENG");
					descriptionTexts.columnHeading = metadataTable.getString("REPTEXT");
					descriptionTexts.labelLong = metadataTable.getString("SCRTEXT_L");
					descriptionTexts.labelMedium = metadataTable.getString("SCRTEXT_M");
					descriptionTexts.labelShort = metadataTable.getString("SCRTEXT_S");
					descriptionTexts.description = metadataTable.getString("FIELDTEXT");
				} else if (metadataTable.getString("FIELDNAME").equals("TXDIM")) {
					dimensionDescriptionStartPosition = metadataTable.getInt("OFFSET");
					dimensionDescriptionLength = metadataTable.getInt("LENG");
				} else if (metadataTable.getString("FIELDNAME").equals("MSEH3")) {
					externalCodeStartPosition = metadataTable.getInt("OFFSET");
					externalCodeLength = metadataTable.getInt("LENG");
				}
			}

			// Loop through the bapi return table creating objects of the type specified
			for (int i = 0; i < countDataTable; i++) {
				dataTable.setRow(i);
				// Each help-value row is one flat string. The fields are cut from it using the
				// OFFSET and LENG taken from the metadata. For example, OFFSET 3 and LENG 30
				// selects characters 3 to 32. A field name absent from the metadata leaves its
				// offset and length at 0.
				dataRow = dataTable.getString(0);

				unitOfMeasure = new UnitOfMeasure();
				unitOfMeasure.setInternalCode(StaticHelper.extractSubstring(dataRow, codeStartPosition, codeLength));
				unitOfMeasure.setExternalCode(StaticHelper.extractSubstring(dataRow, externalCodeStartPosition, externalCodeLength));
				unitOfMeasure.setDescription(StaticHelper.extractSubstring(dataRow, descriptionStartPosition, descriptionLength));
				unitOfMeasure.setParent(unitsOfMeasure);
				unitsOfMeasure.add(unitOfMeasure);
			}

			unitsOfMeasure.codeTexts = codeTexts;
			unitsOfMeasure.descriptionTexts = descriptionTexts;
			unitsOfMeasure.codeLength = codeLength;
			unitsOfMeasure.descriptionLength = descriptionLength;

			// Both flags are set only after every row has been added. A failure part way leaves
			// initialized false, so a later call retries.
			unitsOfMeasure.initialized = true;
			// The external code comes straight from the MSEH3 column, so no separate CUNIT
			// conversion call is needed.
			unitsOfMeasure.isConversionInitialized = true;
		} catch (GenericCollectionException wce) {
			throw wce;
		} catch (JcoException x) {
			// Generate a local exception as something has gone wrong with the bapi call
			throw new GenericCollectionConnectionException(x.toString(), x);
		} catch (Exception e) {
			// Generate a local exception as something has gone wrong with the bapi call
			throw new GenericCollectionException(e.toString(), e);
		}
	}

	synchronized void initValuationAreas(ValuationAreas valuationAreas) throws GenericCollectionException {
		String dataRow;
		int codeStartPosition = 0;
		int codeLength = 0;
		int descriptionStartPosition = 0;
		int descriptionLength = 0;
		int otherStartPosition = 0;
		int otherLength = 0;
		FieldTexts codeTexts = new FieldTexts();
		FieldTexts descriptionTexts = new FieldTexts();
		ValuationArea valuationArea = null;

		// Returns at once if the collection is already loaded, so repeated calls cost no remote
		// call.
		if (valuationAreas.initialized)
			return;

		// Attempt to connect to the BAPI function and return the
		// description information and others for the ValuationArea object

		// Get a reference to the function object
		JcoFunction function = createFunction("BAPI_HELPVALUES_GET");
		if (function == null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");

		valuationAreas.conversionExit = "";

		try {
			// Create the bapi call and specify the input parameters
			function.getImportParameterList().setValue("BUS6001", "OBJTYPE");
			function.getImportParameterList().setValue("CheckAccountAssignment", "METHOD");
			function.getImportParameterList().setValue("ChangedCodingblock", "PARAMETER");
			function.getImportParameterList().setValue("VAL_AREA", "FIELD");

			// Execute the call
			getConnection().execute(function);

			// Get the results
			// Get the Return structure
			JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");

			// If the bapi returned an error raise an Exception
			if (!isBapiReturnCodeOkay(returnStructure))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));

			// Get data fom the bapi return table
			JcoTable metadataTable = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
			JcoTable dataTable = function.getTableParameterList().getTable("HELPVALUES");
			int countMetadataTable = metadataTable.getNumRows();
			int countDataTable = dataTable.getNumRows();

			// Loop through the metadataTable looking for the values that pertain to the fields we
			// are extracting
			for (int i = 0; i < countMetadataTable; i++) {
				metadataTable.setRow(i);
				if (metadataTable.getString("FIELDNAME").equals("BWKEY")) {
					codeStartPosition = metadataTable.getInt("OFFSET");
					codeLength = metadataTable.getInt("LENG");
					codeTexts.columnHeading = metadataTable.getString("REPTEXT");
					codeTexts.labelLong = metadataTable.getString("SCRTEXT_L");
					codeTexts.labelMedium = metadataTable.getString("SCRTEXT_M");
					codeTexts.labelShort = metadataTable.getString("SCRTEXT_S");
					codeTexts.description = metadataTable.getString("FIELDTEXT");
				} else if (metadataTable.getString("FIELDNAME").equals("BUTXT")) {
					descriptionStartPosition = metadataTable.getInt("OFFSET");
					descriptionLength = metadataTable.getInt("LENG");
					descriptionTexts.columnHeading = metadataTable.getString("REPTEXT");
					descriptionTexts.labelLong = metadataTable.getString("SCRTEXT_L");
					descriptionTexts.labelMedium = metadataTable.getString("SCRTEXT_M");
					descriptionTexts.labelShort = metadataTable.getString("SCRTEXT_S");
					descriptionTexts.description = metadataTable.getString("FIELDTEXT");
				} else if (metadataTable.getString("FIELDNAME").equals("BUKRS")) {
					otherStartPosition = metadataTable.getInt("OFFSET");
					otherLength = metadataTable.getInt("LENG");
				}
			}

			// Loop through the bapi return table creating objects of the type specified
			for (int i = 0; i < countDataTable; i++) {
				dataTable.setRow(i);
				dataRow = dataTable.getString(0);

				valuationArea = new ValuationArea();
				valuationArea.setInternalCode(StaticHelper.extractSubstring(dataRow, codeStartPosition, codeLength));
				valuationArea.setDescription(StaticHelper.extractSubstring(dataRow, descriptionStartPosition, descriptionLength));
				valuationArea.companyCode = StaticHelper.extractSubstring(dataRow, otherStartPosition, otherLength);
				valuationArea.setParent(valuationAreas);
				valuationAreas.add(valuationArea);
			}

			valuationAreas.codeTexts = codeTexts;
			valuationAreas.descriptionTexts = descriptionTexts;
			valuationAreas.codeLength = codeLength;
			valuationAreas.descriptionLength = descriptionLength;

			valuationAreas.initialized = true;
			// No external code is filled here and the conversion exit is empty, so conversion is
			// left marked as not done.
			valuationAreas.isConversionInitialized = false;
		} catch (GenericCollectionException wce) {
			throw wce;
		} catch (JcoException x) {
			// Generate a local exception as something has gone wrong with the bapi call
			throw new GenericCollectionConnectionException(x.toString(), x);
		} catch (Exception e) {
			// Generate a local exception as something has gone wrong with the bapi call
			throw new GenericCollectionException(e.toString(), e);
		}
	}

	/*
	 *  Check the RETURN parameters for the call to the bapi
	 *  to determine if it executed ok. If every return type is empty or "S"
	 *  then return true, else return false.
	 */
	public static boolean isBapiReturnCodeOkay(JCO.Record object) {
		// For a structure, its single TYPE decides the result. For a table, every row must have a
		// blank or "S" TYPE, and an empty table is okay.
		try {
			if (object instanceof JCO.Structure) {
				JCO.Structure istructure = (JCO.Structure) object;
				return (istructure.getString("TYPE").equals("") || istructure.getString("TYPE").equals("S"));
			} else if (object instanceof JCO.Table) {
				JCO.Table itable = (JCO.Table) object;
				int count = itable.getNumRows();
				if (count == 0)
					return true;
				boolean allOkay = true;
				for (int i = 0; i < count; i++) {
					itable.setRow(i);
					if (!(itable.getString("TYPE").equals("") || itable.getString("TYPE").equals("S"))) {
						allOkay = false;
						break;
					}
				}
				// The cursor is reset to the first row so a caller reading the table afterwards
				// starts at row 0.
				itable.setRow(0);
				return allOkay;
			} else {
				// A record that is neither a structure nor a table is never considered okay.
				return false;
			}
		} catch (Exception bufall) {
			return false;
		}
	}

	/*
	 *  Check the RETURN parameters for the call to the bapi
	 *  to determine if it executed ok. If every return type is empty or "S"
	 *  then return true, else return false.
	 */
	public static boolean isBapiReturnCodeOkay(JcoRecord object) {
		// For a structure, its single TYPE decides the result. For a table, every row must have a
		// blank or "S" TYPE, and an empty table is okay.
		try {
			if (object instanceof JcoStructure) {
				JcoStructure istructure = (JcoStructure) object;
				return (istructure.getString("TYPE").equals("") || istructure.getString("TYPE").equals("S"));
			} else if (object instanceof JcoTable) {
				JcoTable itable = (JcoTable) object;
				int count = itable.getNumRows();
				if (count == 0)
					return true;
				boolean allOkay = true;
				for (int i = 0; i < count; i++) {
					itable.setRow(i);
					if (!(itable.getString("TYPE").equals("") || itable.getString("TYPE").equals("S"))) {
						allOkay = false;
						break;
					}
				}
				itable.setRow(0);
				return allOkay;
			} else {
				return false;
			}
		} catch (Exception bufall) {
			return false;
		}
	}

	/*
	 *  This method returns true if the object uses a bapi function which is a class level method, otherwise returns false
	 */
	boolean isClassMethod(BOMethod boMethod) throws MetaDataAccessException {
		boolean isClassMethod = false;
		BOType boType = boMethod.parent.parent;
		int size = boType.getBOKeyFields().getSize();
		if (size == 0)
			return true;

		Rfm rfm = boMethod.getRfm();
		for (int i = 0; i < size; i++) {
			BOKeyField boKeyField = boType.getBOKeyFields().getBOKeyField(i);
			String keyFieldName = boKeyField.getName();
			if (!rfm.getRfmParameters().exists(keyFieldName)) {
				isClassMethod = true;
				break;
			} else {
				RfmParameter rfmParameter = rfm.getRfmParameter(keyFieldName);
				if (!rfmParameter.isImport() || !rfmParameter.isScalar()) {
					isClassMethod = true;
					break;
				} else if (boMethod.getBOParameters().exists(keyFieldName)) {
					BOParameter boParameter = boMethod.getBOParameters().getBOParameter(keyFieldName);
					if (boParameter.isImport()) { // bapi has it as import and user specifies a BOP as import
						isClassMethod = true; // that forces the BOP to a an attribute field, making it a class method
						break;
					}
				}

			}
		}
		return isClassMethod;
	}

	public boolean isConversionExitSupported(String conversionExit) {
		if (!mConversionExitDescriptors.exists(conversionExit))
			return false;
		ConversionExitDescriptor ced = mConversionExitDescriptors.getConversionExitDescriptor(conversionExit);
		// Releases are compared as strings, that is lexicographically. They only order correctly
		// when they have the same width, since for example "9" sorts after "10".
		return (getSapRelease().compareTo(ced.release) >= 0);
	}

	/*
	 *  This method returns true if the object uses a bapi function which is a factory method, otherwise returns false
	 */
	boolean isFactoryMethod(BOMethod boMethod) throws MetaDataAccessException {
		boolean isFactoryMethod = true;
		BOType boType = boMethod.parent.parent;
		int size = boType.getBOKeyFields().getSize();
		if (size == 0)
			return false;

		Rfm rfm = boMethod.getRfm();
		for (int i = 0; i < size; i++) {
			BOKeyField boKeyField = boType.getBOKeyFields().getBOKeyField(i);
			String keyFieldName = boKeyField.getName();
			if (!rfm.getRfmParameters().exists(keyFieldName)) {
				isFactoryMethod = false;
				break;
			} else {
				RfmParameter rfmParameter = rfm.getRfmParameter(keyFieldName);
				if (!rfmParameter.isExport() || !rfmParameter.isScalar()) {
					isFactoryMethod = false;
					break;
				}
			}
		}
		return isFactoryMethod;
	}

	/**
	 * This is the exact complement of isClassMethod, so a factory method also counts as an
	 * instance method whenever isClassMethod is false for it.
	 */
	boolean isInstanceMethod(BOMethod boMethod) throws MetaDataAccessException {
		return !(isClassMethod(boMethod));
	}

	/**
	 *  This method corresponds  to the MOVE-CORRESPONDING statement in ABAP
	 *  It copies the data from identically named fields from a source to a
	 *  target JCO.Record object. Only those fields with exactly matching names,
	 *  decimals, length, and type as defined in the JCO.Metadata object are copied.
	 */
	public static int moveCorresponding(JCO.Record from, JCO.Record to) {
		int count = 0;
		int fci = from.getFieldCount();
		int fcj = to.getFieldCount();

		for (int i = 0; i < fci; i++) {
			IMetaData si = from.getMetaData();
			for (int j = 0; j < fcj; j++) {
				IMetaData sj = to.getMetaData();
				if ((si.getName(i).equals(sj.getName(j)))
					&& (si.getDecimals(i) == sj.getDecimals(j))
					&& (si.getLength(i) == sj.getLength(j))
					&& (si.getType(i) == sj.getType(j))) {
					to.setValue(from.getValue(i), j);
					count++;
					break;
				}
			}
		}
		return count;
	}
	/**
	 *  This method corresponds  to the MOVE-CORRESPONDING statement in ABAP
	 *  It copies the data from identically named fields from a source to a
	 *  target JcoRecord object. Only those fields with exactly matching names,
	 *  decimals, length, and type as defined in the JcoMetaData object are copied.
	 */
	public static int moveCorresponding(JcoRecord from, JcoRecord to) {
		int count = 0;
		int fci = from.getFieldCount();
		int fcj = to.getFieldCount();

		for (int i = 0; i < fci; i++) {
			JcoMetaData si = from.getMetaData();
			for (int j = 0; j < fcj; j++) {
				JcoMetaData sj = to.getMetaData();
				if ((si.getName(i).equals(sj.getName(j)))
					&& (si.getDecimals(i) == sj.getDecimals(j))
					&& (si.getLength(i) == sj.getLength(j))
					&& (si.getType(i) == sj.getType(j))) {
					to.setValue(from.getValue(i), j);
					count++;
					break;
				}
			}
		}
		return count;
	}

}
