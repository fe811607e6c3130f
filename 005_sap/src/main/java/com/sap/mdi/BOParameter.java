package com.sap.mdi;

import com.sap.mdi.ddtypes.DDFactory;
import com.sap.mdi.ddtypes.DDObject;

import java.util.StringTokenizer;

/**
 * Represents BAPI parameters. The definition corresponds to the underlying RFM Parameter. The name of the BAPI Parameter
 * may deviate from the name in the underlying RFM
 */
public final class BOParameter
{
	String name;
	int index;
	BOParameters parent;
	String description;
	String rfmParameterName;
	boolean isOptional;
	boolean isStructure;
	boolean isTable;
	boolean isImport;
	boolean isExport;
	String referenceTable;
	String referenceField;
	String dataTypeABAP;
	int internalLength;
	int outputLength;
	int decimals;
	boolean supportsMixedCase;
	String conversionExit;
	String releaseCreated;
	String[] documentation;

	BOParameter(
		String name,
		String description,
		boolean isOptional,
		String parameterType,
		String rfmParameterName,
		String referenceTable,
		int internalLength,
		boolean isTable,
		String releaseCreated)
	{
		this.name = name;
		this.description = description;
		// Only two shapes are possible from this constructor: a table, or otherwise a structure;
		// scalars come from the second constructor.
		this.isStructure = !isTable;
		this.isTable = isTable;
		// A parameter type other than "I", "E" or "A" leaves isImport, isExport and isOptional all
		// false.
		if (parameterType.equals("I"))
		{
			this.isImport = true;
			this.isExport = false;
			this.isOptional = isOptional;
		}
		else if (parameterType.equals("E"))
		{
			this.isImport = false;
			this.isExport = true;
			// Export parameters are forced optional whatever the caller passed.
			this.isOptional = true;
		}
		else if (parameterType.equals("A"))
		{
			this.isImport = true;
			this.isExport = true;
			this.isOptional = isOptional;
		}
		this.rfmParameterName = rfmParameterName;
		this.referenceTable = referenceTable;
		this.internalLength = internalLength;
		this.releaseCreated = releaseCreated;
	}

	BOParameter(
		String name,
		String description,
		boolean isOptional,
		String parameterType,
		String rfmParameterName,
		String referenceTable,
		String referenceField,
		String dataTypeABAP,
		int internalLength,
		int outputLength,
		int decimals,
		boolean supportsMixedCase,
		String conversionExit,
		String releaseCreated)
	{
		this.name = name;
		this.description = description;
		// Both flags false makes this parameter a scalar, as isScalar derives it.
		this.isStructure = false;
		this.isTable = false;
		if (parameterType.equals("I"))
		{
			this.isImport = true;
			this.isExport = false;
			this.isOptional = isOptional;
		}
		else if (parameterType.equals("E"))
		{
			this.isImport = false;
			this.isExport = true;
			this.isOptional = true;
		}
		else if (parameterType.equals("A"))
		{
			this.isImport = true;
			this.isExport = true;
			this.isOptional = isOptional;
		}
		this.rfmParameterName = rfmParameterName;
		this.referenceTable = referenceTable;
		this.referenceField = referenceField;
		this.dataTypeABAP = dataTypeABAP;
		this.internalLength = internalLength;
		this.outputLength = outputLength;
		this.decimals = decimals;
		this.supportsMixedCase = supportsMixedCase;
		this.conversionExit = conversionExit;
		this.releaseCreated = releaseCreated;
	}

	/**
	 * Returns the business semantic description of the BAPI parameter
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Returns the documentation of the BAPI parameter. The documentation of the owning business object definition
	 * is initialized on first access.
	 *
	 * @exception MetaDataAccessException
	 *                       Class not properly initialized or problem with R/3 system
	 */
	public String[] getDocumentation() throws MetaDataAccessException
	{
		// The fourth parent is the business object definition; loading its documentation also
		// fills this parameter's documentation array.
		if (!parent.parent.parent.parent.documentationInitialized)
			parent.parent.parent.parent.initDocumentation();
		return this.documentation;
	}

	/**
	 * Helps addressing this object from a collection
	 */
	public int getIndex()
	{
		return this.index;
	}
	
	/**
	 * Returns the internal length of the parameter in the R/3 system
	 */
	public int getInternalLength()
	{
		return this.internalLength;
	}

	/**
	 * Returns the name given to the item in this collection. This name is always unique in the context of the
	 * collection
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Returns since which R/3 release or R/3 release patch level this BAPI parameter is known
	 */
	public String getReleaseCreated()
	{
		return this.releaseCreated;
	}

	/**
	 * Returns the definition of the underlying RFM Parameter
	 *
	 * @see RfmParameter
	 * @exception MetaDataAccessException
	 *                       Class not properly initialized or problem with R/3 system
	 */
	public RfmParameter getRfmParameter() throws MetaDataAccessException
	{
		// The RFM is found by the owning method's RFM name, and the parameter by rfmParameterName,
		// which may differ from this BAPI name.
		return this.parent.parent.parent.parent.parent.bof.getRfm(this.parent.parent.getRfmName()).getRfmParameter(
			this.getRfmParameterName());
	}

	/**
	 * Returns the name of the underlying RFM parameter
	 */
	public String getRfmParameterName()
	{
		return this.rfmParameterName;
	}

	String getScalarCheckTable() throws MetaDataAccessException
	{
		if (this.isScalar())
		{
			// A scalar can only be resolved in the dictionary when both the reference table and
			// field are non-empty; a null field or table would throw NullPointerException here
			// rather than the dictionary exception.
			if ((this.referenceField.equals("")) || (this.referenceTable.equals("")))
				throw new MetaDataAccessNotBasedOnDictionaryException();

			return this.parent.parent.parent.parent.parent.bof.getStructure(this.referenceTable).getField(
				this.referenceField).getCheckTable();
		}
		else
			throw new MetaDataAccessNotScalarException();
	}

	String getScalarConversionExit() throws MetaDataAccessNotScalarException
	{
		if (this.isScalar())
			return this.conversionExit;
		else
			throw new MetaDataAccessNotScalarException();

	}

	String getScalarDataTypeABAP() throws MetaDataAccessNotScalarException
	{
		if (this.isScalar())
			return this.dataTypeABAP;
		else
			throw new MetaDataAccessNotScalarException();
	}

	String getScalarDataTypeDD() throws MetaDataAccessException
	{
		if (this.isScalar())
		{
			if ((this.referenceField.equals("")) || (this.referenceTable.equals("")))
				throw new MetaDataAccessNotBasedOnDictionaryException();

			return this.parent.parent.parent.parent.parent.bof.getStructure(this.referenceTable).getField(
				this.referenceField).getDataTypeDD();
		}
		else
			throw new MetaDataAccessNotScalarException();
	}

	int getScalarDecimals() throws MetaDataAccessNotScalarException
	{
		if (this.isScalar())
			return this.decimals;
		else
			throw new MetaDataAccessNotScalarException();
	}

	public String getScalarDefaultDefinition() throws MetaDataAccessException
	{
		if (this.isScalar())
		{
			// Default values exist only for import parameters, so export-only scalars are
			// rejected.
			if (this.isImport())
				return this.parent.parent.parent.parent.parent.bof.getRfm(this.parent.parent.getRfmName()).getRfmParameter(this.getRfmParameterName()).getScalarDefaultDefinition();
			else
				throw new MetaDataAccessNotImportException();
		}
		else
			throw new MetaDataAccessNotScalarException();
	}

	Field getScalarField() throws MetaDataAccessException
	{
		if (this.isScalar())
		{
			if ((this.referenceField.equals("")) || (this.referenceTable.equals("")))
				throw new MetaDataAccessNotBasedOnDictionaryException();

			return this.parent.parent.parent.parent.parent.bof.getStructure(this.referenceTable).getField(
				this.referenceField);
		}
		else
			throw new MetaDataAccessNotScalarException();
	}

	/**
	 * If isScalar is true, returns the field name in the underlying RFM structure
	 */
	public String getScalarFieldName()
	{
		// Returned unchecked, so for structures and tables this is whatever reference field was
		// stored, possibly null.
		return this.referenceField;
	}

	int getScalarLength() throws MetaDataAccessException
	{
		if (this.isScalar())
		{
			if ((this.referenceField.equals("")) || (this.referenceTable.equals("")))
				throw new MetaDataAccessNotBasedOnDictionaryException();

			return this.parent.parent.parent.parent.parent.bof.getStructure(this.referenceTable).getField(
				this.referenceField).getLength();
		}
		else
			throw new MetaDataAccessNotScalarException();
	}

	int getScalarOutputLength() throws MetaDataAccessNotScalarException
	{
		if (this.isScalar())
			return this.outputLength;
		else
			throw new MetaDataAccessNotScalarException();
	}

	/**
	 * Returns the structure definition if isStructure or isTable is true
	 *
	 * @see Structure
	 * @exception MetaDataAccessException
	 *                       Class not properly initialized or problem with R/3 system
	 */
	Structure getStructure() throws MetaDataAccessException
	{
		// Uses the reference table whatever the parameter's shape, so it can also be called on
		// scalars.
		return this.parent.parent.parent.parent.parent.bof.getStructure(this.referenceTable);
	}

	/**
	 * If isStructure or isTable is true, returns the name of the structure in the repository
	 */
	public String getStructureName()
	{
		return this.referenceTable;
	}

	boolean isConsistent()
	{
		try
		{
			RfmParameter rfmParameter = this.getRfmParameter();

			if (this.isScalar())
			{
				Field f = this.getScalarField();
				if (f == null)
					return false;

				BOKeyFields boKeyFields = this.parent.parent.parent.parent.getBOKeyFields();
				// Direction may differ from the RFM when this parameter is a key field of the
				// business object; every other check must still match.
				if (((this.isExport() == rfmParameter.isExport()) && (this.isImport() == rfmParameter.isImport())) || (boKeyFields.exists(this.getName())))
					if (this.getScalarFieldName().equals(rfmParameter.getScalarFieldName()))
						if (this.getStructureName().equals(rfmParameter.getStructureName()))
							if (this.isScalar() == rfmParameter.isScalar())
								if (this.isStructure() == rfmParameter.isStructure())
									if (this.isTable() == rfmParameter.isTable())
										return true;
									else
										return false;
								else
									return false;
							else
								return false;
						else
							return false;
					else
						return false;
				else
					return false;
			}
			else if (this.isStructure())
			{
				Structure s = this.getStructure();
				if (s == null)
					return false;

				if ((this.isExport() == rfmParameter.isExport()) && (this.isImport() == rfmParameter.isImport()))
					if (this.getStructureName().equals(rfmParameter.getStructureName()))
						if (this.isScalar() == rfmParameter.isScalar())
							if (this.isStructure() == rfmParameter.isStructure())
								if (this.isTable() == rfmParameter.isTable())
									return true;
								else
									return false;
							else
								return false;
						else
							return false;
					else
						return false;
				else
					return false;
			}
			else if (this.isTable())
			{
				Structure s = this.getStructure();
				if (s == null)
					return false;

				// Tables are not compared by direction, unlike scalars and structures.
				if (this.getStructureName().equals(rfmParameter.getStructureName()))
					if (this.isScalar() == rfmParameter.isScalar())
						if (this.isStructure() == rfmParameter.isStructure())
							if (this.isTable() == rfmParameter.isTable())
								return true;
							else
								return false;
						else
							return false;
					else
						return false;
				else
					return false;
			}
			else
				return false;

		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * Returns whether the parameter is an exporting parameter
	 */
	public boolean isExport()
	{
		return this.isExport;
	}

	/**
	 * Returns whether the parameter is an importing parameter
	 */
	public boolean isImport()
	{
		return this.isImport;
	}
	
	/**
	 * Returns the inverse information to isOptional
	 */
	public boolean isMandatory()
	{
		return (!this.isOptional());
	}

	/**
	 * Returns whether this parameter is optional. Export parameters are always optional.
	 */
	public boolean isOptional()
	{
		return this.isOptional;
	}

	/**
	 * Returns whether the parameter is a scalar
	 */
	public boolean isScalar()
	{
		return (!isStructure()) && (!isTable());
	}

	boolean isScalarFixedValuesListDefined() throws MetaDataAccessException
	{
		if (this.isScalar())
		{
			if ((this.referenceField.equals("")) || (this.referenceTable.equals("")))
				throw new MetaDataAccessNotBasedOnDictionaryException();

			return this.parent.parent.parent.parent.parent.bof.getStructure(this.referenceTable).getField(
				this.referenceField).isFixedValuesListDefined();
		}
		else
			throw new MetaDataAccessNotScalarException();
	}

	boolean isScalarHelpvaluesSupported() throws MetaDataAccessException
	{
		if (this.isScalar())
		{
			if ((this.referenceField.equals("")) || (this.referenceTable.equals("")))
				throw new MetaDataAccessNotBasedOnDictionaryException();

			return this.parent.parent.parent.parent.parent.bof.getStructure(this.referenceTable).getField(
				this.referenceField).isHelpvaluesSupported();
		}
		else
			throw new MetaDataAccessNotScalarException();
	}

	boolean isScalarMixedCaseSupported() throws MetaDataAccessException
	{
		if (this.isScalar())
		{
			if ((this.referenceField.equals("")) || (this.referenceTable.equals("")))
				throw new MetaDataAccessNotBasedOnDictionaryException();

			return this.parent.parent.parent.parent.parent.bof.getStructure(this.referenceTable).getField(
				this.referenceField).isMixedCaseSupported();
		}
		else
			throw new MetaDataAccessNotScalarException();
	}

	/**
	 * Returns true if the parameter is a structure, otherwise false
	 */
	public boolean isStructure()
	{
		return this.isStructure;
	}

	/**
	 * Returns true if the parameter is a table, otherwise false
	 */
	public boolean isTable()
	{
		return this.isTable;
	}

	public DDObject getDDObject()
	{
       String		currF="";
       String		currT=referenceTable;
       DDObject 	ddField=null;
       // The fifth parent holds the object factory that supplies the dictionary factory.
       DDFactory 	df = parent.parent.parent.parent.parent.bof.getDDFactory();
		
       //No subfield
       if(referenceField==null || referenceField.trim().equalsIgnoreCase("")) 
        return df.getDDObjectWithSubtree(referenceTable);
       
       // Navigate through the deep fields.
       StringTokenizer sToken  = new StringTokenizer(referenceField,"-");
       while(sToken.hasMoreTokens())
       {
        currF=sToken.nextToken();
        ddField = df.getDDObjectWithSubtree(currT,currF);
        
        // The current table advances only when another token follows, so the last field is
        // resolved in the table reached just before it.
        if(sToken.hasMoreTokens())                
           currT = ddField.getChild().getName();         
       }
       
       // Null when the reference field holds only hyphens, since the tokenizer then yields no
       // tokens.
       return ddField;
	}

	

	
	private DDObject getDDField()
	{
		DDObject 	ddField=null;
		DDFactory 	df = parent.parent.parent.parent.parent.bof.getDDFactory();
		// Unlike getDDObject, a dotted path like "A-B" is passed as one field name here without
		// being split.
		if(referenceField==null || referenceField.trim().equalsIgnoreCase("")) return ddField;
        ddField=df.getDDObjectWithSubtree(referenceTable,referenceField);
        return ddField;
		
	}
	
		
	
}
