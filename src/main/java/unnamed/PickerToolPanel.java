/*
 * Extends a position field with up to four buttons: a calculator action, an interactive point
 * tool, a target picker and a reversal of the current vector. Each starter first clears any
 * running tool, stores a new selection context in tool, and hands it with a result callback to the
 * shared AppContext2 instance. The callback turns the picked object into a unit direction through
 * applyPoint and then completes the tool. While the point tool holds one point, handleMove applies
 * the direction from that point to the cursor, and finishTool resets tool and anchor and tells the
 * optional PickListener.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Coordinate3;
import geometry.Point32;
import geometry.Vector3;

import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class PickerToolPanel extends PositionField {

    /**
     * Set by addButtons only for commands whose state is not HIDDEN, so any of them may stay null;
     * refreshEnabled checks each one for that reason.
     */
    private AbstractButton firstButton, secondButton, thirdButton, fourthButton;

    /**
     * Non-null only from startTool or startPicker until finishTool; hasTool reports this, and
     * handleClick and handleMove log and return false while it is null.
     */
    @Nullable
    protected SelectionContext tool;

    /**
     * Passed to the manager by startTool and cleared in finishTool; startPicker passes null in its
     * place.
     */
    protected Point32 anchor;

    // Selection handed to the listener, and the listener notified of picks
    protected SelectedItem selection;
    /**
     * May be null; every notification site checks it first.
     */
    protected PickListener listener;

    /**
     * Filled once by the static initializer; the methods below read entries by fixed index for
     * layout, icon, message and log text.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this class
    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int position = -1;
        int key = 6;
        boolean lastPart = false;
        // Each pass takes chunkLength chars after position and XORs each char with key ^ mask,
        // where mask cycles through seven constants by index mod 7.
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves position onto the char after the chunk, which holds the next chunk's length;
            // the position++ at the top of the loop then steps past it.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Once the first segment is used up, the loop restarts on a second segment with a new
            // key and first length, and lastPart makes it stop after that segment.
            data = "";
            dataLength = "".length();
            chunkLength = '\u001f';
            position = -1;
            key = 48;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public void setListener(final PickListener listener) { this.listener = listener; }

    @Override
    public boolean hasTool() {
        return this.tool != null;
    }

    public PickerToolPanel(@NotNull final Messages name,
                           final boolean checkbox, final boolean secondOption,
                           final CheckType checkType,
                           final ButtonState popupState, final JPanel parent)
    {
        super(name, popupState == ButtonState.ENABLED, checkType, popupState, parent);
    }

    /**
     * Build the layout based on the input
     */
    @Override
    protected void rebuildLayout() {
        // Gives every column an equal whole-number percentage: with columnCount 3, 100 / 3 = 33,
        // so the columns total 99; a columnCount of 0 throws ArithmeticException.
        final String column = String.format(STRINGS[2], 100 / this.columnCount);
        var postfix = new StringBuilder();
        for (int i = 0; i < this.columnCount; i++) {
            postfix.append(column);
        }
        // Replaces layoutBuilder on every call, so each rebuild starts from the current
        // columnCount.
        layoutBuilder = new LayoutBuilder(STRINGS[14],
                postfix.toString(),
                STRINGS[6]);
        this.setLayout(layoutBuilder.build());
    }

    @Override
    protected void resetButtons() {
        super.resetButtons();
        // Runs after the superclass reset and adds all four buttons as enabled; refreshEnabled can
        // disable them afterwards.
        addButtons(buttonPanel,
                ButtonState.ENABLED, ButtonState.ENABLED,
                ButtonState.ENABLED, ButtonState.ENABLED);
    }

    @Override
    public void refreshEnabled() {
        super.refreshEnabled();
        // Only ENABLED turns the buttons on; any other state disables every button that exists.
        boolean enable = buttonState == ButtonState.ENABLED;
        if (firstButton != null) firstButton.setEnabled(enable);
        if (secondButton != null) secondButton.setEnabled(enable);
        if (thirdButton != null) thirdButton.setEnabled(enable);
        if (fourthButton != null) fourthButton.setEnabled(enable);
    }

    /**
     * Configure the positions panel's buttons and actions associated with running the calculator.
     */
    private void addButtons(JPanel buttonContainer,
                            final ButtonState calcCommandState,
                            final ButtonState toolCommandState,
                            final ButtonState pickerCommandState,
                            final ButtonState reverseCommandState)
    {
        // Falls back to this panel when no button container is given, so the buttons are still
        // added somewhere.
        buttonContainer = buttonContainer != null ? buttonContainer : this;

        final String innerSeparator = STRINGS[5];

        // One size argument shared by all four buttons.
        final int sideLength = 16;

        if (calcCommandState != ButtonState.HIDDEN) {
            final List icons = ButtonFactory.iconPaths(STRINGS[1], STRINGS[9], STRINGS[15]);
            final CalculatorAction clickAction = new CalculatorAction(this, "");
            firstButton = new ButtonFactory(Messages.DEFAULT, new Messages(STRINGS[10]), icons,
                    sideLength, calcCommandState, true, JButton.class).withSeparator(innerSeparator).withAction(clickAction).build();
            buttonContainer.add(firstButton);
        }

        if (toolCommandState != ButtonState.HIDDEN) {
            final List icons = ButtonFactory.iconPaths(STRINGS[0]);
            // Clicking runs startTool on this panel, which replaces any tool already running.
            final Action clickAction = ButtonFactory.createAction(this::startTool);
            secondButton = new ButtonFactory(Messages.DEFAULT, new Messages(STRINGS[17]), icons,
                    sideLength, toolCommandState, true, JButton.class).withSeparator(innerSeparator).withAction(clickAction).build();
            buttonContainer.add(secondButton);
        }

        if (pickerCommandState != ButtonState.HIDDEN) {
            final List icons = ButtonFactory.iconPaths(STRINGS[13]);
            final Action action = ButtonFactory.createAction(this::startPicker);
            thirdButton = new ButtonFactory(Messages.DEFAULT, new Messages(STRINGS[3]), icons,
                    sideLength, pickerCommandState, true, JButton.class).withSeparator(innerSeparator).withAction(action).build();
            buttonContainer.add(thirdButton);
        }

        if (reverseCommandState != ButtonState.HIDDEN) {
            final List icons = ButtonFactory.iconPaths(STRINGS[7]);
            final Action action = ButtonFactory.createAction(this::applyReverse);
            fourthButton = new ButtonFactory(Messages.DEFAULT, new Messages(STRINGS[11]), icons,
                    sideLength, reverseCommandState, true, JButton.class).withSeparator(innerSeparator).withAction(action).build();
            buttonContainer.add(fourthButton);
        }
    }

    /**
     * When this panel owns a tool, it cancels that tool with the given soft flag and reactivates
     * the manager. Otherwise it only reactivates the manager if the manager still reports a tool.
     * Both starters pass false.
     */
    protected void clearTool(final boolean soft) {
        final AppContext2 manager = AppContext2.getInstance();
        if (tool != null) {
            cancelTool(soft);
            manager.setActive(true);
            return;
        }

        if (manager.getTool() != null) {
            manager.setActive(true);
        }
    }

    @Override
    public void startTool() {
        // Cancels the previous context before the field is overwritten, so the old tool is not
        // left running unseen.
        clearTool(false);

        super.startTool();
        tool = new PointSelectionContext();

        // Either branch calls completeTool once: a Vector3 is applied and gives SUCCESS, and
        // anything else, null included, is logged by class name or fixed text and gives FAILED.
        Function<Object, ToolResult> onSelection = (final Object object) -> {
            if (object instanceof Vector3) {
                applyPoint((Vector3) object);
                completeTool();

                return ToolResult.SUCCESS;
            } else {
                Log.logger.error(STRINGS[4] + (object == null ? STRINGS[12] : object.getClass().getSimpleName()));
            }
            completeTool();

            return ToolResult.FAILED;
        };

        final AppContext2 manager = AppContext2.getInstance();
        manager.start(tool, anchor, onSelection);
    }

    /**
     * Shares the monitor of this panel with handleClick, so a click cannot run in the middle of
     * teardown. The superclass runs first, then anchor and tool are cleared and the listener is
     * told.
     */
    @Override
    protected synchronized void finishTool(final boolean sync) {
        super.finishTool(sync);
        anchor = null;

        AppContext2.getInstance().setActive(sync);

        tool = null;

        if (listener != null) {
            listener.onCleared();
        }
    }


    protected void applyReverse() {
        // Negates a new Point32 built from currentVector: (1, 0, -2) is applied as (-1, 0, 2).
        final Point32 results = new Point32(currentVector);
        results.negate();
        applyVector(VectorMode.DIR3, results, true);
    }

    protected void applyPoint(final Vector3 tiple) {
        // A zero vector has no direction to normalize, so the current value is left unchanged.
        if (tiple.lengthSquared() == 0.0) {
            return;
        }

        // Transforms and normalizes a new Vector3 instead of the argument; after normalizing, a
        // transformed (0, 3, 4) becomes (0, 0.6, 0.8).
        final Vector3 copy = new Vector3(tiple);
        Coordinates.transform(copy);
        copy.normalize();
        applyVector(VectorMode.DIR3, copy, true);
    }


    /**
     * Wraps the hit point as a MOUSE_CLICK pick event for the context. It returns false only when
     * no tool or hit exists and true once the input is consumed, whether or not that input
     * finished the tool.
     */
    @Override
    protected synchronized boolean handleClick(@Nullable final ViewMouseEvent uiBasedClickMouseEvent) {
        // Safeguard against uninitialized tools
        if (tool == null) {
            Log.logger.error(STRINGS[16]);
            return false;
        }
        // Ensure a click occurred somewhere valid in 3D space
        else if ((uiBasedClickMouseEvent == null) || (uiBasedClickMouseEvent.getHit() == null)) {
            return false;
        }

        final Point32 location = uiBasedClickMouseEvent.getHit().getPoint();
        final PickEvent selectedItem = new PickEvent(location, PickSource.MOUSE_CLICK);
        tool.handleInput((ToolInput) selectedItem);
        if (tool.isComplete()) {
            this.completeTool();
            return true;
        }

        // Notify the listener once the first point is set
        if (tool.pointCount() == 1 && listener != null) {
            listener.onSelection(selection);
            listener.onPoint(location);
        }
        return true;
    }

    @Override
    protected boolean handleMove(@Nullable final ViewMouseEvent uiMoveEvent) {
        if (tool == null) {
            Log.logger.error(STRINGS[8]);
            return false;
        }
        else if (tool.pointCount() != 1) {
            return false;
        }
        else if ((uiMoveEvent == null) || (uiMoveEvent.getHit() == null)) {
            return false;
        }

        final Point32 currentPoint = ((PointSelectionContext) tool).pointAt(0);
        final Point32 newPoint = uiMoveEvent.getHit().getPoint();

        // update listener data
        if (listener != null) {
            listener.onMove(newPoint);
        }

        // Gives the direction from the first point to the cursor hit, normalized by applyPoint;
        // the listener above receives the raw hit point.
        applyPoint(VectorMath.direction((Coordinate3) currentPoint, (Coordinate3) newPoint));
        return true;
    }

    public SelectedItem getSelection() {
        return selection;
    }

    /**
     * The stored selection is handed to listener.onSelection on the first click of the point tool.
     */
    public void setSelection(SelectedItem SELECTION) {
        this.selection = SELECTION;
    }

    /**
     * Unlike startTool, this skips the superclass startTool and passes no anchor. Its callback
     * expects a Point32 and wraps it in a Vector3 before applying it.
     */
    protected void startPicker() {
        clearTool(false);
        tool = new TargetSelectionContext();

        Function<Object, ToolResult> applyAction = (final Object object) -> {
            if (object instanceof Point32) {
                applyPoint( new Vector3((Point32) object));
                completeTool();
                return ToolResult.SUCCESS;
            } else {
                Log.logger.error(STRINGS[18] + (object == null ? null : object.getClass().getSimpleName()));
            }
            completeTool();

            return ToolResult.FAILED;
        };

        final AppContext2 manager = AppContext2.getInstance();
        manager.start(tool, null, applyAction);
    }
}
