/*
 * Accumulates query output: a table of rows as a two-dimensional Object array, a lazily created
 * message list and a list of result type ids. addQueryResultContainer merges another container by
 * appending its rows, its messages and its types, in that order.
 */
package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryResultContainer implements Serializable
{
	private static final long serialVersionUID = 42;
	
	/**
	 * Prefix for message keys; the dimension error appends WRONG_DIMENSION to it.
	 */
	private final static String RB = "com.sap.aii.ib.core.query.rb_all.";
	private Object[][] resultSet = null;
	private MessageList mList = null;
	private List<XiTypeId>types = new ArrayList<XiTypeId>();
		
	public QueryResultContainer()
	{
	}
	
	public QueryResultContainer(Message m)
	{
		addMessage(m);
	}
	
	public QueryResultContainer(Object[][] resultSet)
	{
		this.resultSet = resultSet;
	}
	
	public QueryResultContainer(Object[][] resultSet, Message m)
	{
		this.resultSet = resultSet;
		addMessage(m);
	}
	
	public void addMessage(Message m)
	{
		if(m == null)
		{
			return;
		}
		if(mList == null)
		{
			mList = new MessageList();
		}
		mList.add(m);
	}
	
	/**
	 * If the row merge throws, the messages and types of cont are not added. The other container's
	 * message list goes in as a single entry of this list.
	 */
	public void addQueryResultContainer(QueryResultContainer cont)
	throws QueryServiceException
	{
		addResultSet(cont.getResultSet());
		addMessage(cont.getMessage());
		addTypes(cont.getTypes());
	}
	
	public void addTypes(XiTypeId[] types)
	{
		if(types == null)
		{
			return;
		}
		for(int i = 0; i < types.length; i++)
		{
			addType(types[i]);
		}
	}
	
	public void setResultSet(Object[][] setResultSet)
	{
		resultSet = setResultSet;
	}
		
	public void addResultSet(Object[][] addResultSet)
	throws QueryServiceException
	{
		if(( addResultSet == null) ||
			( addResultSet.length == 0 ))
		{
			return;
		}
		// An empty container adopts the given array itself rather than a copy.
		if((resultSet == null) || (resultSet.length == 0))
		{
			resultSet = addResultSet;
		}
		else
		{
			// Column counts come from the first row of each table only; e.g. 2 rows of 3 columns
			// plus 1 row of 3 give a 3x3 table with the added row at index 2.
			int cols = resultSet[0].length;
			if ( cols != addResultSet[0].length)
			{
				/** wrong dimension */
				throw new QueryServiceException(new BabelMessage(RB + "WRONG_DIMENSION", new Object[0]));	
			}
			int rows = resultSet.length + addResultSet.length;
			Object[][] newResultSet = new Object[rows][cols]; 
			for(int j = 0; j < resultSet.length; j++)
			{
				for(int i = 0; i < resultSet[0].length; i++)
				{
					newResultSet[j][i] = resultSet[j][i];
				}
			}
			for(int j = 0; j < addResultSet.length; j++)
			{
				for(int i = 0; i < addResultSet[0].length; i++)
				{
					newResultSet[j + resultSet.length][i] = addResultSet[j][i];
				}				
			}
			resultSet = newResultSet;
		}
	}
	
	public void addType(XiTypeId type)
	{
		// Nulls and duplicates are kept.
		types.add(type);
	}	

	public XiTypeId[] getTypes()
	{
		return types.toArray(new XiTypeId[0]);
	}	
	
	public Object[][] getResultSet()
	{
		// Callers get an empty 0x0 array instead of null.
		if(resultSet == null)
		{
			return new Object[0][0];
		}
		return resultSet;
	}
	
	public Message getMessage()
	{
		// Null until a non-null message has been added.
		return mList;
	}
}
