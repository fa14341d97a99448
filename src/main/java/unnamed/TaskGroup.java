/*
 * Runs a list of StartEvent tasks in named groups, one group at a time, starting no more tasks
 * than the group's limit. The constructors sort the tasks into per-group lists with a "launched"
 * flag each, and register this object as a handler on every task. run starts the first group that
 * has tasks. Each finish, cancel or error notification then goes to finishTask, which starts more
 * tasks of the same group or moves on through runFrom. currentIndex, progress and the per-group
 * maps are shared state, and each step is reported to registered listeners as a TaskEvent that
 * describeEvent can turn into text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.Logger;

/**
 * Acts as the handler of every task it owns, so task notifications drive the group forward without
 * any outside polling.
 */
public class TaskGroup implements TaskEventHandler {
    public static final int EVENT_1 = 1;
    public static final int EVENT_2 = 2;
    public static final int EVENT_3 = 3;
    public static final int EVENT_4 = 4;
    public static final int EVENT_5 = 5;
    
    public static final int EVENT_6 = 6;
    public static final int EVENT_7 = 7;
    public static final int EVENT_8 = 8;
    public static final int EVENT_9 = 9;
    /**
     * Set from entry 9 of stringConstants once the static initializer has filled the table.
     */
    private static final String label;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;

    private static final int DEFAULT_LIMIT = 1;
    
    public static final int FLAG_1 = 1; 
    public static final int FLAG_2 = 2;
    /**
     * Copy of every task passed in, in the given order, with no group split; it is the divisor for
     * progress.
     */
    private List<StartEvent> tasks;
    /**
     * Group names in run order; the entry at currentIndex is the group being run, and limits must
     * have an entry at the same position.
     */
    private List<String> names;
    private List<Integer> limits;
    /**
     * Maps each group name to its own PropertyMap, which holds the group's task list and a
     * parallel list of launched flags under stringConstants keys.
     */
    private PropertyMap properties;
    /**
     * Fraction of tasks finished so far, raised by 1/tasks.size() for each finish notification.
     */
    private double progress;
    private final EventListenerList listeners;
    /**
     * Position in names of the group being run; runFrom sets it, and finishTask and every fired
     * event read it.
     */
    private int currentIndex;
    /**
     * Static and shared by all instances; the static initializer sets it to a fresh two-element
     * array.
     */
    private static String[] stringTable;
    private static final String[] stringConstants;

    static {
        // Builds the 38-entry table that stringConstants points to. Its entries serve as
        // property-map keys, log text and description fragments throughout the class.
        String[] decoded = new String[38];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\'';
        String[] initialTable = new String[2];
        int position = -1;
        TaskGroup.setStringTable(initialTable);
        int key = 95;
        boolean secondBlob = false;
        // the string table is stored as two blobs of length-prefixed, xor-encoded chunks
        while (true) {
            if (blob.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            ++position;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The length of the next chunk is the character just after the current one. When the
            // first blob runs out, position, key and chunk length are reset and the loop carries
            // on with the second blob, stopping after that one.
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 80;
            secondBlob = true;
        }
        stringConstants = decoded;
        label = stringConstants[9];
    }

    /**
     * Compares by identity before adding, because EventListenerList itself would store the same
     * listener twice and deliver each event twice.
     */
    public void addListener(TaskGroupListener taskGroupListener) {
        TaskGroupListener[] registered = this.listeners.getListeners(TaskGroupListener.class);
        for (int i = 0; i < registered.length; i++) {
            if (registered[i] == taskGroupListener) {
                return;
            }
        }
        this.listeners.add(TaskGroupListener.class, taskGroupListener);
    }

    public void removeListener(TaskGroupListener taskGroupListener) {
        this.listeners.remove(TaskGroupListener.class, taskGroupListener);
    }

    /**
     * The null check lets dispose call this safely; each listener found is removed one by one.
     */
    public void clearListeners() {
        if (this.listeners == null) {
            return;
        }
        TaskGroupListener[] registered = this.listeners.getListeners(TaskGroupListener.class);
        for (int i = 0; i < registered.length; i++) {
            this.listeners.remove(TaskGroupListener.class, registered[i]);
        }
    }

    public TaskGroupListener[] getListeners() {
        return this.listeners.getListeners(TaskGroupListener.class);
    }

    public List<StartEvent> getTasks() {
        return this.tasks;
    }

    /**
     * Returns null for an unknown group name, and also for a known group that got no tasks, since
     * configure creates a group's list only when a task is assigned to it. The returned list is
     * the live one, not a copy.
     */
    public List<StartEvent> getTasksFor(String groupName) {
        PropertyMap propertyMap = (PropertyMap) this.properties.get(groupName);
        if (propertyMap == null) {
            return null;
        }
        return (ArrayList) propertyMap.get(TaskGroup.stringConstants[10]);
    }

    /**
     * Gives every group the same limit; for example, groups [a, b] with limit 2 give limits [2,
     * 2]. With no group names, a single-entry limit list is passed so that the default group
     * configure creates still gets this limit.
     */
    public TaskGroup(List<StartEvent> taskList, List<String> groupNames, int limit) {
        this.tasks = new ArrayList<StartEvent>();
        this.names = new ArrayList<String>();
        this.limits = new ArrayList<Integer>();
        this.progress = 0.0;
        this.listeners = new EventListenerList();
        this.currentIndex = 0;
        this.properties = new PropertyMap();
        List<Integer> groupLimits = new ArrayList<Integer>();
        if (groupNames == null || groupNames.size() == 0) {
            groupLimits.add(limit);
            this.configure(taskList, groupNames, groupLimits);
            return;
        }
        // every group gets the same limit
        for (int i = 0; i < groupNames.size(); i++) {
            groupLimits.add(limit);
        }
        this.configure(taskList, groupNames, groupLimits);
    }

    public TaskGroup(List<StartEvent> taskList, List<String> groupNames, List<Integer> groupLimits) {
        this.tasks = new ArrayList<StartEvent>();
        this.names = new ArrayList<String>();
        this.limits = new ArrayList<Integer>();
        this.progress = 0.0;
        this.listeners = new EventListenerList();
        this.currentIndex = 0;
        this.properties = new PropertyMap();
        this.configure(taskList, groupNames, groupLimits);
    }

    /**
     * Replaces all collections, so the constructors' earlier initialisation of them is
     * overwritten. When groupNames is non-null, groupLimits must be non-null too, because
     * ArrayList.addAll throws on a null argument. It should also have at least as many entries as
     * groupNames, because runFrom and finishTask read limits by group index.
     */
    private void configure(List<StartEvent> taskList, List<String> groupNames, List<Integer> groupLimits) {
        this.tasks = new ArrayList<StartEvent>();
        this.tasks.addAll(taskList);
        this.names = new ArrayList<String>();
        this.limits = new ArrayList<Integer>();
        if (groupNames != null) {
            this.names.addAll(groupNames);
            this.limits.addAll(groupLimits);
        }
        // With no names, a single default group named by entry 33 is created; its limit comes from
        // the first given limit, or 1 if none was given.
        if (this.names.size() == 0) {
            this.names.add(TaskGroup.stringConstants[33]);
            if (groupLimits == null || groupLimits.size() == 0) {
                this.limits.add(1);
            } else {
                this.limits.add(groupLimits.get(0));
            }
        }
        this.properties = new PropertyMap();
        for (String groupName : this.names) {
            PropertyMap propertyMap = new PropertyMap();
            this.properties.put(groupName, propertyMap);
        }
        // tasks without a group, or with one that is not listed, go to the first one
        for (StartEvent startEvent : this.tasks) {
            // Example: groups [a, b], a task in group c, and a task with no group both land in a.
            String groupName = startEvent.getGroup();
            if (startEvent.getGroup() == null || !this.names.contains(groupName)) {
                groupName = this.names.get(0);
            }
            PropertyMap propertyMap = (PropertyMap) this.properties.get(groupName);
            List<StartEvent> groupTasks = (ArrayList) propertyMap.get(TaskGroup.stringConstants[10]);
            if (groupTasks == null) {
                groupTasks = new ArrayList<StartEvent>();
                propertyMap.put(TaskGroup.stringConstants[10], groupTasks);
            }
            groupTasks.add(startEvent);
            // Registering here is what routes the task's finish, cancel and error notifications
            // back to onTaskFinished, onTaskCancelled and onError.
            startEvent.addHandler(this);
        }
        // one "launched" flag per task, all cleared
        for (String groupName : this.names) {
            PropertyMap propertyMap = (PropertyMap) this.properties.get(groupName);
            List<StartEvent> groupTasks = (ArrayList) propertyMap.get(TaskGroup.stringConstants[10]);
            if (groupTasks != null) {
                // Flags are created only for groups that got tasks, one per task at the same
                // position, so finishTask can match a flag to a task by index.
                ArrayList<Boolean> launched = new ArrayList<Boolean>();
                for (StartEvent startEvent : groupTasks) {
                    launched.add(false);
                }
                propertyMap.put(TaskGroup.stringConstants[13], launched);
            }
        }
    }

    /**
     * Drops every collection and listener. After this, getTasks and getNames return null, and the
     * group must not be run again.
     */
    public void dispose() {
        if (this.tasks != null) {
            this.tasks.clear();
            this.tasks = null;
        }
        if (this.names != null) {
            this.names.clear();
            this.names = null;
        }
        if (this.limits != null) {
            this.limits.clear();
            this.limits = null;
        }
        if (this.properties != null) {
            this.properties.clear();
            this.properties = null;
        }
        this.clearListeners();
    }

    /**
     * The null and empty check avoids reading from a missing list; an index outside the list makes
     * List.get throw, which describeEvent catches.
     */
    public String getName(int index) {
        String groupName = null;
        if (!CollectionUtil.isEmpty(this.names)) {
            groupName = this.names.get(index);
        }
        return groupName;
    }

    public List<String> getNames() {
        return this.names;
    }

    /**
     * Returns 1 once a group with tasks has been started, or 2 when no group from index 0 onward
     * has any task.
     */
    public int run() {
        return this.runFrom(0);
    }

    /** Cancels every task of the group that has not ended. */
    public void cancel() {
        if (this.tasks != null) {
            this.tasks.forEach(StartEvent::cancel);
        }
    }

    /**
     * Recurses forward past groups that have no map or no tasks, firing a type-1 event for each
     * skipped group, until it starts a group or runs past the end.
     */
    public int runFrom(int index) {
        if (CollectionUtil.isEmpty(this.names) && index > 0 || index >= this.names.size()) {
            return 2;
        }
        this.currentIndex = index;
        String groupName = this.getName(this.currentIndex);
        PropertyMap propertyMap = (PropertyMap) this.properties.get(groupName);
        if (propertyMap == null) {
            this.fireEventNoTask(1, 1);
            return this.runFrom(index + 1);
        }
        List<StartEvent> groupTasks = (ArrayList) propertyMap.get(TaskGroup.stringConstants[31]);
        int taskCount = 0;
        if (groupTasks != null) {
            taskCount = groupTasks.size();
        }
        if (taskCount == 0) {
            this.fireEventNoTask(1, 1);
            return this.runFrom(index + 1);
        }
        // countActive counts running tasks across all groups, not only this one.
        int active = this.countActive();
        // At least one task is started even when the limit is already reached; for example, limit
        // 3 with 1 active starts 2, and limit 3 with 4 active starts 1.
        int toStart = 1;
        int limit = this.limits.get(this.currentIndex);
        if (active < limit) {
            toStart = limit - active;
        }
        List<Boolean> launched = (ArrayList) propertyMap.get(TaskGroup.stringConstants[36]);
        int started = 0;
        for (StartEvent startEvent : groupTasks) {
            // Stops at the first task that is already done, as well as after toStart tasks; the
            // flag set is the one at the count of tasks started so far.
            if (started >= toStart || startEvent.isDone()) break;
            launched.set(started, true);
            startEvent.execute();
            ++started;
        }
        // A type-1 event with state 1 is sent both for a started group and for each skipped one.
        this.fireEventNoTask(1, 1);
        return 1;
    }

    /**
     * Called after each task notification. It fires a type-2 event and returns the state it
     * reports: 5 when there is no current group name, 6 when the group has no map, 3 when the last
     * group has no tasks, 1 when the group goes on, or the mapped result of moving to the next
     * group.
     */
    private int finishTask(StartEvent finished) {
        String groupName = this.getName(this.currentIndex);
        if (groupName == null) {
            this.fireEventNoTask(2, 5);
            return 5;
        }
        PropertyMap propertyMap = (PropertyMap) this.properties.get(groupName);
        if (propertyMap == null) {
            this.fireEventNoTask(2, 6);
            return 6;
        }
        List<StartEvent> groupTasks = (ArrayList) propertyMap.get(TaskGroup.stringConstants[10]);
        if (finished != null) {
            int endedCount = 0;
            for (StartEvent startEvent : groupTasks) {
                if (startEvent.isDone() || startEvent.isCancelled()) {
                    ++endedCount;
                }
            }
            this.fireEventWithTask(2, 4, finished);
        }
        // Becomes 1 when the current group has nothing left to run, which makes the method move on
        // to the next group.
        int groupOver = 0;
        // An empty group that is not the last is simply passed over; an empty last group is logged
        // as an error and ends the run with 3.
        if (groupTasks == null || groupTasks.size() == 0) {
            if (this.currentIndex == this.names.size() - 1) {
                Log.logger.error(TaskGroup.stringConstants[27]);
                this.fireEventNoTask(2, 3);
                return 3;
            }
            groupOver = 1;
        } else {
            // When active tasks already meet the limit, nothing is started and the method returns
            // 1, waiting for the next notification.
            int active = this.countActive();
            int limit = this.limits.get(this.currentIndex);
            if (active < limit) {
                List<Boolean> launched = (ArrayList) propertyMap.get(TaskGroup.stringConstants[13]);
                int notLaunched = 0;
                for (Boolean flag : launched) {
                    if (!flag) {
                        ++notLaunched;
                    }
                }
                if (notLaunched == 0) {
                    // everything was launched: the group is over once no task is still running
                    groupOver = 1;
                    for (StartEvent startEvent : groupTasks) {
                        if (!startEvent.isDone() && !startEvent.isCancelled()) {
                            groupOver = 0;
                        }
                    }
                } else {
                    // Starts unstarted tasks in list order and sets each one's flag at its list
                    // position. For example, with tasks [A done, B new, C new], limit 2 and 0
                    // active, toStart is 2: B is started and flag 1 set, then C is started and
                    // flag 2 set.
                    int toStart = limit - active;
                    int position = 0;
                    int started = 0;
                    for (StartEvent startEvent : groupTasks) {
                        if (!startEvent.isStarted()) {
                            startEvent.execute();
                            launched.set(position, true);
                            if (++started == toStart) {
                                break;
                            }
                        }
                        ++position;
                    }
                }
            }
        }
        if (groupOver != 0) {
            this.names.size();
            int result = 2;
            // Maps runFrom's result to this event's state: 2, meaning no later group had tasks,
            // becomes 3. A started group (1) falls through and keeps 2.
            switch (this.runFrom(this.currentIndex + 1)) {
                case 2:
                    result = 3;
                    break;
                case 3:
                    result = 8;
                    break;
                case 4:
                    result = 9;
                    break;
                default:
                    break;
            }
            this.fireEventNoTask(2, result);
            return result;
        }
        this.fireEventNoTask(2, 1);
        return 1;
    }

    /**
     * Counts over every group. Done is checked before cancelled, so a task that reports both is
     * subtracted once; for example, 5 started, 2 done and 1 cancelled give 2 active.
     */
    public int countActive() {
        int started = 0;
        int done = 0;
        int cancelled = 0;
        for (String groupName : this.names) {
            List<StartEvent> groupTasks = (ArrayList) ((PropertyMap) this.properties.get(groupName)).get(TaskGroup.stringConstants[10]);
            if (groupTasks != null) {
                for (StartEvent startEvent : groupTasks) {
                    if (startEvent.isStarted()) {
                        ++started;
                        if (startEvent.isDone()) {
                            ++done;
                        } else if (startEvent.isCancelled()) {
                            ++cancelled;
                        }
                    }
                }
            }
        }
        return started - done - cancelled;
    }

    /**
     * Builds no event when no listener is registered; every listener gets the same TaskEvent
     * instance.
     */
    public void fireEvent(int type, int state, StartEvent startEvent, int index, double currentProgress) {
        TaskEvent taskEvent = null;
        TaskGroupListener[] registered = this.getListeners();
        for (TaskGroupListener taskGroupListener : registered) {
            // the event is built once and carries the current index and progress
            if (taskEvent == null) {
                PropertyMap propertyMap = new PropertyMap();
                propertyMap.put(TaskGroup.stringConstants[15], this);
                propertyMap.put(TaskGroup.stringConstants[19], type);
                propertyMap.put(TaskGroup.stringConstants[30], state);
                propertyMap.put(TaskGroup.stringConstants[23], this.currentIndex);
                propertyMap.put(TaskGroup.stringConstants[1], this.progress);
                if (startEvent != null) {
                    propertyMap.put(TaskGroup.stringConstants[12], startEvent);
                }
                taskEvent = new TaskEvent(propertyMap);
            }
            taskGroupListener.onEvent(taskEvent);
        }
    }

    /**
     * Both helpers pass the current index and progress, so events report the state at the moment
     * they are fired.
     */
    public void fireEventNoTask(int type, int state) {
        this.fireEvent(type, state, null, this.currentIndex, this.progress);
    }

    public void fireEventWithTask(int type, int state, StartEvent startEvent) {
        this.fireEvent(type, state, startEvent, this.currentIndex, this.progress);
    }

    /**
     * Start, pause, resume and stop notifications leave the group's state unchanged; only finish,
     * cancel and error move it forward.
     */
    @Override
    public void onStart(Notification notification) {
    }

    @Override
    public void onPause(Notification notification) {
    }

    @Override
    public void onResume(Notification notification) {
    }

    @Override
    public void onTaskFinished(Notification notification) {
        StartEvent startEvent = null;
        if (!CollectionUtil.isEmpty(this.tasks)) {
            PropertyMap propertyMap = notification.getProperties();
            startEvent = (StartEvent) propertyMap.get(TaskGroup.stringConstants[6]);
            // Example: with 4 tasks, each finish adds 0.25, so progress reaches 1.0 after four
            // finish notifications. The increment happens before the task is checked against the
            // list.
            this.progress += 1.0 / (double) this.tasks.size();
            if (startEvent != null) {
                // Unregistering stops any further notification from this task from reaching the
                // group.
                startEvent.removeHandler(this);
                // A task not in this group's list is logged by name and does not advance the
                // group.
                if (this.tasks.indexOf(startEvent) == -1) {
                    Logger logger = Log.logger;
                    String taskName = startEvent.getName();
                    logger.error(TaskGroup.stringConstants[11] + taskName + TaskGroup.stringConstants[22]);
                    return;
                }
            }
        }
        // Also reached with a null task when the group has no tasks; finishTask then skips the
        // per-task event.
        this.finishTask(startEvent);
    }

    @Override
    public void onTaskCancelled(Notification notification) {
        if (!CollectionUtil.isEmpty(this.tasks)) {
            StartEvent startEvent = (StartEvent) notification.getProperties().get(TaskGroup.stringConstants[12]);
            if (startEvent != null) {
                startEvent.removeHandler(this);
            }
        }
        // Passes null, so no per-task type-2 event with state 4 is fired for a cancellation.
        this.finishTask((StartEvent) null);
    }

    @Override
    public void onStop(Notification notification) {
    }

    /**
     * Unlike the finish and cancel handlers, the task's handler registration is left in place
     * here.
     */
    @Override
    public void onError(Notification notification) {
        this.finishTask((StartEvent) null);
    }

    /**
     * Reads back the group, type, state and index from the event's map. type, state and index must
     * be present, because unboxing a missing Integer throws. A null event or map, or an unknown
     * type, gives an empty string.
     */
    public static String describeEvent(TaskEvent taskEvent) {
        if (taskEvent == null) {
            return "";
        }
        PropertyMap propertyMap = taskEvent.getProperties();
        if (propertyMap == null) {
            return "";
        }
        TaskGroup taskGroup = (TaskGroup) propertyMap.get(TaskGroup.stringConstants[2]);
        int type = (Integer) propertyMap.get(TaskGroup.stringConstants[14]);
        int state = (Integer) propertyMap.get(TaskGroup.stringConstants[29]);
        int index = (Integer) propertyMap.get(TaskGroup.stringConstants[3]);
        String description = "";
        switch (type) {
            case 1: {
                // If the group cannot be read, for example when the index is out of range, a
                // fallback fragment from entry 35 replaces the group part.
                try {
                    String groupName = taskGroup.getName(index);
                    description = TaskGroup.stringConstants[37] + groupName + TaskGroup.stringConstants[20];
                } catch (Exception exception) {
                    description = TaskGroup.stringConstants[35];
                }
                switch (state) {
                    case 1:
                        description = description + TaskGroup.stringConstants[16];
                        break;
                    case 2:
                        description = description + TaskGroup.stringConstants[24];
                        break;
                    case 3:
                        description = description + TaskGroup.stringConstants[28];
                        break;
                    case 4:
                        description = description + TaskGroup.stringConstants[18];
                        break;
                    default:
                        break;
                }
                return description;
            }
            case 2: {
                description = TaskGroup.stringConstants[21];
                switch (state) {
                    case 1:
                        description = description + TaskGroup.stringConstants[25];
                        break;
                    case 2:
                        // State 2 returns at once with the group name appended; a failed lookup
                        // appends entry 4 instead and falls through to return.
                        try {
                            String groupName = taskGroup.getName(index);
                            return description + TaskGroup.stringConstants[0] + groupName;
                        } catch (Exception exception) {
                            description = description + TaskGroup.stringConstants[4];
                        }
                        break;
                    case 3:
                        description = description + TaskGroup.stringConstants[5];
                        break;
                    case 4:
                        description = description + TaskGroup.stringConstants[8];
                        break;
                    case 5:
                        description = description + TaskGroup.stringConstants[17];
                        break;
                    case 6:
                        description = description + TaskGroup.stringConstants[7];
                        break;
                    case 7:
                        description = description + TaskGroup.stringConstants[32];
                        break;
                    case 8:
                        description = description + TaskGroup.stringConstants[34];
                        break;
                    case 9:
                        description = description + TaskGroup.stringConstants[26];
                        break;
                    default:
                        break;
                }
                return description;
            }
            default:
                return description;
        }
    }

    /**
     * Replaces the static table for every instance; the static initializer calls this before
     * filling stringConstants.
     */
    public static void setStringTable(String[] table) {
        stringTable = table;
    }

    public static String[] getStringTable() {
        return stringTable;
    }
}
