package com.selvivo.debug;

import java.util.LinkedList;

/**
 * Add reports success without storing, and poll always returns null.
 */
public class SharedPreferencesOptimizer$HookedLinkedList<E> extends LinkedList<E> {
    @Override
    public boolean add(E e) {
        return true;
    }

    @Override
    public E poll() {
        return null;
    }
}
