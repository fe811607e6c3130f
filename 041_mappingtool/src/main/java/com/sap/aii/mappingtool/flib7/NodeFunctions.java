/*
 * Mapping functions that reshape arrays of string values, in which entries accepted by isCC mark
 * context boundaries, and write the results into a ResultList. When two inputs disagree in how
 * many values or contexts they hold, a FunctionException with an RB_Functions message is thrown.
 * Sorting pairs each value with a key that PairsComparator may turn into a number, and relies on a
 * stable sort for equal keys.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.FloatComparator;
import com.sap.aii.ib.bom.flib.types.SortComparator;
import com.sap.aii.ib.bom.flib.types.SortOrder;
import com.sap.aii.mappingtool.tf7.FunctionException;
import com.sap.aii.mappingtool.tf7.TableUtils;
import com.sap.aii.mappingtool.tf7.rt.Container;
import com.sap.aii.mappingtool.tf7.rt.ResultList;

import java.util.Arrays;
import java.util.Comparator;

public class NodeFunctions {
    
    /**
     * Returns an empty string when Bool.toBoolean accepts the condition, and otherwise the same
     * suppress marker string that Plainer produces.
     */
    public String createIf(String _condition, Container _container) {
        return Bool.toBoolean(_condition) ? "" : "_sUpPresSeD_";
    }

    
    /**
     * j indexes _source and i indexes _target. Each non-marker context entry repeats _source[j]
     * once per target value. A context marker that meets a target marker moves j by two, past the
     * value and its following marker. Example: source [a, CC, b], target [x, y, CC, z] and context
     * [p, q, CC, r] give a, a, context change, b, and end with j=2 and i=4, as the final checks
     * demand.
     */
    public void useOneAsMany(String _source[], String _target[], String _sourceContext[], ResultList _result, Container _container) {
        int j = 0, i = 0;
        for(int k=0; k<_sourceContext.length; k++){
            if(j >= _source.length)
                throw new FunctionException(RB_Functions.NODE_TOO_FEW_1);
            if(i >= _target.length)
                throw new FunctionException(RB_Functions.NODE_TOO_FEW_2);
            String cur = _sourceContext[k];
            if(isCC(cur)) {
                _result.addContextChange();
                if(isCC(_target[i])) { j=j+2; i++; }
            } else {
                String value = _source[j];
                if(isCC(value))
                    throw new FunctionException(RB_Functions.NODE_NO_VALUE_1);
                _result.addValue(value);
                i++;
            }
        }
        // A complete walk leaves j on the last source index, not past it, because j moves only
        // when a marker pair is crossed.
        if(j != _source.length-1)
            throw new FunctionException(RB_Functions.NODE_TOO_MANY_1);
        if(i != _target.length)
            throw new FunctionException(RB_Functions.NODE_TOO_MANY_2);
    }
    private boolean isCC(String _value) {
        return "__cC_".equals(_value);
    }


    /**
     * Marker entries count towards the length, so only a truly empty array gets the default.
     */
    public void mapWithDefault(String _source[], String _default, ResultList _result, Container _container) {
        if(_source.length == 0)
            _result.addValue(_default);
        else
            TableUtils.queueToResultList(_source, _result);
    }


    /**
     * Overwrites the non-marker entries of _out in place with those of _in, in order, and keeps
     * _out's marker positions; in [1, 2, CC, 3] and out [a, CC, b, c] yield [1, CC, 2, 3].
     */
    public void formatByExample(String _in[], String _out[], ResultList _result, Container _container) {
        int i = -1, j = -1;
        i=nextValue(_in, i); j=nextValue(_out, j);
        for(; i>=0 && j>=0; i=nextValue(_in, i), j=nextValue(_out, j))
            _out[j] = _in[i];
        if(i!=-1 || j!=-1)
            throw new FunctionException(RB_Functions.NODE_NOT_EQUAL);
        TableUtils.queueToResultList(_out, _result);
    }

    /**
     * Returns the index of the first non-marker entry after i, or -1 when none remains; callers
     * start from -1.
     */
    private int nextValue(String _values[], int i) {
        for(i++; i<_values.length; i++)
            if(isCC(_values[i]))
                continue;
            else
                return i;
        return -1;
    }


    public void sort(String[] _values, SortComparator _comparator, SortOrder _order, ResultList _result, Container _container) {
        sortByKey(_values, _values, _comparator, _order, _result, _container);
    }


    public void sortByKey(String[] _keys, String[] _values, SortComparator _comparator, SortOrder _order, ResultList _result, Container _container) {
        if(_keys.length!=_values.length)
            throw new FunctionException(RB_Functions.NODE_DIF_LEN);
        PairsComparator comparator = new PairsComparator(_comparator, _order);
        Pair pairs[] = new Pair[_keys.length];
        for(int i=0; i<pairs.length; i++)
            pairs[i]=new Pair(comparator.transformKey(_keys[i]), _values[i]);
        // Equal keys keep their input order in both directions, because descending order only
        // negates the comparison.
        Arrays.sort(pairs, comparator);//Ok, we use stable sorting
        for(int i=0; i<pairs.length; i++) {
            Pair pair = pairs[i];
            _result.addValue(pair.value);
        }
    }

    private static class Pair {
        Object key;
        String value;

        Pair(Object _key, String _value) {
            key = _key;  value = _value;
        }
    }

    private static class PairsComparator implements Comparator {
        private Comparator comparator;
        private int order = 1;

        PairsComparator(SortComparator _comp, SortOrder _order) {
            order = _order.isAscending() ? 1 : -1;
            comparator = _comp.getComparator();
        }

        public int compare(Object _p1, Object _p2) {
            Pair p1 = (Pair) _p1, p2 = (Pair) _p2;
            return order*comparator.compare(p1.key, p2.key);
        }

        /**
         * With a FloatComparator the key becomes a BigDecimal via Arithm, so it is compared as a
         * number; other comparators get the raw string.
         */
        public Object transformKey(String _value) {
            return (comparator instanceof FloatComparator) ? Arithm.toBigDecimal(_value) : _value;
        }

    }

}
