package com.android.launcher3.util;

import android.util.LongSparseArray;

import java.util.Iterator;

/**
 * A map from long ids to values that a for-each loop walks in id order.
 */
public class LongArrayMap<E> extends LongSparseArray<E> implements Iterable<E> {

    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            int index = 0;

            @Override
            public boolean hasNext() {
                return index < size();
            }

            @Override
            public E next() {
                return valueAt(index++);
            }
        };
    }
}
