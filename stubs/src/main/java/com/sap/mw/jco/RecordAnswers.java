// Part of the back-end system stand-in (see StandInBackend): runs a function module of the
// description that answers from the system's records. Each <answer> of the function either
// fills a table of its output with the records of a record set,
//   <answer table="LIST.ROWS" records="ORDERS" match="CUSTOMER=FILTER.CUSTOMER"
//           from="CREATED:FILTER.FROM" until="CREATED:FILTER.UNTIL" max="MAXROWS"/>
// (a record is taken when each named record field equals, is not before (from) or not after
// (until) the import value the path names; an empty import value selects every record; at most
// max rows when that import is above zero; the row's fields take the record's values of the same
// name), or sets one output field: <answer field="LIST.RETURN.STATUS" value="X"/>.
// Own code, written from the callers.
package com.sap.mw.jco;

import java.util.List;
import java.util.Map;

final class RecordAnswers {

    private RecordAnswers() {
    }

    static void execute(BackendDescription d, BackendDescription.FunctionDef fn, JCO.Function f) {
        for (Map<String, String> a : fn.answers) {
            if (a.containsKey("field")) {
                String path = a.get("field");
                int dot = path.lastIndexOf('.');
                JCO.Record r = dot < 0 ? output(f, path) : record(output(f, path), path.substring(0, dot));
                r.setValue(a.get("value"), path.substring(dot + 1));
                continue;
            }
            List<Map<String, String>> records = d.records.get(a.get("records"));
            if (records == null) {
                throw new JCO.AbapException("NO_DATA", "No records " + a.get("records"));
            }
            JCO.Table t = (JCO.Table) record(output(f, a.get("table")), a.get("table"));
            String max = a.containsKey("max") ? input(f, a.get("max")) : "";
            int limit = max.length() == 0 ? 0 : new java.math.BigDecimal(max).intValue();
            for (Map<String, String> rec : records) {
                if (limit > 0 && t.getNumRows() >= limit) {
                    break;
                }
                if (!selects(f, rec, a.get("match"), 0) || !selects(f, rec, a.get("from"), 1)
                        || !selects(f, rec, a.get("until"), -1)) {
                    continue;
                }
                t.appendRow();
                for (int i = 0; i < t.getFieldCount(); i++) {
                    if (rec.containsKey(t.getName(i))) {
                        t.setValue(rec.get(t.getName(i)), i);
                    }
                }
            }
        }
    }

    /** Whether the record passes the conditions "FIELD=PATH,..." (0 equal, 1 not before, -1 not after). */
    private static boolean selects(JCO.Function f, Map<String, String> rec, String conditions, int direction) {
        if (conditions == null) {
            return true;
        }
        for (String c : conditions.split(",")) {
            String[] p = c.split("[=:]", 2);
            String wanted = input(f, p[1].trim());
            if (wanted.length() == 0) {
                continue;
            }
            String v = rec.get(p[0].trim());
            int cmp = v == null ? (direction == 0 ? 1 : -direction) : v.compareTo(wanted);
            if (direction == 0 ? cmp != 0 : cmp * direction < 0) {
                return false;
            }
        }
        return true;
    }

    /** The value (trimmed text) of an import parameter or a field of one ("FILTER.FROM"). */
    private static String input(JCO.Function f, String path) {
        String[] p = path.split("\\.");
        JCO.Record r = f.getImportParameterList();
        if (r == null || !r.hasField(p[0])) {
            return "";
        }
        for (int i = 0; i < p.length - 1; i++) {
            Object v = r.getValue(p[i]);
            if (!(v instanceof JCO.Record) || !((JCO.Record) v).hasField(p[i + 1])) {
                return "";
            }
            r = (JCO.Record) v;
        }
        Object v = r.getValue(p[p.length - 1]);
        return v == null ? "" : v.toString().trim();
    }

    /** The export or table parameter list holding the first name of the path. */
    private static JCO.Record output(JCO.Function f, String path) {
        String first = path.split("\\.")[0];
        JCO.Record r = f.getExportParameterList();
        if (r != null && r.hasField(first)) {
            return r;
        }
        return f.getTableParameterList();
    }

    /** The structure or table the path names, starting from the parameter list. */
    private static JCO.Record record(JCO.Record list, String path) {
        JCO.Record r = list;
        for (String name : path.split("\\.")) {
            r = (JCO.Record) r.getValue(name);
        }
        return r;
    }
}
