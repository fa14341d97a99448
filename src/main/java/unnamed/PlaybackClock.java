/*
 * Drives timeline playback from a timer: a daemon single-thread scheduler calls run every period,
 * and run turns wall time into scaled time and, in PLAY, moves position forward or backward.
 * Position is kept inside lowerBound..upperBound by pausing once it leaves. Each tick pushes the
 * range start and position to the registered listeners. Every state change goes through
 * changeState, and seek and setRange move the range start and force STOP. A take (Employee) must
 * pass startTakeChecked, which checks state, overlap and track end points, before it is registered
 * as a listener and as the current take.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PlaybackClock implements Runnable {

    /**
     * Eight slots filled at class load; the constructor and take methods read them by fixed index
     * for the thread name, frame title, log text and error results.
     */
    private final static String[] messages = new String[8];

    static {
        // The count returned by the first call is where the second call starts writing, so the two
        // packed strings fill consecutive slots.
        int count = decodeChunks("", 44, messages, 0);
        decodeChunks("", 74, messages, count);
    }

    // Разбирает упакованную строку на фрагменты: первый длиной 13, у остальных длина задаётся символом перед фрагментом
    private static int decodeChunks(String packed, int key, String[] target, int count) {
        int length = packed.length();
        int chunkLength = '\r';
        int start = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(target, ""); return count; }
            start++;
            // A length character pointing past the end makes substring throw, so packed must be
            // well formed.
            target[count++] = decode(packed.substring(start, start + chunkLength), key);
            start += chunkLength;
            if (start >= length) {
                return count;
            }
            // Trace for 19 characters with character 13 equal to 5: first chunk 0..13, start
            // becomes 13, length 5, start 14, chunk 14..19, start 19, so count grows by 2.
            chunkLength = packed.charAt(start);
        }
    }

    // Снимает XOR-маскировку с фрагмента
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 3;
                    break;
            }
            // Same 7-step mask cycle as in CheckBoxToggleListener but XORed with the caller's key,
            // so both packed strings need their own key.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public PlaybackClock(long millis, Map<String, String> metadata, Map<String, String> notes) {
        this.period = millis;
        // Daemon thread, so the timer does not keep the JVM alive; the zero initial delay lets run
        // fire before frame is assigned, and run never reads frame.
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            t.setName(messages[4]);
            return t;
        }).scheduleAtFixedRate(this, 0, millis, TimeUnit.MILLISECONDS);
        // The frame gets this clock so it can call back into it.
        this.frame = new PlayerFrame(this, messages[0], metadata, notes);
    }

    /**
     * Copy-on-write so the timer thread can iterate while other threads add or remove listeners.
     */
    private List<PlaybackListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    private List<PlaybackListener> snapshotListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * Wall-clock millis of the last tick whose delta was applied; run keeps it unchanged while
     * delta stays below 1.
     */
    private double lastTick = System.currentTimeMillis();

    public Employee getCurrentTake() {
        return currentTake;
    }

    private Employee currentTake;

    private Calendar now = Calendar.getInstance();

    public Calendar getNow() {
        return now;
    }

    /**
     * Makes date the new range start, tells every listener, logging each failure so one throwing
     * listener does not stop the rest, then forces STOP.
     */
    private void fireRange(Date date) {
        from.setTime(date);
        for (PlaybackListener listener : snapshotListeners()) {
            try {
                listener.onTimeChanged(from.getTimeInMillis(), position.getTimeInMillis());
            } catch (Exception e) {
                Log.logger.error(e.getMessage());
            }
        }
        changeState(PlayState.STOP);
    }

    private Calendar from = Calendar.getInstance();

    private Calendar position = Calendar.getInstance();

    private void setPosition(Date date) {
        this.position.setTime(date);
    }

    private Calendar lowerBound = Calendar.getInstance();

    /**
     * Copies the millis instead of keeping the caller's Calendar, so later changes to that
     * Calendar do not move the bound.
     */
    private void setLowerBound(Calendar calendar) {
        lowerBound.setTimeInMillis(calendar.getTimeInMillis());
    }

    private Calendar upperBound = Calendar.getInstance();

    private void setUpperBound(Calendar calendar) {
        upperBound.setTimeInMillis(calendar.getTimeInMillis());
    }

    private PlayState direction = PlayState.FORWARD;

    private int rate = 1;

    public void setRate(int interval) {
        this.rate = interval;
    }

    private double elapsed = 0;

    private long period = 0;

    private Unit2 unit = Unit2.MILLISECONDS;

    public void setUnit(Unit2 unit) {
        this.unit = unit;
    }

    private PlayState state = PlayState.STOP;

    private void setState(PlayState state) {
        this.state = state;
    }

    private void fireStateChange(PlayState oldState, PlayState newState) {
        for (PlaybackListener listener : snapshotListeners()) {
            try {
                listener.onStateChanged(oldState, newState);
            } catch (Exception e) {
                Log.logger.error(e.getMessage());
            }
        }
    }

    /**
     * Unlike the other dispatch loops there is no try/catch here, so one throwing listener stops
     * the loop and the exception reaches the caller.
     */
    public void notifyTakeChanged() {
        for (PlaybackListener listener : snapshotListeners()) {
            Employee newTake = getCurrentTake();
            listener.onTakeChanged(newTake);
        }
    }

    private final PlayerFrame frame;

    public PlayerFrame getFrame() {
        return frame;
    }

    public boolean isFrameVisible() {
        return frame.isVisible();
    }

    public void showFrame() {
        frame.setVisible(true);
    }

    public void play() {
        changeState(PlayState.PLAY);
    }

    private void changeState(PlayState newState) {
        // Repeating the current state returns early, so listeners only hear real transitions.
        if (state == newState) return;
        PlayState oldState = state;
        setState(newState);
        fireStateChange(oldState, state);
    }

    public void pause() {
        changeState(PlayState.PAUSE);
    }

    public void stop() {
        changeState(PlayState.STOP);
        // Position is rewound after the STOP notification, and no time-change event follows the
        // rewind.
        position.setTime(from.getTime());
    }

    public void playBackward() {
        // Only sets the direction run uses; playback does not start until play().
        this.direction = PlayState.BACKWARD;
    }

    public void playForward() {
        this.direction = PlayState.FORWARD;
    }

    public void seek(@NotNull Date date) {
        // fireRange also sets from to this date, so seeking moves the range start as well and
        // stops playback.
        setPosition(date);
        fireRange(date);
    }

    public void addListener(@NotNull PlaybackListener listener) {
        List<PlaybackListener> listeners = new ArrayList<>();
        listeners.add(listener);
        addListeners(listeners);
    }

    public void addListeners(@NotNull List<PlaybackListener> listeners) {
        for (PlaybackListener listener : listeners) {
            // contains uses equals, so an equal listener is never registered twice.
            if (!this.listeners.contains(listener)) this.listeners.add(listener);
        }
    }

    public void removeListener(@NotNull PlaybackListener listener) {
        List<PlaybackListener> listeners = new ArrayList<>();
        listeners.add(listener);
        removeListeners(listeners);
    }

    public void removeListeners(@NotNull List<PlaybackListener> listeners) {
        for (PlaybackListener listener : listeners) {
            if (this.listeners.contains(listener)) this.listeners.remove(listener);
        }
    }

    @Override
    public void run() {
        double now = System.currentTimeMillis();
        // Прошедшее время с учётом скорости воспроизведения
        double delta = (now - lastTick) * new UnitConverter<>(unit, rate).convertTo(Unit2.SECONDS).doubleValue();
        // Ticks with delta below 1, or NaN, return without touching lastTick, so small intervals
        // add up: with a factor of 0.01 and 40 ms ticks, deltas 0.4 and 0.8 are skipped and 1.2 is
        // applied.
        if (!(delta >= 1)) {
            return;
        }
        lastTick = now;
        elapsed += delta;
        if (state == PlayState.PLAY) {
            // Delta is added as millis, with the cast truncating the fraction.
            position.setTimeInMillis((long) (position.getTimeInMillis() +
                    ((direction == PlayState.FORWARD) ? +delta : -delta)));
            long positionTimeInMillis = position.getTimeInMillis();
            // The check follows the move, so position is left just past the bound and this tick's
            // listeners still receive it; a later play() moves it once more before pausing again.
            if (positionTimeInMillis > upperBound.getTimeInMillis() ||
                    positionTimeInMillis < lowerBound.getTimeInMillis()) {
                changeState(PlayState.PAUSE);
            }
            for (PlaybackListener listener : listeners) {
                try {
                    listener.onTimeChanged(from.getTimeInMillis(), positionTimeInMillis);
                } catch (Exception e) {
                    Log.logger.error(e.getMessage());
                }
            }
        }
    }

    public void startTake(Employee take) {
        Log.logger.debug(messages[1]);
        take.setActive(true);
        // Removing before adding keeps the take registered exactly once and only after its tracks
        // are prepared; each item must be a Track or the cast throws.
        removeListener(take);
        for (FrameBase item : take.getItems()) {
            ((Track) item).prepare();
        }
        addListener(take);
        this.currentTake = take;
        take.onTakeStarted();
    }

    public void stopTake(@NotNull Employee take) {
        take.setActive(false);
        removeListener(take);
        this.currentTake = null;
        take.onTakeStopped();
    }

    /**
     * Returns null on success or a message on failure; with required false it stops the take and
     * resets the range instead of starting it.
     */
    public String startTakeChecked(@NotNull Employee employee, boolean required, List<Employee> timelineViewListeners, Calendar from, Calendar to) {
        if (state != PlayState.STOP) {
            return (required ? messages[5] : messages[6]) + messages[7];
        }
        if (!required) {
            stopTake(employee);
            setRange(timelineViewListeners, from, to);
            return null;
        }
        // A take that overlaps any of the given takes is rejected before its tracks are checked.
        if (!CollectionUtil.isEmpty(employee.getOverlapping(timelineViewListeners))) {
            return messages[2];
        }
        // The first track lacking a start or end point rejects the take.
        for (FrameBase item : employee.getItems()) {
            if (!(((Track) item).getStartPoint() != null && ((Track) item).getEndPoint() != null)) {
                return messages[3];
            }
        }
        startTake(employee);
        // setRange runs after startTake so the fireRange inside it already reaches the new take.
        setRange(timelineViewListeners, from, to);
        return null;
    }

    public boolean isStopped() {
        return state == PlayState.STOP;
    }

    /** Stops {@code take} if it plays and stops telling it the ticks. */
    public void removeTake(Employee take) {
        if (take == currentTake) {
            stopTake(take);
        }
        removeListener(take);
    }

    /** Tells the listeners of a new take. */
    public void post(Employee take) {
        for (PlaybackListener listener : snapshotListeners()) {
            listener.onTakeChanged(take);
        }
    }

    public void setRange(List<Employee> takesList, Calendar from, Calendar to) {
        // An empty list collapses both bounds to the current range start, so a PLAY tick that
        // moves position pauses at once; a null list throws.
        setLowerBound(takesList.size() == 0 ? this.from : from);
        setUpperBound(takesList.size() == 0 ? this.from : to);
        setPosition(lowerBound.getTime());
        fireRange(lowerBound.getTime());
    }
}
