package com.sap.aii.repclient.api.query;

import com.sap.aii.repclient.api.obj.AttributeInfo;
import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.obj.UITextsContent;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.util.misc.api.UnexpectedException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class for wrapping the query result. 
 *
 * 
 */
public final class QueryResult
{
	/**
	 * Null until the first newResultObject call; addAttribute before that call throws
	 * NullPointerException.
	 */
	private Map<String, Object> currentResultObject;
	/**
	 * A set of maps: two result objects with equal attribute maps collapse into one entry, and the
	 * order is unspecified.
	 */
	private Set<Map<String, Object>> resultObjects;
	private boolean isGenericRead = false;
	
	public final static String INFO_SUFFIX = "_$INFO$";
	
	/**
	 * Constructor for the QueryResult class.
	 */
	public QueryResult()
	{
		this.resultObjects = new HashSet<Map<String, Object>>();
	}
	
	/**
	 * Indicates that a new object is to be read. For each result object to be 
	 * read this method has to be called once. All attributes attached to 
	 * this result object must be added via following 'addAttribute' calls 
	 * before the next 'newResultObject' is called.
	 *
	 */
	public void newResultObject()
	{
		// Saves the finished object before starting a new one; the first call has nothing to save.
		if(this.currentResultObject != null)
		{
			this.resultObjects.add(this.currentResultObject);
			this.currentResultObject = new HashMap<String, Object>();
		}
		this.currentResultObject = new HashMap<String, Object>();
	}
	
	/**
	 * Add an attribute to the current result object (cf. 'newResultObject')
	 * 
	 * @param lattrId   The id of the attribute to be added.
	 * @param lattrValue The value of the attribute to be added.
	 *
	 */
	public void addAttribute(String lattrId, Object lattrValue)
	{
		// The three text attributes are not stored under their own ids; they are merged into one
		// UITextsContent entry under TEXT_CONTENT_ATTR.
		if(isTextAttribute(lattrId))
		{
			this.addTextContent(lattrId, lattrValue);
		}
		else
		{
			this.currentResultObject.put(lattrId, lattrValue);
		}
	}
	
	/**
	 * Get the query result. This method returns an array of result objects (
	 * as a map with the attribute id's as keys and the attribute values as
	 * values).
	 * 
	 * @return The query result as array of result objects.
	 */
	public Map[] getQueryResult()
	{
		// Saves the object still open so it is not lost; afterwards addAttribute needs a new
		// newResultObject call.
		if(this.currentResultObject != null)
		{
			this.resultObjects.add(this.currentResultObject);
			this.currentResultObject = null;
		}
		
		return this.resultObjects.toArray(new Map[this.resultObjects.size()]);
	}

	/**
	 * Set the result to be a general read one, i.e. such that the result 
	 * objects should contain all existing attributes. The query result object
	 * can be used 
	 * - to display the properties of one particular object via the generic 
	 * properties control or 
	 * - to display the properties of several objects using the multiple 
	 * properties control (via setting MultipleProperties attribute). 
	 * The correct composition and arrangement of the attribute values is 
	 * ensured via this setGenericRead method.
	 *
	 */
	public void setGenericRead()
	{
		this.isGenericRead = true;
	}
	
	/**
	 * Find out whether this is a generic read.
	 * 
	 * @return Flag indicating whether this is a generic read.
	 */
	public boolean isGenericRead()
	{
		return this.isGenericRead;
	}
	
	/**
	 * Find out the object key for the currently read result object, i.e. for
	 * the key for which the last 'newResultObject' was set and the 'addAttribute' 
	 * for attribute <code>RA_XILINK</code> was called.
	 * 
	 * @return The object key for the currently read result object or null,
	 * if no 'newResultObject' and 'addAttribute' call (with attribute RA_XILINK) 
	 * was called.
	 */
	public RepObjectKey getCurrentResultObjectKey()
	{
		if(this.currentResultObject == null)
		{
			return null;
		}
		else
		{
			Object lkey = this.currentResultObject.get("RA_XILINK");
			if(lkey == null)
			{
				return null;
			}
			
			// The cast fails with ClassCastException if RA_XILINK was stored with a value of
			// another type.
			return (RepObjectKey)lkey;
		}
	}
	
	/**
	 * Create a new, empty attribute info object. This object has to be filled
	 * with all necessary information and attributed to an attribute (
	 * including the info suffix) of the current result object via addAttributeInfo.
	 * This call must only be performed, if the additional information must
	 * be added because a texts has to be translated.
	 * 
	 * @return The empty attribute info object.
	 */
	public AttributeInfo createEmptyAttributeInfo()
	{
		return new AttributeInfo();
	}
	
	/**
	 * Add an attribute info object to the current result object.
	 * 
	 * @param linfo  The attribute info to be added (including the attribute id, 
	 * onto which it should be attributed).
	 *
	 */
	public void addAttributeInfo(AttributeInfo linfo)
	{
		// The info is stored under the attribute id plus INFO_SUFFIX, for example NAME becomes
		// NAME_$INFO$, so it never overwrites the value itself.
		String id = getAttributeIdForInfo(linfo.getId());

		// An info already present wins; a later info for the same attribute is ignored.
		if(this.currentResultObject.get(id) != null)
			return;

		this.currentResultObject.put(id, linfo);
	}
	
	public static String getAttributeIdForInfo(String aid) {
		return aid.concat(INFO_SUFFIX);
	}
	
	public static boolean isTextAttribute(String lattrId)
	{
		if(lattrId.equals("Q_TEXT_LABEL_SHORT") ||
				lattrId.equals("RA_TEXT_LANGUAGE_SHORT") ||
				lattrId.equals("Q_TEXT_SHORT"))
		{
			return true;
		}
	
		return false;
	}
	
	private void addTextContent(String lattributeId, Object lattrValue)
	{
		String lattrId = "TEXT_CONTENT_ATTR";
		UITextsContent lcurrContent = (UITextsContent)this.currentResultObject.get(lattrId);
		if(lcurrContent == null)
		{
			lcurrContent = new UITextsContent(Language.EN);
		}
		
		// Label and language only set the current entry; the text is built only when Q_TEXT_SHORT
		// arrives, so that attribute has to come last for each entry.
		if(lattributeId.equals("Q_TEXT_LABEL_SHORT"))
		{
			lcurrContent.addCurrentLabel((String)lattrValue);
		}
		else if(lattributeId.equals("RA_TEXT_LANGUAGE_SHORT"))
		{
			try
			{
				Language lcurrLang = new Language((String)lattrValue);
				lcurrContent.addCurrentLang(lcurrLang);
			}
			catch(BaseException e)
			{
				throw new UnexpectedException(e);
			}
		}
		else if(lattributeId.equals("Q_TEXT_SHORT"))
		{
			lcurrContent.addCurrentText((String)lattrValue);
			lcurrContent.createTextFromCurrentEntries();
		}
		
		// Stored back every time, because a newly created content object is not in the map until
		// this put.
		this.currentResultObject.put(lattrId, lcurrContent);
	}
	
	public void setResultObjects(Map[] resultObjects) {
		this.resultObjects.clear();
		this.resultObjects.addAll(Arrays.<Map<String, Object>>asList(resultObjects));
	}
}
