/*
 * Parses JSON text into JSONObject, JSONArray, string and literal values by recursive descent over
 * one shared cursor, pos. nextValue looks at the first non-blank character to choose between
 * object, array, string or bare word, calling itself for members and nextString for names and
 * strings. Callers take a value with nextValue and then call end to reject trailing text. Errors
 * report the cursor position.
 */
package com.sap.aii.utilxi.json;

/**
 * Reads JSON values from a text.
 */
class JSONTokener {

    private final String s;
    /**
     * Index of the next unread character; every method reads and advances it, and error reports
     * it.
     */
    private int pos = 0;

    JSONTokener(String s) {
        // Null is read as empty text, so nextValue then throws "Missing value".
        this.s = s == null ? "" : s;
    }

    private JSONException error(String msg) {
        return new JSONException(msg + " at character " + pos);
    }

    private char nextClean() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
            pos++;
        }
        // Returns 0 at the end of the text; the returned character is not consumed, so callers
        // step past it themselves.
        return pos < s.length() ? s.charAt(pos) : 0;
    }

    /** Fails if anything but white space is left. */
    void end() {
        if (nextClean() != 0) {
            throw error("Unexpected text after the value");
        }
    }

    Object nextValue() {
        char c = nextClean();
        if (c == '{') {
            pos++;
            JSONObject o = new JSONObject();
            if (nextClean() == '}') {
                pos++;
                return o;
            }
            while (true) {
                if (nextClean() != '"') {
                    throw error("Expected a name");
                }
                String key = nextString();
                if (nextClean() != ':') {
                    throw error("Expected ':'");
                }
                pos++;
                o.put(key, nextValue());
                char d = nextClean();
                // Steps past the separator before testing it, so for {"a":1} d is '}' and pos ends
                // just after the object.
                pos++;
                if (d == '}') {
                    return o;
                }
                if (d != ',') {
                    throw error("Expected ',' or '}'");
                }
            }
        }
        if (c == '[') {
            pos++;
            JSONArray a = new JSONArray();
            if (nextClean() == ']') {
                pos++;
                return a;
            }
            while (true) {
                a.put(nextValue());
                char d = nextClean();
                pos++;
                if (d == ']') {
                    return a;
                }
                if (d != ',') {
                    throw error("Expected ',' or ']'");
                }
            }
        }
        if (c == '"') {
            return nextString();
        }
        if (c == 0) {
            throw error("Missing value");
        }
        int start = pos;
        // A bare word runs until a delimiter or white space, so in [12,true] the first word is
        // "12".
        while (pos < s.length() && ",:]}".indexOf(s.charAt(pos)) < 0 && !Character.isWhitespace(s.charAt(pos))) {
            pos++;
        }
        String word = s.substring(start, pos);
        Object v = JSONObject.stringToValue(word);
        // A word that stringToValue leaves as a String is no literal, so unquoted text is
        // rejected.
        if (v instanceof String) {
            throw error("Unexpected word '" + word + "'");
        }
        return v;
    }

    private String nextString() {
        // Precondition: pos is at the opening quote, as both callers check before calling.
        pos++; // opening quote
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= s.length()) {
                throw error("Unterminated string");
            }
            char c = s.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                if (pos >= s.length()) {
                    throw error("Unterminated string");
                }
                char e = s.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (pos + 4 > s.length()) {
                            throw error("Bad unicode escape");
                        }
                        sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    // Any other escaped character is kept as it is, so \" gives a quote and \\ a
                    // backslash.
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
    }
}
