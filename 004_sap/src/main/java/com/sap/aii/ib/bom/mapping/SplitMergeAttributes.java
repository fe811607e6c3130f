/*
 * Describes split and merge settings for a mapping: a multiplicity string plus arrays of source
 * and target parameters. Parameter is a serializable value object holding a position and minimum
 * and maximum occurrence strings, with equals and hashCode over all three fields. Factory is the
 * entry point for creating both the attributes object, backed by SplitMergeAttributesImpl, and
 * Parameter instances.
 */
package com.sap.aii.ib.bom.mapping;

import java.io.Serializable;

public interface SplitMergeAttributes
{
	public String	 getMultiplicity();
	public Parameter [] getSourceParameters();
	public Parameter [] getTargetParameters();
	public void setMultiplicity(String multiplicity);
	public void setSourceParameters(Parameter [] sourceParameters);
	public void setTargetParameters(Parameter [] targetParameters);
	
	/**
	 * These values are plain strings; the implementation shown stores whatever string
	 * setMultiplicity receives, so only callers keep it to these four.
	 */
	final class Multiplicity
	{
	 	public static final String ONE_TO_ONE = "1:1";
		public static final String ONE_TO_N  = "1:n";
		public static final String N_TO_ONE  = "n:1";
		public static final String N_TO_M   = "n:m";		
	}
	/**
	 * Parameter Object 
	 */
	class Parameter implements Serializable
	{
		private static final long serialVersionUID = -1551132125124477056L;

		/**
		 * Names for the three Parameter properties, one for each field held below.
		 */
		public static final class Tags
		{
		  public static final String POSITION  = "Position";
		  public static final String MINOCCURS = "Minoccurs";
		  public static final String MAXOCCURS = "Maxoccurs";
		}
		
		/**
		 * Occurrences are strings rather than ints so that "unbounded" can be held alongside
		 * numeric values such as "0" and "1".
		 */
		public static final class Occurence
		{
		  public static final String ONE   = "1";
		  public static final String ZERO  = "0";
		  public static final String UNBOUNDED = "unbounded";
		}
			
		/**
		 * The no-argument constructor leaves position 0 and both occurrences null; equals,
		 * hashCode and toString all accept the nulls.
		 */
		private int		position = 0;
		private String 	minoccurs = null;
		private String 	maxoccurs = null;
		
		public Parameter(){}
		public Parameter(int aPosition, String aMinoccurs, String aMaxoccurs)
		{
			position = aPosition;
			minoccurs = aMinoccurs;
			maxoccurs  = aMaxoccurs;
		}		
		public int getPosition(){return position;}
		public String getMinoccurs(){return minoccurs;}
		public String getMaxoccurs(){return maxoccurs;}
		public void setPosition(int aPosition){position = aPosition;} 
		public void setMinoccurs(String aMinoccurs){minoccurs = aMinoccurs;} 
		public void setMaxoccurs(String aMaxoccurs){maxoccurs = aMaxoccurs;} 
		
		/**
		 * Two parameters are equal only when positions match and each occurrence string matches,
		 * where two nulls count as equal and null never equals a string.
		 */
		public boolean equals(Object ob)
		{		
			if(!(ob instanceof Parameter) )
			{
				return false;
			}
			Parameter param = (Parameter)ob;
			if(param.getPosition() != position)
			{
				return false;
			}
			if(getMinoccurs() == null ? param.getMinoccurs() != null : !getMinoccurs().equals(param.getMinoccurs()) )
			{
				return false;
			}
			if(getMaxoccurs() == null ? param.getMaxoccurs() != null : !getMaxoccurs().equals(param.getMaxoccurs()) )
			{
				return false;
			}					
			return true;
			
		}
		public String toString()
		{
			// The parts are joined with no separators, for example position 1, "0", "unbounded"
			// gives "Position: 1Minoccurs: 0Maxoccurs: unbounded".
			return "Position: " + getPosition() + "Minoccurs: " + getMinoccurs() + "Maxoccurs: " + getMaxoccurs();
		}
		
		public int hashCode()
		{ 
			int hashMinOcc = 0;
			int hashMaxOcc = 0;
			if(getMaxoccurs() != null)
			{
				hashMaxOcc = getMaxoccurs().hashCode();	
			}
			if (getMinoccurs() != null) {
				hashMinOcc = getMinoccurs().hashCode();
			}

			// XOR of position and the string hashes, a null counting as 0; equal parameters
			// therefore hash alike. Example: position 1 with minoccurs and maxoccurs both "0"
			// gives 1, because the two equal hashes cancel.
			return getPosition() ^ hashMinOcc ^ hashMaxOcc;

		}
		
	}
	
	class Factory
	{	
		/**
		 * Returns an object with multiplicity "1:1" and both parameter arrays null.
		 */
		public static SplitMergeAttributes getNewInstance()
		{
			return new SplitMergeAttributesImpl();			
		}
		public static Parameter newParameter()
		{
		    return new Parameter();		    
		}
		public static Parameter newParameter(int aPosition, String aMinoccurs, String aMaxoccurs)
		{
		    return new Parameter(aPosition, aMinoccurs, aMaxoccurs);		    
		}		
	}
}
