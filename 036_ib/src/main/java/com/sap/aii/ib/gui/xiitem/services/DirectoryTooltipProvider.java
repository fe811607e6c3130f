/*
 * Builds a directory tooltip in two sections, sender fields and then receiver fields, each under
 * its own heading from the tooltip resource bundle. It also has static helpers that word-wrap a
 * description into tooltip rows. Each field row is produced by the inherited processField.
 * idocindex picks at most one field, counted across the sender fields and then the receiver
 * fields, whose value is split into separate cells.
 */
package com.sap.aii.ib.gui.xiitem.services;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DirectoryTooltipProvider extends BaseTooltipProvider{

   private String[] senderFields = null;
   private Object[] recFields = null;
   private int idocindex = 0;
   private Map attributes = null;

   public DirectoryTooltipProvider(Link link, String[] senderFields, String[] receiverFields, int idocindex,
                                PresentationSet typePSet,Map attributes) {
      // No base field list is passed, because getTooltipText is overridden to use the sender and
      // receiver arrays instead.
      super(link, null, typePSet);
      this.senderFields = senderFields;
      recFields = receiverFields;
      this.idocindex = idocindex;
      this.attributes = attributes;
   }

   public String getTooltipText() {
      return buildToolTip(getReference(),senderFields,recFields,idocindex);
   }
   
   /**
    * The idoc position counts sender fields first. For example, with 2 sender fields and idocindex
    * 3, receiver field 1 is split because 1 + 2 == 3. An idocindex outside the combined range
    * splits nothing.
    */
   public String buildToolTip(Link link, Object[] senderFields,Object[] receiverFields, int idocindex) {
      ToolTip tt = new ToolTip(2);
      tt.setHasTitle(true);
      tt.add (getTypePresentationSet().getIcon(),8,2);
      tt.add (getTypePresentationSet().getCaption(),1);

       // A section heading is added only when that section has at least one field.
       if (senderFields.length != 0) {
         tt.add(XiItemTooltipResource.getTooltipResource()
                           .get("SENDER"), 1, 2);
      }      
      for (int i=0; i<senderFields.length; i++) {
         processField( tt, link,senderFields[i],idocindex==i );
      }
       if (receiverFields.length != 0) {
         tt.add(XiItemTooltipResource.getTooltipResource()
                           .get("RECEIVER"), 1, 2);
      }
      for (int i=0; i<receiverFields.length; i++) {
         processField( tt, link,receiverFields[i],idocindex==i + senderFields.length);
      }
      return tt.toString();
   }
   
   /**
    * Only the first wrapped line gets the "Description:" label; each later line gets an empty
    * first cell, so the text stays in the second column.
    */
   public static void addDescription(ToolTip tt, String description) {
      if (!StringUtil.isStringEmpty(description)) {
         List<String> list= splitDescString(description, 50, 65);
         boolean addCaption= true;
         for (String string : list) {
            if (addCaption) {
               tt.add("Description:",1);
               addCaption= false;
            }
            else tt.add("");
             tt.add(string,0);
         }
      }
   }
   /**
    * Word-wraps trimmed text with a state machine. While a line is shorter than wMin, spaces are
    * kept inside it; at the first space after that the line ends, and a word that pushes the line
    * past wMax is cut. For example, with wMin 3, wMax 5 and "ab cd efghijkl", the result is "ab
    * cd", "efghij" and "kl". A cut line can reach wMax + 1 characters, and an empty or all-space
    * input gives an empty list.
    */
   public static List<String> splitDescString(String str, int wMin, int wMax) {
      str= str.trim();

      final int W1= wMin; 
      final int W2= wMax; 
      
      final int STATE_INIT        = 0;
      final int STATE_END         = 1;
      final int STATE_READ        = 2;
      final int STATE_NEXT_CHAR   = 3;
      final int STATE_CONSUME_LINE= 4;
      final int STATE_SKIP_SPACES = 5;
      
      List<String> result= new ArrayList<String>();
      
      int pointer= 0;
      int state= STATE_INIT;
      
      boolean perform= true;
      
      StringBuffer currLine= new StringBuffer();
      
      while (perform) {
         switch (state) {
         case STATE_INIT: { 
            pointer= 0;
            state= STATE_READ;
            continue;
         }
         case STATE_END: { 
            if (currLine.length()>0)
               result.add(currLine.toString());
            currLine= new StringBuffer();
            perform= false; //break
            continue;
         }
         case STATE_READ: {  
            if (pointer<str.length()) state= STATE_NEXT_CHAR;
            else                      state= STATE_END;
            continue;
         }
         case STATE_NEXT_CHAR: {
            // Once the line has reached wMin, a space ends it; the space itself is dropped by the
            // skip state.
            if (' '==str.charAt(pointer)) {
                  if (currLine.length()<W1) {
                     currLine.append(str.charAt(pointer));
                     pointer++;
                     state= STATE_READ;
                     continue;
                  }           
                  state= STATE_CONSUME_LINE;
                  continue;
                  
            } else if (currLine.length()>W2) {
                  state= STATE_CONSUME_LINE;
                  continue;
               }
                  
               currLine.append(str.charAt(pointer));
               pointer++;
               state= STATE_READ;
               continue;   
         }
         // The line is emitted only if it is not empty, so consecutive breaks never produce blank
         // rows.
         case STATE_CONSUME_LINE: {
            if (currLine.length() >0) 
               result.add(currLine.toString());
            currLine= new StringBuffer();
            state= STATE_SKIP_SPACES;
            continue;
         }
         // Skips the spaces that separated the emitted line from the next word, so no line starts
         // with a space.
         case STATE_SKIP_SPACES: {
            if (pointer<str.length()) {
               if (' '==str.charAt(pointer)) {
                  pointer++;
                  state= STATE_SKIP_SPACES;
                  continue;
               }
                  state= STATE_READ;
               continue;
            }
            state= STATE_END;
            continue;
         }
         } //of switch
      } //of loop
      
      return result;
   }//of method
}
