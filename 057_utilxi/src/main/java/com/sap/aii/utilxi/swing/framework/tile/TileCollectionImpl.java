package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * collection implementation
 */
public class TileCollectionImpl {  
  
   /**
    * Sorted map, so keys must be mutually comparable; with generated keys these are ascending
    * Integers.
    */
   private TreeMap Items;
   private boolean KeyGeneration = false;  
   private int Keyvalue;
   private static final Logger log = Logger.getLogger(TileCollectionImpl.class.getName());
	
   /**Creates Collection without Key Generation*/
   public TileCollectionImpl() {
      Items = new TreeMap();      
   }  
   
   /**Creates Collection with or without KeyGeneration*/
   public TileCollectionImpl(boolean GenerateKeys) {
   	  Items = new TreeMap();
      KeyGeneration = GenerateKeys;      
      Keyvalue = 0;      
   }
   
   /**Add Objects if Key is Generated - this call throws an TileException if this is a collection
      without KeyGeneration ON. */      
   public void Add(Object Item) 
   throws TileException {
   		String ErrorID = "0000002";
   		try { 
   			if(KeyGeneration) {
      			Keyvalue++;
      			Integer Key = new Integer(Keyvalue);
      			Items.put(Key, Item);
   			} else {
    				// This is caught by the handler below and wrapped again, so callers get a
    				// wrapped TileException.
    				throw new TileException(ErrorID, null, null);
   			}
   		} catch (Exception e) {
   		   throw new TileException(e, ErrorID, null, null);
   		}
   }
   
   /**Add Objects when Key is passed to the collection - failures are wrapped in a TileException*/
   public void Add(Object Key, Object Item) throws TileException { 
		String ErrorID = "0000002";
   		String[] params = new String[1];
   		params[0] = Key.toString();   		
   		try {
   		if(KeyGeneration) {
			Keyvalue++;
			Integer intkey = new Integer(Keyvalue);
			Items.put(intkey, Item);  			   		
   		} else {
  	  			Items.put(Key, Item);  			   		
   		}
   		} catch (Exception e) {
   			throw new TileException(e, ErrorID, params, null);
   		}
   }
    
    /**---------------------------------------------------
     sets the value of a key if already available in Tilemap
     If not available, then a new value is added to the Treemap
    */
    public void setValue(Object key, Object value) {
    
    	Items.put(key, value);
   	}
    /**---------------------------------------------------
     get the value for an key.
     if Key not available, then the method will return null but will not throw exception
    */
    public Object GetIfAvailable(Object key)
	{
		Object obj = null;
		if (containsKey(key)) {
		   try {
				obj = GetItem(key);
			} catch (TileException e) {
				log.log(e);
			}  
		}
		return obj;
	}
   
   /**Returns Objects if matches Key*/
   public Object GetItem(Object Key) throws TileException {
         String ErrorID = "0000004";
         String[] params = new String[1];
         params[0] = Key.toString();
         
         try	{
	            if (KeyGeneration) {            
    	        	ErrorID = "0000005";
        	    	throw new TileException(ErrorID, null, null);
         	   }   
         
            	if ( !(Items.containsKey(Key)) ) {
               		throw new TileException(ErrorID, params, null);
            	}

            	return Items.get(Key);

         
         } catch (Exception e) {
            throw new TileException(e,ErrorID, params, null);
         }   
   }
   
   /**Removes Objects if matches Key*/
   public Object Remove(Object Key) throws TileException {
         String ErrorID = "0000003";

         String[] params = new String[1];
         params[0] = Key.toString();         
         
         try	{
            if (KeyGeneration) {            
               ErrorID = "0000005";
               throw new TileException(ErrorID, null, null);
            }   
         
            if ( !(Items.containsKey(Key)) ) {
               throw new TileException(ErrorID, params, null);
            }

            return Items.remove(Key);
         
         } catch (Exception e) {
            throw new TileException(e,ErrorID, params, null);
         }   
   }
     
   /**Returns the number of Items in the Collection*/
   public int getSize() {
      if ( Items.isEmpty() )
         return 0;
      return Items.size();
   }
   
   /**Returns a boolean value to determine whether List is Empty*/
   public boolean isEmpty() {
      return Items.isEmpty();
   }
   
   /**Returns a Key Iterator*/
   public Iterator getKeyIterator() {
      return Items.keySet().iterator();
   }
   
   /**Returns a Value Iterator*/
   public Iterator getValueIterator() {
      return Items.values().iterator();
   }      

   /**Clears all Elements in the Collection*/
   public void ClearAll() {
      if ( !(Items.isEmpty()) ) {
         Items.clear();
      }
   }
   
   /**Returns a boolean to indicate whether KeyGeneration is ON or OFF*/ 
   public boolean IsGenerateKeysOn() {
      return KeyGeneration;
   }

   /**---------------------------------------------------
    brief tests for the presence of an Key. 
    1. tests for the key in the treemap.
    2. returns true if key available.
    */
   public boolean containsKey(Object Key) {
   		boolean retval = false;
		try {
			retval = Items.containsKey(Key);
		} catch (Exception e) {
			log.log(e);
		}
		return retval;
   } 
}
