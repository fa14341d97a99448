package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The abstract base class for panels that display or edit a {@link CheckFactory} target.
 * <p>
 * Provides common functionality such as:
 * 1. Tracking the current target object.
 * 2. Managing busy states and dirtiness to control refresh logic.
 * 3. Error message panel creation.
 * </p>
 */
public abstract class BasePanel extends JPanel implements ActionListener {

    /** The target object being displayed or edited by this panel. May be null. */
    protected CheckFactory target;

    /** Indicates whether the panel has been modified and needs to be refreshed. */
    protected boolean dirty = false;

    /** Indicates whether the panel is currently busy and should not refresh. */
    private boolean busy = false;

    /**
     * Gets the owner application object.
     *
     * @return the owner, or null if none.
     */
    public Application getOwner() {
        return owner;
    }

    /**
     * Sets the busy state of the panel.
     * <p>
     * While busy, the refresh handlers of this panel do nothing.
     * </p>
     *
     * @param busy true if the panel is busy; false otherwise.
     */
    public synchronized void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Checks whether the panel is currently busy.
     *
     * @return true if busy; false otherwise.
     */
    public boolean getBusy() {
        return this.busy;
    }

    /**
     * Sets the target object to be displayed or edited.
     * <p>
     * Config holders are replaced by their config.
     * If the target is the same as the current target, it does nothing.
     * Marks the panel as dirty to trigger refresh.
     * </p>
     *
     * @param form the new target form; may be null.
     */
    public void setTarget(@Nullable CheckFactory form) {
        if (form != null) {
            CheckFactory old = this.target;
            form = prepareTarget(form);
            if (old != null && old == form) return;
        }

        this.target = form;
        this.markDirty();
    }

    /** The target being displayed or edited; null when there is none. */
    public CheckFactory getTarget() {
        return target;
    }

    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Prepares the target form for use in the panel.
     * <p>
     * A config holder whose config is a {@link BaseConfig} is replaced by that config,
     * with its list assembly cleared.
     * </p>
     *
     * @param form the original target form.
     * @return the prepared target form.
     */
    private CheckFactory prepareTarget(CheckFactory form) {

        if (form instanceof ConfigHolder holder) {
            Object inner = holder.getConfig();
            if (inner instanceof BaseConfig bc) {
                bc.set(Check.LIST_ASSEMBLY,(Object) null);
                form = bc;
            }
        }

        return form;
    }

    /**
     * Replaces the current target with another form if the current target is the given form.
     *
     * @param compare     The expected current target to compare with.
     * @param replacement The new form to set if the current target matches {@code compare}.
     * @return true if the target was replaced; false otherwise.
     */
    public boolean replaceIfCurrent(CheckFactory compare, CheckFactory replacement) {
        if (this.target == compare) {
            this.setTarget(replacement);
            return true;
        }
        return false;
    }

    /**
     * Shared static state value.
     */
    private static int state;

    /**
     * Associates an editor with a specific form type.
     *
     * @param scoType The form (type) class to register an editor for.
     * @param editor  The {@link PropertyItemSource} responsible for editing that type.
     */
    protected void registerEditor(Class<? extends CheckFactory> scoType, PropertyItemSource editor) {
        editors.put(scoType, editor);
    }

    /** The owner application object. */
    protected Application owner = null;

    /** Map of registered editors for different form types. */
    protected static Map<Class<? extends CheckFactory>, PropertyItemSource> editors;

    /**
     * Creates the panel for the given owner and updates the shared state
     * when no current registry is set.
     *
     * @param owner the owner application instance
     */
    public BasePanel(Application owner) {
        super();
        final int initialState = computeInitialState();
        int nextState = initialState;
        this.owner = owner;
        if (MarkerState.getCurrent() == null) setState((++nextState));
    }

    /** The first decoded string. */
    protected static final String defaultKey;

    /**
     * Creates a panel that displays a red message label.
     *
     * @return a JPanel with an error message display.
     */
    public static JPanel createErrorPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setOpaque(true);
        panel.setPreferredSize(new Dimension(300, 100));

        JPanel wrapper = new JPanel(new GridBagLayout());
        final int currentState = getState();
        wrapper.setOpaque(true);
        panel.add(wrapper);

        wrapper.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(""),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        JLabel label = new JLabel(Messages.get(labels[1]), SwingConstants.CENTER);
        label.setForeground(Color.red);
        wrapper.add(label, Borders.constraints(0, 0));
        if (currentState == 0) MarkerState.initialize(new MarkerState[5]);

        return panel;
    }

    /**
     * Abstract method to be implemented by subclasses to refresh the panel content.
     * Called when the panel data or state changes.
     */
    public abstract void refresh();

    /**
     * Handle events from the interface. Does nothing by default.
     *
     * @param e The event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Refreshes the panel only if it is not busy and the specified form is the current target.
     *
     * @param form the form triggering the refresh.
     */
    public void refreshIfTarget(CheckFactory form) {
        if (this.getBusy() || form != this.target) return;
        this.refresh();
    }

    /**
     * Handles reference changes and refreshes if the change applies to the current target.
     * Does nothing if the panel is busy or event is consumed.
     *
     * @param event the change event.
     */
    public void onRecordChanged(ChangeEvent2 event) {
        if (this.getBusy() || event == null || event.isConsumed() || event.getTarget() != this.target) return;
        this.refresh();
    }

    /**
     * Handles field updates and refreshes if the update applies to the current target.
     * Does nothing if the panel is busy or update is null/not relevant.
     *
     * @param event the update event.
     */
    public void onUpdate(UpdateEvent event) {
        if (this.getBusy() || event == null || event.getSource() == null || event.getSource().getTarget() != this.target)
            return;
        this.refresh();
    }

    /**
     * Forces a refresh of the panel immediately.
     */
    public void forceRefresh() {
        this.markDirty();
        this.refresh();
    }

    public static void setState(int state) {
        BasePanel.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int computeInitialState() {
        if (getState() == 0) return 74;
        return 0;
    }

    private static final String[] labels;

    // Decodes the packed strings.
    static {
        String[] decoded = new String[2];
        int count = 0;
        setState(57);
        String packed = "";
        int packedLength = packed.length();
        int partLength = 7;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = packed.substring(++pos, pos + partLength).toCharArray();
            int n = 0;
            do {
                int key;
                switch (n % 7) {
                    case 0:
                        key = 97;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 28;
                        break;
                    case 4:
                        key = 3;
                        break;
                    case 5:
                        key = 120;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (77 ^ key));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        labels = decoded;
        defaultKey = labels[0];
        editors = new HashMap<>();
    }
}
