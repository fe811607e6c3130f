package com.sap.mdi;

import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoException;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoFunctionTemplate;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;
import com.sap.mw.jco.JCO;

public final class ObjectFactory
{
	private JcoDestination mConnection=null;
	private static CheckTableDescriptors mCheckTableDescriptors;
	private static ConversionExitDescriptors mConversionExitDescriptors;
	private static FixedValuesDescriptors mFixedValuesDescriptors;

	// maps an ABAP type letter to the numeric JCo type code
	public static byte convertAbapTypeToJcoType(char type)
	{
		// Only the listed letters map; any other letter, including lower-case forms of the
		// upper-case ones, gives -1. Letters are case-sensitive.
		switch(type)
		{
			case 'C': return 0;
			case 'D': return 1;
			case 'P': return 2;
			case 'T': return 3;
			case 'X': return 4;
			case 'N': return 6;
			case 'F': return 7;
			case 'I': return 8;
			case 's': return 9;
			case 'b': return 10;
			case 'u': return 17;
			case 'g': return 29;
			case 'y': return 30;
			case 'h': return 99;
		}
		return -1;
	}

	public static byte convertAbapTypeToJcoType(String type)
	{
		// Only the first character is used. An empty string throws
		// StringIndexOutOfBoundsException.
		return convertAbapTypeToJcoType(type.charAt(0));
	}

	// maps a numeric JCo type code back to the ABAP type letter
	public static char convertJcoTypeToAbapType(int type)
	{
		// This is the inverse of the table above; an unmapped code gives a blank.
		switch(type)
		{
			case 0: return 'C';
			case 1: return 'D';
			case 2: return 'P';
			case 3: return 'T';
			case 4: return 'X';
			case 6: return 'N';
			case 7: return 'F';
			case 8: return 'I';
			case 9: return 's';
			case 10: return 'b';
			case 17: return 'u';
			case 29: return 'g';
			case 30: return 'y';
			case 99: return 'h';
		}
		return ' ';
	}

	/**
	 * The name is upper-cased before the repository lookup. A missing function returns null, and
	 * callers turn that into their own FunctionNotFound exception.
	 */
	public synchronized JcoFunction createFunction(String functionName)
	{
		JcoFunctionTemplate ift=getRepository().getFunctionTemplate(functionName.toUpperCase());

		if(ift==null)
		{
			return null;
		}

		return ift.getFunction();
	}

	/**
	 * Any exception from indexOf, not only an unknown name, is treated as the field being absent.
	 */
	public static boolean existsFieldInJcoRecord(String fieldName,JCO.Record record)
	{
		try
		{
			record.indexOf(fieldName);
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	public static boolean existsFieldInJcoRecord(String fieldName,JcoRecord record)
	{
		try
		{
			record.indexOf(fieldName);
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * The result reads "TYPE CODE: MESSAGE", for example TYPE "E", ID "XY", NUMBER "001" gives "E
	 * XY001: text". Any read failure becomes ObjectFactoryException.
	 */
	public static String getBapiReturnErrorMessage(JCO.Record record) throws ObjectFactoryException
	{
		try
		{
			String code;
			// sometimes the element is CODE, sometimes is divided into ID and NUMBER
			if(existsFieldInJcoRecord("CODE",record))
				code=record.getString("CODE");
			else
				code=record.getString("ID")+record.getString("NUMBER");
			return record.getString("TYPE")+" "+code+": "+record.getString("MESSAGE");
		}
		catch(Exception ex)
		{
			throw new ObjectFactoryException("Not a valid Return record.");
		}
	}

	public static String getBapiReturnErrorMessage(JcoRecord record) throws ObjectFactoryException
	{
		try
		{
			String code;
			// sometimes the element is CODE, sometimes is divided into ID and NUMBER
			if(existsFieldInJcoRecord("CODE",record))
				code=record.getString("CODE");
			else
				code=record.getString("ID")+record.getString("NUMBER");
			return record.getString("TYPE")+" "+code+": "+record.getString("MESSAGE");
		}
		catch(Exception ex)
		{
			throw new ObjectFactoryException("Not a valid Return record.");
		}
	}

	public static CheckTableDescriptors getCheckTableDescriptors()
	{
		return mCheckTableDescriptors;
	}

	public JcoDestination getConnection()
	{
		return mConnection;
	}

	public static ConversionExitDescriptors getConversionExitDescriptors()
	{
		return mConversionExitDescriptors;
	}

	public synchronized String getExternalValue(String exitName,String internalValue,int resultLength) throws ConversionExitException
	{
		// The support check runs before the try, so its exception reaches the caller directly.
		if(!isConversionExitSupported(exitName))
			throw new ConversionExitNotSupportedException();
		try
		{
			// Input is trimmed first, so the lengths compared below exclude surrounding blanks.
			internalValue=internalValue.trim();
			if(exitName.equalsIgnoreCase("ALPHA"))
			{
				if(!StaticHelper.containsOnly(internalValue,"0123456789"))
				{
					if(internalValue.length()<=resultLength)
						return internalValue;
					return internalValue.substring(0,resultLength);
				}
				else
				{
					// Numeric values lose their leading zeros, for example "0000012345" becomes
					// "12345". An all-zero value becomes "0", and a value longer than resultLength
					// keeps its rightmost digits, so with length 3 it becomes "345".
					internalValue=StaticHelper.removeLeadingChar(internalValue,'0');
					if(internalValue.length()==0)
						return "0";
					if(internalValue.length()>resultLength)
						return internalValue.substring(internalValue.length()-resultLength);
					return internalValue;
				}
			}
			else
			{
				ConversionExitDescriptor descriptor;
				descriptor=mConversionExitDescriptors.getConversionExitDescriptor(exitName);
				JcoFunction function=createFunction("BAPI_CONVERSION_INT2EXT");
				if(function==null)
					throw new ConversionExitFunctionNotFoundException("BAPI_CONVERSION_INT2EXT");
				JcoTable data=function.getTableParameterList().getTable("DATA");
				JcoTable returns=function.getTableParameterList().getTable("RETURN");
				// Exactly one DATA row is sent, numbered 1, and the result is read back from the
				// same row.
				data.appendRow();
				data.setValue(descriptor.objectType,"OBJTYPE");
				data.setValue(descriptor.methodName,"METHOD");
				data.setValue(descriptor.parameterName,"PARAMETER");
				data.setValue(descriptor.fieldName,"FIELD");
				data.setValue("ROWNUMBER",1);
				data.setValue(internalValue,"INT_FORMAT");

				getConnection().execute(function);

				// Any row in RETURN counts as a failure whatever its TYPE. The message is built
				// from that table.
				if(returns.getNumRows()>0)
					throw new ConversionExitBadBapiReturnCodeException(getBapiReturnErrorMessage(returns));
				String s=data.getString("EXT_FORMAT");
				// The external result is cut from the left to fit resultLength.
				if(s.length()>resultLength)
					return s.substring(0,resultLength);
				else
					return s;
			}
		}
		catch(ConversionExitException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new ConversionExitConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new ConversionExitException(ex.toString(),ex);
		}
	}

	public static FixedValuesDescriptors getFixedValuesDescriptors()
	{
		return mFixedValuesDescriptors;
	}

	/**
	 * Synchronized on this factory, so calls that share its connection run one at a time.
	 */
	public synchronized HelpvaluesFields getHelpvaluesFields(String objectType,String objectName,String methodName,String parameterName,String fieldName) throws GenericCollectionException
	{
		HelpvaluesFields hvfs=new HelpvaluesFields();
		JcoFunction function=createFunction("BAPI_HELPVALUES_GET");
		if(function==null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");

		if(objectType!=null)
			function.getImportParameterList().setValue(objectType,"OBJTYPE");
		if(objectName!=null)
			function.getImportParameterList().setValue(objectName,"OBJNAME");
		function.getImportParameterList().setValue(methodName,"METHOD");
		function.getImportParameterList().setValue(parameterName,"PARAMETER");

		if(fieldName!=null)
			function.getImportParameterList().setValue(fieldName,"FIELD");
		// Only the description table is read here, so the returned value rows are capped at one.
		function.getImportParameterList().setValue("MAX_OF_ROWS",1);

		try
		{
			getConnection().execute(function);
			JcoStructure returnStructure=function.getExportParameterList().getStructure("RETURN");
			// return code HV013 is not treated as an error
			if(!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("CODE").equals("HV013"))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
			JcoTable metadata=function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
			int metadataRowCount=metadata.getNumRows();
			for(int i=0;i<metadataRowCount;i++)
			{
				metadata.setRow(i);

				FieldTexts fts=new FieldTexts();
				fts.columnHeading=metadata.getString("REPTEXT");
				fts.description=metadata.getString("FIELDTEXT");
				fts.labelLong=metadata.getString("SCRTEXT_L");
				fts.labelMedium=metadata.getString("SCRTEXT_M");
				fts.labelShort=metadata.getString("SCRTEXT_S");

				HelpvaluesField hvf=new HelpvaluesField(metadata.getString("TABNAME"),metadata.getString("FIELDNAME"),metadata.getInt("OFFSET"),metadata.getInt("LENG"),fts);
				hvfs.add(hvf);
			}
			return hvfs;
		}
		catch(GenericCollectionException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new GenericCollectionException(ex.toString(),ex);
		}
	}

	synchronized HelpvaluesFields getHelpvaluesFieldsForMatchCode(String objectType,String objectName,String methodName,String parameterName,String fieldName,String mcName,String mcType) throws GenericCollectionException
	{
		HelpvaluesFields hvfs=new HelpvaluesFields();
		JcoFunction function=createFunction("BAPI_HELPVALUES_GET");
		if(function==null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");
		try
		{
			// Parameter setting sits inside the try here, so its failures are wrapped like the
			// call itself.
			if(objectType!=null)
				function.getImportParameterList().setValue(objectType,"OBJTYPE");
			if(objectName!=null)
				function.getImportParameterList().setValue(objectName,"OBJNAME");
			function.getImportParameterList().setValue(methodName,"METHOD");
			function.getImportParameterList().setValue(parameterName,"PARAMETER");

			if(fieldName!=null)
				function.getImportParameterList().setValue(fieldName,"FIELD");
			function.getImportParameterList().setValue("MAX_OF_ROWS",1);

			// The explicit search help restricts the call to the chosen match code, unlike
			// getHelpvaluesFields.
			JcoStructure shlp=function.getImportParameterList().getStructure("EXPLICIT_SHLP");
			shlp.setValue(mcName,"SHLPNAME");
			shlp.setValue(mcType,"SHLPTYPE");
			getConnection().execute(function);
			JcoStructure returnStructure=function.getExportParameterList().getStructure("RETURN");
			// return code HV013 is not treated as an error
			if(!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("CODE").equals("HV013"))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));

			JcoTable metadata=function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
			int metadataRowCount=metadata.getNumRows();
			for(int i=0;i<metadataRowCount;i++)
			{
				metadata.setRow(i);

				FieldTexts fts=new FieldTexts();
				fts.columnHeading=metadata.getString("REPTEXT");
				fts.description=metadata.getString("FIELDTEXT");
				fts.labelLong=metadata.getString("SCRTEXT_L");
				fts.labelMedium=metadata.getString("SCRTEXT_M");
				fts.labelShort=metadata.getString("SCRTEXT_S");

				HelpvaluesField hvf=new HelpvaluesField(metadata.getString("TABNAME"),metadata.getString("FIELDNAME"),metadata.getInt("OFFSET"),metadata.getInt("LENG"),fts);
				hvfs.add(hvf);
			}
			return hvfs;
		}
		catch(GenericCollectionException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new GenericCollectionException(ex.toString(),ex);
		}
	}

	public synchronized HelpvaluesInformation getHelpvaluesInformation(String objectType,String objectName,String methodName,String parameterName,String fieldName) throws GenericCollectionException
	{
		HelpvaluesFields hvfs=new HelpvaluesFields();
		JcoFunction function=createFunction("BAPI_HELPVALUES_GET");
		if(function==null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");
		try
		{
			if(objectType!=null)
				function.getImportParameterList().setValue(objectType,"OBJTYPE");
			if(objectName!=null)
				function.getImportParameterList().setValue(objectName,"OBJNAME");
			function.getImportParameterList().setValue(methodName,"METHOD");
			function.getImportParameterList().setValue(parameterName,"PARAMETER");
			if(fieldName!=null)
				function.getImportParameterList().setValue(fieldName,"FIELD");
			getConnection().execute(function);
			JcoStructure returnStructure=function.getExportParameterList().getStructure("RETURN");
			// return code HV013 is not treated as an error
			if(!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("CODE").equals("HV013"))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
			JcoTable metadata=function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
			int metadataRowCount=metadata.getNumRows();
			for(int i=0;i<metadataRowCount;i++)
			{
				metadata.setRow(i);

				FieldTexts fts=new FieldTexts();
				fts.columnHeading=metadata.getString("REPTEXT");
				fts.description=metadata.getString("FIELDTEXT");
				fts.labelLong=metadata.getString("SCRTEXT_L");
				fts.labelMedium=metadata.getString("SCRTEXT_M");
				fts.labelShort=metadata.getString("SCRTEXT_S");

				HelpvaluesField hvf=new HelpvaluesField(metadata.getString("TABNAME"),metadata.getString("FIELDNAME"),metadata.getInt("OFFSET"),metadata.getInt("LENG"),fts);
				hvfs.add(hvf);
			}
			// Fields are collected before the values are read, because each value row is split
			// using their offsets and lengths.
			JcoTable data=function.getTableParameterList().getTable("HELPVALUES");
			int count=data.getNumRows();
			String spaces=StaticHelper.repeat(" ",255);
			int hvfsGetSize=hvfs.getSize();
			String[][] strings=new String[count][hvfsGetSize];
			for(int i=0;i<count;i++)
			{
				data.setRow(i);
				// Rows come back with trailing blanks cut off, so 255 spaces are appended before
				// the fixed-width columns are cut out. For example, with offset 10 and length 5,
				// row "ABC" becomes "ABC" plus spaces, and substring(10,15) trims to "". A column
				// ending past that padding still throws, and the error is wrapped as
				// GenericCollectionException.
				String s=data.getString(0)+spaces;
				for(int j=0;j<hvfsGetSize;j++)
				{
					HelpvaluesField hvf=hvfs.getHelpvaluesField(j);
					int offset=hvf.getOffset();
					strings[i][j]=s.substring(offset,offset+hvf.getLength()).trim();
				}
			}
			HelpvaluesInformation hvi=new HelpvaluesInformation(hvfs,strings,count);
			return hvi;
		}
		catch(GenericCollectionException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new GenericCollectionException(ex.toString(),ex);
		}
	}

	public synchronized String getInternalValue(String exitName,String externalValue,int resultLength) throws ConversionExitException
	{
		if(!isConversionExitSupported(exitName))
			throw new ConversionExitNotSupportedException();
		try
		{
			externalValue=externalValue.trim();
			if(exitName.equalsIgnoreCase("ALPHA"))
			{
				if(!StaticHelper.containsOnly(externalValue,"0123456789"))
				{
					// Non-numeric ALPHA input is upper-cased and cut from the left; the numeric
					// branch below pads instead.
					externalValue=externalValue.toUpperCase();
					if(externalValue.length()<=resultLength)
						return externalValue;
					return externalValue.substring(0,resultLength);
				}
				else
				{
					// A purely numeric value is left-padded with zeros, for example "123" with
					// length 10 becomes "0000000123". Longer input keeps its rightmost digits, for
					// example "12345" with length 3 becomes "345".
					if(externalValue.length()<resultLength)
						return StaticHelper.repeat("0",resultLength-externalValue.length())+externalValue;
					else
						return externalValue.substring(externalValue.length()-resultLength);
				}
			}
			else
			{
				ConversionExitDescriptor descriptor;
				descriptor=mConversionExitDescriptors.getConversionExitDescriptor(exitName);
				JcoFunction function=createFunction("BAPI_CONVERSION_EXT2INT");
				if(function==null)
					throw new ConversionExitFunctionNotFoundException("BAPI_CONVERSION_EXT2INT");
				JcoTable data=function.getTableParameterList().getTable("DATA");
				JcoTable returns=function.getTableParameterList().getTable("RETURN");
				data.appendRow();
				data.setValue(descriptor.objectType,"OBJTYPE");
				data.setValue(descriptor.methodName,"METHOD");
				data.setValue(descriptor.parameterName,"PARAMETER");
				data.setValue(descriptor.fieldName,"FIELD");
				data.setValue("ROWNUMBER",1);
				data.setValue(externalValue,"EXT_FORMAT");
				getConnection().execute(function);
				if(returns.getNumRows()>0)
					throw new ConversionExitBadBapiReturnCodeException(getBapiReturnErrorMessage(returns));
				String s=data.getString("INT_FORMAT");
				// A result exactly 255 long keeps its rightmost resultLength characters; any other
				// result is cut from the left. If resultLength is over 255 on the first branch,
				// substring gets a negative index and the failure surfaces as
				// ConversionExitException.
				if(s.length()==255)
					s=s.substring(s.length()-resultLength);
				else if(s.length()>resultLength)
					s=s.substring(0,resultLength);
				return s;
			}
		}
		catch(ConversionExitException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new ConversionExitConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new ConversionExitException(ex.toString(),ex);
		}
	}

	public static String getJcoTypeDescriptionString(int type)
	{
		// The codes match the two conversion tables above, and any other code is reported as
		// "undefined".
		switch(type)
		{
			case 0: return "Character (string)";
			case 1: return "Date";
			case 2: return "Binary Coded Decimal (BCD)";
			case 3: return "Time";
			case 4: return "Raw data";
			case 6: return "Numerical Character";
			case 7: return "Float (double)";
			case 8: return "4-byte integer (int)";
			case 9: return "2-byte integer (short)";
			case 10: return "1-byte integer (byte)";
			case 17: return "Structure";
			case 29: return "String (variable-length)";
			case 30: return "Raw data (variable-length)";
			case 99: return "Table";
		}
		return "undefined";
	}

	synchronized String[][] getMatchCodeData(String objectType,String objectName,String methodName,String parameterName,String fieldName,String mcName,String mcType,HelpvaluesFields hvfs,MatchCodeConditions conditions) throws GenericCollectionException
	{
		JcoFunction function=createFunction("BAPI_HELPVALUES_GET");
		if(function==null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");
		try
		{
			if(objectType!=null)
				function.getImportParameterList().setValue(objectType,"OBJTYPE");
			if(objectName!=null)
				function.getImportParameterList().setValue(objectName,"OBJNAME");
			function.getImportParameterList().setValue(methodName,"METHOD");
			function.getImportParameterList().setValue(parameterName,"PARAMETER");
			if(fieldName!=null)
				function.getImportParameterList().setValue(fieldName,"FIELD");

			JcoStructure shlp=function.getImportParameterList().getStructure("EXPLICIT_SHLP");
			shlp.setValue(mcName,"SHLPNAME");
			shlp.setValue(mcType,"SHLPTYPE");

			JcoTable conds=function.getTableParameterList().getTable("SELECTION_FOR_HELPVALUES");
			int count=conditions.getSize();
			for(int i=0;i<count;i++)
			{
				// Each condition becomes one selection row: SIGN is "I" to include and "E" to
				// exclude, and HIGH is set only when a range end is given.
				MatchCodeCondition mcc=(MatchCodeCondition)conditions.conditions.elementAt(i);
				conds.appendRow();
				conds.setValue(mcc.field,"SELECT_FLD");
				conds.setValue(mcc.include ? "I" : "E","SIGN");
				conds.setValue(mcc.operator.getOperator(),"OPTION");
				conds.setValue(mcc.low,"LOW");
				if(mcc.high!=null)
					conds.setValue(mcc.high,"HIGH");
			}

			getConnection().execute(function);
			JcoStructure returnStructure=function.getExportParameterList().getStructure("RETURN");
			// return code HV013 is not treated as an error
			if(!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("CODE").equals("HV013"))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));

			JcoTable data=function.getTableParameterList().getTable("HELPVALUES");
			// count is reused here for the number of returned value rows; the condition count is
			// no longer needed.
			count=data.getNumRows();
			String spaces=StaticHelper.repeat(" ",255);
			int hvfsGetSize=hvfs.getSize();
			String[][] strings=new String[count][hvfsGetSize];
			for(int i=0;i<count;i++)
			{
				data.setRow(i);

				// The same padding as in getHelpvaluesInformation applies here. Columns are cut
				// with the offsets and lengths in hvfs, so hvfs should describe this same search
				// help.
				String s=data.getString(0)+spaces;
				for(int j=0;j<hvfsGetSize;j++)
				{
					HelpvaluesField hvf=hvfs.getHelpvaluesField(j);
					int offset=hvf.getOffset();
					strings[i][j]=s.substring(offset,offset+hvf.getLength()).trim();
				}
			}
			return strings;
		}
		catch(GenericCollectionException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new GenericCollectionException(ex.toString(),ex);
		}
	}

	public synchronized MatchCodes getMatchCodes(String objectType,String objectName,String methodName,String parameterName,String fieldName) throws GenericCollectionException
	{
		// This is a plain string comparison, character by character. "46C" and "620" pass, while
		// "45B" is rejected.
		if("46B".compareTo(getSapRelease())>0)
			throw new GenericCollectionNotSupportedException("Minimum supported release is 4.6B");
		MatchCodes mcs=new MatchCodes();
		mcs.objectName=objectName;
		mcs.objectType=objectType;
		mcs.methodName=methodName;
		mcs.parameterName=parameterName;
		mcs.fieldName=fieldName;
		// Each match code keeps a reference back to this factory through its parent.
		mcs.bof=this;
		JcoFunction function=createFunction("BAPI_HELPVALUES_GET_SEARCHHELP");
		if(function==null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET_SEARCHHELP");
		try
		{
			if(objectType!=null)
				function.getImportParameterList().setValue(objectType,"OBJTYPE");
			if(objectName!=null)
				function.getImportParameterList().setValue(objectName,"OBJNAME");
			function.getImportParameterList().setValue(methodName,"METHOD");
			function.getImportParameterList().setValue(parameterName,"PARAMETER");
			if(fieldName!=null)
				function.getImportParameterList().setValue(fieldName,"FIELD");
			getConnection().execute(function);
			JcoStructure returnStructure=function.getExportParameterList().getStructure("RETURN");
			// Unlike the help-value calls, HV013 is not exempted here, so any non-blank TYPE
			// fails.
			if(!returnStructure.getString("TYPE").equals(""))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
			JcoTable table=function.getTableParameterList().getTable("SHLP_FOR_HELPVALUES_GET");
			int tableRowCount=table.getNumRows();
			for(int i=0;i<tableRowCount;i++)
			{
				table.setRow(i);
				MatchCode mc=new MatchCode();
				mc.description=table.getString("TITLE");
				mc.name=table.getString("SHLPNAME");
				mc.type=table.getString("SHLPTYPE");
				mc.parent=mcs;
				mcs.add(mc);
			}
			return mcs;
		}
		catch(GenericCollectionException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new GenericCollectionException(ex.toString(),ex);
		}
	}
}
