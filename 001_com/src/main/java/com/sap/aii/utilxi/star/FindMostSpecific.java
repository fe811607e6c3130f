package com.sap.aii.utilxi.star;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds, among configured lines, the one that matches a target line most
 * specifically: a line matches if each attribute equals the target's or is
 * the wildcard "*"; of the matching lines the one with the most attributes
 * equal to the target wins (see {@link DefaultService}).
 *
 * @param <T> type of the configured lines
 */
public class FindMostSpecific<T extends AttributeLine> {

    private final AttributeLine target;
    private final List<T> candidates;

    /**
     * @param target the attributes to match, e.g. of a message header
     * @param candidates the configured lines
     */
    public FindMostSpecific(AttributeLine target, List<T> candidates) {
        this.target = target;
        this.candidates = candidates;
    }

    /** A configured line as head line, keeping the line it stands for. */
    private static final class Candidate<T> extends HeadLine {
        final T item;

        Candidate(AttributeLine line, T item) {
            // HeadLine takes the attributes in a different order from AttributeLine: action name
            // and namespace come before the receiver party and service.
            super(v(line.getFromParty()), v(line.getFromService()), v(line.getActionName()),
                  v(line.getActionNamespace()), v(line.getToParty()), v(line.getToService()));
            this.item = item;
        }
    }

    private static String v(String s) {
        // Null becomes "" so that a missing attribute compares as an empty value instead of
        // throwing.
        return s == null ? "" : s;
    }

    /**
     * @return the most specific matching line, or null if no line matches
     * @throws DefaultContradiction if two matching lines are specific in
     *         different attributes, so that neither covers the other
     */
    public T find() throws DefaultContradiction {
        HeadLine header = new HeadLine(v(target.getFromParty()), v(target.getFromService()), v(target.getActionName()),
                                       v(target.getActionNamespace()), v(target.getToParty()), v(target.getToService()));
        // Each line is wrapped so that the original object can be returned after matching.
        List<Candidate<T>> lines = new ArrayList<Candidate<T>>();
        for (T c : candidates) {
            lines.add(new Candidate<T>(c, c));
        }
        // The list is reduced in place. Afterwards its first entry is the result, and an empty
        // list means nothing matched.
        DefaultService.getMostSpecific(header, lines);
        return lines.isEmpty() ? null : lines.get(0).item;
    }
}
