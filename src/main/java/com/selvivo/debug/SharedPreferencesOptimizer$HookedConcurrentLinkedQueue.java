package com.selvivo.debug;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Add reports success but stores nothing, so poll on this queue only ever yields null.
 */
public class SharedPreferencesOptimizer$HookedConcurrentLinkedQueue<E> extends ConcurrentLinkedQueue<E> {
    @Override
    public boolean add(E e) {
        return true;
    }

    @Override
    public E poll() {
        return null;
    }
}
