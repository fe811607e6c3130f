package com.sap.aii.ib.gui.scenario.view;

import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.ITableData;
import com.sap.aii.ib.gui.scenario.ProcessTable;
import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;
import com.sap.aii.ib.gui.scenario.helper.ProcessStepInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Swimlane operations on a table whose model is a RepositoryDefaultTableModel. Each lane takes two
 * adjacent columns: its header sits in the odd column and the even column after it belongs to the
 * same lane. Free lane slots are odd columns whose header value is "".
 */
public class ComponentsView implements ITableData, IConstants  {
	
	
    /**
     * <body><p>Methode zum Aktualisieren der Content von einem SwimLane.<br>
     * </p></body>  
     *
     * @param table Das Table
     * @param role Cache von Role
     * @param name Cache von Name
     * @param version Cache von Version 
     * @param c Cache der Spalte 
     */  
	public void changeHeaderofSwimlane(JTable table, String role,String vendor, String name, String version, String extName, int c){
		// The table model must be a RepositoryDefaultTableModel, or this cast throws
		// ClassCastException.
		RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)table.getModel();
		
		TableColumnModel cm = table.getColumnModel();
		// c must be a valid view column index, or getColumn throws.
		TableColumn col = cm.getColumn(c);
		// An empty or null part is shown as "." so that none of the four header lines collapses.
		if (role == null || role.equals(""))
			role = new String(".");
		if (vendor == null || vendor.equals(""))
			vendor = new String(".");
		if (name == null || name.equals(""))
			name = new String(".");		
		if (version == null || version.equals(""))
			version = new String(".");
		if (extName == null || extName.equals(""))
			extName = new String(".");		
		// Keeps only the last space-separated token of the version. For example, "SWC 1.0" becomes
		// "1.0", and a version without spaces stays as it is.
		if (version != null) {
			StringTokenizer token =  new StringTokenizer(version, " ");  
			while (token.hasMoreTokens())    
				version = token.nextToken();  			
		}
		    	// The header is cleared first, so the following set is always a change of value,
		    	// even when the text is the same.
		    	col.setHeaderValue("");
		    	// The header shows four lines: role, name, version and extName. The vendor is
		    	// normalised above but does not appear in the header.
		    	col.setHeaderValue(role + "\n" + name + "\n" + version + "\n" + extName);
		    	
		    	// The header must be resized as well as repainted, because a multi-line header can
		    	// change its height.
		    	table.getTableHeader().resizeAndRepaint();
		    	table.repaint(0,0,table.getWidth(),table.getHeight());
	}
	
    /**
     * <body><p>Methode zum Hinzufuegen einer SwimLane.<br>
     * </p></body>  
     *
     * @param table Das Table
     * @param role Cache von Role
     * @param name Cache von Name
     * @param version Cache von Version 
     * @param c Cache der Spalte 
     */  
	public int createSwimLane(JTable table, String role,String vendor, String name, String version, int c, byte[] id, String extName) {


		RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)table.getModel();

		IconFactory fac = tm.getFacInstance();
		  String processStepNo = null;		  
		
		TableColumnModel cm = table.getColumnModel();
		if (role == null || role.equals(""))
			role = new String(".");
		if (vendor == null || vendor.equals(""))
			vendor = new String(".");
		if (name == null || name.equals(""))
			name = new String(".");		
		if (version == null || version.equals(""))
			version = new String(".");
		if (extName == null || extName.equals(""))
			extName = new String(".");		
		// Keeps only the last space-separated token. For example, "SWC 1.0" gives "1.0".
		if (version != null) {
			StringTokenizer token =  new StringTokenizer(version, " ");  
			while (token.hasMoreTokens())    
				version = token.nextToken();  			
		}
		    	

	        //Verschieben der Column von Vendor auf Extension Name

		    	cm.moveColumn(5,7);
		    	// This pair of moves puts column 5 at index 7 and then back at 5, so the final
		    	// column order is unchanged.
		    	cm.moveColumn(7,5);
		    	
		    	//gerader Wert der Spalte
		    	if (c % 2 != 0) {
		    		// Rounds c down to the even column that comes just before a lane header. For
		    		// example, 3 becomes 2, so the new lane starts at 3.
		    		c--;
		    	}
		    	

		    	//Ermittlung der Position der Spalte und naechsten Position fuer Inhalt-Verschiebung's Cache (von .. bis)
		    	if (c > 1){
		    		// Only odd columns hold lane headers. The first empty one before c wins, so a
		    		// new lane never leaves a gap after the last filled lane.
		    		for(int i = 1; i < c; i += 2){	 
		    			TableColumn headerColumn = cm.getColumn(i); 
		    			if (headerColumn.getHeaderValue() == "") {
		    				// The lane then goes into that empty slot, and c + 1 is that free
		    				// header column.
		    				c = i - 1;
		    				break;
		    			}
		    		}
		    	}
		    	else
		    		c = 0;
		    	
		    	
				//Cache der zu verschieben Daten (ohne Processstep-Daten)	
				int width	= COLHEADS.length;
				// The range is one more than getRowCount, because the loops below also touch row
				// index getRowCount.
				int length	= table.getRowCount() + 1;
				
				// All affected cells are copied before any are written. The shift by two would
				// otherwise overwrite cells that are not yet read.
				String value [][] = new String [width][length];		   	
				
				//Erster Cache enthaelt Cache von Inhalt nach der Position, wo die neue SwimLane kommen sollte
				//Beginnt nach der neuen SwimLane (Reihenfolge 5/6/7 wird uebersprungen)
				for (int column = (c +1); column < COLHEADS.length; column ++) {
	            	// Everything from the slot onward is cached, because it all moves two columns
	            	// to the right.
	            	for (int row = 0; row <= table.getRowCount(); row ++) {
	            		value [column][row] = (String) tm.getValueAt (row, column);
	                }
	            }

				//Inhalt-Verschiebung     			
				//Beginnt nach der neuen Swimlane (Reihenfolge 5/6/7)
                for (int column = (c + 3); column < COLHEADS.length; column ++) {
                	for (int row = 0; row <= table.getRowCount(); row ++) {
                		// Each cell moves two columns to the right, i.e. one lane. Whatever sat in
                		// the last two columns is dropped.
                		tm.setValueAt(value [(column -2)][row], row , column);
                    }
                }
                
    			//Setzt das Inhalt auf den Position, wo die neue SwimLane dazu kommt, leer
                for (int row = 0; row <= table.getRowCount(); row++ ) { 
        		  // The two columns of the new lane start empty.
        		  tm.setValueAt("",row , c + 1);
        		  tm.setValueAt("",row , c + 2);
        		}    			
    			

    			
    			String headerTemp [] = new String [COLHEADS.length];
    			Object  headerPlace [] [] = new Object [2] [COLHEADS.length];
    			//Cache von den Columns nach der neuen SwimLane
    			for (int column = (c + 1); column < COLHEADS.length; column ++) {
    				// Header values from c + 1 onward are cached for the same reason as the cell
    				// values.
    				TableColumn headerColumn = cm.getColumn(column);
    				headerTemp[column] =	(String)headerColumn.getHeaderValue();
                }
                
    			//Verschiebung der Column Inhalte(HeaderValue)
                for (int column = (c + 3); column < COLHEADS.length; column ++) {
    				TableColumn headerColumn = cm.getColumn(column);
    				// Headers move right by one lane, in step with the cell contents.
    				headerColumn.setHeaderValue(headerTemp[(column -2)]);
                }
	                

    			//Auslese der Positions und Baue in _components Tabelle neu
                for (int column = COLHEADS.length; column > (c + 2); column -= 2 ) {
                	// This walks from the highest column downwards, so each component key is moved
                	// before its old position is reused. Only odd positions are stepped through.
                	byte[] key = tm.getComponentKey(column - 2);
                	if (key != null) {
                		tm.setComponentPosition(key, column);
                	}
                
                }
      
    			// Neue SwimLane wird veraendert
                TableColumn col = cm.getColumn(c+1);
    			// The new lane gets the same four-line header format as changeHeaderofSwimlane.
    			col.setHeaderValue(role + "\n" + name + "\n" + version + "\n" + extName); 
                
    			//neue SwimLane im _components Tabelle einfuegen
    			tm.setComponentPosition(id, c+1);
    			
    			//Ermittlung der Position in der Tabelle (Zeile und Spalte) fuer die neue SwimLane
	            String dataTemp [][] = new String [COLHEADS.length][500];
	            //Cache mit Leeren Strings
	            for (int i = 0; i < COLHEADS.length; i ++) {
	            	// The buffer allows 500 rows per column, so the table must have fewer than 500
	            	// rows.
	            	for (int j = 0; j < 500; j ++) {
	            		dataTemp[i][j] = "";
	            	}
	            }
	    		
	            for (int i = c; i < COLHEADS.length; i++) {
	            	for (int j = table.getRowCount() - 1; j >= 0; j--) {	            		
	            		// Every process step at or after c is taken out of the factory cache and
	            		// noted two columns further right.
	            		if (tm.getProcessStepIdentification(i, j) != null || (fac.isProcessStepPresent(j, i))) {
	                        fac.setProcessStepPresent(j, i, false);
	            		
	                        processStepNo = fac.getProcessStepNo(j, i);
	                        fac.delProcessStepCache(processStepNo);
	                        
	                        Integer xi = new Integer(i);
	                    	String sx = xi.toString();
	                    	Integer yi = new Integer(j);
	                    	String sy = yi.toString();
	                        // When a step sits in one of the last two columns, i + 2 is past the
	                        // end of dataTemp.
	                        dataTemp[i + 2][j] = processStepNo;
	            		}
	            	}
	            }
	            // The identification entries from column c onward are reset before the steps are
	            // stored again at their new places.
	            tm.resetProcessStepIdentification(c,1);
	            for (int i = c; i < COLHEADS.length; i++) { 
	            	// Every row up to the last one is put back.
	            	for (int j = 0; j < table.getRowCount(); j ++) {
	            		// A value other than the "" filler marks a cell that holds a moved step.
	            		if (dataTemp[i][j] != "") {
	            		 fac.setProcessStepPresent(j, i, true);	            		
	                     processStepNo = dataTemp[i][j];
	                     ProcessStepInfo pInfo = new ProcessStepInfo();
	                     pInfo.row 	= j;
	                     pInfo.col 	= i;
	                     // The cache maps the step number to its new row and column, so it must be
	                     // rewritten after every shift.
	                     fac.putProcessStepCache(processStepNo, pInfo);
	 					  tm.setProcessStepIdentification(i,j,null);
	 						
	            		}
	            	}
	            	
	            	
	            }
	            
	            
	        	// The headers changed as well as the cells, so both the header and the body are
	        	// repainted.
	        	table.getTableHeader().resizeAndRepaint();
	        	table.repaint(0,0,table.getWidth(),table.getHeight());    	
	        	
	        	//Int value fuer neuen SwimLane wird zurueckgegeben
	        	return c + 1;
	        	
	}

    /**
     * <body><p>Methode zum Loeschen einer SwimLane.<br>
     * </p></body>  
     *
     * @param table Das Table 
     * @param c Cache der Spalte 
     */  
	public Object[] deleteSwimLane (JTable table, int c, byte[] id) {
		    	
		    	// Ends as the highest odd column that still has a non-empty header, i.e. the last
		    	// filled lane. It stays 0 when no lane is filled.
		    	int anzahl = 0;
		    	RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)table.getModel();
		    	IconFactory fac = tm.getFacInstance();
		    	String processStepNo = null;		  		    	
		    	
		    	TableColumnModel cm = table.getColumnModel();
		    	

		    	
		    	//Verschieben der Column von Vendor auf Extension Name

		    	cm.moveColumn(5,7);
		    	// Column 5 goes to 7 and then back, so the final column order is unchanged.
		    	cm.moveColumn(7,5);

		    	
		    	//gerader Wert der Spalte
		    	if (c % 2 != 0) {
		    		// Rounds c down to even, so the lane that is removed is the one headed at c +
		    		// 1.
		    		c--;
		    	}
		    	
				//Ermittlung der Letzte gefuellte Spalte
		    	for(int i = 1; i < COLHEADS.length; i += 2){	 
		    		TableColumn headerColumn = cm.getColumn(i); 
		    		// No break here: the last non-empty header found is the one kept.
		    		if ((headerColumn.getHeaderValue()) != "") {
		    			anzahl = i;
		    		}
		    	}
		    	
		    	
		    	
				//Cache der zu verschieben Daten (ohne Processstep-Identification)			
				int width	= COLHEADS.length;
				int length	= table.getRowCount() + 1;
				
				// Cells after the removed lane are cached before they are shifted left.
				String value [][] = new String [width][length];  	
		    	
		    	//value Cache enthaelt Cache von Inhalt nach der Position, wo  Swimlane gelöscht wird, bis davor SwimLane endet
				//Beginnt nach der 100%-Swimlane (Reihenfolge 5/6/7)
	            for (int column = (c +3); column < COLHEADS.length; column ++) {
	            	for (int row = 0; row <= table.getRowCount(); row ++) {
	            		value [column][row] = (String) tm.getValueAt (row, column);
	                }
	            }

				//Inhalt-Verschiebung
				//Faengt von Position wo Swimlane geloescht wird an bis davor SwimLane endet
                for (int column = (c + 1); column < (COLHEADS.length - 2); column ++) {
                	for (int row = 0; row <= table.getRowCount(); row ++) {
                		// Each cell moves two columns to the left, over the removed lane.
                		tm.setValueAt(value [(column + 2)][row], row , column);
                    }
                }
                
    			//Setzt das Inhalt von der letzaen Swimlane leer               	
                for (int row = 0; row <= table.getRowCount(); row++ ) { 
        		  // The header of the last lane and the last second column, which the shift does
        		  // not reach, are blanked.
        		  tm.setValueAt("",row , anzahl);
        		  tm.setValueAt("",row , COLHEADS.length - 2);
        		}
    					
				
    			String headerTemp [] = new String [COLHEADS.length];
    			//Cache von den Columns nach der neuen SwimLane
                for (int column = (c + 3); column < COLHEADS.length; column ++) {
                	TableColumn headerColumn = cm.getColumn(column);
                	headerTemp[column] =	(String)headerColumn.getHeaderValue();
                	
                }                
    			//Verschiebung der Column Inhalte(HeaderValue) um 2
                for (int column = (c + 1); column < (COLHEADS.length - 2); column ++) {
                	TableColumn headerColumn = cm.getColumn(column);
                	// Headers move left by one lane, in step with the cells.
                	headerColumn.setHeaderValue(headerTemp[(column + 2)]);

                }
                //Letzte Column wird leer
            	TableColumn col = cm.getColumn(anzahl);
            	// The old last lane slot becomes free, so adding a lane can reuse it.
            	col.setHeaderValue("");  	
			
	                
    			//Auslese der Positions und Baue in _components Tabelle neu
                for (int column = (c + 1); column < COLHEADS.length; column += 2 ) {
                	// Each component key moves from column + 2 down to column, in ascending order,
                	// so no key is overwritten before it is read.
                	byte[] key = tm.getComponentKey(column + 2);
                	if (key != null) {
                		tm.setComponentPosition(key, column);
                	}
                
                }
              

     			// The removed lane's component is dropped from the position table only after the
     			// others have moved down.
     			tm.deleteComponentPosition(id);
    			
  			
    			//Ermittlung der Position in der Tabelle (Zeile und Spalte) fuer die neue SwimLane
	            String dataTemp [][] = new String [COLHEADS.length][500];
	            //Cache mit Leeren Strings
	            for (int i = 0; i < COLHEADS.length; i ++) {
	            	// The buffer allows 500 rows per column, so the table must have fewer than 500
	            	// rows.
	            	for (int j = 0; j < 500; j ++) {
	            		dataTemp[i][j] = "";
	            	}
	            }
	    		
	            for (int i = (c + 2); i < COLHEADS.length; i++) {
	            	for (int j = table.getRowCount() - 1; j >= 0; j--) {	            		
	            		// Steps from c + 2 onward are taken out of the cache and noted two columns
	            		// further left.
	            		if (tm.getProcessStepIdentification(i, j) != null || (fac.isProcessStepPresent(j, i))) {
	            			fac.setProcessStepPresent(j, i, false);
	            			processStepNo = fac.getProcessStepNo(j, i);
	            			fac.delProcessStepCache(processStepNo);
	            			dataTemp[i - 2][j] = processStepNo;
	            		}

	            	}
	            }
	            // The identification entries from the removed lane onward are reset before the
	            // steps are stored again.
	            tm.resetProcessStepIdentification(c+1,1);
	            
	            for (int i = c+1; i < COLHEADS.length; i++) { 
	            	for (int j = 0; j < table.getRowCount(); j ++) {
	            		if (dataTemp[i][j] != "") {
                            fac.setProcessStepPresent(j, i, true);	            		

		            		processStepNo = dataTemp[i][j];
		 					ProcessStepInfo pInfo = new ProcessStepInfo();
		 					pInfo.row = j;
		 					pInfo.col = i;
		 					fac.putProcessStepCache(processStepNo, pInfo);
                          // Unlike in createSwimLane, "" is stored here rather than null.
                          tm.setProcessStepIdentification(i,j,"");

	            		}
	            	}

	            }

	            table.setModel(tm);            
	        	table.repaint();
	        	// Always returns null.
	        	return null;	    
	}

    /**
     * <body><p>Methode zum Bewegen einer SwimLane.<br>
     * </p></body>  
     *
     * @param table Das Table 
     * @param sourceColumn Cache der aktuellen Spalte 
     * @param destinationColumn Cache der Desktinationsspalte 
     */     

	public void moveSwimlane(JTable table, int sourceColumn, int destinationColumn) {
		
    	// The move is done as an insert at the destination followed by the same removal steps as
    	// deleteSwimLane at the source's shifted place.
    	RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)table.getModel();
    	IconFactory fac = tm.getFacInstance(); 
    	TableColumnModel cm = table.getColumnModel();
    	TableColumn col = cm.getColumn(sourceColumn);
		  String processStepNo = null;
		 int originPos = 0;
		  int s = destinationColumn;
		// The lane's component key is read before any shift. It is used later to find where the
		// source lane ended up.
		byte[] id = tm.getComponentKey(sourceColumn);
	     
	    String headerValue = (String)col.getHeaderValue();	
	    
    	// These hold the source lane's steps by row, and cap the table at 500 rows.
    	String [] dataPositionTemp = new String[500];
    	String [] dataValueTemp = new String[500];

    	//Position des Focus im Grid merken
    	int fiX = 0;
    	int fiY = 0;
    	byte[] compKey = null;
    	Object [][] posGridTemp = new Object[1][3];
    	// In grid mode the focus column is recorded by component key, so the focus can be placed
    	// again after the lanes shift.
    	if (tm.getGridStatus() && ((ProcessTable)table).getFocus() != null) {
    		fiY = ((ProcessTable)table).getFocus().y;
    		fiX = ((ProcessTable)table).getFocus().x;
    		compKey = tm.getComponentKey(fiY);
    		posGridTemp[0][0] = compKey;
    		posGridTemp[0][1] = new Integer(fiY);
    		posGridTemp[0][2] = new Integer(fiX);
    	}

    	//Selektierte ProcessSteps merken
    	HashMap<String, String> dataSelected = new HashMap<>();
    	for (int i = 0; i < table.getRowCount(); i ++) {
    		for (int j = 0; j < COLHEADS.length; j ++) {
    			if (tm.getProcessStepIdentification(j, i) != null || (fac.isProcessStepPresent(i, j))) {
    				processStepNo = fac.getProcessStepNo(i, j);
    				if (tm.isSelectedPS(i, j)) {
    					// "s" is only a marker that the step was selected.
    					dataSelected.put(processStepNo, "s");
    				}
    			}
    		}
    	}

    	//ProcessStep mit Focus merken
    	HashMap<String, String> dataFocus = new HashMap<>();
    	if (((ProcessTable)table).getFocus() != null) {
    		int columnFocus = ((ProcessTable)table).getFocus().y;
    		int rowFocus = ((ProcessTable)table).getFocus().x;
    		// The focused step is recorded by number. Its cell changes during the move.
    		processStepNo = fac.getProcessStepNo(rowFocus, columnFocus);
    		dataFocus.put(processStepNo, "f");
    	}

	    //Cache von zu Verschiebende Zelle (analog Cut/Paste) Ermittlung des Contents
		for (int j = table.getRowCount() - 1; j >= 0; j--) {	            		
			// The source column's steps are lifted out, like a cut, before the shifts, so they do
			// not move with the other lanes.
			if (tm.getProcessStepIdentification(sourceColumn, j) != null || (fac.isProcessStepPresent(j, sourceColumn))) {
				processStepNo = fac.getProcessStepNo(j, sourceColumn);
				fac.setProcessStepPresent(j, sourceColumn, false);
				fac.delProcessStepCache(processStepNo);
				dataPositionTemp[j] = processStepNo;
				dataValueTemp[j] = (String)tm.getValueAt(j, sourceColumn);
				// Both the step number and the cell text are kept, so the lane can be filled again
				// at its new place.
				tm.deleteProcessStepIdentification(sourceColumn, j);
			}
		}

	    	cm.moveColumn(5,7);
	    	// Column 5 goes to 7 and then back, so the final column order is unchanged.
	    	cm.moveColumn(7,5);

	    	//gerader Wert der Spalte
	    	if (s % 2 != 0) {
	    		// Same slot rule as createSwimLane: rounded down to even, then set to the first
	    		// empty lane before it.
	    		s--;
	    	}
	    	  	

	    	//Ermittlung der Position der Spalte und naechsten Position fuer Inhalt-Verschiebung's Cache (von .. bis)
	    	if (s > 1){
	    		for(int i = 1; i < s; i += 2){	 
	    			TableColumn headerColumn = cm.getColumn(i); 
	    			if (headerColumn.getHeaderValue() == "") {
	    				s = i - 1;
	    				break;
	    			}
	    		}
	    	}
	    	else
	    		s = 0;
	    	
	    	
			//Cache der zu verschieben Daten (ohne Processstep-Daten)	
			int width	= COLHEADS.length;
			int length	= table.getRowCount() + 1;
			
			String value [][] = new String [width][length];		   	
			
			//Erster Cache enthaelt Cache von Inhalt nach der Position, wo die neue SwimLane kommen sollte
			//Beginnt nach der neuen SwimLane (Reihenfolge 5/6/7 wird uebersprungen)
			for (int column = (s +1); column < COLHEADS.length; column ++) {
            	for (int row = 0; row <= table.getRowCount(); row ++) {
            		value [column][row] = (String) tm.getValueAt (row, column);
                }
            }

			//Inhalt-Verschiebung     			
			//Beginnt nach der neuen Swimlane (Reihenfolge 5/6/7)
            for (int column = (s + 3); column < COLHEADS.length; column ++) {
            	for (int row = 0; row <= table.getRowCount(); row ++) {
            		tm.setValueAt(value [(column -2)][row], row , column);
                }
            }
            
			//Setzt das Inhalt auf den Position, wo die neue SwimLane dazu kommt, leer
            for (int row = 0; row <= table.getRowCount(); row++ ) { 
    		  tm.setValueAt("",row , s + 1);
    		  tm.setValueAt("",row , s + 2);
    		}    			
			

			
			String headerTemp [] = new String [COLHEADS.length];
			Object  headerPlace [] [] = new Object [2] [COLHEADS.length];
			//Cache von den Columns nach der neuen SwimLane
			for (int column = (s + 1); column < COLHEADS.length; column ++) {
				TableColumn headerColumn = cm.getColumn(column);
				headerTemp[column] =	(String)headerColumn.getHeaderValue();
            }
            
			//Verschiebung der Column Inhalte(HeaderValue)
            for (int column = (s + 3); column < COLHEADS.length; column ++) {
				TableColumn headerColumn = cm.getColumn(column);
				headerColumn.setHeaderValue(headerTemp[(column -2)]);
            }
                

			//Auslese der Positions und Baue in _components Tabelle neu
            for (int column = COLHEADS.length; column > (s + 2); column -= 2 ) {
            	byte[] key = tm.getComponentKey(column - 2);
            	if (key != null) {
            		tm.setComponentPosition(key, column);
            		// When the moved lane itself shifts right, its new column is kept as
            		// originPos, because the later removal must hit that column.
            		if(Arrays.equals(key, id)){
            			originPos = column;
            		}
            	}
            
            }
  
			// Neue SwimLane wird veraendert
            TableColumn col1 = cm.getColumn(s+1);
			// The moved lane keeps its header text.
			col1.setHeaderValue(headerValue); 
            
			//neue SwimLane im _components Tabelle einfuegen
			tm.setComponentPosition(id, s+1);
			
			//Ermittlung der Position in der Tabelle (Zeile und Spalte) fuer die neue SwimLane
            String dataTemp [][] = new String [COLHEADS.length][500];
            //Cache mit Leeren Strings
            for (int i = 0; i < COLHEADS.length; i ++) {
            	for (int j = 0; j < 500; j ++) {
            		dataTemp[i][j] = "";
            	}
            }
    		
            for (int i = s; i < COLHEADS.length; i++) {
            	for (int j = table.getRowCount() - 1; j >= 0; j--) {	            		
            		if (tm.getProcessStepIdentification(i, j) != null || (fac.isProcessStepPresent(j, i))) {
                        fac.setProcessStepPresent(j, i, false);
            		
                        processStepNo = fac.getProcessStepNo(j, i);
                        fac.delProcessStepCache(processStepNo);
                        
                        dataTemp[i + 2][j] = processStepNo;
            		}
            	}
            }
            tm.resetProcessStepIdentification(s,1);
            for (int i = s; i < COLHEADS.length; i++) { 
            	for (int j = 0; j < table.getRowCount(); j ++) {
            		if (dataTemp[i][j] != "") {
            		 fac.setProcessStepPresent(j, i, true);	            		
                     processStepNo = dataTemp[i][j];
                     ProcessStepInfo pInfo = new ProcessStepInfo();
                     pInfo.row 	= j;
                     pInfo.col 	= i;
                     fac.putProcessStepCache(processStepNo, pInfo);
					  tm.setProcessStepIdentification(i,j,null);
						
            		}
            	}                	
            	
            }
 //Verschobene ProcessSteps in der neuen SwimLane einfuegen
        for (int j = 0; j < table.getRowCount(); j ++) {
    		if (dataPositionTemp[j] != null) {
       		 // The lifted steps go back into the new lane's header column, in the same rows.
       		 fac.setProcessStepPresent(j, s+1, true);	            		
       		 processStepNo = dataPositionTemp[j];
               ProcessStepInfo pInfo = new ProcessStepInfo();
               pInfo.row 	= j;
               pInfo.col 	= s+1;
               fac.putProcessStepCache(processStepNo, pInfo);
				  tm.setProcessStepIdentification(s+1,j,null);
				  // This goes through the table, not the model, so it uses view coordinates.
				  table.setValueAt(dataValueTemp[j], j, (s+1));

				
  		}
    	}


// Alte Position der SwimLane entfernen
        
        if(originPos != 0){
        // s is set so that s + 1 is the old lane's column. If the lane did not shift, it is still
        // at sourceColumn.
        s = originPos - 1;
        } else {
        s = sourceColumn-1 ;           
        }
		// The buffers are recreated for the removal pass. Their old contents must not leak into
		// it.
		headerPlace = new Object [2] [COLHEADS.length];
		value 	= new String[width][length];		
		dataTemp = new String [COLHEADS.length][500];
		
		
		
		// Ends as the last filled odd header column, which is blanked after the shift left.
		int anzahl = 0;

    	//Ermittlung der Letzte gefuellte Spalte
    	for(int i = 1; i < COLHEADS.length; i += 2){	 
    		TableColumn headerColumn = cm.getColumn(i); 
    		if ((headerColumn.getHeaderValue()) != "") {
    			anzahl = i;
    		}
    	}
    	
    	  	
		
    	//value Cache enthaelt Cache von Inhalt nach der Position, wo  Swimlane gelöscht wird, bis davor SwimLane endet
		//Beginnt nach der 100%-Swimlane (Reihenfolge 5/6/7)
        for (int column = (s +3); column < COLHEADS.length; column ++) {
        	for (int row = 0; row <= table.getRowCount(); row ++) {
        		value [column][row] = (String) tm.getValueAt (row, column);
            }
        }

		//Inhalt-Verschiebung
		//Faengt von Position wo Swimlane geloescht wird an bis davor SwimLane endet
        for (int column = (s + 1); column < (COLHEADS.length - 2); column ++) {
        	for (int row = 0; row <= table.getRowCount(); row ++) {
        		tm.setValueAt(value [(column + 2)][row], row , column);
            }
        }
        
		//Setzt das Inhalt von der letzaen Swimlane leer               	
        for (int row = 0; row <= table.getRowCount(); row++ ) { 
		  tm.setValueAt("",row , anzahl);
		  tm.setValueAt("",row , COLHEADS.length - 2);
		}
		
		
		
		headerTemp = new String [COLHEADS.length];
		//Cache von den Columns nach der neuen SwimLane
        for (int column = (s + 3); column < COLHEADS.length; column ++) {
        	TableColumn headerColumn = cm.getColumn(column);
        	headerTemp[column] =	(String)headerColumn.getHeaderValue();
        	
        }                
		//Verschiebung der Column Inhalte(HeaderValue) um 2
        for (int column = (s + 1); column < (COLHEADS.length - 2); column ++) {
        	TableColumn headerColumn = cm.getColumn(column);
        	headerColumn.setHeaderValue(headerTemp[(column + 2)]);

        }
        //Letzte Column wird leer
    	col = cm.getColumn(anzahl);
    	col.setHeaderValue("");  	
	
        
		//Auslese der Positions und Baue in _components Tabelle neu
        for (int column = (s + 1); column < COLHEADS.length; column += 2 ) {
        	byte[] key = tm.getComponentKey(column + 2);
        	if (key != null) {
        		tm.setComponentPosition(key, column);
        	}
        
        }
      


        
		//Ermittlung der Position in der Tabelle (Zeile und Spalte) fuer die neue SwimLane
        for (int i = 0; i < COLHEADS.length; i ++) {
        	for (int j = 0; j < 500; j ++) {
        		dataTemp[i][j] = "";
        	}
        }
		
        for (int i = (s + 2); i < COLHEADS.length; i++) {
        	for (int j = table.getRowCount() - 1; j >= 0; j--) {	            		
        		if (tm.getProcessStepIdentification(i, j) != null || (fac.isProcessStepPresent(j, i))) {
        			fac.setProcessStepPresent(j, i, false);
        			processStepNo = fac.getProcessStepNo(j, i);
        			fac.delProcessStepCache(processStepNo);
        			dataTemp[i - 2][j] = processStepNo;
        		}

        	}
        }
        // The steps are stored again after the old lane's columns are closed up.
        tm.resetProcessStepIdentification(s+1,1);
        
        for (int i = s+1; i < COLHEADS.length; i++) { 
        	for (int j = 0; j < table.getRowCount(); j ++) {
        		if (dataTemp[i][j] != "") {
                    fac.setProcessStepPresent(j, i, true);	            		

            		processStepNo = dataTemp[i][j];
 					ProcessStepInfo pInfo = new ProcessStepInfo();
 					pInfo.row = j;
 					pInfo.col = i;
 					fac.putProcessStepCache(processStepNo, pInfo);
                  tm.setProcessStepIdentification(i,j,"");

        		}
        	}

        }
		// The selection is rebuilt from the step numbers recorded before the move.
		tm.deselectAllProcessSteps();
		for (int i = 0; i < table.getRowCount(); i ++) {
			for (int j = 0; j < COLHEADS.length; j ++) {
				if (tm.getProcessStepIdentification(j, i) != null || (fac.isProcessStepPresent(i, j))) {
					processStepNo = fac.getProcessStepNo(i, j);					
					// The value is the same literal "s" that was stored above.
					if (dataSelected.get(processStepNo) == "s") {
                        tm.selectProcessStep(i, j);
					}

				}

			}
		}
		
		// Setzt den Focus
		for (int i = 0; i < table.getRowCount(); i ++) {
			for (int j = 0; j < COLHEADS.length; j ++) {
				if (tm.getProcessStepIdentification(j, i) != null || (fac.isProcessStepPresent(i, j))) {
					processStepNo = fac.getProcessStepNo(i, j);
					if (dataFocus.get(processStepNo) == "f") {
						((ProcessTable)table).setFocus(i,j);				    		
					}
				}
			}
		}
				
		// In grid mode the focus column comes back from the component's new position, which
		// overrides the step-based focus above.
		if (tm.getGridStatus() && posGridTemp[0][2] != null && posGridTemp[0][0] != null){
			fiX = (Integer)posGridTemp[0][2];
			compKey 	= (byte[])posGridTemp[0][0];
			fiY 		= tm.getComponentPosition(compKey);				 		
			((ProcessTable)table).setFocus(fiX,fiY);
		}
		
		
		// Setting the same model again makes the table refresh from it.
		table.setModel(tm);            
	        	table.repaint();
	      
	}
    
	/**
	 * A lane can be removed only while its column holds no process step identification. Rows from
	 * 0 through getRowCount are checked.
	 */
	public boolean isRemovingAllowed (JTable table, int column) {
		boolean res = true;
    	RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)table.getModel();
		for (int row = 0; row <= table.getRowCount(); row ++) {
			if(tm.getProcessStepIdentification (column, row)!=null){
				res = false;
			}
		}
		return res;
	}
    
	/**
	 * At most (COLHEADS.length - 1) / 2 lanes are allowed. For example, 11 columns allow 5 lanes.
	 */
	public boolean isAddingAllowed (JTable table) {
		int numberSW = 0;
		boolean res = true;
    	RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)table.getModel();
    	TableColumnModel cm = table.getColumnModel();
    	

    	//Ermittlung der Anzahl der gefuellten SwimLanes
    	for(int i = 1; i < COLHEADS.length; i += 2){	 
    		TableColumn headerColumn = cm.getColumn(i); 
    		// Only odd columns are counted, one per lane header.
    		if ((headerColumn.getHeaderValue()) != "") {
    			numberSW ++;	
    		}
    	}
    	if (numberSW >= (COLHEADS.length -1)/2) {
			res = false;
    	}

		return res;
	}

}
