package unnamed;

import java.util.HashMap;

class FrameLauncher implements Runnable {

    @Override
    public void run() {
        try {
            new PlayerFrame(null, "", new HashMap<>(), new HashMap<>()).setVisible(true);
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }
}
