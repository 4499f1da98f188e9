/*
 * Two collection subclasses override add to report success without storing anything, and override
 * poll to return null. Anything that hands them work and later drains them therefore always finds
 * them empty.
 */
package com.selvivo.debug;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues that accept work and keep none, to stand in for the ones SharedPreferences waits on.
 */
public class SharedPreferencesOptimizer {

    /**
     * Add reports success but stores nothing, so poll on this queue only ever yields null.
     */
    public static class HookedConcurrentLinkedQueue<E> extends ConcurrentLinkedQueue<E> {
        /**
         * Only add and poll are overridden, and ConcurrentLinkedQueue's add delegates to offer
         * rather than the other way round, so offer on this queue still stores elements.
         */
        @Override
        public boolean add(E e) {
            return true;
        }

        @Override
        public E poll() {
            return null;
        }
    }

    /**
     * Add reports success without storing, and poll always returns null.
     */
    public static class HookedLinkedList<E> extends LinkedList<E> {
        /**
         * LinkedList's offer goes through add and stores nothing, but addLast, addFirst and push
         * are not overridden and still store.
         */
        @Override
        public boolean add(E e) {
            return true;
        }

        @Override
        public E poll() {
            return null;
        }
    }
}
