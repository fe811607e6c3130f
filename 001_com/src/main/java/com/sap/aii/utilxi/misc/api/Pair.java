package com.sap.aii.utilxi.misc.api;

import java.io.Serializable;

/**
 * Two values held together.
 *
 * @param <F> type of the first value
 * @param <S> type of the second value
 */
public class Pair<F, S> implements Serializable {

    /**
     * Serializing succeeds only if both held values are serializable.
     */
    private static final long serialVersionUID = 42L;

    private final F first;
    private final S second;

    /**
     * @param first the first value
     * @param second the second value
     */
    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /** @return the first value */
    public F getFirst() {
        return first;
    }

    /** @return the second value */
    public S getSecond() {
        return second;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof accepts subclasses. Type parameters are not compared, so only the two values
        // decide equality.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return (first == null ? p.first == null : first.equals(p.first))
            && (second == null ? p.second == null : second.equals(p.second));
    }

    public int hashCode() {
        // Matches equals. Null parts hash to 0, so (null, null) gives 0 and ("a", null) gives
        // "a".hashCode() * 31.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
