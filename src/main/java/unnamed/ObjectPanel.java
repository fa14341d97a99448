/*
 * Shows one viewer reference inside a dockable panel, with a row of dock actions whose state and
 * the panel title follow that reference. setCurrent moves this panel's listener registration from
 * the old reference to the new one and then calls refreshAll. refreshAll works out capability
 * flags from the reference's direction and busy state, pushes them into the check actions and
 * rebuilds the title. The check actions' listeners call setters such as applyTrack and setPinned,
 * which write a new cache key back to the reference. Viewer events reach handleEvent through a
 * lazily built table of ordinals, and a history change relabels the previous and next buttons.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class ObjectPanel extends MatConverter implements ViewerEventListener, ViewHolder {

    /**
     * String table filled once by the static initializer; action ids, message keys, icon names and
     * title separators are all looked up in it by index.
     */
    private static final String[] strings;
    private static final String emptyTitle = "";
    private static final String emptySuffix = "";
    private static final String previousActionKey;
    private static final String nextActionKey;
    private static final String extraKey;
    private static final String otherKey;
    /**
     * Built lazily by getEventTypeOrdinals and published through this volatile field, so other
     * threads see the whole array. Two threads racing here may each build one, but both build the
     * same contents.
     */
    private static volatile int[] eventTypeOrdinals;
    /**
     * Reference being displayed, or null when none is set; it is replaced only through setCurrent,
     * which also moves the listener registration.
     */
    @Nullable
    private Reference3D current;
    @Nullable
    private SimpleSelectableAction trackAction;
    /**
     * Derived in refreshState: the direction allows TRACKING and the reference is not busy.
     */
    private boolean trackEnabled;
    SimpleSelectableAction pinAction;
    private boolean pinned;
    /**
     * Derived in refreshState: the direction supports BASIC and the reference is not busy;
     * setPinned refuses to enable pinning while this is false.
     */
    private boolean canPin;
    SimpleSelectableAction modeAction;
    private boolean modeFlag;
    SimpleSelectableAction visibilityAction;
    private boolean visible;
    /**
     * True while refreshAll pushes state into the actions, and while the track check gets its
     * first value, so the track listener ignores selection changes made by code.
     */
    boolean updating;
    private SimpleButtonAction prevButton;
    private SimpleButtonAction nextButton;
    /**
     * Direction saved by reloadFromModel; activate reads it first when choosing the direction to
     * open with.
     */
    private Direction selection;
    /**
     * Used by getKey as the prefix of the settings key for the icon path.
     */
    private String name;

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable e1) throws T {
        throw (T) e1;
    }

    // decodes the string table from two blocks of length-prefixed segments
    static {
        // Holds 43 slots; the highest index read elsewhere in the class is 42.
        String[] decoded = new String[43];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 2;
        int key = 7;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            // With no encoded data the loop ends at once, and every slot is set to an empty string
            // instead of being left null.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            // position was moved past the length character, so this takes the next segmentLength
            // characters; the first segment's length comes from the initial value of
            // segmentLength.
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven constants by character index, so indexes 0 and 7
                // use the same one; each character is XORed with key ^ mask for its block.
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // The character just after a segment holds the next segment's length; when none is
            // left, control falls through to switch blocks.
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // Once the second block is exhausted decoding stops; otherwise the loop restarts on
            // the second block with its own first length and key.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 8;
            key = 15;
            position = -1;
            secondBlock = true;
        }
        strings = decoded;
        previousActionKey = strings[20];
        extraKey = strings[14];
        otherKey = strings[13];
        nextActionKey = strings[25];
    }

    public ObjectPanel(@NotNull AppContext3 context, int index, String name) {
        // Each panel index gives a distinct dock path, built from a table prefix plus the index.
        super(context, new Path(strings[22] + index));
        boolean flags = Flags3.isPrimary();
        this.current = null;
        this.trackAction = null;
        this.trackEnabled = false;
        this.pinAction = null;
        this.pinned = false;
        this.canPin = false;
        this.modeAction = null;
        boolean savedFlags = flags;
        this.modeFlag = false;
        this.visibilityAction = null;
        this.visible = true;
        this.updating = false;
        this.name = name;
        // The action source is created and filled before setActionOffers, and setCurrent runs
        // last, so its refreshAll finds the actions already built.
        this.setLayout(new BorderLayout());
        initialize();
        DefaultDockActionSource source = createActionSource();
        addActions(source);
        setActionOffers(source);
        setCurrent(getOwner());
        // Sets the primary flag to the inverse of the value read on entry, only when no default
        // marker state exists.
        if (MarkerState.getDefault() == null) {
            Flags3.setPrimary(!savedFlags);
        }
    }

    /**
     * Adds pin, track, command, show, action, next and previous in that order. On touch screens
     * nothing is added, so the action fields stay null; refreshState and syncActionStates
     * null-check them, and refreshAll skips them on touch screens.
     */
    private void addActions(final DefaultDockActionSource source) {
        if (CheckItem.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        addPinCheck(source);
        addTrackCheck(source);
        addCommandButton(source);
        addShowButton(source);
        addActionButton(source);
        addButtons(source);
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        // The actions are placed by an action-guard hint to the left of all others, and the array
        // starts empty.
        return new DefaultDockActionSource(new LocationHint(
                LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL),
                new DockAction[0]);
    }

    @Nullable
    public Reference3D getCurrent() {
        return this.current;
    }

    protected boolean hasCurrent() {
        if (getCurrent() != null) {
            return true;
        }
        return false;
    }

    /**
     * Saves the reference's direction into selection, where a later activate reads it, clears the
     * direction on the reference, then closes the view through updateOnEventThread.
     */
    public void reloadFromModel() {
        boolean strict = Flags3.isSecondary();
        if (!hasCurrent()) {
            Log.logger.error(strings[30]);
            if (!strict) {
                this.selection = getCurrent().getDirection();
                getCurrent().setDirection((Direction) null);
            }
        } else {
            this.selection = getCurrent().getDirection();
            getCurrent().setDirection((Direction) null);
        }
        updateOnEventThread();
    }

    /**
     * The old reference stops getting this panel's events before the switch. The new one is
     * registered as a listener and added to the panel as a child component. Passing null detaches
     * the panel, and updateTitle then sets emptyTitle.
     */
    public void setCurrent(@Nullable Reference3D account) {
        if (this.hasCurrent()) {
            this.getCurrent().removeListener(this);
        }
        if (account != null) {
            account.addListener(this);
            this.add(account);
        }
        this.current = account;
        updateTitle();
        refreshAll();
    }

    /**
     * Builds the title as reference title, separator, optional source name and separator, type
     * name, separator, label, then an optional separator plus value, then a space and an ending.
     * For example, title A, type T, label L, with no source names and no value, gives A +
     * strings[7] + T + strings[36] + L + " " + ending. Without a direction only the title and one
     * suffix are used.
     */
    public void updateTitle() {
        if (!hasCurrent()) {
            setTitleText(emptyTitle);
            return;
        }
        final Direction direction = getCurrent().getDirection();
        if (direction == null) {
            setTitleText(getCurrent().getTitle() + strings[6]);
            return;
        }
        final String tag = direction.getSource().getType().getName();
        final String label = direction.getLabel();
        String suffix = tag + strings[36] + label;
        if (App.showsSourceNames()) {
            suffix = App.sourceOf((Object) direction).getName() + strings[19] + suffix;
        }
        String prefix = getCurrent().getTitle()+ strings[7] + suffix;
        final Object value = direction.getProperty(PropertyKeys.VALUE);
        if (value != null) {
            String valueText = String.valueOf(value);
            prefix = prefix + strings[35] + valueText + emptyTitle;
        }
        String end = getCurrent().isLocked() ? emptyTitle : emptySuffix;
        prefix = prefix + " " + end;
        setTitleText(prefix);
    }

    private void onNext() {
        if (this.hasCurrent()) {
            this.getCurrent().showNext();
        }
    }

    private void onPrevious() {
        if (this.hasCurrent()) {
            this.getCurrent().showPrevious();
        }
    }

    /**
     * Returns without touching any flag when there is no reference or no direction, so the flags
     * from the last refresh stay. A busy reference makes both canPin and trackEnabled false, which
     * disables the pin and track checks.
     */
    public void refreshState() {
        final Reference3D account = this.getCurrent();
        final Direction direction;
        if (account == null) {
            return;
        }
        direction = account.getDirection();
        if (direction == null) {
            return;
        }
        boolean busy = account.isBusy();
        this.canPin = (direction.supports(CacheKey.BASIC) && !busy);
        this.pinned = (this.isPinAllowed() && account.isPinned());
        if (this.pinAction != null) {
            this.pinAction.setEnabled(this.isPinAllowed());
        }
        if (this.visibilityAction != null) {
            // visible is read back from the reference only when the visibility check exists.
            this.visible = !account.isHidden();
        }
        this.modeFlag = account.isModeActive();
        this.trackEnabled = (direction.allows(CacheKey.TRACKING) && !busy);
        if (this.trackAction != null) {
            this.trackAction.setEnabled(this.isTrackEnabled());
        }
    }

    public boolean isTrackEnabled() {
        return this.trackEnabled;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public Reference3D getView() {
        return this.getCurrent();
    }

    public boolean isPinAllowed() {
        return this.canPin;
    }

    /**
     * updating wraps the push of state into the actions so the track listener treats the resulting
     * selection changes as made by code. An Exception from the refresh is logged instead of
     * thrown, and updating is cleared after the catch.
     */
    public void refreshAll() {
        this.updating = true;
        try {
            if (!CheckItem.TOUCH_SCREEN.isEnabled()) {
                this.refreshState();
                this.syncActionStates();
            }
            this.updateTitle();
        } catch (Exception e2) {
            Log.logger.error(e2.getStackTrace());
        }
        this.updating = false;
    }

    /**
     * The visibility check is selected when the view is hidden, hence the inversion of visible.
     */
    private void syncActionStates() {
        if (this.trackAction != null) {
            this.trackAction.setSelected(this.isTrackActive());
        }
        if (this.pinAction != null) {
            this.pinAction.setSelected(this.pinned);
        }
        if (this.visibilityAction != null) {
            this.visibilityAction.setSelected(!this.visible);
        }
        if (this.modeAction != null) {
            this.modeAction.setSelected(this.modeFlag);
        }
    }

    /**
     * Both buttons are kept in fields because handleEvent enables them and relabels them as
     * history changes.
     */
    private void addButtons(DefaultDockActionSource source) {
        String actionID = strings[42];
        this.nextButton = DockActionFactory.addButtonAction(source, actionID, strings[25], 18, e -> this.onNext());
        this.prevButton = DockActionFactory.addButtonAction(source, strings[18], strings[20], 18, e -> this.onPrevious());
    }

    private void addCommandButton(DefaultDockActionSource source) {
        String actionID = strings[9];
        // The reference is fetched when the button is clicked, not when the button is built.
        DockActionFactory.addButtonAction(source, actionID, strings[27], 18, e -> this.getCurrent().runCommand());
    }

    private void addShowButton(DefaultDockActionSource source) {
        // The action id is read from the owner's settings, with strings[4] as the default when the
        // setting is absent.
        DockActionFactory.addButtonAction(source,
                this.getOwner().getSettings().getString((Object) strings[29], strings[4]),
                strings[1], 18, e -> this.showSelection());
    }

    /**
     * Does nothing when there is no reference or its direction is null; otherwise the owner shows
     * that direction with both flags true.
     */
    private void showSelection() {
        Reference3D account = this.getCurrent();
        Direction direction = (account != null) ? account.getDirection() : null;
        if (direction != null) {
            this.getOwner().showDirection(direction, true, true);
        }
    }

    private void addTrackCheck(DefaultDockActionSource source) {
        this.trackAction = new SimpleSelectableAction.Check();
        this.trackAction.setText(Messages.get(strings[26]));
        this.trackAction.setIcon(IconLoader.load(strings[15], strings[41], 18));
        this.trackAction.setSelectedIcon(IconLoader.load(strings[15], strings[16], 18));
        // Setting the first value under updating keeps the listener below from calling applyTrack
        // during setup.
        this.updating = true;
        this.trackAction.setSelected(false);
        this.updating = false;
        this.trackAction.addSelectableListener((selectable, set) -> {
            if (!updating) {
                applyTrack(trackAction.isSelected());
            }
        });
        source.add(this.trackAction);
    }

    /**
     * Only enabling is checked against isTrackEnabled; disabling is always attempted. While the
     * reference is busy the key is left alone, and refreshAll puts the check back to the real
     * state. A missing key is logged and BASIC is assumed. The refresh runs before the key is
     * written, and a null result from withTracking leaves the key as it was.
     */
    private void applyTrack(boolean flag) {
        if (flag && !this.isTrackEnabled()) {
            return;
        }
        if (this.getCurrent().isBusy()) {
            this.refreshAll();
            return;
        }
        CacheKey cacheKey = this.getCurrent().getCacheKey();
        if (cacheKey == null) {
            Log.logger.error(strings[11]);
            cacheKey = CacheKey.BASIC;
        }
        CacheKey next = cacheKey.withTracking(flag);
        this.refreshAll();
        if (next != null) {
            this.getCurrent().setCacheKey(next);
        }
    }

    /**
     * Requests tracking when there is no key or the key is not tracking. For example, a key with
     * tracking on gives applyTrack(false).
     */
    public void toggleTrack() {
        this.applyTrack(this.getCurrent().getCacheKey() == null || !this.getCurrent().getCacheKey().isTracking());
    }

    private boolean isTrackActive() {
        return this.current != null && this.current.isTracking();
    }

    /**
     * The pin check's selection changes go to a separate listener class that receives this panel.
     */
    private void addPinCheck(final DefaultDockActionSource source) {
        this.pinAction = new SimpleSelectableAction.Check();
        this.pinAction.setText(Messages.get(strings[17]));
        this.pinAction.setIcon(IconLoader.load(strings[15], strings[23], 18));
        this.pinAction.setSelectedIcon(IconLoader.load(strings[15], strings[24], 18));
        this.pinAction.addSelectableListener(new FirstToggleListener(this));
        source.add(this.pinAction);
    }

    /**
     * Enabling is refused when pinning is not allowed, and is a no-op when the key is already
     * pinned; otherwise the key's pinned state is toggled. Busy references and missing keys are
     * handled as in applyTrack.
     */
    public void setPinned(boolean flag) {
        if (flag && !this.isPinAllowed()) {
            return;
        }
        if (this.getCurrent().isBusy()) {
            this.refreshAll();
            return;
        }
        CacheKey cacheKey = this.getCurrent().getCacheKey();
        if (cacheKey == null) {
            Log.logger.error(strings[34]);
            cacheKey = CacheKey.BASIC;
        }
        if (flag && cacheKey.isPinned()) {
            return;
        }
        CacheKey next = cacheKey.togglePinned();
        this.refreshAll();
        if (next != null) {
            this.getCurrent().setCacheKey(next);
        }
    }

    /**
     * A missing key gives false; otherwise pinning is requested when the key is not pinned. For
     * example, a pinned key gives setPinned(false).
     */
    public void togglePin() {
        this.setPinned(this.getCurrent().getCacheKey() != null && !this.getCurrent().getCacheKey().isPinned());
    }

    private void addModeCheck(DefaultDockActionSource source) {
        this.modeAction = new SimpleSelectableAction.Check();
        this.modeAction.setText(Messages.get(strings[32]));
        this.modeAction.setIcon(IconLoader.load(strings[15], strings[2], 18));
        this.modeAction.setSelectedIcon(IconLoader.load(strings[15], strings[40], 18));
        this.modeAction.addSelectableListener(new SecondToggleListener(this));
        source.add(this.modeAction);
    }

    /**
     * The value goes to the reference first; refreshAll then reads modeFlag back from
     * isModeActive.
     */
    public void setModeFlag(boolean flag) {
        this.getCurrent().setModeActive(flag);
        this.refreshAll();
    }

    /**
     * Toggles from the cached modeFlag, which is only as fresh as the last refreshState.
     */
    public void toggleMode() {
        this.setModeFlag(!this.modeFlag);
    }

    private void addVisibilityCheck(DefaultDockActionSource source) {
        this.visibilityAction = new SimpleSelectableAction.Check();
        this.visibilityAction.setText(Messages.get(strings[8]));
        this.visibilityAction.setIcon(IconLoader.load(strings[15], strings[38], 18));
        this.visibilityAction.setSelectedIcon(IconLoader.load(strings[15], strings[39], 18));
        this.visibilityAction.addSelectableListener(new InvertedToggleListener(this));
        source.add(this.visibilityAction);
    }

    private void addActionButton(final DefaultDockActionSource source) {
        SimpleButtonAction action = new SimpleButtonAction();
        action.setText(Messages.get(strings[21]));
        action.setIcon(IconLoader.load(strings[37], strings[12], 18));
        action.addActionListener(this::handleAction);
        source.add(action);
    }

    /**
     * The panel stores visible, the reference stores the inverse as hidden, and refreshAll then
     * re-reads the hidden state into visible.
     */
    public void setViewVisible(boolean visible) {
        this.visible = visible;
        this.getCurrent().setHidden(!this.visible);
        this.refreshAll();
    }

    public void toggleVisibility() {
        this.setViewVisible(!this.visible);
    }

    /**
     * Synchronized like activate, so a close and an open do not interleave on one panel. The
     * reference is marked closed and released only when it was open, so a second close does not
     * release it again.
     */
    @Override
    public synchronized void closeView() {
        super.closeView();
        if (this.hasCurrent() && this.getCurrent().isOpen()) {
            this.getCurrent().setOpen(false);
            this.getCurrent().release();
        }
    }

    @Override
    public void openView() {
        this.activate(true);
    }

    /**
     * Uses the saved selection when present. If there is none and create is true, it asks the
     * application for a direction, and on failure logs and returns false before opening anything.
     * With create false, the reference's current direction is kept.
     */
    public synchronized boolean activate(boolean create) {
        Direction direction = this.selection;
        if (direction == null && create) {
            direction = App.getInstance().getDirection(true);
            if (direction == null) {
                Log.logger.error(strings[31]);
                return false;
            }
            final String logLabel = strings[5] + direction.getLabel();
            Log.logger.warn(logLabel);
        }
        super.openView();
        this.getCurrent().setOpen(true);
        this.getDockParent().setFrontDockable(this);
        this.getOwner().dispatch(ActionKind.SHOW_POV_WINDOW, this);
        if (create) {
            this.getCurrent().setDirection(direction);
        }
        return true;
    }

    /**
     * Each event type is mapped through the ordinal table. Values 4 and 7, for image-ok and
     * finished events, go on to the camera update. Value 8, for history changes, relabels the
     * navigation buttons. Any other value, including 0 for types missing from the table, returns
     * at once.
     */
    @Override
    public void handleEvent(final ViewerEvent event) {
        String oldTip;
        String tip;
        boolean strictFlags = Flags3.isSecondary();
        final String previousLabel = Messages.get(strings[28]);
        final String nextLabel = Messages.get(strings[33]);
        boolean strict = strictFlags;
        switch (getEventTypeOrdinals()[event.getType().ordinal()]) {
            case 4:
            case 7:
                break;
            case 8: {
                // With history items present, the next button is enabled and shows the first item
                // after the label; with none it is disabled, its plain label is restored and its
                // tooltip is cleared.
                final String[] nextItems = this.getCurrent().getNextItems();
                nextHistory: {
                    if (nextItems.length == 0) {
                        this.nextButton.setEnabled(false);
                        this.nextButton.setText(nextLabel);
                        tip = null;
                        this.nextButton.setTooltip(tip);
                        if (strict) {
                            break nextHistory;
                        }
                    }
                    this.nextButton.setEnabled(true);
                    this.nextButton.setText(nextLabel + strings[3] + nextItems[0]);
                    this.nextButton.setTooltip(nextLabel + strings[7] + nextItems[0]);
                }
                // The previous button follows the same rule, using the first item of the previous
                // history.
                final String[] prevItems = this.getCurrent().getPreviousItems();
                if (prevItems.length == 0) {
                    this.prevButton.setEnabled(false);
                    this.prevButton.setText(previousLabel);
                    oldTip = null;
                    this.prevButton.setTooltip(oldTip);
                    if (strict) {
                        return;
                    }
                }
                this.prevButton.setEnabled(true);
                this.prevButton.setText(previousLabel + strings[7] + prevItems[0]);
                this.prevButton.setTooltip(previousLabel + strings[7] + prevItems[0]);
                if (!strict) {
                    break;
                }
                return;
            }
            default:
                return;
        }
        // For image and finished events the camera is updated before refreshAll re-reads the
        // reference's state.
        final Reference3D account = this.getCurrent();
        if (account != null || !strict) {
            account.getRenderer().getCamera().update();
            refreshAll();
        }
    }

    /**
     * Returns false when there is no reference to restore into. Otherwise the reference restores
     * its own state from the element, and the title and flags are rebuilt. An open reference is
     * reactivated with create false, so the restored direction is not replaced.
     */
    public boolean restoreState(final Element element, final StartEvent startEvent) {
        boolean flags = Flags3.isPrimary();
        final Reference3D account = this.getCurrent();
        boolean savedFlags = flags;
        if (account == null) {
            return false;
        }
        account.restoreState(element, startEvent);
        this.updateTitle();
        this.refreshAll();
        if (account.isOpen()) {
            this.activate(false);
            if (!savedFlags) {
                return true;
            }
        }
        this.updateOnEventThread();
        return true;
    }

    /**
     * closeView is run directly when already on the event dispatch thread, and otherwise through
     * invokeAndWait, which blocks until it finishes. After an InterruptedException the thread's
     * interrupt status is set again. Any other throwable is rethrown unchecked.
     */
    private void updateOnEventThread() {
        try {
            boolean primary = Flags3.isPrimary();
            if (SwingUtilities.isEventDispatchThread()) {
                this.closeView();
                if (!primary) {
                    return;
                }
            }
            try {
                SwingUtilities.invokeAndWait(() -> this.closeView());
            } catch (InvocationTargetException e2) {
                Log.logger.error(e2.toString());
            } catch (InterruptedException e3) {
                Log.logger.error(e3.toString());
                Thread.currentThread().interrupt();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns emptyTitle unless the reference has a direction, and then a table prefix followed by
     * the direction's label.
     */
    public String getDescription() {
        String value = emptyTitle;
        Reference3D account = this.getCurrent();
        if (account != null && account.getDirection() != null) {
            final String label = account.getDirection().getLabel();
            value = strings[0] + label + emptySuffix;
        }
        return value;
    }

    @Override
    protected java.nio.file.Path getIconPath() {
        // The settings key is the panel name plus a table suffix; a missing setting gives null,
        // and any other value is turned into a path through toString.
        String value = getKey() + strings[10];
        final Object property = this.getOwner().getSettings()
                .get(value);
        if (property == null) {
            return null;
        }
        return Paths.get(property.toString());
    }

    private String getKey() {
        return this.name;
    }

    @Override
    @Nullable
    public Reference getModel() {
        return this.getCurrent();
    }

    @Override
    public Component getViewComponent() {
        return this.getView();
    }

    /**
     * Maps each enum ordinal to a fixed case number used by handleEvent's switch, so that switch
     * still holds if the enum's order changes. Slots never assigned stay 0 and reach the default
     * branch.
     */
    static int[] getEventTypeOrdinals() {
        try {
            int[] outOrdinals = eventTypeOrdinals;
            if (outOrdinals != null) {
                return outOrdinals;
            }
            int[] ordinals = new int[ViewerEventType.values().length];
            // constants missing from the runtime enum are skipped
            try {
                ordinals[ViewerEventType.EVT_TYPE_CALC_OK.ordinal()] = 6;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_CLOSE.ordinal()] = 15;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_DEPTH_OK.ordinal()] = 3;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_FADED_IN.ordinal()] = 5;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_FINISHED.ordinal()] = 7;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_FOV_CHANGE.ordinal()] = 9;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_HISTORY_CHANGE.ordinal()] = 8;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_IMAGE_OK.ordinal()] = 4;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_MOUSEPOS_CHANGE.ordinal()] = 11;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_MOUSE_ENTER.ordinal()] = 12;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_MOUSE_LEAVE.ordinal()] = 13;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_MOUSE_PRESSED.ordinal()] = 2;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_MOUSE_RELEASED.ordinal()] = 1;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_NULL.ordinal()] = 17;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_OPEN.ordinal()] = 16;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_ORIENT_CHANGE.ordinal()] = 10;
            } catch (NoSuchFieldError e1) {
            }
            try {
                ordinals[ViewerEventType.EVT_TYPE_PICK.ordinal()] = 14;
            } catch (NoSuchFieldError e1) {
            }
            // The array is published only once it is full, so readers of the volatile field never
            // see a partial table.
            eventTypeOrdinals = ordinals;
            return ordinals;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }
}
