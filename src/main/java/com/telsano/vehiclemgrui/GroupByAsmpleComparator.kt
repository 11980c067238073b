/*
 * Orders map entries by their Long keys in ascending order, ignoring the values.
 */
package com.telsano.vehiclemgrui

import java.util.Comparator
import java.util.Map

class GroupByAsmpleComparator<T> : Comparator<Map.Entry<Long, T>> {
    override fun compare(o1: Map.Entry<Long, T>, o2: Map.Entry<Long, T>): Int {
        return compareValues(o1.key, o2.key)
    }
}
