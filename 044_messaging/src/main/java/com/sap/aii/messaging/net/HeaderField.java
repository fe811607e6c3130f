package com.sap.aii.messaging.net;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents a HTTP header field. The values are specified according to RFC 1945 and separated by ;
 */
public class HeaderField implements Serializable {

     private String name;
     private Vector values = new Vector();


     /********************************************************************************
      * Creates a HeaderField object from a string, e.g. "Content-Length: 12345"
      *
      * @param  data string input which should be parsed to a header field
      *
      *********************************************************************************/
     public HeaderField(String data) {
          // read header name and values, separated by ":"
          int colon = data.indexOf(":");
          if (colon < 0) {
               // A line with no colon gives a field whose name is the whole line and which has no
               // values.
               name = data.toLowerCase().trim();
          } else {
               // Only the first colon separates name and value, so "Host: a:80" keeps "a:80" as
               // the value. Values are not trimmed, so "text/xml; charset=x" gives "text/xml" and
               // " charset=x".
               name = data.toLowerCase().substring(0,colon).trim();
               String help = data.substring(colon+1).trim();
               StringTokenizer st = new StringTokenizer(help, ";");
               while (st.hasMoreTokens()) {
                   values.addElement(st.nextToken());
               }
          }
     }


     /********************************************************************************
      * Generates a HeaderField object from a given name and the corresponding value
      *
      * @param  name - the header name
      * @param  value - the headers value
      *
      ********************************************************************************/

     public HeaderField(String name, String value) {

          this.name = name.toLowerCase().trim();
          if (value != null) {
               StringTokenizer st = new StringTokenizer(value, ";");
               while (st.hasMoreTokens()) {
                   values.addElement(st.nextToken());
               }
          }
     }

     /********************************************************************************
      * Add values from an array of Strings
      *
      * @param values the array of Strings to be set
      *
      *********************************************************************************/
     public void setValues(String[] values) {
          this.values.clear();
          if (values != null) {
               for (int i = 0; i < values.length; i++) {
                    StringTokenizer st = new StringTokenizer(values[i], ";");
                    while (st.hasMoreTokens()) {
                        this.values.addElement(st.nextToken());
                    }
               }
          }
     }

     /********************************************************************************
      * Returns the name of the HeaderField
      *
      * @return    name as a String
      *
      ********************************************************************************/
     public String getName() {
          return name;
     }

     /********************************************************************************
      * Returns an array of the values
      *
      * @return    HeaderField as a String[]
      *
      **********************************************************************************/
     public String[] getValues() {
          String[] values = new String[this.values.size()];
          for (int i=0; i<this.values.size(); i++)
               values[i] = (String)this.values.get(i);
          return values;
     }

    /********************************************************************************
     * Adds a new value to the HeaderField
     *
     * @param value
     *
     **********************************************************************************/
    public void addValue(String value) {
         if (value != null) {
              StringTokenizer st = new StringTokenizer(value, ";");
              while (st.hasMoreTokens()) {
                  values.addElement(st.nextToken());
              }
         }
    }

     /********************************************************************************
      * Deletes all the values
      *
      **********************************************************************************/
     public void deleteValues() {
          values.removeAllElements();
     }


     /********************************************************************************
      * Returns the number of values
      *
      * @return    number of values as an int
      *
      **********************************************************************************/
     public int size() {
          return values.size();
     }

     /********************************************************************************
      * Returns the HeaderField name and values as a string
      *
      * @return    HeaderField as a String
      *
      **********************************************************************************/
     public String toString() {
          return name.toString() + ": " + valuesToString();
     }

    /********************************************************************************
     * Replaces the values of the HeaderField by the ";"-separated values of a string
     *
     * @param values the values as a string
     *
     **********************************************************************************/
    public void valuesFromString(String values) {
          this.values.clear();
          if (values != null) {
               StringTokenizer st = new StringTokenizer(values, ";");
               while (st.hasMoreTokens()) {
                   this.values.addElement(st.nextToken());
               }
          }
    }


    /********************************************************************************
     * Returns the values of the HeaderField in a string "value1;value2;..."
     *
     * @return  headerField as Strings
     *
     **********************************************************************************/
    public String valuesToString() {
          // Joins values with ";". An empty first value is replaced by the next, so "a;;b" cannot
          // come back, as StringTokenizer already drops empty tokens.
          String svalues = new String();
          for (Enumeration elements = values.elements(); elements.hasMoreElements(); ) {
               if (svalues.equals("")) {
                    svalues = (String)elements.nextElement();
               } else {
                    svalues = svalues + ";" + elements.nextElement();
               }
          }
          return svalues;
    }
}
