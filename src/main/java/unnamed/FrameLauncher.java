/*
 * Builds a PlaybackClock ticking every 40 ms with empty maps, shows its frame, and logs any
 * failure at debug level.
 */
package unnamed;

import java.util.HashMap;

class FrameLauncher implements Runnable {

    @Override
    public void run() {
        try {
            new PlaybackClock(40, new HashMap<>(), new HashMap<>()).showFrame();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }
}
