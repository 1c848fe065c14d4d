/*
 * Ids are the current millisecond times 1000 plus a masked counter modulo 1000, so suffixes stay 0
 * to 999.
 */
package com.common.lib.util;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {

    private static final AtomicInteger COUNTER = new AtomicInteger();

    // Current time in ms followed by a 3-digit counter
    public static long nextId() {
        return System.currentTimeMillis() * 1000 + (COUNTER.getAndIncrement() & 0x7fffffff) % 1000;
    }
}
