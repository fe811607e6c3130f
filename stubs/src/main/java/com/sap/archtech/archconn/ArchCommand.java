// Stand-in for the archive server's connector (outside code): one command of a session, carried
// out on the archive folder (see ArchSession). Status codes as the server gives them: 200 done,
// 404 not found, 409 collection exists, 400 bad request, 481 no further index entry, 488 no index.
package com.sap.archtech.archconn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sap.archtech.archconn.exceptions.ArchServiceException;
import com.sap.archtech.archconn.util.URI;
import com.sap.archtech.archconn.values.IndexPropDescription;
import com.sap.archtech.archconn.values.IndexPropValues;
import com.sap.archtech.archconn.values.ResourceData;
import com.sap.archtech.archconn.values.SelectClause;
import com.sap.archtech.archconn.values.SessionInfo;
import com.sap.archtech.archconn.values.TechResKey;

/**
 * Carries out each command on files under the session's root folder instead of sending it to the
 * archive server as the library's connector does. Index definitions are kept as property files in
 * a ".indexes" folder and each index row as a ".idx" file beside its resource, so SELECT and PICK
 * scan the folder tree rather than querying the server.
 */
public class ArchCommand {

    private static final Pattern CONDITION =
            Pattern.compile("\\(\\s*(\\w+)\\s*(=|<>|<=|>=|<|>)\\s*'((?:[^']|'')*)'\\s*\\)");

    private final ArchSession session;
    private final String name;
    private final Map<String, String> params = new HashMap<>();
    private URI uri;
    private IndexPropValues propValues;
    private IndexPropDescription propDescription;
    private InputStream stream;
    private SelectClause selectClause;
    private TechResKey resKey;
    private ArchResponse response;

    ArchCommand(ArchSession session, String name) {
        this.session = session;
        this.name = name.toUpperCase(Locale.ENGLISH);
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addParam(URI uri) {
        this.uri = uri;
    }

    public void addParam(IndexPropValues values) {
        this.propValues = values;
    }

    public void addParam(IndexPropDescription description) {
        this.propDescription = description;
    }

    public void addParam(InputStream in) {
        this.stream = in;
    }

    public void addParam(SelectClause clause) {
        this.selectClause = clause;
    }

    public void addParam(TechResKey key) {
        this.resKey = key;
    }

    public ArchResponse getResponse() {
        return response;
    }

    public void execute() throws IOException, ArchServiceException {
        response = new ArchResponse();
        try {
            run();
        } catch (IllegalArgumentException e) {
            throw new ArchServiceException(name + " failed: " + e.getMessage());
        }
        if (response.statusCode == 0) {
            answer(200, "OK");
        }
    }

    private void answer(int code, String message) {
        response.statusCode = code;
        response.protMessage = message;
    }

    private void run() throws IOException {
        switch (name) {
        case "MKCOL": {
            File dir = session.file(need(uri));
            if (dir.isDirectory()) {
                answer(409, "Collection exists: " + uri);
            } else if (!dir.mkdirs()) {
                answer(400, "Collection cannot be made: " + uri);
            }
            break;
        }
        case "MODIFYPATH":
        case "INFO":
            if (!session.file(need(uri)).exists()) {
                answer(404, "Not found: " + uri);
            }
            break;
        case "SESSIONINFO": {
            File dir = session.file(need(uri));
            if (!dir.isDirectory()) {
                answer(404, "Not found: " + uri);
            } else {
                response.sessionInfo = new SessionInfo(uri, "CLOSED", resources(uri, false).size());
            }
            break;
        }
        case "INDEXCREATE":
            Files.createDirectories(indexFolder().toPath());
            Properties def = new Properties();
            def.putAll(propDescription.getPropDescs());
            try (OutputStream out = new FileOutputStream(indexFile(propDescription.getIndexName()))) {
                def.store(out, "index " + propDescription.getIndexName());
            }
            break;
        case "INDEXDESCRIBE":
            if (!indexFile(params.get("index_name")).isFile()) {
                answer(488, "No index " + params.get("index_name"));
            } else {
                Properties desc = new Properties();
                try (InputStream in = new FileInputStream(indexFile(params.get("index_name")))) {
                    desc.load(in);
                }
                response.indexProps = new IndexPropDescription(params.get("index_name"));
                for (String p : desc.stringPropertyNames()) {
                    response.indexProps.putDesc(p, desc.getProperty(p));
                }
            }
            break;
        case "INDEXDROP":
            if (!indexFile(params.get("index_name")).delete()) {
                answer(488, "No index " + params.get("index_name"));
            }
            break;
        case "INDEXINSERT": {
            File res = new File(session.file(need(uri)), params.get("resource_name"));
            if (!res.isFile()) {
                answer(404, "Not found: " + res.getName());
            } else if (!indexFile(params.get("index_name")).isFile()) {
                answer(488, "No index " + params.get("index_name"));
            } else {
                writeIndexRow(res, propValues);
            }
            break;
        }
        case "PUT": {
            URI target = uri != null ? uri : session.getCollection();
            File dir = session.file(target);
            Files.createDirectories(dir.toPath());
            File res = new File(dir, params.get("resource_name"));
            if (res.exists()) {
                answer(409, "Resource exists: " + res.getName());
                break;
            }
            if (propValues != null && !indexFile(propValues.getIndexName()).isFile()) {
                answer(488, "No index " + propValues.getIndexName());
                break;
            }
            try (OutputStream out = new FileOutputStream(res)) {
                stream.transferTo(out);
            }
            if (propValues != null) {
                writeIndexRow(res, propValues);
            }
            response.resourceData.add(new ResourceData(target.resolve(res.getName()), params.get("type"), res.length()));
            break;
        }
        case "GET": {
            File res = session.file(need(uri));
            if (!res.isFile()) {
                answer(404, "Not found: " + uri);
            } else {
                response.body = new FileInputStream(res);
            }
            break;
        }
        case "HEAD": {
            File res = session.file(need(uri));
            if (!res.exists()) {
                answer(404, "Not found: " + uri);
            } else {
                response.resourceData.add(new ResourceData(uri, res.isFile() ? "BIN" : "COL", res.length()));
            }
            break;
        }
        case "LIST":
            if (!session.file(need(uri)).isDirectory()) {
                answer(404, "Not found: " + uri);
            } else {
                response.resourceData.addAll(resources(uri, "Y".equals(params.get("recursive"))));
            }
            break;
        case "SELECT": {
            List<Map<String, String>> conditions = parse(selectClause.getIndexClause());
            if (conditions == null) {
                answer(400, "Clause not understood: " + selectClause.getIndexClause());
                break;
            }
            if (!indexFile(selectClause.getIndexName()).isFile()) {
                answer(488, "No index " + selectClause.getIndexName());
                break;
            }
            boolean recursive = !"N".equals(params.get("recursive"));
            for (Iterator it = resources(need(uri), recursive).iterator(); it.hasNext();) {
                ResourceData rd = (ResourceData) it.next();
                Properties row = readIndexRow(session.file(rd.getUri()), selectClause.getIndexName());
                if (row != null && matches(row, conditions)) {
                    response.resourceData.add(rd);
                }
            }
            break;
        }
        case "PICK": {
            String index = params.get("index_name");
            List<String> keys = new ArrayList<>();
            collectIndexed(session.getRoot(), index, keys);
            Collections.sort(keys);
            String next = null;
            for (String k : keys) {
                if (resKey == null || k.compareTo(resKey.toString()) > 0) {
                    next = k;
                    break;
                }
            }
            if (next == null) {
                answer(481, "No further entry in index " + index);
            } else {
                response.resKey = new TechResKey(next);
                IndexPropValues values = new IndexPropValues(index);
                Properties row = readIndexRow(session.file(new URI(next)), index);
                for (String p : row.stringPropertyNames()) {
                    values.putProp(p, row.getProperty(p));
                }
                response.indexValues = values;
            }
            break;
        }
        default:
            answer(400, "Unknown command " + name);
        }
    }

    private static URI need(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException("No URI given");
        }
        return uri;
    }

    private File indexFolder() {
        return new File(session.getRoot(), ".indexes");
    }

    private File indexFile(String index) {
        return new File(indexFolder(), index.toLowerCase(Locale.ENGLISH) + ".properties");
    }

    private static void writeIndexRow(File res, IndexPropValues values) throws IOException {
        Properties row = new Properties();
        for (Iterator it = values.getPropVals().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            row.setProperty((String) e.getKey(), String.valueOf(e.getValue()));
        }
        try (OutputStream out = new FileOutputStream(rowFile(res, values.getIndexName()))) {
            row.store(out, null);
        }
    }

    private static File rowFile(File res, String index) {
        return new File(res.getParentFile(), res.getName() + "." + index.toLowerCase(Locale.ENGLISH) + ".idx");
    }

    private static Properties readIndexRow(File res, String index) throws IOException {
        File f = rowFile(res, index);
        if (!f.isFile()) {
            return null;
        }
        Properties row = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            row.load(in);
        }
        return row;
    }

    private void collectIndexed(File dir, String index, List<String> keys) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        String suffix = "." + index.toLowerCase(Locale.ENGLISH) + ".idx";
        for (File f : files) {
            if (f.isDirectory()) {
                collectIndexed(f, index, keys);
            } else if (f.getName().endsWith(suffix)) {
                String rel = session.getRoot().toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
                keys.add("/" + rel.substring(0, rel.length() - suffix.length()));
            }
        }
    }

    private List resources(URI base, boolean recursive) {
        List list = new ArrayList();
        File[] files = session.file(base).listFiles();
        if (files == null) {
            return list;
        }
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                if (recursive) {
                    list.addAll(resources(base.resolve(f.getName()), true));
                }
            } else if (!f.getName().endsWith(".idx")) {
                list.add(new ResourceData(base.resolve(f.getName()), "BIN", f.length()));
            }
        }
        return list;
    }

    /** Conditions "(name op 'value')" joined by AND; null when the clause has another form. */
    private static List<Map<String, String>> parse(String clause) {
        List<Map<String, String>> list = new ArrayList<>();
        if (clause == null || clause.trim().isEmpty()) {
            return list;
        }
        Matcher m = CONDITION.matcher(clause);
        int pos = 0;
        while (m.find()) {
            String between = clause.substring(pos, m.start()).trim();
            if (!(pos == 0 ? between.isEmpty() : between.equalsIgnoreCase("AND"))) {
                return null;
            }
            Map<String, String> c = new HashMap<>();
            c.put("name", m.group(1).toLowerCase(Locale.ENGLISH));
            c.put("op", m.group(2));
            c.put("value", m.group(3).replace("''", "'"));
            list.add(c);
            pos = m.end();
        }
        return clause.substring(pos).trim().isEmpty() && !list.isEmpty() ? list : null;
    }

    private static boolean matches(Properties row, List<Map<String, String>> conditions) {
        for (Map<String, String> c : conditions) {
            String v = row.getProperty(c.get("name"));
            if (v == null) {
                return false;
            }
            int cmp = v.compareTo(c.get("value"));
            boolean ok;
            switch (c.get("op")) {
            case "=": ok = cmp == 0; break;
            case "<>": ok = cmp != 0; break;
            case "<": ok = cmp < 0; break;
            case ">": ok = cmp > 0; break;
            case "<=": ok = cmp <= 0; break;
            default: ok = cmp >= 0;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
