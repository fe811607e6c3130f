package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Comparable key tuple with a type and a payload. Equality and ordering use type and key only;
 * data is ignored.
 */
public class Tuple implements Comparable, Serializable {

	private static final long serialVersionUID = 420;

	public static interface PredefinedElementIds {
		/**
		 * Sort order index that stands for the type element rather than a key position.
		 */
		public static final int Type = -1;
	}

	public static interface PredefinedTypes {
		public static final String TYPE = "TYPE(d7335560d1e211d98d20d7e60a126355)";
		public static final String NONE = "34593330d1e411d98545ccad0a126355";
	}

	/**
	 * Sentinels that sort below (MIN) or above (MAX) every other key value, usable for range
	 * bounds.
	 */
	public static final class MinMax implements Comparable, Serializable {
		private static final long serialVersionUID = 420;

		private static final boolean sMin = false;
		private static final boolean sMax = true;

		public static MinMax MIN = new MinMax(sMin);
		public static MinMax MAX = new MinMax(sMax);

		private boolean iValue;

		private MinMax(boolean aValue) {
			iValue = aValue;
		}

		public boolean isMin(){
			return iValue == sMin;
		}

		public boolean isMax(){
			return iValue == sMax;
		}

		public int compareTo(Object aObject) {
			if(aObject instanceof MinMax) {
				MinMax that = (MinMax)aObject;
				// Against any non-MinMax value, MIN is smaller and MAX is larger.
				return iValue == that.iValue ? 0 : isMax() ? 1 : -1;
			} else {
				return isMax() ? 1 : -1;
			}
		}

		public String toString() {
			return isMax() ? "MAX" : "MIN";
		}
	}

	/**
	 * The type of the tuple.
	 * This string is part of an alternative comparison mechanism,
	 * which takes the unsorted key into account.
	 */
	public final Comparable type;

	/**
	 * The key array.
	 */
	public final Comparable[] key;

	/**
	 * The data array of the tuple (i.e. the payload).
	 */
	public Object[] data;

	public static final class CustomComparator implements Comparator{

		private int []iSortOrder;

		/**
		 * A null sort order keeps the default order: type first, then keys by index.
		 */
		public CustomComparator(int[]aSortOrder){
			iSortOrder = aSortOrder;
			if(aSortOrder != null){
				if(aSortOrder.length == 0){
					throw new  IllegalArgumentException("aSortOrder.length == 0");
				}
				// Sorted on a copy so the caller's order stays intact while being validated.
				int[] lSortOrder = aSortOrder.clone();
				Arrays.sort(lSortOrder);
				if(Arrays.binarySearch(lSortOrder, PredefinedElementIds.Type) < 0){
					throw new IllegalArgumentException("Sort order does not contain 'PredefinedElementIds.Type' ('" + PredefinedElementIds.Type + "')!");
				}
				// With Type sorted first (-1), the indices 0 to length-2 must all be present; e.g.
				// {-1,3,2,1,0} needs 0..3.
				for(int i = 0; i < lSortOrder.length - 1; i++){ //-1: do not check PredefinedElementIds.Type again
					if(Arrays.binarySearch(lSortOrder, i) < 0){
						throw new IllegalArgumentException("Sort order does not contain '" + i + "'!");
					}
				}
			}
		}

		public int compare(Object aLeftOperand, Object aRightOperand){
			return Tuple.compareTo(aLeftOperand,aRightOperand,iSortOrder);
		}
 	}

	protected static int compareTo(Class aLeft, Class aRight) {
		return aLeft.getName().compareTo(aRight.getName());
	}

	/**
	 * Only called with at least one null: null sorts after any non-null value.
	 */
	protected static int compareToWithNulls(Object aLeft, Object aRight) {
		if(aLeft == null){
			if(aRight == null){
				// left == null && aRight == null
				return 0;
			}
			// left == null && aRight != null
			return 1;
		} else {
			// left != null && aRight == null
			return -1;
		}
	}

	/**
	 *
	 * @param aLeftOperand
	 * @param aRightOperand
	 * @param aSortOrder Allows changing the order of the key elements during comparison
	 * @return compareTo algorithm taking the sort order into account,
	 * 			if no sort order is defined, key elements are taken in the original order
	 */
	public static final int compareTo(Object aLeftOperand, Object aRightOperand, int[]aSortOrder){
		// Identity also covers both operands null.
		if (aLeftOperand == aRightOperand){ //also true if ((aLeft == null) && (aRight == null))
			return 0;
		}
		if((aLeftOperand == null) || (aRightOperand == null)) {
			return compareToWithNulls(aLeftOperand, aRightOperand);
		}
		// Non-tuples are ordered by class name so mixed collections still get a total order.
		if ((!(aLeftOperand instanceof Tuple)) || (!(aRightOperand instanceof Tuple))) {
			// at least one of the operands is not a Tuple: compare the class names
			return compareTo(aLeftOperand.getClass(),aRightOperand.getClass());
		}
		Tuple lLeftOperand = (Tuple) aLeftOperand;
		Tuple lRightOperand = (Tuple) aRightOperand;
		Comparable []lefts = lLeftOperand.key;
		Comparable []rights = lRightOperand.key;
		// Runs over type plus keys, so length+1 steps; with a sort order, its length must not be
		// smaller than this or the index access throws.
		for(int i = 0; i < lefts.length + 1 && i < rights.length + 1; i++){
			int p;
			if(aSortOrder == null){
				if(i == 0){
					p = PredefinedElementIds.Type;
				} else {
					p = i - 1;	// bypass the Type element
				}
			} else {
				p = aSortOrder[i];
			}
			Comparable left = p == PredefinedElementIds.Type ? lLeftOperand.type : lefts[p];
			Comparable right = p == PredefinedElementIds.Type ? lRightOperand.type : rights[p];
			int c = 0;
			if((left == null) || (right == null)) {
				c = compareToWithNulls(left, right);
			} else if((left instanceof String) && (right instanceof String)) {
				// Strings compare case-insensitively, so keys differing only in case are equal.
				c = ((String) left).compareToIgnoreCase((String) right);
			} else if((left instanceof MinMax) || (right instanceof MinMax)) {
				// MinMax on the right is handled by negating its own comparison so it wins against
				// any value.
				c = left instanceof MinMax ? left.compareTo(right) : -right.compareTo(left);
			} else {
				// comparing unrelated classes could throw, so their class names are compared instead
	    		if(left.getClass().isInstance(right) || right.getClass().isInstance(left)) {
					c = left.compareTo(right);
				} else {
					c = compareTo(left.getClass(),right.getClass()); //for the above reason
				}
			}
			// The first differing element decides; later elements are not looked at.
			if (c != 0){
				return c;
			}
		}
		//if firstKey.length < secondKey.length, then firstKey < secondKey
		//if firstKey.length == secondKey.length and (all key values are equal), then firstKey == secondKey
		return (lefts.length < rights.length ? -1 : (lefts.length == rights.length ? 0 : 1));
	}

	private static final int xxxcompareTo(Tuple aLeftOperand, Tuple aRightOperand){
		//if same object or both null
		if (aLeftOperand == aRightOperand){
			return 0;
		}
		//if one object is null and the other is not, then the null object is greater
		if((aLeftOperand == null) || (aRightOperand == null))
		{
			return compareToWithNulls(aLeftOperand, aRightOperand);
		}
		//compare the types
		int c = (aLeftOperand.type != null) && (aRightOperand.type != null)
				?
			aLeftOperand.type.compareTo(aRightOperand.type)
				:
			compareToWithNulls(aLeftOperand.type, aRightOperand.type);
		if (c != 0){
			return c;
		}
		//now compare every single key value
		Comparable []lefts = aLeftOperand.key;
		Comparable []rights = aRightOperand.key;
		for(int i = 0; i < lefts.length && i < rights.length; i++){
			Comparable left = lefts[i];
			Comparable right = rights[i];
			int c1 = (left != null) && (right != null) ? left.compareTo(right) : compareToWithNulls(left, right);
			if (c1 != 0){
				return c1;
			}
		}
		//if firstKey.length < secondKey.length, then firstKey < secondKey
		//if firstKey.length == secondKey.length and (all key values are equal), then firstKey == secondKey
		return (lefts.length < rights.length ? -1 : (lefts.length == rights.length ? 0 : 1));
	}

	/**
	 * Constructs a new tuple.
	 *
	 * @param aType type of tuple or
	 * 		null in case just a key comparison without type is needed to compare
	 * 		(which is always the case, when using the other constructor,
	 * 		which does not take the type parameter).
	 * @param aKey key of tuple (must not be null - no test for complete null array)
	 * @param aData data of tuple
	 */
	public Tuple(Comparable aType, Comparable []aKey,Object []aData){
		if(aKey == null) {
			throw new  IllegalArgumentException("aKey == null");
		}
		// A null type becomes NONE, so type is never null and comparisons see a common type.
		type = aType == null ? PredefinedTypes.NONE : aType;
		key = aKey;
		data = aData;
	}

	/**
	 * Constructs a new tuple.
	 *
	 * @param aKey key of tuple (must not be null - no test for complete null array)
	 * @param aData data of tuple
	 */
	public Tuple(Comparable []aKey,Object []aData){
		if(aKey == null) {
			throw new  IllegalArgumentException("aKey == null");
		}
		this.type = PredefinedTypes.NONE;
		key = aKey;
		data = aData;
	}

	/**
	 * Compares the specified object with this tuple for order.
	 *
	 * @param aTuple the tuple to be compared
	 *
	 * @return compareTo algorithm
	 */
	public final int compareTo(Tuple aTuple){
		return compareTo(this, aTuple);
	}

	/**
	 * Compares the first operand with the second operand for order.
	 *
	 * @param aLeft first operand
	 * @param aRight second operand
	 *
	 * @return compareTo algorithm
	 */
	public static final int compareTo(Object aLeft, Object aRight){
		return compareTo(aLeft,aRight,null);
	}

	/**
	 * This object is compared to the passed object for order.
	 *
	 * @param aObject the object to be compared
	 *
	 * @return compareTo algorithm
	 */
	public final int compareTo(Object aObject){
		return compareTo(this, aObject);
	}

	/**
	 * Compares the specified object with this tuple for equality.
	 * This method returns true if and only if the specified tuple has the same type and key as this tuple,
	 * hence aTuple.equals(this) returns true.
	 *
	 * @param aObject the object to be compared for equality with this tuple
	 * @return true if the specified object is equal to this tuple
	 */
	@Override
	public boolean equals(Object aObject){
		// Equal means compareTo returns 0, so strings differing only in case are equal.
		return compareTo(aObject) == 0;
	}

	@Override
	public int hashCode(){
		// Only the key is hashed; type is excluded, which keeps equal tuples hashing alike, and
		// string keys are hashed ignoring case to match the comparison.
		int hashCode = 1;
		for(int i = 0; i < key.length; i++){
			Object obj = key[i];
			hashCode = 31 * hashCode + (obj == null ? 0 : obj instanceof String ? hashIgnoreCase((String) obj) : obj.hashCode());
		}
		return hashCode;
	}

	private static int hashIgnoreCase(String aString){
		int h = 0;
		for(int i = 0; i < aString.length(); i++){
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(aString.charAt(i)));
		}
		return h;
	}

    public String toString()
	{
        // The NONE type is omitted from the output.
        return (type == null || PredefinedTypes.NONE.equals(type) ? "" : type.toString()) + ArrayUtil.arrayToString(key);
    }

    public static void main(String []args)
	{
		Logger lLogger = Logger.getLogger(Tuple.class.getName());

    	try
		{
    	IGUID lNullGuid = GUIDFactory.NULL_GUID;
    	lLogger.info("GUIDFactory.NULL_GUID: "+lNullGuid);
    	IGUID lNewGuid = GUIDFactory.getInstance().createGUID();
    	lLogger.info("GUIDFactory.getInstance().createGUID(): "+lNewGuid);
    	}
    	catch(Exception e) {
    		lLogger.error("Unexpected error!",e);
    	}

        try
		{
			final Tuple lType = null;
			// Type first, then key elements in reverse order 3, 2, 1, 0.
			Set lFolders = new TreeSet(new CustomComparator(new int[]{
				PredefinedElementIds.Type,
				3,
				2,
				1,
				0
			}));
			String[] lSwcvIds = {"s1","s2"};
			for (int i = 0; i < lSwcvIds.length; i++) {
				IGUID lSwcvId = GUIDFactory.getInstance().createGUID(lSwcvIds[i]);
				lFolders.add(new Tuple(lType,new Comparable[]{"A",GUIDFactory.getInstance().createGUID("B"),"C","Z"},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"Z",GUIDFactory.getInstance().createGUID("C"),"B","A"},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"A",GUIDFactory.getInstance().createGUID("B"),MinMax.MIN,"Z"},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"Z",GUIDFactory.getInstance().createGUID("C"),MinMax.MAX,"A"},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"swcv",lSwcvId,null,null},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"namespace",lSwcvId,"n1",null},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"namespace",lSwcvId,"n2",null},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"folder",lSwcvId,null,"f1"},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"folder",lSwcvId,null,"f2"},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"dummy",lSwcvId,"n1","f1"},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"dummy",lSwcvId,"n1","f2"},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"dummy",lSwcvId,"n2","f1"},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"dummy",lSwcvId,"n2","f2"},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"dummy",lSwcvId,null,null},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"dummy",lSwcvId,"n1",null},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"dummy",lSwcvId,"n2",null},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"dummy",lSwcvId,null,"f1"},null));
				lFolders.add(new Tuple(lType,new Comparable[]{"dummy",lSwcvId,null,"f2"},null));
			}
			 StringBuffer lOutput = new StringBuffer("Tuples (sorted):\n");
		    int f = 1; //counter
		    for(Iterator lFoldersIter = lFolders.iterator();lFoldersIter.hasNext(); ){
		    	Tuple lFolder = (Tuple)lFoldersIter.next();
		    	lOutput.append(f).append('\t').append(lFolder).append('\n');
		    	f++;
			}

			lLogger.info(lOutput.toString());
			Comparable[]lFolders2 = (Comparable[])lFolders.toArray(new Comparable[0]);
			long lStart = System.currentTimeMillis();
			// Times n times size squared comparisons; per-compare nanoseconds = 1000000 * ms /
			// count.
			int n = 1*1000;
	        for(int h = 0; h < n; h++){
				for(int i = 0; i < lFolders2.length; i++){
					for(int j = 0; j < lFolders2.length; j++){
						lFolders2[i].compareTo(lFolders2[j]);
					}
				}
			}
			long lStop = System.currentTimeMillis();
			long lDuration = lStop - lStart;
			int lNumberOfCompares = n * lFolders2.length * lFolders2.length;
			lLogger.info("Time elapsed for " + lNumberOfCompares +" compare operations on tuple: " + lDuration + " milliseconds.");
			lLogger.info("Per compare: " + (1000*1000*lDuration) / lNumberOfCompares + " nanoseconds");
        }
		catch(Exception e)
 		{
			lLogger.error("Unexpected error!",e);
        }
    }
}
