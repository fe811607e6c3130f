/*
 * Builds locked JCo metadata for several remote calls: import parameter lists, plus export and
 * table parameter lists whose record layouts depend on a release number. Each record field is
 * given a type code, a length and offset in the one-byte-per-character layout, and a length and
 * offset in the two-byte layout. Fields must be added before the total lengths are set and the
 * record is locked. The export builders return an Object array holding the export list, the table
 * list and an array of AbapException, so callers cast each slot. Every call creates new objects,
 * and no state is kept between calls.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCo;
import com.sap.conn.jco.JCoListMetaData;
import com.sap.conn.jco.JCoRecordMetaData;

@SuppressWarnings("null")
public class TypeDefinitions {

	/**
	 * Returns a single-entry list; JCo type code 4 is raw bytes, so UCLEN is one byte wide in both
	 * layouts.
	 */
	protected static JCoListMetaData getUclenExport() {
		JCoListMetaData ddGetUclenExports = JCo.createListMetaData("UCLENExport", 1);
		ddGetUclenExports.add("UCLEN", 4, 1, 1, 4);
		ddGetUclenExports.lock();
		return ddGetUclenExports;
	}


	/**
	 * Returns one table parameter whose rows follow the T002 layout built below.
	 */
	protected static JCoListMetaData getLanguToIsolaExport() {
		JCoListMetaData ddGetLanguToIsolaExports = JCo.createListMetaData("T002Export", 1);

		JCoRecordMetaData t002 = JCo.createRecordMetaData("T002", 4);
		// Each character field doubles in the two-byte layout, so SPRAS sits at offset 0 in both
		// layouts and LASPEZ at 1 and 2.
		t002.add("SPRAS", 0, 1, 0, 2, 0);
		t002.add("LASPEZ", 0, 1, 1, 2, 2);
		t002.add("LAHQ", 0, 1, 2, 2, 4);
		t002.add("LAISO", 0, 2, 3, 4, 6);
		// Total lengths follow the last field: LAISO starts at 3 with 2 characters, giving 5, and
		// at 6 with 4 bytes, giving 10.
		t002.setRecordLength(5, 10);
		t002.lock();

		// Type 99 attaches the record as a table parameter, so LANG_INFO carries any number of
		// T002 rows.
		ddGetLanguToIsolaExports.add("LANG_INFO", 99, t002, 4);
		ddGetLanguToIsolaExports.lock();
		return ddGetLanguToIsolaExports;
	}


	/**
	 * Builds the import side of the domain lookup: a 30-character name, a three-flag GET_STATE
	 * structure and a one-character language.
	 */
	protected static JCoListMetaData getDomaGetImport() {
		JCoListMetaData ddGetDomaGetImports = JCo.createListMetaData("DomaGetImport", 3);
		ddGetDomaGetImports.add("DOMAIN_NAME", 0, 30, 60, 2);

		JCoRecordMetaData getState = JCo.createRecordMetaData("GET_STATE", 3);
		getState.add("DOMA", 0, 1, 0, 2, 0);
		getState.add("DOHD", 0, 1, 1, 2, 2);
		getState.add("DOVD", 0, 1, 2, 2, 4);
		getState.setRecordLength(3, 6);
		getState.lock();

		// Type 17 embeds GET_STATE as a structure; it is locked first, so its layout is fixed
		// before it is attached.
		ddGetDomaGetImports.add("GET_STATE", 17, getState, 2);
		ddGetDomaGetImports.add("LANGU", 0, 1, 2, 2);
		ddGetDomaGetImports.lock();
		return ddGetDomaGetImports;
	}


	/**
	 * Builds the export structure DD01V_WA_A and the table DD07V_TAB_A. Below 700 it uses the base
	 * layouts; from 700 it adds three DD01V fields and APPVAL; from 710 it also adds OUTPUTSTYLE
	 * and AMPMFORMAT.
	 */
	protected static Object[] getDomaGetExport(int releaseNumber) {
		JCoListMetaData ddgetDomaGetExport = JCo.createListMetaData("DomaGetExport", 1);
		JCoListMetaData ddgetDomaGetTable = JCo.createListMetaData("DomaGetTable", 1);
		// Slot 0 holds the export list, slot 1 the table list and slot 2 the exceptions; below
		// 700, slot 2 stays null.
		Object[] parList = new Object[3];
		AbapException[] exceptions = {new AbapException("ILLEGAL_VALUE"), new AbapException("OP_FAILURE")};

		// Both records stay unlocked through the release branch below, because later releases
		// append fields after these shared ones and a locked record takes no more fields.
		JCoRecordMetaData dd01v = JCo.createRecordMetaData("DD01V");
		// In JCo, type 0 is character, 6 numeric text, 1 date and 3 time; each field starts where
		// the previous one ends, with no gaps in either layout.
		dd01v.add("DOMNAME", 0, 30, 0, 60, 0);
		dd01v.add("DDLANGUAGE", 0, 1, 30, 2, 60);
		dd01v.add("DATATYPE", 0, 4, 31, 8, 62);
		dd01v.add("LENG", 6, 6, 35, 12, 70);
		dd01v.add("OUTPUTLEN", 6, 6, 41, 12, 82);
		dd01v.add("DECIMALS", 6, 6, 47, 12, 94);
		dd01v.add("LOWERCASE", 0, 1, 53, 2, 106);
		dd01v.add("SIGNFLAG", 0, 1, 54, 2, 108);
		dd01v.add("LANGFLAG", 0, 1, 55, 2, 110);
		dd01v.add("VALEXI", 0, 1, 56, 2, 112);
		dd01v.add("ENTITYTAB", 0, 30, 57, 60, 114);
		dd01v.add("CONVEXIT", 0, 5, 87, 10, 174);
		dd01v.add("MASK", 0, 20, 92, 40, 184);
		dd01v.add("MASKLEN", 6, 4, 112, 8, 224);
		dd01v.add("DDTEXT", 0, 60, 116, 120, 232);
		dd01v.add("ACTFLAG", 0, 1, 176, 2, 352);
		dd01v.add("APPLCLASS", 0, 4, 177, 8, 354);
		dd01v.add("AUTHCLASS", 6, 2, 181, 4, 362);
		dd01v.add("AS4USER", 0, 12, 183, 24, 366);
		dd01v.add("AS4DATE", 1, 8, 195, 16, 390);
		dd01v.add("AS4TIME", 3, 6, 203, 12, 406);
		dd01v.add("DOMMASTER", 0, 1, 209, 2, 418);
		dd01v.add("RESERVEDOM", 0, 4, 210, 8, 420);
		dd01v.add("DOMGLOBAL", 0, 1, 214, 2, 428);

		JCoRecordMetaData dd07v = JCo.createRecordMetaData("DD07V");
		dd07v.add("DOMNAME", 0, 30, 0, 60, 0);
		dd07v.add("VALPOS", 6, 4, 30, 8, 60);
		dd07v.add("DDLANGUAGE", 0, 1, 34, 2, 68);
		dd07v.add("DOMVALUE_L", 0, 10, 35, 20, 70);
		dd07v.add("DOMVALUE_H", 0, 10, 45, 20, 90);
		dd07v.add("DDTEXT", 0, 60, 55, 120, 110);
		dd07v.add("DOMVAL_LD", 0, 10, 115, 20, 230);
		dd07v.add("DOMVAL_HD", 0, 10, 125, 20, 250);

		if (releaseNumber < 700) {
			// Below 700 the record ends after DOMGLOBAL: 214 plus 1 gives 215, and 428 plus 2
			// gives 430.
			dd01v.setRecordLength(215, 430);
			dd01v.lock();
			dd07v.setRecordLength(135, 270);
			dd07v.lock();

			ddgetDomaGetExport.add("DD01V_WA_A", 17, dd01v, 4);
			ddgetDomaGetExport.lock();
			parList[0] = ddgetDomaGetExport;

			ddgetDomaGetTable.add("DD07V_TAB_A", 99, dd07v, 4);
			ddgetDomaGetTable.lock();
			parList[1] = ddgetDomaGetTable;
		} else {
			// The appended fields continue from the base end at 215 and 430.
			dd01v.add("APPENDNAME", 0, 30, 215, 60, 430);
			dd01v.add("APPEXIST", 0, 1, 245, 2, 490);
			dd01v.add("PROXYTYPE", 0, 1, 246, 2, 492);
			if (releaseNumber < 710) {
				dd01v.setRecordLength(247, 494);
				dd01v.lock();
			} else {
				// From 710, OUTPUTSTYLE and AMPMFORMAT move the end to 249 plus 1 and 498 plus 2,
				// that is 250 and 500.
				dd01v.add("OUTPUTSTYLE", 0, 2, 247, 4, 494);
				dd01v.add("AMPMFORMAT", 0, 1, 249, 2, 498);
				dd01v.setRecordLength(250, 500);
				dd01v.lock();
			}

			ddgetDomaGetExport.add("DD01V_WA_A", 17, dd01v, 4);
			ddgetDomaGetExport.lock();
			parList[0] = ddgetDomaGetExport;

			// list: 'DD07V_TAB_A
			dd07v.add("APPVAL", 0, 1, 135, 2, 270);
			// APPVAL lengthens DD07V by one character, from 135 and 270 to 136 and 272.
			dd07v.setRecordLength(136, 272);
			dd07v.lock();

			ddgetDomaGetTable.add("DD07V_TAB_A", 99, dd07v, 4);
			ddgetDomaGetTable.lock();
			parList[1] = ddgetDomaGetTable;

			// Only this branch fills slot 2, with ILLEGAL_VALUE and OP_FAILURE.
			parList[2] = exceptions;
		}

		return parList;
	}


	/**
	 * Import list for the field-info lookup: table name, language, an ALL_TYPES flag and a
	 * one-byte UCLEN value.
	 */
	protected static JCoListMetaData getFieldinfoGetImport() {
		JCoListMetaData ddFieldinfoGetImports = JCo.createListMetaData("FieldinfoGetImport", 3);
		ddFieldinfoGetImports.add("TABNAME", 0, 30, 60, 2);
		ddFieldinfoGetImports.add("LANGU", 0, 1, 2, 2);
		ddFieldinfoGetImports.add("ALL_TYPES", 0, 1, 2, 3);
		ddFieldinfoGetImports.add("UCLEN", 4, 1, 2, 3);
		ddFieldinfoGetImports.lock();
		return ddFieldinfoGetImports;
	}


	/**
	 * Builds an export list with DDOBJTYPE, X030L_WA and DFIES_WA, plus the DFIES_TAB table. X030L
	 * has one layout below 610 and another from 610, and DFIES gains trailing fields at 700, 710
	 * and 711.
	 */
	protected static Object[] getFieldinfoGetExport(int releaseNumber) {
		JCoListMetaData ddGetFieldinfoGetExport = JCo.createListMetaData("FieldinfoGetExport", 3);
		JCoListMetaData ddGetFieldinfoGetTable = JCo.createListMetaData("FieldinfoGetTable", 1);
		// Below 610, slot 2 stays null; from 610 it carries NOT_FOUND and INTERNAL_ERROR.
		Object[] parList = new Object[3];
		AbapException[] exceptions = {new AbapException("NOT_FOUND"), new AbapException("INTERNAL_ERROR")};

		ddGetFieldinfoGetExport.add("DDOBJTYPE", 0, 30, 60, 4);

		JCoRecordMetaData x030l = JCo.createRecordMetaData("X030L");

		// DFIES is kept unlocked so that the release checks below can append fields after
		// LFIELDNAME.
		JCoRecordMetaData dfies = JCo.createRecordMetaData("DFIES");

		dfies.add("TABNAME", 0, 30, 0, 60, 0);
		dfies.add("FIELDNAME", 0, 30, 30, 60, 60);
		dfies.add("LANGU", 0, 1, 60, 2, 120);
		dfies.add("POSITION", 6, 4, 61, 8, 122);
		dfies.add("OFFSET", 6, 6, 65, 12, 130);
		dfies.add("DOMNAME", 0, 30, 71, 60, 142);
		dfies.add("ROLLNAME", 0, 30, 101, 60, 202);
		dfies.add("CHECKTABLE", 0, 30, 131, 60, 262);
		dfies.add("LENG", 6, 6, 161, 12, 322);
		dfies.add("INTLEN", 6, 6, 167, 12, 334);
		dfies.add("OUTPUTLEN", 6, 6, 173, 12, 346);
		dfies.add("DECIMALS", 6, 6, 179, 12, 358);
		dfies.add("DATATYPE", 0, 4, 185, 8, 370);
		dfies.add("INTTYPE", 0, 1, 189, 2, 378);
		dfies.add("REFTABLE", 0, 30, 190, 60, 380);
		dfies.add("REFFIELD", 0, 30, 220, 60, 440);
		dfies.add("PRECFIELD", 0, 30, 250, 60, 500);
		dfies.add("AUTHORID", 0, 3, 280, 6, 560);
		dfies.add("MEMORYID", 0, 20, 283, 40, 566);
		dfies.add("LOGFLAG", 0, 1, 303, 2, 606);
		dfies.add("MASK", 0, 20, 304, 40, 608);
		dfies.add("MASKLEN", 6, 4, 324, 8, 648);
		dfies.add("CONVEXIT", 0, 5, 328, 10, 656);
		dfies.add("HEADLEN", 6, 2, 333, 4, 666);
		dfies.add("SCRLEN1", 6, 2, 335, 4, 670);
		dfies.add("SCRLEN2", 6, 2, 337, 4, 674);
		dfies.add("SCRLEN3", 6, 2, 339, 4, 678);
		dfies.add("FIELDTEXT", 0, 60, 341, 120, 682);
		dfies.add("REPTEXT", 0, 55, 401, 110, 802);
		dfies.add("SCRTEXT_S", 0, 10, 456, 20, 912);
		dfies.add("SCRTEXT_M", 0, 20, 466, 40, 932);
		dfies.add("SCRTEXT_L", 0, 40, 486, 80, 972);
		dfies.add("KEYFLAG", 0, 1, 526, 2, 1052);
		dfies.add("LOWERCASE", 0, 1, 527, 2, 1054);
		dfies.add("MAC", 0, 1, 528, 2, 1056);
		dfies.add("GENKEY", 0, 1, 529, 2, 1058);
		dfies.add("NOFORKEY", 0, 1, 530, 2, 1060);
		dfies.add("VALEXI", 0, 1, 531, 2, 1062);
		dfies.add("NOAUTHCH", 0, 1, 532, 2, 1064);
		dfies.add("SIGN", 0, 1, 533, 2, 1066);
		dfies.add("DYNPFLD", 0, 1, 534, 2, 1068);
		dfies.add("F4AVAILABL", 0, 1, 535, 2, 1070);
		dfies.add("COMPTYPE", 0, 1, 536, 2, 1072);
		dfies.add("LFIELDNAME", 0, 132, 537, 264, 1074);

		// Below 610, X030L has only single-byte offsets; every two-byte length, offset and total
		// is zero.
		if (releaseNumber < 610) {
			x030l.add("TABNAME", 0, 30, 0, 0, 0);
			x030l.add("DBASE", 0, 1, 30, 0, 0);
			x030l.add("UUID", 4, 16, 31, 0, 0);
			x030l.add("CRSTAMP", 0, 14, 47, 0, 0);
			x030l.add("ABSTAMP", 0, 14, 61, 0, 0);
			x030l.add("DYSTAMP", 0, 14, 75, 0, 0);
			x030l.add("FLDCNT", 4, 2, 89, 0, 0);
			x030l.add("TABLEN", 4, 2, 91, 0, 0);
			x030l.add("KEYCNT", 4, 1, 93, 0, 0);
			x030l.add("KEYLEN", 4, 1, 94, 0, 0);
			x030l.add("CLPOS", 4, 1, 95, 0, 0);
			x030l.add("TABTYPE", 0, 1, 96, 0, 0);
			x030l.add("TABFORM", 0, 1, 97, 0, 0);
			x030l.add("REFNAME", 0, 30, 98, 0, 0);
			x030l.add("FLAGBYTE", 4, 1, 128, 0, 0);
			x030l.add("EXROUT", 4, 1, 129, 0, 0);
			x030l.add("FLAG3", 4, 1, 130, 0, 0);
			x030l.add("FLAG4", 4, 1, 131, 0, 0);
			x030l.add("FLAG5", 4, 1, 132, 0, 0);
			x030l.add("FLAG6", 4, 1, 133, 0, 0);
			x030l.add("BUFSTATE", 0, 1, 134, 0, 0);
			x030l.add("BUFPARM", 4, 2, 135, 0, 0);
			x030l.add("ALIGN", 4, 1, 137, 0, 0);
			x030l.add("POINTERLG", 4, 1, 138, 0, 0);
			x030l.add("UNICODELG", 4, 1, 139, 0, 0);
			x030l.setRecordLength(140, 0);
			x030l.lock();
		} else {
			// From 610, raw fields keep the same byte length in both layouts while character
			// fields double, so UUID stays 16 bytes, at offsets 31 and 62.
			x030l.add("TABNAME", 0, 30, 0, 60, 0);
			x030l.add("DBASE", 0, 1, 30, 2, 60);
			x030l.add("UUID", 4, 16, 31, 16, 62);
			x030l.add("CRSTAMP", 0, 14, 47, 28, 78);
			x030l.add("ABSTAMP", 0, 14, 61, 28, 106);
			x030l.add("DYSTAMP", 0, 14, 75, 28, 134);
			x030l.add("FLDCNT", 4, 2, 89, 2, 162);
			// TABLEN widens from 2 to 4 bytes and KEYLEN from 1 to 2 compared with the older
			// layout, which shifts every later offset. The record ends after LEAFCNT: 145 plus 2
			// gives 147, and 251 plus 2 gives 253, padded to 254.
			x030l.add("TABLEN", 4, 4, 91, 4, 164);
			x030l.add("KEYCNT", 4, 1, 95, 1, 168);
			x030l.add("KEYLEN", 4, 2, 96, 2, 169);
			x030l.add("CLPOS", 4, 1, 98, 1, 171);
			x030l.add("TABTYPE", 0, 1, 99, 2, 172);
			x030l.add("TABFORM", 0, 1, 100, 2, 174);
			x030l.add("REFNAME", 0, 30, 101, 60, 176);
			x030l.add("FLAGBYTE", 4, 1, 131, 1, 236);
			x030l.add("EXROUT", 4, 1, 132, 1, 237);
			x030l.add("FLAG3", 4, 1, 133, 1, 238);
			x030l.add("FLAG4", 4, 1, 134, 1, 239);
			x030l.add("FLAG5", 4, 1, 135, 1, 240);
			x030l.add("FLAG6", 4, 1, 136, 1, 241);
			x030l.add("BUFSTATE", 0, 1, 137, 2, 242);
			x030l.add("BUFPARM", 4, 2, 138, 2, 244);
			x030l.add("ALIGN", 4, 1, 140, 1, 246);
			x030l.add("POINTERLG", 4, 1, 141, 1, 247);
			x030l.add("UNICODELG", 4, 1, 142, 1, 248);
			x030l.add("COMPCNT", 4, 2, 143, 2, 249);
			x030l.add("LEAFCNT", 4, 2, 145, 2, 251);
			x030l.setRecordLength(147, 254);
			x030l.lock();
		}

		// X030L is locked in both branches above, so it can be embedded here whatever the release.
		ddGetFieldinfoGetExport.add("X030L_WA", 17, x030l, 4);

		// The base DFIES ends after LFIELDNAME: 537 plus 132 gives 669, and 1074 plus 264 gives
		// 1338.
		if (releaseNumber < 610) {
			dfies.setRecordLength(669, 1338);
			dfies.lock();

			ddGetFieldinfoGetExport.add("DFIES_WA", 17, dfies, 4);
			ddGetFieldinfoGetExport.lock();
			parList[0] = ddGetFieldinfoGetExport;

			ddGetFieldinfoGetTable.add("DFIES_TAB", 99, dfies, 4);
			ddGetFieldinfoGetTable.lock();
			parList[1] = ddGetFieldinfoGetTable;
		} else {
			if (releaseNumber < 700) {
				dfies.setRecordLength(669, 1338);
				dfies.lock();
			} else {
				// From 700, LFTRFLDDIS and BIDICTRL add one character each, giving 671 and 1342.
				dfies.add("LFTRFLDDIS", 0, 1, 669, 2, 1338);
				dfies.add("BIDICTRL", 0, 1, 670, 2, 1340);
				if (releaseNumber < 710) {
					dfies.setRecordLength(671, 1342);
					dfies.lock();
				} else {
					// OUTPUTSTYLE is two digits of numeric text, 4 bytes in the two-byte layout,
					// so NOHISTORY starts at 673 and 1346 and the record ends at 674 and 1348.
					dfies.add("OUTPUTSTYLE", 6, 2, 671, 4, 1342);
					dfies.add("NOHISTORY", 0, 1, 673, 2, 1346);
					if (releaseNumber < 711) {
						dfies.setRecordLength(674, 1348);
						dfies.lock();
					} else {
						dfies.add("AMPMFORMAT", 0, 1, 674, 2, 1348);
						// AMPMFORMAT, added from 711, ends the record at 675 and 1350.
						dfies.setRecordLength(675, 1350);
						dfies.lock();
					}
				}
			}

			ddGetFieldinfoGetExport.add("DFIES_WA", 17, dfies, 4);
			ddGetFieldinfoGetExport.lock();

			// The same DFIES metadata describes both the single work area and the DFIES_TAB rows,
			// so their layouts always match.
			ddGetFieldinfoGetTable.add("DFIES_TAB", 99, dfies, 4);
			ddGetFieldinfoGetTable.lock();
			parList[0] = ddGetFieldinfoGetExport;
			parList[1] = ddGetFieldinfoGetTable;
			parList[2] = exceptions;
		}

		return parList;
	}


	/**
	 * Import list for the function search: a 30-character function name, a 26-character group name
	 * and a one-character language.
	 */
	protected static JCoListMetaData getFunctionSearchWithGroupImport() {
		JCoListMetaData ddFuncSearchWithGroupImports = JCo.createListMetaData("FuncSearchImport", 3);
		ddFuncSearchWithGroupImports.add("FUNCNAME", 0, 30, 60, 3);
		ddFuncSearchWithGroupImports.add("GROUPNAME", 0, 26, 52, 3);
		ddFuncSearchWithGroupImports.add("LANGUAGE", 0, 1, 2, 3);
		ddFuncSearchWithGroupImports.lock();
		return ddFuncSearchWithGroupImports;
	}


	/**
	 * Slot 0 holds the FUNCTIONS table list and slot 1 holds NOTHING_SPECIFIED and
	 * NO_FUNCTION_FOUND; no export list is returned.
	 */
	protected static Object[] getFunctionSearchWithGroupExport(int releaseNumber) {
		JCoListMetaData ddFunctionSearchWithGroupTable = JCo.createListMetaData("FunctionSearchWithGroupTable", 1);
		Object[] parList = new Object[2];
		AbapException[] exceptions = {new AbapException("NOTHING_SPECIFIED"), new AbapException("NO_FUNCTION_FOUND")};

		// The second argument matches the twelve fields added below.
		JCoRecordMetaData rfc_group = JCo.createRecordMetaData("RFC_GROUP", 12);
		rfc_group.add("FUNCNAME", 0, 30, 0, 60, 0);
		rfc_group.add("GROUPNAME", 0, 26, 30, 52, 60);
		rfc_group.add("APPL", 0, 1, 56, 2, 112);
		rfc_group.add("HOST", 0, 32, 57, 64, 114);
		rfc_group.add("STEXT", 0, 74, 89, 148, 178);
		rfc_group.add("DEVCLASS", 0, 30, 163, 60, 326);
		rfc_group.add("COMPNAME", 0, 24, 193, 48, 386);
		rfc_group.add("COMPID", 0, 20, 217, 40, 434);
		rfc_group.add("FREEDATE", 1, 8, 237, 16, 474);
		rfc_group.add("INTREL", 0, 1, 245, 2, 490);
		rfc_group.add("EXTREL", 0, 1, 246, 2, 492);
		rfc_group.add("OBSOLETE", 0, 1, 247, 2, 494);
		// OBSOLETE ends the record: 247 plus 1 gives 248, and 494 plus 2 gives 496.
		rfc_group.setRecordLength(248, 496);
		rfc_group.lock();

		ddFunctionSearchWithGroupTable.add("FUNCTIONS", 99, rfc_group, 4);
		ddFunctionSearchWithGroupTable.lock();

		parList[0] = ddFunctionSearchWithGroupTable;
		parList[1] = exceptions;
		return parList;
	}

}
