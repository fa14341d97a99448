/*
 * Builds a floating bar of navigation buttons for a view reference from a list of NavigationAction
 * values. populateMenu maps each action to a helper that loads icons from ICON_DIR, wraps them in
 * a Level2 or Mode2 button with a tooltip and a click handler, and appends the button to the bar.
 * Click handlers call back into the menu's Reference or the Application singleton. Toggle buttons
 * read their state through a BooleanSupplier so their icon follows it. Movement actions get hidden
 * child submenus built with the copy constructor, and a static initializer fills the shared string
 * table and paints before any menu exists.
 */
package unnamed;

import annotations.NotNull;

import ui.ButtonBar;
import unnamed.Dimensions;
import ui.Level2;
import ui.MatConverter;
import ui.MatUtils;
import ui.Mode2;
import ui.Node;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * A ButtonBar whose position comes from alignment and ratio; the static paints, icon directory and
 * string table are shared by every instance.
 */
public class NavigationMenu extends ButtonBar {

    /**
     * Side length passed to every icon load and to the size-only Level2 constructor, so all
     * buttons share one icon size.
     */
    private static final int ICON_SIZE = 30;
    /**
     * Directory that every icon name from the string table is resolved against; it is assigned
     * only after the table is filled in the static initializer.
     */
    private static final Path ICON_DIR;

    private static final Paint fillPaint;
    private static final Paint strokePaint;
    private static final Paint highlightPaint;

    /**
     * The builders read this table at fixed indices for icon names, tooltip texts and log
     * messages, so moving an entry changes every user of that index.
     */
    private static final String[] strings;

    /**
     * Scales the vertical centring in getBounds: 0 puts a centred bar at the top edge and 1
     * centres it fully. Only create sets it to 1, so submenus and copies keep 0.
     */
    private float ratio = 0.0f;
    private Alignment alignment = Alignment.CENTER;

    /**
     * Used by create; installs the shared static paints as the inherited fill, highlight and
     * stroke.
     */
    NavigationMenu(Reference reference, Alignment alignment) {
        super(reference);
        this.fill = fillPaint;
        this.highlight = highlightPaint;
        this.stroke = strokePaint;
        this.alignment = alignment;
    }

    /**
     * Builds a submenu that shares the parent's reference, paints and placement. Alignment and
     * ratio aren't copied, so a copy keeps CENTER and 0, which gives y 0 in getBounds.
     */
    NavigationMenu(NavigationMenu other) {
        super(other.reference);
        this.fill = other.fill;
        this.highlight = other.highlight;
        this.stroke = other.stroke;
        this.placement = other.placement;
    }

    @Override
    protected boolean isDraggable() {
        return false;
    }

    @Override
    protected int getTriggerMask() {
        // Builds the trigger mask from the pressed and released event types, the same pair every
        // button in this menu is created with.
        return EventType.EVT_TYPE_MOUSE_PRESSED.mask(EventType.EVT_TYPE_MOUSE_RELEASED);
    }

    @Override
    public int getButtonHeight() {
        return super.getButtonHeight();
    }

    /**
     * Aggregates each current item's button width through CollectionUtil, with 0 as the start
     * value, so the result grows as buttons are added.
     */
    private Integer getOffset() {
        return CollectionUtil.aggregate(this.items, Node::getButtonWidth, 0);
    }

    @Override
    public RoundRectangle2D getBounds(Dimension viewportSize) {
        int height = this.getButtonHeight();
        int width = this.getButtonWidth();
        // The bar starts one pixel past the aggregated button widths.
        int x = this.getOffset() + 1;
        // Bars that aren't centred sit a fixed 5 pixels from the top.
        int y = 5;
        if (this.alignment == Alignment.CENTER) {
            // Example: ratio 1, viewport height 600 and button height 40 give y = 1 * 560 / 2 =
            // 280. With ratio 0 the same bar gets y 0. The int cast truncates the float result.
            y = (int) (this.ratio * (viewportSize.height - height) / 2.0f);
        }
        // Corners are rounded with a 10 by 10 arc.
        return new RoundRectangle2D.Double(x, y, width, height, 10, 10);
    }

    /**
     * The submenu starts hidden, and the toggle button added by addMoveAroundItem or
     * addMoveLegacyItem flips its visibility. Its buttons use the parent's reference, so they act
     * on the same view.
     */
    private static NavigationMenu buildSubMenu(NavigationMenu parent, NavigationAction action) {
        NavigationMenu submenu = new NavigationMenu(parent);
        submenu.setVisible(false);
        List<Level2> items = NavigationMenu.buildMenuItems(parent.getReference(), action);
        for (Level2 item : items) {
            submenu.addButton(item);
        }
        return submenu;
    }

    /**
     * Returns the button list for one movement action. Any action other than the three cases gives
     * an empty list.
     */
    private static List<Level2> buildMenuItems(Reference reference, NavigationAction action) {
        List<Level2> items = new ArrayList<>();
        switch (action) {
            case MOVE_AROUND: {
                items.add(NavigationMenu.createDirectionItem(reference, ViewDirection.FRONT, strings[16]));
                items.add(NavigationMenu.createDirectionItem(reference, ViewDirection.RIGHT, strings[24]));
                items.add(NavigationMenu.createDirectionItem(reference, ViewDirection.BACK, strings[54]));
                items.add(NavigationMenu.createDirectionItem(reference, ViewDirection.LEFT, strings[46]));
                items.add(NavigationMenu.createDirectionItem(reference, ViewDirection.UP, strings[9]));
                items.add(NavigationMenu.createDirectionItem(reference, ViewDirection.DOWN, strings[29]));
                items.add(NavigationMenu.createDirectionItem(reference, ViewDirection.LEFT_45, strings[26]));
                items.add(NavigationMenu.createDirectionItem(reference, ViewDirection.RIGHT_45, strings[19]));
                break;
            }
            // MOVE_LEGACY falls through into ZOOM, so it yields six buttons in order: right, left,
            // up, down, forward and backward.
            case MOVE_LEGACY: {
                items.add(NavigationMenu.createMoveItem(reference, MoveDirection.MOVE_RIGHT, strings[22]));
                items.add(NavigationMenu.createMoveItem(reference, MoveDirection.MOVE_LEFT, strings[33]));
                items.add(NavigationMenu.createMoveItem(reference, MoveDirection.MOVE_UP, strings[51]));
                items.add(NavigationMenu.createMoveItem(reference, MoveDirection.MOVE_DOWN, strings[39]));
                // falls through to the forward/backward items
            }
            // ZOOM alone yields just the forward and backward buttons, which addZoomItems adds
            // straight to the bar.
            case ZOOM: {
                items.add(NavigationMenu.createMoveItem(reference, MoveDirection.MOVE_FORWARD, strings[61]));
                items.add(NavigationMenu.createMoveItem(reference, MoveDirection.MOVE_BACKWARD, strings[7]));
                break;
            }
        }
        return items;
    }

    /**
     * The normal and hover icons are the same image. The tooltip is a fixed table prefix followed
     * by the enum constant's name, for example the prefix plus FRONT, and a click sets the
     * reference's view direction.
     */
    private static Level2 createDirectionItem(Reference reference, ViewDirection direction, String iconName) {
        MatUtils icon = MatConverter.loadIcon(ICON_DIR.resolve(iconName), ICON_SIZE, reference);
        Level2 item = new Level2(icon, icon, Color.DARK_GRAY.brighter(),
                new Messages(strings[30].concat(direction.name())), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        item.setAction((event) -> reference.setViewDirection(direction));
        return item;
    }

    /**
     * Built like createDirectionItem, but the click asks the MoveDirection to apply itself to the
     * reference, and the tooltip uses a different prefix.
     */
    private static Level2 createMoveItem(Reference reference, MoveDirection direction, String iconName) {
        MatUtils icon = MatConverter.loadIcon(ICON_DIR.resolve(iconName), ICON_SIZE, reference);
        Level2 item = new Level2(icon, icon, Color.DARK_GRAY.brighter(),
                new Messages(strings[60].concat(direction.name())), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        item.setAction((event) -> direction.apply(reference));
        return item;
    }

    /**
     * Only entry that sets ratio to 1, so menus built here are vertically centred in getBounds
     * when aligned CENTER. A null action list gives an empty bar.
     */
    public static NavigationMenu create(@NotNull Reference reference, List<NavigationAction> actions, Alignment alignment) {
        NavigationMenu menu = new NavigationMenu(reference, alignment);
        menu.ratio = 1;
        populateMenu(menu, actions);
        return menu;
    }

    /**
     * Each action maps to one helper in list order, so the list order is the button order. Several
     * helpers skip their button when a precondition fails, so the bar can hold fewer buttons than
     * the list has actions.
     */
    private static void populateMenu(NavigationMenu menu, List<NavigationAction> actions) {
        if (menu == null || actions == null) {
            return;
        }
        for (NavigationAction action : actions) {
            switch (action) {
                case MOVE_AROUND:
                    addMoveAroundItem(menu);
                    break;
                case MOVE_LEGACY:
                    addMoveLegacyItem(menu);
                    break;
                case ZOOM:
                    addZoomItems(menu);
                    break;
                case SEPARATOR:
                    // SEPARATOR adds a black divider rather than a button.
                    addBackground(menu);
                    break;
                case LOCALIZE_ON_2D:
                    addHighlightItem(menu);
                    break;
                case SCREENSHOT:
                    addViewItem(menu);
                    break;
                case FLY_WALK:
                    addPointCloudItem(menu);
                    break;
                case HUMAN_HEIGHT:
                    addScreenshotItem(menu);
                    break;
                case SWITCH_STATIONS:
                    addRotateItems(menu);
                    break;
                case RESET_VIEW:
                    addCameraItem(menu);
                    break;
                case PROJECTION_CAMERA:
                    addPerspectiveItem(menu);
                    break;
                case DISPLAY_POINT_CLOUD:
                    addProjectionItem(menu);
                    break;
                case DISPLAY_STATIONS:
                    addStationItem(menu);
                    break;
                case DISPLAY_AUTOLOAD:
                    addAutoloadItem(menu);
                    break;
                case FOREIGN_STATIONS: {
                    // When the feature is off, continue moves on to the next action of the loop
                    // and no button is added.
                    if (!App.isForeignStationsEnabled()) continue;
                    NavigationMenu.addLoadItem(menu);
                    break;
                }
            }
        }
    }

    private static void addZoomItems(NavigationMenu menu) {
        List<Level2> items = NavigationMenu.buildMenuItems(menu.getReference(), NavigationAction.ZOOM);
        for (Level2 item : items) {
            menu.addButton(item);
        }
    }

    private static void addRotateItems(@NotNull NavigationMenu menu) {
        // Adds two buttons, previous station then next station. Each handler reads the reference
        // at click time and does nothing when it is null.
        NavigationMenu.addActionItem(menu, strings[32], strings[62], strings[20], (event) -> {
            Reference reference = menu.getReference();
            if (reference != null) {
                reference.previousStation();
            }
        });
        NavigationMenu.addActionItem(menu, strings[52], strings[31], strings[59], (event) -> {
            Reference reference = menu.getReference();
            if (reference != null) {
                reference.nextStation();
            }
        });
    }

    private static void addViewItem(NavigationMenu menu) {
        // The reference is read at click time, so the screenshot covers whatever view the menu
        // points to then.
        NavigationMenu.addActionItem(menu, strings[57], strings[13], strings[58], (event) -> Application.getInstance().takeScreenshot(menu.getReference()));
    }

    private static void addHighlightItem(NavigationMenu menu) {
        // Localizes only when both the reference and its direction are non-null, passing both true
        // flags as given.
        NavigationMenu.addActionItem(menu, strings[2], strings[11], strings[18], (event) -> {
            Reference reference = menu.getReference();
            Direction direction = reference != null ? reference.getDirection() : null;
            if (direction != null) {
                Application.getInstance().localize(direction, true, true);
            }
        });
    }

    /**
     * Adds the button to the given menu or, when that is null, to a fresh empty centred menu built
     * with no actions. The returned menu is the one that got the button, so callers must keep the
     * return value.
     */
    public static NavigationMenu addItemOrCreate(NavigationMenu menu, Reference reference, String text, String iconName, String hoverIconName, Consumer<PointerEvent> handler) {
        NavigationMenu targetMenu = menu != null ? menu : NavigationMenu.create(reference, null, Alignment.CENTER);
        NavigationMenu.addActionItem(targetMenu, text, iconName, hoverIconName, handler);
        return targetMenu;
    }

    /**
     * Uses distinct normal and hover icons, and a click resets the reference's view.
     */
    private static void addCameraItem(NavigationMenu menu) {
        MatUtils icon = MatConverter.loadIcon(ICON_DIR.resolve(strings[49]), ICON_SIZE, menu);
        MatUtils hoverIcon = MatConverter.loadIcon(ICON_DIR.resolve(strings[48]), ICON_SIZE, menu);
        Level2 item = new Level2(icon, hoverIcon, Color.DARK_GRAY, new Messages(strings[5]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        item.setAction((event) -> menu.getReference().resetView());
        menu.addButton(item);
    }

    /**
     * Shared builder for plain buttons: loads both icons at ICON_SIZE and makes a dark gray Level2
     * with the given tooltip and the pressed/released triggers. It then sets the handler and
     * appends the button.
     */
    public static void addActionItem(NavigationMenu menu, String text, String iconName, String hoverIconName, Consumer<PointerEvent> handler) {
        MatUtils icon = MatConverter.loadIcon(ICON_DIR.resolve(iconName), ICON_SIZE, menu);
        MatUtils hoverIcon = MatConverter.loadIcon(ICON_DIR.resolve(hoverIconName), ICON_SIZE, menu);
        Level2 item = new Level2(icon, hoverIcon, Color.DARK_GRAY, new Messages(text), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        item.setAction(handler);
        menu.addButton(item);
    }

    /**
     * Accepts any ButtonBar; the separator is a Dimensions object coloured black.
     */
    private static void addBackground(ButtonBar menu) {
        Dimensions dimensions = new Dimensions();
        MatConverter.setColor(dimensions, Color.BLACK);
        menu.addSeparator(dimensions);
    }

    /**
     * This Level2 is built with only a size and a tooltip, so its icons come from bindToggle,
     * whose supplier re-reads the projection so the icon tracks the current state.
     */
    private static void addPerspectiveItem(NavigationMenu menu) {
        Level2 item = new Level2(ICON_SIZE, new Messages(strings[17]));
        MatUtils icon1 = MatConverter.loadIcon(ICON_DIR.resolve(strings[44]), ICON_SIZE, menu);
        MatUtils icon2 = MatConverter.loadIcon(ICON_DIR.resolve(strings[53]), ICON_SIZE, menu);
        NavigationMenu.bindToggle(item, icon1, icon2, () -> menu.getReference().getProjection() == Projection.PERSPECTIVE);
        // Flips between perspective and orthographic; any projection other than perspective
        // switches to perspective.
        item.setAction((event) -> {
            Reference ref = menu.getReference();
            if (ref.getProjection() == Projection.PERSPECTIVE) {
                ref.setProjection(Projection.ORTHOGRAPHIC);
                return;
            }
            ref.setProjection(Projection.PERSPECTIVE);
        });
        menu.addButton(item);
    }

    /**
     * Nothing is added unless the autoload import option is checked.
     */
    private static void addAutoloadItem(NavigationMenu menu) {
        if (!CheckItem.ImportAutoload.isChecked()) {
            return;
        }
        MatUtils icon = MatConverter.loadIcon(ICON_DIR.resolve(strings[28]), ICON_SIZE, menu);
        // Fallback button: with no active item, or with a null or unloaded autoload config, it is
        // added with the default tooltip and no action.
        Level2 item = new Level2(icon, icon, Color.DARK_GRAY, new Messages(strings[0]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        ActiveItem active = App.getInstance().getActiveItem();
        if (active != null) {
            BaseConfig config = active.getSettings().get(ElementType2.AutoloadFiles);
            Reference reference = menu.getReference();
            // A loaded config swaps the tooltip and binds a toggle. The flag it toggles depends on
            // whether the reference is a Reference3D or a MapCanvas, and other reference types
            // keep the new tooltip but get no action.
            if (config != null && config.isLoaded()) {
                item.setText(new Messages(strings[1]));
                MatUtils drawnIcon = MatConverter.loadIcon(ICON_DIR.resolve(strings[6]), ICON_SIZE, menu);
                if (reference instanceof Reference3D) {
                    NavigationMenu.bindToggle(item, drawnIcon, icon, config::isDrawnIn3D);
                    item.setAction((event) -> config.setProperty(PropertyKind.DRAWN_IN_3D, !config.isDrawnIn(reference), true));
                }
                if (reference instanceof MapCanvas) {
                    NavigationMenu.bindToggle(item, drawnIcon, icon, config::isDrawnInMap);
                    item.setAction((event) -> config.setProperty(PropertyKind.DRAWN_IN_MAP, !config.isDrawnIn(reference), true));
                }
            }
        }
        menu.addButton(item);
    }

    /**
     * Toggles the application-wide foreign stations flag, passing true as the second argument.
     * bindToggle reads the same flag, so the icon follows it.
     */
    private static void addLoadItem(NavigationMenu menu) {
        MatUtils icon1 = MatConverter.loadIcon(ICON_DIR.resolve(strings[15]), ICON_SIZE, menu);
        MatUtils icon2 = MatConverter.loadIcon(ICON_DIR.resolve(strings[8]), ICON_SIZE, menu);
        Level2 item = new Level2(icon1, icon2, Color.DARK_GRAY, new Messages(strings[41]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        item.setAction((event) -> Application.getInstance().setForeignStationsShown(!Application.getInstance().isForeignStationsShown(), true));
        NavigationMenu.bindToggle(item, icon1, icon2, () -> Application.getInstance().isForeignStationsShown());
        menu.addButton(item);
    }

    private static void addStationItem(NavigationMenu menu) {
        // Because && binds tighter than ||, the button is skipped when stations are locked, or
        // when the station list is empty and there is no station data. Example: unlocked, no
        // stations listed, but station data present, so the button is added.
        if (Application.getInstance().isStationsLocked() || App.getInstance().getStations(true).isEmpty() && !Application.getInstance().hasStationData()) {
            return;
        }
        MatUtils icon = MatConverter.loadIcon(ICON_DIR.resolve(strings[56]), ICON_SIZE, menu);
        Level2 item = new Level2(icon, icon, Color.DARK_GRAY.brighter(), new Messages(strings[10]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        item.setAction((event) -> {
            Reference ref = menu.getReference();
            ref.setStationsDisplayed(!ref.isStationsDisplayed(), true);
        });
        MatUtils focusedIcon = MatConverter.loadIcon(ICON_DIR.resolve(strings[50]), ICON_SIZE, menu);
        // The method reference captures the reference returned at build time, while the click
        // handler re-reads menu.getReference() on each click.
        NavigationMenu.bindToggle(item, icon, focusedIcon, menu.getReference()::isStationsDisplayed);
        menu.addButton(item);
    }

    private static void addProjectionItem(NavigationMenu menu) {
        // Logs an error and adds nothing when there is no Application instance.
        Application application = Application.getInstance();
        if (application == null) {
            Log.logger.error(strings[47]);
            return;
        }
        // Point clouds count as present only when at least one has non-null data. This choice
        // picks the tooltip and whether the toggle uses two different icons.
        boolean anyPresent = App.getInstance().getPointClouds(true).stream().anyMatch((item) -> item.getData() != null);
        Messages message = anyPresent ? new Messages(strings[34]) : new Messages(strings[43]);
        Level2 item = new Level2(ICON_SIZE, message);
        MatUtils icon = MatConverter.loadIcon(ICON_DIR.resolve(strings[21]), ICON_SIZE, menu);
        // A click flips 3D point cloud display, based on the reference's current flag.
        item.setAction((event) -> application.setPointCloudDisplayed(!menu.getReference().isPointCloudDisplayed(), ViewMode.VIEW3D));
        if (anyPresent) {
            MatUtils activeIcon = MatConverter.loadIcon(ICON_DIR.resolve(strings[27]), ICON_SIZE, menu);
            NavigationMenu.bindToggle(item, activeIcon, icon, menu.getReference()::isPointCloudDisplayed);
        } else {
            // With no data both states show the same icon, so the button looks unchanged when
            // toggled.
            NavigationMenu.bindToggle(item, icon, icon, menu.getReference()::isPointCloudDisplayed);
        }
        menu.addButton(item);
    }

    private static void addPointCloudItem(NavigationMenu menu) {
        // Requires a 3D reference; otherwise it logs an error and adds no button. This check makes
        // the cast on the next line hold.
        if (!(menu.getReference() instanceof Reference3D)) {
            Log.logger.error(strings[3]);
            return;
        }
        Reference3D selection = (Reference3D) menu.getReference();
        Level2 item = new Level2(ICON_SIZE, new Messages(strings[36]));
        MatUtils iconOff = MatConverter.loadIcon(ICON_DIR.resolve(strings[37]), ICON_SIZE, menu);
        MatUtils iconOn = MatConverter.loadIcon(ICON_DIR.resolve(strings[55]), ICON_SIZE, menu);
        // isWalking drives the icon, and a click switches between fly and walk.
        NavigationMenu.bindToggle(item, iconOn, iconOff, selection::isWalking);
        item.setAction((event) -> selection.toggleFlyWalk());
        menu.addButton(item);
    }

    private static void addScreenshotItem(NavigationMenu menu) {
        // Also requires a 3D reference; a click applies human height to it.
        if (!(menu.getReference() instanceof Reference3D)) {
            Log.logger.error(strings[45]);
            return;
        }
        Reference3D selection = (Reference3D) menu.getReference();
        MatUtils icon = MatConverter.loadIcon(ICON_DIR.resolve(strings[4]), ICON_SIZE, menu);
        Level2 item = new Level2(icon, icon, Color.DARK_GRAY.brighter(), new Messages(strings[63]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        item.setAction((event) -> selection.applyHumanHeight());
        menu.addButton(item);
    }

    /**
     * Sets the normal icon from the pair and the rollover icon from the same pair in reverse
     * order, both chosen through isActive, so hovering shows the other image of the pair.
     */
    private static void bindToggle(@NotNull Level2 item, @NotNull Paint icon1, @NotNull Paint icon2, @NotNull BooleanSupplier isActive) {
        MatConverter.setIcon(item, MatConverter.choose(icon1, icon2, isActive));
        MatConverter.setRolloverIcon(item, MatConverter.choose(icon2, icon1, isActive));
    }

    /**
     * Adds the hidden submenu as a child first, then a Mode2 button that shows or hides it. The
     * Mode2 gets the first icon twice and the second icon once.
     */
    private static void addMoveAroundItem(NavigationMenu menu) {
        NavigationMenu submenu = NavigationMenu.buildSubMenu(menu, NavigationAction.MOVE_AROUND);
        menu.addChild(submenu);
        MatUtils toggleIcon1 = MatConverter.loadIcon(ICON_DIR.resolve(strings[23]), ICON_SIZE, menu);
        MatUtils toggleIcon2 = MatConverter.loadIcon(ICON_DIR.resolve(strings[25]), ICON_SIZE, menu);
        Mode2 item = new Mode2(toggleIcon1, toggleIcon1, toggleIcon2, Color.DARK_GRAY.brighter(), new Messages(strings[42]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        item.setAction((event) -> submenu.setVisible(!submenu.isVisible()));
        menu.addChild(item);
    }

    /**
     * Works like addMoveAroundItem, but with the six-button legacy submenu and its own icons and
     * tooltip.
     */
    private static void addMoveLegacyItem(NavigationMenu menu) {
        NavigationMenu submenu = NavigationMenu.buildSubMenu(menu, NavigationAction.MOVE_LEGACY);
        menu.addChild(submenu);
        MatUtils toggleIcon1 = MatConverter.loadIcon(ICON_DIR.resolve(strings[40]), ICON_SIZE, menu);
        MatUtils toggleIcon2 = MatConverter.loadIcon(ICON_DIR.resolve(strings[35]), ICON_SIZE, menu);
        Mode2 item = new Mode2(toggleIcon1, toggleIcon1, toggleIcon2, Color.DARK_GRAY.brighter(), new Messages(strings[14]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        item.setAction((event) -> submenu.setVisible(!submenu.isVisible()));
        menu.addChild(item);
    }

    static {
        // Decodes the string table: two blocks of length-prefixed chunks, each chunk XOR-masked with the block's key
        String[] decoded = new String[64];
        // Number of table entries filled so far; the blocks together must hold no more than 64
        // chunks, the array's length.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk. Each later length is read from the character just before its
        // chunk.
        int chunkLength = '#';
        // Starts at -1 because each pass increments it before reading, which also steps over the
        // length character.
        int position = -1;
        int key = 98;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the chunk, and each value is
                // combined with the block key by XOR.
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each result is interned and stored in order, so table indices follow chunk order
            // across both blocks.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // When characters remain, the one at position gives the next chunk's length.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // First block done: resets position and chunk length, switches the key and marks the
            // second block as the last.
            data = "";
            dataLength = data.length();
            chunkLength = '\f';
            position = -1;
            key = 45;
            lastBlock = true;
        }
        strings = decoded;
        // The icon directory is built only after the table is assigned, since both of its parts
        // come from the table.
        ICON_DIR = Paths.get(strings[38], strings[12]);
        // Fill and highlight are nearly opaque at alpha 250, while stroke is more transparent at
        // alpha 150.
        fillPaint = new Color(160, 160, 160, 250);
        strokePaint = new Color(160, 160, 160, 150);
        highlightPaint = new Color(180, 180, 180, 250);
    }
}
