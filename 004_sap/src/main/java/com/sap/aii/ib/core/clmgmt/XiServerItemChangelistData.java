package com.sap.aii.ib.core.clmgmt;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.xiitem.XiServerItem;

/**
 * A specialized {@link FullChangeListData} using {@link XiServerItem}s as the set's descriptions.
 */
public class XiServerItemChangelistData extends FullChangeListData

{
    private static final long serialVersionUID = 42L;

    private final XiServerItem[] items;
    
    private final boolean upToExceeded;

	
    /**
	 * Creates a changelist data object that lists exactly the given items.
	 * 
	 * @param chliData the changelist header information
	 * @param items the items contained in that changelist
	 */
	public XiServerItemChangelistData( final ChangeListData chliData,
					                   final XiServerItem[] items )
	{
		// A null items array fails in getReferences with a NullPointerException before the fields
		// are set.
		super( chliData, getReferences( items ) );
		this.items = new XiServerItem[ items.length ];
		System.arraycopy( items, 0, this.items, 0, items.length );
		this.upToExceeded = false;
	}

	
    /**
	 * Creates a changelist data object without items, e.g. for a changelist that
     * contains too many entities.
	 * 
	 * @param chliData the changelist header information
	 * @param exceedingCountFlag <code>true</code> if the given changelist consists of too many entities.
	 */
	public XiServerItemChangelistData( final ChangeListData chliData,
								   final boolean exceedingCountFlag )
	{
		super( chliData, null );
		// Items stay null in this form, so getItems throws a NullPointerException here; callers
		// check isUpToExceeded first.
		this.items = null;
		this.upToExceeded = exceedingCountFlag;
	}

    
    /**
     * Returns if the object count of this changelist was flagged as exceeded. 
     * 
     * @return <code>true</code>, if the object count of this changelist is exceeded 
     */
    public boolean isUpToExceeded( )
    {
        return this.upToExceeded;
    }


	   /**
	 * Creates an array of references from contained server-items.
	 * 
	 * @param items the server-items to be converted.
	 *
	 * @return the references of the given server-items.
	 */
	private static XiReference[] getReferences( XiServerItem[] items )
	{
		XiReference[] objVersions = new XiReference[items.length];
        int n = items.length;
		for ( int i = 0;  i < n;  i += 1 )
		{
			// Each item's link is cast to XiReference, so an item whose link is another type fails
			// with a ClassCastException.
			objVersions[i] = (XiReference) (items[i].getLink());
		}
		return objVersions;
	}
	
    
    /**
     * The items contained in the changelist.
     * 
     * @return a copy of the contained items
     * @see #isUpToExceeded()
     */
	public XiServerItem[] getItems( )
	{
		// A copy is returned so callers cannot alter the held array.
		XiServerItem[] retVal = new XiServerItem[this.items.length];
		System.arraycopy( this.items, 0, retVal, 0, this.items.length );
		return retVal;
	}
}
