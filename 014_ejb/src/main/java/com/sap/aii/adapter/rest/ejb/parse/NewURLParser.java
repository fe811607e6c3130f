package com.sap.aii.adapter.rest.ejb.parse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches a raw URL against a brace pattern. Each slash-separated element of the pattern may hold
 * one, two or three tokens, and at most one of them is a placeholder between literals.
 */
public class NewURLParser {
    /**
     * A single path element. The value is the text between slashes, and start and end are its
     * character offsets in the string it was cut from.
     */
    public static class URLElement {
        public String value;
        public int start;
        public int end;
        public URLElement(String value, int start, int end){
            this.value = value;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Offsets are relative to the whole pattern string, so error messages can point at the right
     * column.
     */
    public static class PatternToken {
        public int start;
        public int end;
    }

    public static class LiteralPatternToken extends PatternToken{
        public String value;
        public LiteralPatternToken(String value, int start, int end){
            this.value = value;
            this.start = start;
            this.end = end;
        }
    }

    public static class PlaceholderPatternToken extends PatternToken{
        public String name;
        public PlaceholderPatternToken(String name, int start, int end){
            this.name = name;
            this.start = start;
            this.end = end;
        }
    }

    private String url_;

    public NewURLParser(String url){
        url_ = url;
    }

    /**
     * Parses a URL pattern given in the form of e.g. {@code /some/pattern/{with}_{placeholders}/separated_by_{slashes}}
     * where each of the elements in braces is treated as a variable that is then to be extracted from a raw URL.
     *
     * @param pattern URL pattern string to be parsed
     * @return list of lists of PatternToken objects
     */
    public List<List<PatternToken>> parsePattern(String pattern) throws SyntaxException{

        // Parse out the pattern elements

        String buffer = "";
        ArrayList<URLElement> elems = new ArrayList<URLElement>();
        int i;
        // Leading slashes and spaces are skipped, so "/a/b" and " a/b" both start their first
        // element at "a".
        for(i = 0; i < pattern.length(); i++){
            if(pattern.charAt(i) != '/' && pattern.charAt(i) != ' ') break;
        }
        int start = i;
        for(; i < pattern.length(); i++){
            switch(pattern.charAt(i)){
                case '/':
                    // In "a//b" the first slash is dropped and the second one closes the element,
                    // so empty elements between repeated slashes are never produced.
                    if(pattern.length() > i + 1 && pattern.charAt(i + 1) == '/') continue;
                    elems.add(new URLElement(buffer, start, i - 1));
                    buffer = "";
                    start = i + 1;
                    continue;
                case '\\':
                    // An escaped slash or backslash becomes literal text here, so "a\/b" stays one
                    // element whose value is "a/b".
                    if(pattern.length() > i + 1 && Arrays.asList(new Character[]{'/', '\\'}).contains(pattern.charAt(i + 1))){
                        buffer += pattern.charAt(i + 1);
                        i++;
                        continue;
                    }
                    // Escaped braces keep their backslash so the token pass below still treats
                    // them as literal text and not as placeholder delimiters.
                    if(pattern.length() > i + 1 && Arrays.asList(new Character[]{'{', '}'}).contains(pattern.charAt(i + 1))){
                        // Keep the escaped brace for the token phase
                        buffer += "\\" + pattern.charAt(i + 1);
                        i++;
                        continue;
                    }
                    throw new InvalidEscapeSequenceException("\\" + pattern.charAt(i + 1), pattern, i + 1);
            }
            buffer += pattern.charAt(i);
        }
        // A trailing slash leaves an empty buffer, so no empty last element is added.
        if(!buffer.isEmpty()) elems.add(new URLElement(buffer, start, i));

        // Parse out the pattern tokens

        ArrayList<List<PatternToken>> tokens = new ArrayList<List<PatternToken>>();
        for(URLElement elem: elems){
            ArrayList<PatternToken> elemTokens = new ArrayList<PatternToken>();
            buffer = "";
            boolean inPlaceholder = false;
            start = 0;
            // The offset start is relative to elem.value and is shifted by elem.start when a token
            // is built.
            for(i = 0; i < elem.value.length(); i++){
                char c;
                switch(c = elem.value.charAt(i)){
                    case '\\':
                        if(elem.value.length() > i + 1 && Arrays.asList(new Character[]{'{', '}', '\\'}).contains(elem.value.charAt(i + 1))){
                            buffer += elem.value.charAt(i + 1);
                            i++;
                            continue;
                        }
                        throw new InvalidEscapeSequenceException("\\" + elem.value.charAt(i + 1), pattern, elem.start + i + 1);
                    case '{':
                        // Nested placeholders such as "{a{b}}" are rejected. Reported positions
                        // are 1-based.
                        if(inPlaceholder) throw new UnexpectedTokenException(pattern, "{", elem.start + i + 1);
                        inPlaceholder = true;
                        // A placeholder at the very start of an element produces no empty literal
                        // before it.
                        if(!buffer.isEmpty()){
                            elemTokens.add(new LiteralPatternToken(buffer, elem.start + start, elem.start + i - 1));
                            buffer = "";
                            start = i + 1;
                        }
                        continue;
                    case '}':
                        if(!inPlaceholder) throw new UnexpectedTokenException(pattern, "}", elem.start + i + 1);
                        inPlaceholder = false;
                        // "{}" yields a placeholder with an empty name, which validatePlaceholder
                        // rejects later.
                        elemTokens.add(new PlaceholderPatternToken(buffer, elem.start + start, elem.start + i - 1));
                        buffer = "";
                        start = i + 1;
                        continue;
                }
                buffer += elem.value.charAt(i);
            }
            // An element that ends inside a placeholder, as in "{abc", is reported as a missing
            // closing brace.
            if(inPlaceholder) throw new UnmatchedParenthesesException("}", pattern, elem.start + i + 1); else
                if(!buffer.isEmpty()) elemTokens.add(new LiteralPatternToken(buffer, elem.start + start, elem.start + i - 1));
            tokens.add(elemTokens);
        }

        // Trim the tokens

        if(tokens.size() > 0)
        while(true){
            // Trailing elements that are empty or whitespace-only literals are dropped, so a
            // trailing space in the pattern does not demand an extra URL element. This loop stops
            // once the last list is non-empty. The size() > 0 guard above only covers entry, so if
            // every list is removed, the next get(-1) throws.
            if(tokens.get(tokens.size() - 1).size() == 0){
                tokens.remove(tokens.size() - 1);
                continue;
            }
            if(tokens.get(tokens.size() - 1).size() == 1 && tokens.get(tokens.size() - 1).get(0) instanceof LiteralPatternToken && ((LiteralPatternToken)tokens.get(tokens.size() - 1).get(0)).value.trim().isEmpty()){
                tokens.remove(tokens.size() - 1);
                continue;
            }
            break;
        }

        // Validate the tokens

        HashMap<String, Boolean> found = new HashMap<String, Boolean>();
        for(List<PatternToken> subTokens: tokens){
            PatternToken last = null;
            for(PatternToken token: subTokens){
                // Two adjacent placeholders such as "{a}{b}" would have no separator to split on,
                // so a literal must sit between them.
                if(token instanceof PlaceholderPatternToken && last != null && last instanceof  PlaceholderPatternToken) throw new LiteralValueExpectedException(pattern, token.start + 1);
                if(token instanceof PlaceholderPatternToken) {
                    PlaceholderPatternToken placeholder = (PlaceholderPatternToken)token;
                    // Placeholder names must be unique across the whole pattern, because the
                    // values share one result map.
                    if(found.containsKey(placeholder.name)) throw new DuplicatePlaceholderException(placeholder.name, pattern, placeholder.start + 1);
                    found.put(placeholder.name, true);
                    validatePlaceholder(pattern, placeholder);
                }
                last = token;
            }
        }

        return tokens;
    }

    /**
     * Extracts substrings from a URL according to a given URL pattern. Resulting substrings will be indexed
     * with the corresponding variable names that appeared in the pattern between the braces.
     *
     * @param pattern URL pattern in the form of e.g. {@code /some/url/with/{variables}}
     * @return a hash map of variable names and their corresponding substrings from the extracted URL
     */
    public Map<String, String> parseURL(String pattern) throws SyntaxException, ParseException {

        // Parse pattern
        List<List<PatternToken>> syntax = parsePattern(pattern);

        // Extract URL elements
        List<URLElement> elements = chopURL(url_);

        // Parse elements
        HashMap<String, String> result = new HashMap<String, String>();

        for(int i = 0; i < elements.size(); i++) {
            // A URL with more elements than the pattern is an error. A URL with fewer elements
            // passes, and the unmatched placeholders are simply absent from the result.
            if(i + 1 > syntax.size()) throw new InvalidNumberOfElementsException(url_, syntax.size(), elements.size());
            List<PatternToken> tokens = syntax.get(i);
            URLElement element = elements.get(i);

            // One token: either a single literal value (to validate against the corresponding URL element) or a placeholder to fill with the corresponding URL element
            if(tokens.size() == 1){
                if(tokens.get(0) instanceof LiteralPatternToken){
                    LiteralPatternToken token = (LiteralPatternToken)tokens.get(0);
                    if(!token.value.equals(element.value)) throw new LiteralElementMismatchException(i + 1, element.value, url_, element.start, token.value, pattern, token.start);
                } else {
                    PlaceholderPatternToken token = (PlaceholderPatternToken)tokens.get(0);
                    result.put(token.name, element.value);
                }
            } else
            // Two tokens: either a literal value and a placeholder (fill placeholder with URL element starting with the corresponding value) or the reverse
                if(tokens.size() == 2){
                    // Two tokens are a literal followed by a placeholder or the reverse. Two
                    // placeholders cannot occur here because validation rejects adjacent
                    // placeholders.
                    result.putAll(parseTwice(i, pattern, url_, element, tokens));
                } else
            // Three tokens: either a literal value and a placeholder and a literal value (fill placeholder with URL element within the corresponding values) or the reverse
                if(tokens.size() == 3){
                    result.putAll(parseThrice(i, pattern, url_, element, tokens));
                } else
            // More than three: unsupported
                {
                    result.putAll(parseMultiple(i, pattern, url_, element, tokens));
                }
        }

        return  result;
    }

    /**
     * Parses an outer combination of exactly three pattern tokens (placeholder, literal, placeholder)
     * e.g. {@code {left}-{right}}
     *
     * @throws LiteralElementMismatchException Thrown if the inner separating element is not in the corresponding URL element
     * @throws PlaceholderNotFoundException Thrown if there is at least one placeholder value missing
     */
    private Map<String, String> parseOuter(int index, String pattern, String url, URLElement element, List<PatternToken> tokens) throws LiteralElementMismatchException, PlaceholderNotFoundException {
        // Get single tokens
        PlaceholderPatternToken leftPlaceholder = (PlaceholderPatternToken)tokens.get(0);
        LiteralPatternToken literalToken = (LiteralPatternToken)tokens.get(1);
        PlaceholderPatternToken rightPlaceholder = (PlaceholderPatternToken)tokens.get(2);

        // Check if URL element contains the literal
        if(!element.value.contains(literalToken.value)) throw new LiteralElementMismatchException(index, element.value, url, element.start, literalToken.value, pattern, literalToken.start);

        // Extract the substrings
        String valueLeft = element.value.substring(0, element.value.indexOf(literalToken.value));
        String valueRight = element.value.substring(element.value.indexOf(literalToken.value) + literalToken.value.length());

        // Check for empty values
        if(valueLeft.isEmpty()) throw new PlaceholderNotFoundException(leftPlaceholder.name, url, element.start + 1);
        if(valueRight.isEmpty()) throw new PlaceholderNotFoundException(rightPlaceholder.name, url, element.start + 1);

        // Populate the result
        HashMap<String, String> result = new HashMap<String, String>();
        result.put(leftPlaceholder.name, valueLeft);
        result.put(rightPlaceholder.name, valueRight);
        return result;
    }

    /**
     * Parses an inner combination of exactly three pattern tokens (literal, placeholder, literal)
     * e.g. {@code start-{placeholder}-end}
     *
     * @throws LiteralElementMismatchException Thrown if at least one separator is not found in the corresponding URL element
     * @throws PlaceholderNotFoundException Thrown if the placeholder value is missing or empty
     */
    private Map<String, String> parseInner(int index, String pattern, String url, URLElement element, List<PatternToken> tokens) throws LiteralElementMismatchException, PlaceholderNotFoundException {
        // Get single tokens
        LiteralPatternToken leftLiteral = (LiteralPatternToken)tokens.get(0);
        PlaceholderPatternToken placeholder = (PlaceholderPatternToken)tokens.get(1);
        LiteralPatternToken rightLiteral = (LiteralPatternToken)tokens.get(2);

        // Validate the URL element start and end
        if(!element.value.startsWith(leftLiteral.value)) throw new LiteralElementMismatchException(index, element.value, url, element.start, leftLiteral.value, pattern, leftLiteral.start);
        if(!element.value.endsWith(rightLiteral.value)) throw new LiteralElementMismatchException(index, element.value, url, element.start, rightLiteral.value, pattern, rightLiteral.start);

        // Extract the value
        String value = element.value.substring(leftLiteral.value.length(), element.value.length() - rightLiteral.value.length());

        // Check for empty value
        if(value.isEmpty()) throw new PlaceholderNotFoundException(placeholder.name, url, leftLiteral.start + leftLiteral.value.length() + 1);

        // Return the result
        HashMap<String, String> result = new HashMap<String, String>();
        result.put(placeholder.name, value);
        return result;
    }

    /**
     * Parses token combinations of three elements (either inner with two literal separators and one placeholder value or outer with two placeholder values and one separating literal)
     */
    private Map<String, String> parseThrice(int index, String pattern, String url, URLElement element, List<PatternToken> tokens) throws LiteralElementMismatchException, PlaceholderNotFoundException {
        // Validation guarantees a literal between two placeholders, so three tokens are either
        // placeholder, literal, placeholder or literal, placeholder, literal.
        if(tokens.get(0) instanceof PlaceholderPatternToken) return parseOuter(index, pattern, url, element, tokens); else
            return parseInner(index, pattern, url, element, tokens);
    }

    private Map<String, String> parseTwice(int index, String pattern, String url, URLElement element, List<PatternToken> tokens) throws LiteralElementMismatchException, PlaceholderNotFoundException {
        HashMap<String, String> result = new HashMap<String, String>();
        if(tokens.get(0) instanceof LiteralPatternToken){
            LiteralPatternToken literal = (LiteralPatternToken)tokens.get(0);
            PlaceholderPatternToken placeholder = (PlaceholderPatternToken)tokens.get(1);
            if(!element.value.startsWith(literal.value)) throw new LiteralElementMismatchException(index, element.value, url, element.start, literal.value, pattern, literal.start);
            String value = element.value.substring(literal.value.length());
            if(value.isEmpty()) throw new PlaceholderNotFoundException(placeholder.name, url, literal.start + literal.value.length() + 1);
            result.put(placeholder.name, value);
        } else {
            PlaceholderPatternToken placeholder = (PlaceholderPatternToken)tokens.get(0);
            LiteralPatternToken literal = (LiteralPatternToken)tokens.get(1);
            if(!element.value.endsWith(literal.value)) throw new LiteralElementMismatchException(index, element.value, url, element.start, literal.value, pattern, literal.start);
            // lastIndexOf on a value that ends with the literal removes exactly that suffix. For
            // "file.json" with "{n}.json", n is "file".
            String value = element.value.substring(0, element.value.lastIndexOf(literal.value));
            if(value.isEmpty()) throw new PlaceholderNotFoundException(placeholder.name, url, literal.start + 1);
            result.put(placeholder.name, value);
        }
        return result;
    }

    /**
     * Elements with four or more tokens are always rejected.
     */
    private Map<String, String> parseMultiple(int index, String pattern, String url, URLElement element, List<PatternToken> tokens) throws UnsupportedSyntaxException {
        throw new UnsupportedSyntaxException(pattern, tokens.get(0).start, tokens.size());
    }

    /**
     * Chops a raw URL into single elements.
     *
     * @param url URL to be chopped
     * @return A list of corresponding substrings of the given URL
     */
    public List<URLElement> chopURL(String url){
        List<URLElement> result = new ArrayList<URLElement>();

        // Remove query parameters if any
        if(url.contains("?"))
            url = url.substring(0, url.indexOf("?"));

        int length = 0;
        // The loop repeats until nothing changes, because trimming can expose another slash, as in
        // " /a/ ".
        do {
            // Remove leading and trailing slashes and whitespace; there can be more than one
            length = url.length();
            if(url.startsWith("/")){
                url = url.substring(1);
            }
            if(url.endsWith("/")){
                url = url.substring(0, url.length() - 1);
            }

            url = url.trim();
        }
        while(url.length() != length);

        // Chop the URL
        int i = 0;
        int start = 0;
        String buffer = "";
        for(i = 0; i < url.length(); i++){
            switch(url.charAt(i)){
                case '/':
                    // Repeated slashes collapse into one separator, the same rule parsePattern
                    // uses. Unlike in the pattern, element end here is the slash index itself.
                    if(url.length() > i + 1 && url.charAt(i + 1) == '/') break;
                    result.add(new URLElement(buffer, start, i));
                    buffer = "";
                    start = i + 1;
                    break;
                default:
                    buffer += url.charAt(i);
            }
        }
        if(!buffer.isEmpty()) result.add(new URLElement(buffer, start, i));

        // Decode elements
        for(i = 0; i < result.size(); i++) {
            try {
                // Elements are percent-decoded only after splitting, so an encoded %2F stays
                // inside one element instead of acting as a separator. Decoding also turns '+'
                // into a space.
                result.get(i).value = URLDecoder.decode(result.get(i).value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Do nothing
            }
        }

        return result;
    }

    /**
     * Validates a placeholder to be a valid variable name.
     *
     * @param pattern Pattern to be parsed
     * @throws InvalidVariableNameException when encountering an invalid variable name
     */
    private void validatePlaceholder(String pattern, PlaceholderPatternToken token) throws InvalidVariableNameException {
        // Check validity
        if(token.name.isEmpty()) throw new InvalidVariableNameException("", pattern, token.start + 1);
        for(int i = 0; i < token.name.length(); i++){
            // Names may contain letters, digits and underscores only. The reported position points
            // at the first offending character.
            if(!Character.isLetterOrDigit(token.name.charAt(i)) && token.name.charAt(i) != '_'){
                throw new InvalidVariableNameException("" + token.name.charAt(i), pattern, token.start + i + 1);
            }
        }
    }

    /**
     * Returns placeholder names in pattern order. Syntax errors in the pattern propagate to the
     * caller.
     */
    public List<String> getVariablesFromString(String pattern) throws SyntaxException {
        ArrayList<String> result = new ArrayList<String>();
        List<List<PatternToken>> tokens = parsePattern(pattern);
        for(List<PatternToken> tokens2: tokens) {
            for (PatternToken token : tokens2) {
                if (token instanceof PlaceholderPatternToken)
                    result.add(((PlaceholderPatternToken) token).name);
            }
        }
        return result;
    }
}
