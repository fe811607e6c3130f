/*
 * Contract for adding, listing and removing favourites, with a fixed cap constant of ten.
 */
package com.sap.aii.utilxi.swing.framework.personalization;

import java.util.List;

public interface IFavouriteResource
{
    
    final int MAX_FAVOURITES = 10;
    
    public void addFavourite(Object fav);
    
    public List getFavourites();
    
    public boolean removeFavourite(Object fav);

}
