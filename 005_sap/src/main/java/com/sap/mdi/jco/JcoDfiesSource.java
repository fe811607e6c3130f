/*
 * Static table describing the 47 fields of a DFIES record: for each field, a name, a type code,
 * and a byte length and byte offset in two layouts, NUC and UC. The static initializer fills the
 * table once in field order, so a field's position in the record is its array index. The static
 * getters read one column each by that index.
 */
package com.sap.mdi.jco;

public class JcoDfiesSource {

  /**
   * Sizes all six arrays when the class loads, so it must equal the number of addInfo calls; one
   * call more throws ArrayIndexOutOfBoundsException during initialization. Changing it afterwards
   * does not resize the arrays.
   */
  public static int SIZE = 47;

  private static final String[] NAMES = new String[SIZE];
  private static final int[] TYPES = new int[SIZE];
  private static final int[] NUC_LENGTHS = new int[SIZE];
  private static final int[] NUC_OFFSETS = new int[SIZE];
  private static final int[] UC_LENGTHS = new int[SIZE];
  private static final int[] UC_OFFSETS = new int[SIZE];
  /**
   * Next free slot, advanced by addInfo while the static initializer runs.
   */
  private static int index = 0;

  static {
    // Each offset is the previous offset plus the previous length, in both layouts: FIELDNAME
    // starts at 30 after TABNAME's 30 bytes in NUC, and at 60 after 60 bytes in UC. UC lengths are
    // double the NUC lengths. Type codes 0 and 6 equal Jco.TYPE_CHAR and Jco.TYPE_NUM.
    addInfo("TABNAME", 0, 30, 0, 60, 0);
    addInfo("FIELDNAME", 0, 30, 30, 60, 60); 
    addInfo("LANGU", 0, 1, 60, 2, 120); 
    addInfo("POSITION", 6, 4, 61, 8, 122); 
    addInfo("OFFSET", 6, 6, 65, 12, 130); 
    addInfo("DOMNAME", 0, 30, 71, 60, 142); 
    addInfo("ROLLNAME", 0, 30, 101, 60, 202); 
    addInfo("CHECKTABLE", 0, 30, 131, 60, 262); 
    addInfo("LENG", 6, 6, 161, 12, 322); 
    addInfo("INTLEN", 6, 6, 167, 12, 334); 
    addInfo("OUTPUTLEN", 6, 6, 173, 12, 346); 
    addInfo("DECIMALS", 6, 6, 179, 12, 358); 
    addInfo("DATATYPE", 0, 4, 185, 8, 370); 
    addInfo("INTTYPE", 0, 1, 189, 2, 378); 
    addInfo("REFTABLE", 0, 30, 190, 60, 380); 
    addInfo("REFFIELD", 0, 30, 220, 60, 440); 
    addInfo("PRECFIELD", 0, 30, 250, 60, 500); 
    addInfo("AUTHORID", 0, 3, 280, 6, 560); 
    addInfo("MEMORYID", 0, 20, 283, 40, 566); 
    addInfo("LOGFLAG", 0, 1, 303, 2, 606); 
    addInfo("MASK", 0, 20, 304, 40, 608); 
    addInfo("MASKLEN", 6, 4, 324, 8, 648); 
    addInfo("CONVEXIT", 0, 5, 328, 10, 656); 
    addInfo("HEADLEN", 6, 2, 333, 4, 666); 
    addInfo("SCRLEN1", 6, 2, 335, 4, 670); 
    addInfo("SCRLEN2", 6, 2, 337, 4, 674); 
    addInfo("SCRLEN3", 6, 2, 339, 4, 678); 
    addInfo("FIELDTEXT", 0, 60, 341, 120, 682); 
    addInfo("REPTEXT", 0, 55, 401, 110, 802); 
    addInfo("SCRTEXT_S", 0, 10, 456, 20, 912); 
    addInfo("SCRTEXT_M", 0, 20, 466, 40, 932); 
    addInfo("SCRTEXT_L", 0, 40, 486, 80, 972); 
    addInfo("KEYFLAG", 0, 1, 526, 2, 1052); 
    addInfo("LOWERCASE", 0, 1, 527, 2, 1054); 
    addInfo("MAC", 0, 1, 528, 2, 1056); 
    addInfo("GENKEY", 0, 1, 529, 2, 1058); 
    addInfo("NOFORKEY", 0, 1, 530, 2, 1060); 
    addInfo("VALEXI", 0, 1, 531, 2, 1062); 
    addInfo("NOAUTHCH", 0, 1, 532, 2, 1064); 
    addInfo("SIGN", 0, 1, 533, 2, 1066); 
    addInfo("DYNPFLD", 0, 1, 534, 2, 1068); 
    addInfo("F4AVAILABL", 0, 1, 535, 2, 1070); 
    addInfo("COMPTYPE", 0, 1, 536, 2, 1072); 
    addInfo("LFIELDNAME", 0, 132, 537, 264, 1074); 
    addInfo("LTRFLDDIS", 0, 1, 669, 2, 1338); 
    addInfo("BIDICTRLC", 0, 1, 670, 2, 1340); 
    addInfo("OUTPUTSTYLE", 0, 2, 671, 4, 1342); 
  }
  
  /**
   * Writes the same slot in all six arrays and then advances index, so entries must be added in
   * record order.
   */
  private static void addInfo(
    String aName,
    int aType,
    int aNucByteLength,
    int aNucByteOffset, 
    int aUcByteLength,
    int aUcByteOffset
  ) {
    NAMES[index] = aName;
    TYPES[index] = aType;
    NUC_LENGTHS[index] = aNucByteLength;
    NUC_OFFSETS[index] = aNucByteOffset;
    UC_LENGTHS[index] = aUcByteLength;
    UC_OFFSETS[index] = aUcByteOffset;
    index++;
  }
  
  /**
   * Valid indexes run from 0 to SIZE-1; any other index throws ArrayIndexOutOfBoundsException, as
   * it does in every getter here.
   */
  public static String getName(int aDfiesIndex) {
    return NAMES[aDfiesIndex];
  }
  
  public static int getType(int aDfiesIndex) {
    return TYPES[aDfiesIndex];
  }

  public static int getNucLength(int aDfiesIndex) {
    return NUC_LENGTHS[aDfiesIndex];
  }

  public static int getUcLength(int aDfiesIndex) {
    return UC_LENGTHS[aDfiesIndex];
  }

  public static int getNucOffset(int aDfiesIndex) {
    return NUC_OFFSETS[aDfiesIndex];
  }

  public static int getUcOffset(int aDfiesIndex) {
    return UC_OFFSETS[aDfiesIndex];
  }

}
