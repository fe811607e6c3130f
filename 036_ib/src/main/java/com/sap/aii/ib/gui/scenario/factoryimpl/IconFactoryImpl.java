/*
 * Keeps the in-memory state for a grid of cells: polygon outlines built from letter codes,
 * connections between numbered process steps, per-cell connection records and process-step
 * positions. createPolygon turns a colon-separated string of letters into an AWT Polygon by
 * joining fractional point lists, scaling them to a cell's width and height, and caching each
 * combination. Connections live in mapCache, nested from-step, then to-step, then connection id.
 * connectionCache gives a type per directed pair, and cellInfoCache maps row and column to
 * CellConnection records whose step pairs point back into mapCache; getCellInfoAllConnections and
 * getAllProcessConnections join these. Process steps are tracked by key in processStepCache and by
 * position in two 500-row grids. Every public instance method except printCellInfoCache and
 * printMapCache is synchronized on the instance, so all caches share one lock.
 */
package com.sap.aii.ib.gui.scenario.factoryimpl;

import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.ITableData;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;
import com.sap.aii.ib.gui.scenario.helper.CellConnection;
import com.sap.aii.ib.gui.scenario.helper.CellInfoAllConnections;
import com.sap.aii.ib.gui.scenario.helper.PolygonArray;
import com.sap.aii.ib.gui.scenario.helper.ProcessConnection;
import com.sap.aii.ib.gui.scenario.helper.ProcessStepInfo;
import com.sap.guid.IGUID;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class IconFactoryImpl extends IconFactory implements ITableData, IConstants {
	/**
	 * cache maps a sorted letter key to a PolygonArray. mapCache nests Integer from-step to
	 * Integer to-step to connection id to ProcessConnection. cellInfoCache nests Integer row to
	 * Integer column to CellConnection. processStepCache maps a step key to ProcessStepInfo.
	 * connectionCache maps "from:to" to a type string.
	 */
	private HashMap cache,mapCache,cellInfoCache,processStepCache,connectionCache;
	/**
	 * pStepArray flags occupied cells and processStepArray holds the step key at each cell;
	 * separate methods set them, and neither updates the other.
	 */
	private boolean[][] pStepArray;
	private String[][]processStepArray;

	/**
	 * Private, so instances come only from the two static factories; every cache starts empty
	 * apart from the letter outlines loaded here.
	 */
	private IconFactoryImpl() {
		if(cache == null) {
			cache=new HashMap();
			loadPolygonCache();
		}
		if(mapCache == null) {
			mapCache = new HashMap();
		}
		if(cellInfoCache == null) {
			cellInfoCache = new HashMap();
		}
		
		if(processStepCache == null){
			processStepCache = new HashMap();
		}
		if(connectionCache == null){
			connectionCache = new HashMap();
		}
		// Any row of 500 or more, or any column at or beyond COLHEADS.length, throws
		// ArrayIndexOutOfBoundsException in the methods that index these grids.
		pStepArray = new boolean[500][COLHEADS.length];
		processStepArray=new String[500][COLHEADS.length];
	}

	/**
	 * Create a new instance of IconFactory
	 * 
	 * @return - IconFactory
	 */
	public static IconFactory getNewInstance() {
		return new IconFactoryImpl();
	}

	/**
	 * Returns the inherited instance when it is set. While it is null, each call builds a fresh
	 * factory with its own empty caches, because the result is not assigned to instance here.
	 */
	public static IconFactory getInstance() {
		if ( instance == null ) {
			return new IconFactoryImpl();
		}
		return instance;
	}
	
	/**
	 * Loads the Polygon cache for each of the chacacters used as key. 
	 */
	private void loadPolygonCache() {
		// Each point i is (xmultiplier[i]*xmax/xdivider[i], ymultiplier[i]*ymax/ydivider[i]), so
		// the arrays are fractions of the cell. With a 40 by 20 cell, "a" gives
		// (20,10),(40,10),(0,10),(20,10), a horizontal stroke through the centre; "b" and "c" are
		// its right and left halves.
		int[] xmultiplier = {1,1,0,1};
		int[] xdivider = {2,1,1,2};
		int[] ymultiplier = {1,1,1,1};
		int[] ydivider = {2,2,2,2};
		
		cache.put("a",new PolygonArray(xmultiplier,xdivider,ymultiplier,ydivider,4));
		
		xmultiplier = new int[]{1,1,1};
		xdivider = new int[]{2,1,2};
		ymultiplier = new int[] {1,1,1};
		ydivider = new int[] {2,2,2};
		
		cache.put("b",new PolygonArray(xmultiplier,xdivider,ymultiplier,ydivider,3));
		
		xmultiplier = new int[]{1,0,1};
		xdivider = new int[]{2,1,2};
		ymultiplier = new int[] {1,1,1};
		ydivider = new int[] {2,2,2};
		
		cache.put("c",new PolygonArray(xmultiplier,xdivider,ymultiplier,ydivider,3));

		// "d" is the vertical stroke through the centre. Since AWT's y axis grows downward, "e" is
		// its upper half and "f" its lower half.
		xmultiplier = new int[]{1,1,1,1};
		xdivider = new int[]{2,2,2,2};
		ymultiplier = new int[] {1,1,0,1};
		ydivider = new int[] {2,1,1,2};
		
		cache.put("d",new PolygonArray(xmultiplier,xdivider,ymultiplier,ydivider,4));

		xmultiplier = new int[]{1,1,1};
		xdivider = new int[]{2,2,2};
		ymultiplier = new int[] {1,0,1};
		ydivider = new int[] {2,1,2};
		
		cache.put("e",new PolygonArray(xmultiplier,xdivider,ymultiplier,ydivider,3));

		xmultiplier = new int[]{1,1,1};
		xdivider = new int[]{2,2,2};
		ymultiplier = new int[] {1,1,1};
		ydivider = new int[] {2,1,2};
		
		cache.put("f",new PolygonArray(xmultiplier,xdivider,ymultiplier,ydivider,3));

		// For a 160 by 20 cell, "g" gives
		// (80,10),(159,10),(130,9),(159,10),(130,11),(159,10),(80,10). That is a stroke from the
		// centre to just short of the right edge (999/1000 of the width), with a two-line head
		// whose ends sit at 13/16 of the width.
		xmultiplier = new int[]{1, 999, 13, 999, 13, 999, 1};
		xdivider = new int[]{2, 1000, 16, 1000, 16, 1000, 2};
		ymultiplier = new int[]{1, 1, 9, 1, 11, 1, 1};
		ydivider = new int[]{2, 2, 20, 2, 20, 2, 2};
		
		cache.put("g",new PolygonArray(xmultiplier,xdivider,ymultiplier,ydivider,7));
		
		// "h" is the same shape turned downward: centre to just above the bottom, with head ends
		// at 13/16 of the height, slightly left and right of centre at 28/60 and 32/60 of the
		// width.
		xmultiplier = new int[]{1, 1, 28, 1, 32, 1, 1};
		xdivider = new int[]{2, 2, 60, 2, 60, 2, 2};
		ymultiplier = new int[]{1, 999, 13, 999, 13, 999, 1};
		ydivider = new int[]{2, 1000, 16, 1000, 16, 1000, 2};
		
		cache.put("h",new PolygonArray(xmultiplier,xdivider,ymultiplier,ydivider,7));
		
		// "i" mirrors "g" to the left: the tip sits at 1/1000 of the width and the head ends at
		// 3/16.
		xmultiplier = new int[]{1, 1, 3, 1, 3, 1, 1};
		xdivider = new int[]{2, 1000, 16, 1000, 16, 1000, 2};
		ymultiplier = new int[]{1, 1, 9, 1, 11, 1, 1};
		ydivider = new int[]{2, 2, 20, 2, 20, 2, 2};
		
		cache.put("i",new PolygonArray(xmultiplier,xdivider,ymultiplier,ydivider,7));
		
		// "j" walks (0,1/2),(1/4,1/2),(1/4,3/4),(3/4,3/4),(3/4,1/2),(1,1/2) and back in fractions
		// of width and height, giving a full horizontal stroke with a box hanging below its middle
		// half. "k" swaps the axes: a full vertical stroke with a box to its right between 1/4 and
		// 3/4 of the height.
		xmultiplier = new int[]{0,1,1,3,3,1,3,3,1,1,0};
   		xdivider = new int[]{1,4,4,4,4,1,4,4,4,4,1};
    	ymultiplier = new int[]{1,1,3,3,1,1,1,3,3,1,1};
		ydivider = new int[]{2,2,4,4,2,2,2,4,4,2,2};
		
		cache.put("j",new PolygonArray(xmultiplier,xdivider,ymultiplier,ydivider,11));
		
		xmultiplier = new int[]{1,1,3,3,1,1,1,3,3,1,1};
   		xdivider = new int[]{2,2,4,4,2,2,2,4,4,2,2};
    	ymultiplier = new int[]{0,1,1,3,3,1,3,3,1,1,0};
		ydivider = new int[]{1,4,4,4,4,1,4,4,4,4,1};
		
		cache.put("k",new PolygonArray(xmultiplier,xdivider,ymultiplier,ydivider,11));
	}

	/**
	 * Appends the points of the second PolygonArray to those of the first one
	 * @param firstArray
	 * @param secondArray
	 * @return PolygonArray
	 */
	private PolygonArray addPolygonArray(PolygonArray firstArray,PolygonArray secondArray) {
			
		// The combined length comes from the xmult lengths, so each input's other arrays must be
		// at least as long as its xmult. Example: "a" (4 points) followed by "b" (3 points) yields
		// 7 points, the first array's points first. New arrays are built, so the inputs are left
		// untouched; a null input throws NullPointerException.
		int[] first_xm = firstArray.xmult;
			int[] first_xd = firstArray.xdiv;
			int[] first_ym = firstArray.ymult;
			int[] first_yd = firstArray.ydiv;
			int[] sec_xm = secondArray.xmult;
			int[] sec_xd = secondArray.xdiv;
			int[] sec_ym = secondArray.ymult;
			int[] sec_yd = secondArray.ydiv;
					
			int sizeXM1 = first_xm.length;
			int sizeXM2 = sec_xm.length;
				
			int[] resxmult = new int[sizeXM1 + sizeXM2]; 			
			int[] resxdiv = new int[sizeXM1 + sizeXM2];
			int[] resymult = new int[sizeXM1 + sizeXM2];
			int[] resydiv = new int[sizeXM1 + sizeXM2];
			int i = 0;
			
			for(int k=0;k<sizeXM1 + sizeXM2;k++) {
				if(k<sizeXM1) {
					resxmult[k] = first_xm[k];
					resxdiv[k] = first_xd[k];
					resymult[k] = first_ym[k];
					resydiv[k] = first_yd[k];
				}
				else if(k>=sizeXM1 && k<sizeXM1 + sizeXM2) {
					resxmult[k] = sec_xm[k-sizeXM1];
					resxdiv[k] = sec_xd[k-sizeXM1];
					resymult[k] = sec_ym[k-sizeXM1];
					resydiv[k] = sec_yd[k-sizeXM1];
				}
			}
			
			return new PolygonArray(resxmult,resxdiv,resymult,resydiv,sizeXM1+sizeXM2);
	}
	
	/**
	 * Creates a polygon from the passed Polygon array i.e the multipler,divider vals
	 * @param pArray PolygonArray
	 * @param xmax X max val of the cell
	 * @param ymax Y max val of the cell
	 * @return Polygon
	 */
	private Polygon createPolygonFromArray(PolygonArray pArray,int xmax,int ymax) {
			int[] xm = pArray.xmult;
			int[] xd = pArray.xdiv;
			int[] ym = pArray.ymult;
			int[] yd = pArray.ydiv;
			
			int len = xm.length;
			
			int x[] = new int[len];
			int y[] = new int[len];
			
			for(int k=0;k<len;k++) {
				// Multiplying before dividing keeps the fractions usable in integer arithmetic:
				// 13*160/16 is 130, whereas 13/16 alone would truncate to 0. A null pArray throws
				// NullPointerException above.
				x[k]=xm[k]*xmax/xd[k];
				y[k]=ym[k]*ymax/yd[k];
			}
			
		return new Polygon(x,y,len);
	}

	public synchronized Polygon createPolygon(String iconChars,int xmax, int ymax) {
		// Tokens fill at most 20 slots; a 21st token throws ArrayIndexOutOfBoundsException.
		StringTokenizer st = new StringTokenizer(iconChars,":");
		int maxSize=20;
		String str[] = new String[maxSize];
		int size=0;
		
		while(st.hasMoreTokens()) {
			str[size]=st.nextToken();
			size++;
		}
		String cacheKey=null;
		StringBuffer sBuf=new StringBuffer();
		char []cacheChars=null;
		
		for(int k=0;k<size;k++) {
			sBuf.append(str[k]);
		}
		// The key is all token letters joined and sorted, so "d:a", "a:d" and "da" share the key
		// "ad" and get the same cached outline whatever the order.
		cacheKey=sBuf.toString();
		cacheChars=cacheKey.toCharArray();
		Arrays.sort(cacheChars);
		cacheKey=String.valueOf(cacheChars);
		
		if(cache.containsKey(cacheKey)) {
			return createPolygonFromArray((PolygonArray)cache.get(cacheKey),xmax,ymax);
		}
		
		int[] x = new int[size];
		int[] y = new int[size];;
		int len=0;
		
		
		Polygon poly = null;
		PolygonArray tempPolygonArray= null;
		PolygonArray tempPArray=null;
		PolygonArray pArray = null;
			
		// With no tokens, such as an empty string or only colons, pArray stays null and the final
		// call throws NullPointerException.
		if(size>0) {
				if(size==1) {
					// A single multi-letter token that is not yet cached is built letter by letter
					// in the order written and stored under the sorted key; "da" caches d's 4
					// points followed by a's 4 under "ad".
					if(str[0].length() >= 2 ) {
						if(!cache.containsKey(str[0])) {
							for(int i=0;i<(str[0]).length();i++) {
								pArray = i==0?(PolygonArray)cache.get(str[0].substring(0,1)):addPolygonArray(pArray,(PolygonArray)cache.get(str[0].substring(i,i+1)));
							}
							poly = createPolygonFromArray(pArray,xmax,ymax);
							cache.put(cacheKey,pArray);
							
							return poly;
						}
						pArray = (PolygonArray)cache.get(str[0]);
						poly = createPolygonFromArray(pArray,xmax,ymax);
					}
					else if(str[0].length() == 1) {
						// Only a single letter missing from cache reaches this line, since a
						// loaded letter already returned at the cacheKey lookup; the null array
						// then throws NullPointerException.
						pArray = (PolygonArray)cache.get(str[0]);
						poly = createPolygonFromArray(pArray,xmax,ymax);
					}
					return poly;
				}

				// With several tokens, single letters and already-cached tokens are placed before
				// the accumulated points, while a newly built token is appended after them.
				// Example "a:g": the key is "ag", a gives 4 points, then g's 7 go before them, 11
				// in all.
				for(int i=0;i<size;i++) {
					if(str[i].length() == 1) {
						if(pArray==null) {
							pArray=(PolygonArray)cache.get(str[i]);
							poly = createPolygonFromArray(pArray,xmax,ymax);
						}
						else {
							tempPolygonArray = (PolygonArray)cache.get(str[i]);
							tempPArray = addPolygonArray(tempPolygonArray,pArray);
							pArray=tempPArray;
							poly = createPolygonFromArray(pArray,xmax,ymax);
						}
					}
					else if(str[i].length() >= 2) {
						
						// Sorting the token first lets every order of its letters share one cache
						// entry. A letter with no outline makes addPolygonArray or
						// createPolygonFromArray throw NullPointerException.
						cacheChars=(str[i]).toCharArray();
						Arrays.sort(cacheChars);
						str[i]=String.valueOf(cacheChars);
		
						if(cache.containsKey(str[i])) {
							if(pArray==null) {
								pArray=(PolygonArray)cache.get(str[i]);
							}
							else {
								tempPolygonArray = (PolygonArray)cache.get(str[i]);
								tempPArray = addPolygonArray(tempPolygonArray,pArray);
								pArray=tempPArray;
								tempPolygonArray=null;
							}
						}
						else {
								PolygonArray tempArray = null;
								
								// Each token's letters are combined into the token's own shape,
								// which is stored under this token's key and then appended to
								// pArray below.
								for(int w=0;w<str[i].length();w++) {
									if(w == 0) {
										tempArray = (PolygonArray)cache.get(str[i].substring(0,1));
									}
									else {
										tempArray=addPolygonArray(tempArray,(PolygonArray)cache.get(str[i].substring(w,w+1)));
									}
								}
								cache.put(str[i],tempArray);
								pArray = pArray == null ? tempArray : addPolygonArray(pArray,tempArray);
						}
					}//else if closed
				}//for loop closed
			// The whole combination is cached under the sorted key, so the next request with the
			// same letters returns at the first lookup.
			if(!cache.containsKey(cacheKey)) {
				cache.put(cacheKey,pArray);
			}
		}
		return createPolygonFromArray(pArray,xmax,ymax);
	}

	/**
	 * 
	 * @param fromProcessStep
	 * @param toProcessStep
	 * @param connID
	 * @param isSync
	 * @return ProcessConnection
	 */
	public synchronized ProcessConnection delConnection(int fromProcessStep,int toProcessStep,IGUID connID,boolean isSync) {
		Integer fromPS = new Integer(fromProcessStep);
		Integer toPS = new Integer(toProcessStep);
		HashMap hMap = null;
		HashMap cMap = null;
		ProcessConnection pConn=null;	
		ProcessConnection pConn1=null;	
		// Removes connID from the from-to entry, then drops the to-step map and the from-step map
		// once each is empty. This pruning is why checkConnectionPresent reports false for pairs
		// with no ids left.
		if(mapCache.containsKey(fromPS) && ((HashMap)mapCache.get(fromPS)).containsKey(toPS)) {
			hMap = (HashMap)mapCache.get(fromPS);
			// The forward pair is looked up only when an entry for toPS exists under fromPS.
			cMap = (HashMap)hMap.get(toPS);
			pConn= (ProcessConnection)cMap.get(connID);
			cMap.remove(connID);
			if(cMap.isEmpty()) {
				hMap.remove(toPS);
			}
			if(hMap.isEmpty()) {
				mapCache.remove(fromPS);
			}
		}
		// With isSync the reversed pair is cleared as well, and an object found there replaces the
		// forward result. Example: stored under 3 to 5, delConnection(5,3,id,true) misses forward,
		// removes from 3 to 5 and returns it. The result is null when neither direction held
		// connID.
		if(isSync) {
			if(mapCache.containsKey(toPS)) {
				
				hMap = (HashMap)mapCache.get(toPS);
				cMap = (HashMap)hMap.get(fromPS);
				// No reverse entry for this pair: the forward result, possibly null, is returned.
				if(cMap == null) {
					return pConn;
				}
				pConn1= (ProcessConnection)cMap.get(connID);
				
				if(pConn1!=null) {
					pConn = pConn1;
				}
				cMap.remove(connID);
				if(cMap.isEmpty()) {
					hMap.remove(fromPS);
				}
				if(hMap.isEmpty()) {
					mapCache.remove(toPS);
				}
			}
		}
		return pConn;
	}



	/**
	 * Loads a ProcessConnection into the mapCache using fromProcessStep and toProcessStep as key
	 * @param fromProcessStep
	 * @param toProcessStep
	 * @param pConn
	 */
	public synchronized void loadProcessConnection(int fromProcessStep,int toProcessStep,IGUID connID,ProcessConnection pConn) {
		Integer fPS= new Integer(fromProcessStep);
		Integer tPS= new Integer(toProcessStep);
		HashMap hMap = null;
		HashMap cMap = null;
		ProcessConnection pConnTemp = null;
		ProcessConnection pc = null;
		 
		if(mapCache.containsKey(fPS)) {
			hMap = (HashMap)mapCache.get(fPS);
			if(hMap.containsKey(tPS)) {
				cMap = (HashMap)hMap.get(tPS);
				// An id already present under the same pair is merged. A new ProcessConnection
				// carries the old rows, cols and conn entries followed by pConn's, so 2 old and 3
				// new give 5 entries. Lengths come from rows, so cols and conn must be at least as
				// long.
				if(cMap.containsKey(connID)) {
					pConnTemp = (ProcessConnection)cMap.get(connID);
					int len2 = pConnTemp.rows.length;
					int len3 = pConn.rows.length;
					int tempRows[] = new int [len2+len3];
					int tempCols[] = new int [len2+len3];
					String tempStr[] = new String[len2+len3];
					for(int x=0;x<len2+len3;x++) {
						if(x<=len2-1) {
							tempRows[x] = pConnTemp.rows[x];
							tempCols[x] = pConnTemp.cols[x];
							tempStr[x] = pConnTemp.conn[x];
						}
						else if(x>len2-1 && x< len2+len3) {
							tempRows[x] = pConn.rows[x-len2];
							tempCols[x] = pConn.cols[x-len2];
							tempStr[x] = pConn.conn[x-len2];
						}
					}
					pc= new ProcessConnection();
					pc.rows = tempRows;
					pc.cols = tempCols;
					pc.conn = tempStr;
					cMap.put(connID,pc);
				}
				else {
						// Otherwise pConn itself is stored, so later changes to that object show
						// through the cache.
						cMap.put(connID,pConn);
				}
			}
			else {
				cMap = new HashMap();
				cMap.put(connID,pConn);
			}
		}
		else {
			hMap = new HashMap();
			cMap = new HashMap();
			cMap.put(connID,pConn);
		}
		// These puts link newly created maps into mapCache; for maps that already existed they
		// store the same map back.
		hMap.put(tPS,cMap);
		mapCache.put(fPS,hMap);
	}
	
/**
 * Returns the CellConnection information for a given row and col
 * @param row int
 * @param col int
 * @return CellConetion
 */
	public synchronized  CellConnection getCellInfo(int row,int col) {
		Integer irow = new Integer(row);
		Integer icol = new Integer(col);
		// Returns null when either the row or the column has no entry.
		if(cellInfoCache.containsKey(irow)) {
			return (CellConnection)((HashMap)cellInfoCache.get(irow)).get(icol);
		}
		return null;
	}
	
	/**
	 * Returns CellInfoAllConnections for a given row and col
	 * @param row
	 * @param col
	 * @return CellInfoAllConnections
	 */
		public synchronized  CellInfoAllConnections getCellInfoAllConnections(int row,int col) {
		 	HashMap tMap = null;
			HashMap cMap=null;
			CellConnection cc = null;
			Iterator it=null;
			
			
			cc = getCellInfo(row,col);
			if(cc==null) {
				return null;
			}
			int size = 0;
			int len=cc.fromPS.length;
			
			// The first pass counts every connection id across the cell's step pairs to size the
			// arrays. Each pair must still exist in mapCache, or tMap or cMap is null and a
			// NullPointerException follows.
			for(int i=0;i<len;i++) {
				tMap = (HashMap)mapCache.get(new Integer(cc.fromPS[i]) );
				cMap = (HashMap)tMap.get(new Integer(cc.toPS[i]) );
				size += cMap.size();
			}
			CellInfoAllConnections cellAllConn = new CellInfoAllConnections();
			cellAllConn.fromPS = new int[size];
			cellAllConn.toPS = new int[size];
			cellAllConn.connStr =new String[size];
				
			cellAllConn.connList = new ArrayList();
			int count = 0; 
			// The second pass writes one entry per id, repeating the pair's steps and connStr.
			// Example: pairs (1,2) with 2 ids and (2,4) with 1 id fill indexes 0 and 1 with (1,2)
			// and index 2 with (2,4); id order within a pair follows HashMap iteration.
			for(int i=0;i<len;i++) {
				tMap = (HashMap)mapCache.get(new Integer(cc.fromPS[i]) );
				cMap = (HashMap)tMap.get(new Integer(cc.toPS[i]) );
				it = cMap.keySet().iterator();
				while(it.hasNext()) {
					cellAllConn.fromPS[count] = cc.fromPS[i];
					cellAllConn.toPS[count] = cc.toPS[i];
					cellAllConn.connStr[count] = cc.connStr[i];
					cellAllConn.connList.add(it.next());
					count++;
				}
			}
		return cellAllConn;
		}
		
	/**
	 * Deletes CellConnection for a given row and col
	 * @param row int
	 * @param col int
	 */
	public synchronized  void deleteCellInfoCache(int row,int col) {
		Integer irow = new Integer(row);
		Integer icol = new Integer(col);
		HashMap hMap = (HashMap)cellInfoCache.get(irow);
		// When the row holds only icol, the whole row is dropped. A row never set makes hMap null
		// and throws NullPointerException.
		if(hMap.size() <= 1 && hMap.containsKey(icol)) {
			cellInfoCache.remove(irow);
		}
		else {
			// Removing an absent column changes nothing; the put stores the same map back.
			hMap.remove(icol);
			cellInfoCache.put(irow,hMap);
		}
	}
	/**
	 * Loads CellConnection for a given row and col
	 * @param row int
	 * @param col int
	 * @param cc CellConnection
	 */
	public synchronized  void setCellInfo(int row,int col,CellConnection cc) {
		Integer irow = new Integer(row);
		Integer icol = new Integer(col);
		HashMap hMap = (HashMap)cellInfoCache.get(irow);
		HashMap tMap = null;
		// The row map is created on first use; a later call for the same cell replaces the earlier
		// CellConnection.
		if(hMap==null){
			tMap = new HashMap();
			tMap.put(icol,cc);
			cellInfoCache.put(irow,tMap);
		}
		else {
			tMap =(HashMap)cellInfoCache.get(irow);
			tMap.put(icol,cc);
			cellInfoCache.put(irow,tMap);
		}
	}
	
	/**
	 * Returns HashMap containing all the Process connections
	 * @return HashMap
	 */
	public synchronized  HashMap getAllProcessConnections() {
			
			Set s = mapCache.keySet();
			Iterator iter = s.iterator();
			Iterator it = null;
			Integer inFromPS = null;
			Integer inToPS = null;
			HashMap tMap = null;
			HashMap cMap =null;
			HashMap resMap = new HashMap();
			Iterator itCMap = null;
			Set setCMap = null;
			ArrayList resList = null;
			StringBuffer sBuff =null;
			String strRes=null;
			iter = s.iterator();
			
			// Result keys are "from:to:type", with the type read from connectionCache. A pair with
			// no type yields "from:to:null", because StringBuffer.append writes "null" for a null
			// String. Example: 3 to 5 holding ids A and B with type "x" maps "3:5:x" to [A, B].
			// The map and lists are new, but the ids are the cached objects.
			while(iter.hasNext()) {
				inFromPS = (Integer)iter.next();
				tMap = (HashMap)mapCache.get(inFromPS);
				Set stemp = tMap.keySet();
				itCMap = stemp.iterator();
				while(itCMap.hasNext()) {
					inToPS = (Integer) itCMap.next();
					cMap = (HashMap)tMap.get(inToPS);
					it = cMap.keySet().iterator();
					sBuff = new StringBuffer();
					sBuff.append(inFromPS);
					sBuff.append(":");
					sBuff.append(inToPS);
					sBuff.append(":");
					sBuff.append((String)connectionCache.get(inFromPS+":"+inToPS));
					resList = new ArrayList();
					while(it.hasNext()) {
						
						resList.add(it.next());
				
					}
					strRes=sBuff.toString();
					resMap.put(strRes,resList);
					sBuff=null;	
				}
			}
		return resMap;
		}


	/**
	 * Returns the ProcessStepInfo for a given ProcessStepNo
	 * @param processStepNo
	 * @return ProcessStepInfo
	 */
	public synchronized  ProcessStepInfo getProcessStepInfo(String processStepNo) {
		if(processStepCache.containsKey(processStepNo)) {
			return (ProcessStepInfo)processStepCache.get(processStepNo);
		}
		else return null;
	}


	/**
	 * Sets a ProcessStepInfo for the given key
	 * @param key
	 * @param pInfo
	 */
	public synchronized  void putProcessStepCache(String key,ProcessStepInfo pInfo) {
		// pInfo must be non-null, with row and col inside the grid. Another key already at that
		// cell is overwritten in the grid but stays in processStepCache.
		processStepCache.put(key,pInfo);
		processStepArray[pInfo.row][pInfo.col] = key;
	}
	
	/**Returns the processStepNo present on the given row and col
	* @param  row int
	* @param  col int
	* @return String processStepNo 
	*/
	public synchronized  String getProcessStepNo(int row,int col){
		// Gives null for a cell never set and an empty string for one cleared by
		// delProcessStepCache.
		return processStepArray[row][col];
	}
	
	/**
	 * Deletes the ProcessStepInfo 
	 * @param key
	 */
	public synchronized  void delProcessStepCache(String key) {
		ProcessStepInfo in;
		if(processStepCache.containsKey(key)) {
			in = (ProcessStepInfo)processStepCache.get(key);
			processStepCache.remove(key);
			// Clears the cell recorded in the stored ProcessStepInfo. pStepArray is not touched,
			// so isProcessStepPresent keeps reporting whatever was last set.
			processStepArray[in.row][in.col]="";
		}
	}

	/**Returns true if a process step is present on the given row and col else false
	* @param row int
	* @param col int
	* @return boolean
	*/
	public synchronized  boolean isProcessStepPresent(int row,int col) {
		return pStepArray[row][col];
	}

	/**
	 * Only setProcessStepPresent writes pStepArray; putProcessStepCache and delProcessStepCache
	 * leave it as it is.
	 */
	public synchronized  void setProcessStepPresent(int row,int col,boolean isProcStepPresent) {
		pStepArray[row][col]=isProcStepPresent;
	}

	/**
	 * Function to check if a connection is present or not
	 * @param fromPS
	 * @param toPS
	 * @return boolean
	 */
	 public synchronized  boolean checkConnectionPresent(int fromPS,int toPS,boolean isSync) {
		Integer fPS = new Integer(fromPS);
		Integer tPS = new Integer(toPS);
		HashMap hMap=null;
		// Presence means a to-step map exists. Because delConnection prunes empty maps, such a map
		// holds at least one id. The types in connectionCache are not consulted.
		if(mapCache.containsKey(fPS)) {
			hMap= (HashMap)mapCache.get(fPS);	
			if(hMap.containsKey(tPS)) {
				return true;
			}									
		}
		// With isSync the reversed pair also counts, so a stored 3 to 5 connection makes
		// (5,3,true) return true.
		if(isSync) {
			if(mapCache.containsKey(tPS)) {
				hMap= (HashMap)mapCache.get(tPS);
				if(hMap.containsKey(fPS)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Loads the connectionCache
	 * @param fromPS
	 * @param toPS
	 * @param type
	 */
	 public synchronized  void setConnectionCache(int fromPS,int toPS,String type) {
	 		String str=String.valueOf(fromPS)+":"+String.valueOf(toPS);
			// The first type recorded for a directed pair wins, and a later call with another type
			// is ignored until delConnectionCache removes it. "3:5" and "5:3" are separate keys.
			if(!connectionCache.containsKey(str)) {
				connectionCache.put(str,type);
			}
	 }

	 /**
	 * Deletes from the connectionCache
	 * @param fromPS
	 * @param toPS
	 */
	 public synchronized  void delConnectionCache(int fromPS,int toPS) {
	 		String str=String.valueOf(fromPS)+":"+String.valueOf(toPS);
			if(connectionCache.containsKey(str)) {
				connectionCache.remove(str);
			}
	 }


	/**
	 * Function to print the Cell Info
	 */
	public void printCellInfoCache() {
 			// Walks each row map of cellInfoCache and reads every CellConnection in it, with count
 			// tallying the columns of the current row.
 			Set s = cellInfoCache.keySet();
    		Set st=null;
			Iterator iter = s.iterator();
			Iterator it = null;
			HashMap tMap = null;
			Integer inRow = null;
			Integer inCol=null;
			CellConnection cell=null;
    		while(iter.hasNext()) {
    			inRow = (Integer)iter.next();
    			tMap = (HashMap)cellInfoCache.get(inRow);
    			
    			 			
    			st = tMap.keySet();
    			it=st.iterator();
   				int count=0;
    			while(it.hasNext()) {
    				inCol = (Integer)it.next();
    				cell=(CellConnection)tMap.get(inCol);
					count++;
				}
			}
		}

	/**
	 * Function to print the mapCache
	 */ 
	public void printMapCache() {
 			// Walks mapCache from-step by from-step and reads the connection map of each to-step.
 			Set s = mapCache.keySet();
    		Set st=null;
			Iterator iter = s.iterator();
			Iterator it = null;
			HashMap tMap = null;
			Integer inFromPS = null;
			Integer inToPS=null;
    		while(iter.hasNext()) {
    			inFromPS = (Integer)iter.next();
    			tMap = (HashMap)mapCache.get(inFromPS);
    			st = tMap.keySet();
    			it=st.iterator();
   				int count=0;
    			while(it.hasNext()) {
    				inToPS = (Integer)it.next();
    				HashMap cMap=(HashMap)tMap.get(inToPS);
				}
			}
	}
																																										
}
