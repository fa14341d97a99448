/*
 * Hands out increasing long ids from one shared atomic counter that starts at 1, one id per call,
 * across threads.
 */
package app.image;

import java.util.concurrent.atomic.AtomicLong;

class IdGenerator {
    private IdGenerator() {
    }
    
    private static AtomicLong counter;
    
    static long nextId() {
        return IdGenerator.counter.getAndIncrement();
    }
    
    static {
        IdGenerator.counter = new AtomicLong(1L);
    }
}
