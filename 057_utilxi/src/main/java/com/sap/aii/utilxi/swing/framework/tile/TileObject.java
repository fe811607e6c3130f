/*
 * Holds one editor or view definition given as configuration-style strings. For the default,
 * maximize and close flags, "X" in any case means true, and a null argument keeps the field's
 * starting value. getdesc treats a description beginning with "$" as a resource key and returns
 * any other description unchanged.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * This represents the Editor and the Views.
 *  
 */

public class TileObject
{

	String id = null;
	String desc = null;
	String tposition = null;
	String cls = null;
	String dependentid = null;
	boolean enable = false;
	boolean dflt = false;
	boolean toolbar = false;
	int type = 0;
	String mnemonic = null;
	String m_max = "X";
	String resource = null;
	String canClose = "X";

	public TileObject(
		String id,
		String desc,
		String cls,
		String dflt,
		String max,
		String close,
		String mne,
		int type,
		String dependent,
		String rsc)
	{
		if (rsc != null)
		{
			resource = rsc;
		}
		else
		{
			// The default bundle prefix ends with ".", so getdesc can append the key directly.
			resource = "com.sap.aii.utilxi.swing.framework.tile.rb_tileConfg.";
		}
		if (id != null)
			this.id = id;
		if (desc != null)
			this.desc = desc;
		if (cls != null)
			this.cls = cls;
		// Passing 0 leaves type at its starting value of 0.
		if (type != 0)
			this.type = type;
		if (dflt != null)
		{
			if (dflt.equalsIgnoreCase("X"))
			{
				this.dflt = true;
			}
			else
			{
				this.dflt = false;
			}
		}
		if (max != null)
		{
			m_max = max;
		}
		// mnemonic and dependentid are assigned unconditionally, so a null argument stays null.
		mnemonic = mne;
		dependentid = dependent;
		if (close != null)
		{
			canClose = close;
		}
	}

	public String getId()
	{
		return this.id;
	}

	public String getdesc()
	{
		// a leading "$" marks a resource key instead of literal text
		if (desc.startsWith("$"))
		{
			// desc must be non-null here. "$Title" drops the marker and looks up resource +
			// "Title" with no arguments.
			String lclDesc = desc.substring(1, desc.length());
			return BabelMessage.createString(resource + lclDesc, new Object[] {});
		}
		return desc;
	}

	public String getClassname()
	{
		return this.cls;
	}
	
	/**
	 * Only a non-null value other than "X" turns maximizing off. The field starts as "X", and the
	 * constructor replaces it only with a non-null value.
	 */
	public boolean canMaximize()
	{
		boolean retVal = true;
		if(m_max != null )
		{
			if(m_max.equalsIgnoreCase("X"))
			{
				retVal = true;
			}
			else
			{
				retVal = false;
			}
		}
		return retVal;
	}
	
		
	public boolean canClose()
	{
		boolean retval = true;
		if(canClose != null )
		{
			if(canClose.equalsIgnoreCase("X"))
			{
				retval = true;
			}
			else
			{
				retval = false;
			}
		}
		return retval;
	}

	public String getAccelerator()
	{
		return mnemonic;
	}
	
	public String getDependent()
	{
		return dependentid;
	}
	
	
}
