// Stand-in for the Kingdee EBG host: sequence numbers.
package kd.ebg.aqap.common.core.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {

    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() * 1000);

    /** A new 16-digit number on every call, never the same twice in a run. */
    public static String gen16Sequence() {
        return String.format("%016d", LAST.incrementAndGet());
    }
}
