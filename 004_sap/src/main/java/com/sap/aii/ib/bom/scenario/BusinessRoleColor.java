package com.sap.aii.ib.bom.scenario;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * Representation and converter to handle business role colors in hexadecimal & RGB format
 */
public class BusinessRoleColor {
    
  /**
   * Only finest-level tracing is logged here.
   */
  private static final Logger logger =
    Logger.getLogger(BusinessRoleColor.class.getName());
    
  // Default color values (if color of a role is null) for business scenario preview
  public static final int DEFAULT_COLOR_RED = 204;
  /**
   * Default color 204/208/224 is #ccd0e0, used in scenario previews when a role has no color.
   */
  public static final int DEFAULT_COLOR_GREEN = 208;
  public static final int DEFAULT_COLOR_BLUE = 224;
  
  //fallback color to prevent white on white display in case of red color guide
  public static final int FALLBACK_COLOR_RED = 147;
  /**
   * Fallback 147/173/221 is #93addd, returned by the parsers for null or empty input.
   */
  public static final int FALLBACK_COLOR_GREEN = 173;
  public static final int FALLBACK_COLOR_BLUE = 221;
  
  // Enumeration for accessing specific fields
  public static final int RED = 0;
  /**
   * Index values for parseColor and for the arrays returned by html2rgb and getDefaultColors.
   */
  public static final int GREEN = 1;
  public static final int BLUE = 2;
           
  /**
   * Creates an HTML color identifier #rgb out of the three given color values
   * @param red red portion
   * @param green green portion
   * @param blue blue portion
   * @return HTML color identifier (#rgb)
   * @throws NumberFormatException in case of invalid input color descriptors
   */
  public static String rgb2Html(String red, String green, String blue)
    throws NumberFormatException {

    // Parse color values
    int r = Integer.parseInt(red);
    // A non-numeric string throws NumberFormatException before any formatting happens.
    int g = Integer.parseInt(green);
    int b = Integer.parseInt(blue);

    // Return value
    return rgb2Html(r, g, b);
  }


  /**
   * Creates an HTML color identifier #rgb out of the three given color values
   * @param red red portion
   * @param green green portion
   * @param blue blue portion
   * @return HTML color identifier (#rgb)
   */
  public static String rgb2Html(int red, int green, int blue) {

    // Each part should be 0 to 255; a larger value gives more than two digits, e.g. 300 gives
    // "12c", and the result is no longer six digits.
    String color = "#";
    // Build hex color identifier, two hex digits per portion
    color += String.format("%02x", red);
    color += String.format("%02x", green);
    color += String.format("%02x", blue);

    // Return value
    return color;
  }

  /**
   * Parses a specific RGB value from an HTML color identifier (#rgb)
   * @param htmlColor HTML color identifier
   * @param identifier id of corresponding part of input color (e.g. red)
   * @return int value of the desired color value
   * @throws NumberFormatException in case of invalid input color descriptors
   */
  public static int parseColor(String htmlColor, int identifier)
    throws NumberFormatException {

    // Check if htmlColor is null
    logger.finest("Parsing color " + htmlColor + "...");
    // An empty string is handled like null and yields the fallback color, not the default color.
    if (htmlColor == null || htmlColor.equals("")) {
      logger.finest("Color is null. Returning fallback color");
      // Return default values depending on identifier
      switch (identifier) {
        case RED:
          return FALLBACK_COLOR_RED;
        case GREEN:
          return FALLBACK_COLOR_GREEN;
        case BLUE:
          return FALLBACK_COLOR_BLUE;
        default:
          // Unknown identifiers return 0 without parsing.
          return 0; // Should never be reached
      }
    }


    // Substring holding the requested part
    String colorString = null;


    // Please mind the format #rgb (# and six hexadecimal digits)!

    // initialize color position (0 if color starts with hex digits, 1 if color starts with #)
    int cPos = 0;
    // The leading # is optional, so "ccd0e0" and "#ccd0e0" give the same values.
    if (htmlColor.startsWith("#")) {
      cPos = 1;
    }

    // extract the correct part
    switch (identifier) {
      case RED:
        // Each part has two hex digits, e.g. "#ccd0e0" gives "cc", which is 204; input that is too
        // short throws StringIndexOutOfBoundsException.
        colorString = htmlColor.substring(cPos, cPos + 2);
        break;

      case GREEN:
        colorString = htmlColor.substring(cPos+2, cPos + 4);
        break;

      case BLUE:
        colorString = htmlColor.substring(cPos+4, cPos + 6);
        break;
    }

    // parse integer from hex string
    int colorIntValue = 0;
    // For a non-empty color and an unknown identifier, colorString is still null here and parsing
    // throws NumberFormatException.
    colorIntValue = Integer.parseInt(colorString, 16);

    // Return result
    return colorIntValue;
  }

  /**
  * Parses all three RGB values from an HTML color identifier (#rgb) at once
  * @param htmlColor HTML color identifier
  * @return Array of three int values of the desired color values
  * @throws NumberFormatException in case of invalid input color descriptors
  */
  public static int[] html2rgb(String htmlColor)throws NumberFormatException 
  {
      // Same layout rules as parseColor, but all three parts are parsed in one pass.
      int cPos = 0; //initialize color position (0 if color starts with hex digits, 1 if color starts with #)
      int[] rgb = new int[3];
      logger.finest("Parsing color " + htmlColor + "...");
      // Same null and empty handling as parseColor, returning all three fallback values.
      if(htmlColor == null || htmlColor.equals(""))
      {
          rgb[0] = FALLBACK_COLOR_RED;
          rgb[1] = FALLBACK_COLOR_GREEN;
          rgb[2] = FALLBACK_COLOR_BLUE;
          logger.finest("Color is null or empty, setting fallback color");          
      } 
      else 
      {
          logger.finest("Color has proper format");
          String colorString = null;
          // Please mind the format #rgb (# and six hexadecimal digits)!
      
          // initialize color position (0 if color starts with hex digits, 1 if color starts with #)
          if (htmlColor.startsWith("#")) {
              cPos = 1;
          }
          // Lowercase or uppercase hex digits are both accepted; more than six digits are ignored.
          rgb[0] = Integer.parseInt(htmlColor.substring(cPos, cPos + 2), 16);
          rgb[1] = Integer.parseInt(htmlColor.substring(cPos+2, cPos + 4), 16);
          rgb[2] = Integer.parseInt(htmlColor.substring(cPos+4, cPos + 6), 16);
      }
      return rgb;//Return result
  }

    /**
     * Returns a new array each call, so callers may change it freely.
     */
    public static int[] getDefaultColors(){
        int[] rgb = new int[3];
        rgb[0] = DEFAULT_COLOR_RED;
        rgb[1] = DEFAULT_COLOR_GREEN;
        rgb[2] = DEFAULT_COLOR_BLUE;
        return rgb;
    }

    /**
     * Returns a new array each call, holding the same values as the parsers return for missing
     * input.
     */
    public static final int[] getFallbackColors(){
        int[] rgb = new int[3];
        rgb[0] = FALLBACK_COLOR_RED;
        rgb[1] = FALLBACK_COLOR_GREEN;
        rgb[2] = FALLBACK_COLOR_BLUE;
        return rgb;        
        
    }
}
