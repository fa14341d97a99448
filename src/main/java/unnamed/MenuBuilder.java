/*
 * Builds context-menu entry lists for the different kinds of clicked object. Each public builder
 * takes a ClickContext, casts its provider to the type it handles and gets the main window from
 * the AppContext. It then returns entries from MenuItemFactory or CommandItem, each tied to a
 * lambda whose command runs only when that entry is chosen. Labels are read by fixed index from
 * one shared string table, filled once at class load. Some entries appear only when the
 * MY4D_EXTENDED check item is enabled or a controller exists, and most builders return null rather
 * than an empty list when the window or provider is missing.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class MenuBuilder {
   /**
    * Table of 41 strings shared by all builders, assigned once in the static initializer; each
    * menu reads fixed positions from it for labels and for the second text passed to
    * MenuItemFactory.
    */
   private static final String[] decodedStrings;

   // Decodes the menu labels from two packed, XOR-masked string blocks
   static {
      String[] strings = new String[41];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = 7;
      int position = -1;
      int key = 44;
      boolean lastPart = false;
      while (true) {
         if (packed.isEmpty()) { java.util.Arrays.fill(strings, ""); break; }
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int j = 0;
         do {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = 46;
                  break;
               case 1:
                  mask = 77;
                  break;
               case 2:
                  mask = 93;
                  break;
               case 3:
                  mask = 28;
                  break;
               case 4:
                  mask = 2;
                  break;
               case 5:
                  mask = 103;
                  break;
               default:
                  mask = 3;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
         } while (j < chars.length);
         strings[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         chunkLength = 31;
         position = -1;
         key = 83;
         lastPart = true;
      }
      decodedStrings = strings;
   }

   /**
    * Returns null when there is no main window; otherwise returns exactly three entries, which
    * call reload, expandAll and collapseAll on the source table, in that order.
    */
   public static List<ScanResult> buildSessionMenu(@NotNull ClickContext ctx, @NotNull AppContext app) {
      MainWindow3 window = app.getMainWindow();
      if (window == null) return null;

      List<ScanResult> items = new ArrayList<>();

      // Each lambda calls getSourceTable when the entry is chosen, not while the menu is built, so
      // the table in place at click time is the one used.
      items.add(MenuItemFactory.create(decodedStrings[5], decodedStrings[21], true, false, () -> window.getSourceTable().reload(window)));
      items.add(MenuItemFactory.create(decodedStrings[40], decodedStrings[21], true, false, () -> window.getSourceTable().expandAll(window)));
      items.add(MenuItemFactory.create(decodedStrings[25], decodedStrings[21], true, false, () -> window.getSourceTable().collapseAll(window)));

      return items;
   }

   /**
    * Unlike the other builders, this one returns an empty list rather than null when the provider
    * is missing; a provider that is not a Tile makes the cast throw.
    */
   public static List<ScanResult> buildSelectionMenu(@NotNull ClickContext ctx, @NotNull AppContext app) {
      List<ScanResult> items = new ArrayList<>();

      Tile pendingTile = (Tile) ctx.getProvider();
      if (pendingTile == null) return items;

      MainWindow3 window = app.getMainWindow();
      // With no main window, both window and level stay null, and the entries are still added with
      // those null values captured.
      Guard level = window != null ? window.getController() : null;

      items.add(MenuItemFactory.create(decodedStrings[31], "", true, false,
              () -> Commands.focusInLevel(level, pendingTile)));
      items.add(MenuItemFactory.create(decodedStrings[37], "", true, false,
              () -> Commands.focusInWindow(window, pendingTile)));

      // The extended flag is read at build time, so the menu has three entries with the flag off
      // and five with it on; changing the flag later does not alter a menu already built.
      if (CheckItem.MY4D_EXTENDED.isEnabled()) {
         items.add(MenuItemFactory.create(decodedStrings[28], "", true, false,
                 () -> Commands.markInLevel(level, pendingTile)));
         items.add(MenuItemFactory.create(decodedStrings[14], "", true, false,
                 () -> Commands.markInWindow(window, pendingTile)));
      }

      items.add(MenuItemFactory.create(decodedStrings[10], "", true, false,
              () -> Commands.clearInWindow(window, pendingTile)));

      return items;
   }

   /**
    * Returns null when the main window or the clicked Entity is missing; a null level only removes
    * the focus-in-level entry.
    */
   public static List<ScanResult> buildEntityMenu(@NotNull ClickContext ctx, @NotNull AppContext app) {
      MainWindow3 window = app.getMainWindow();
      if (window == null) return null;

      Guard level = window.getController();
      Entity entity = (Entity) ctx.getProvider();
      if (entity == null) return null;

      // In extended mode, entities clicked in the entity handler get their own menu
      if (CheckItem.MY4D_EXTENDED.isEnabled() && ctx.getComponent() instanceof EntityHandler) {
         // Both conditions are checked before any entry is built, so this submenu replaces the
         // normal menu rather than being added to it.
         return buildEntitySubMenu(window, entity);
      }

      List<ScanResult> items = new ArrayList<>();

      items.add(MenuItemFactory.create(decodedStrings[22], "", true, false,
              () -> window.getGroupTable().addEntity(window, entity)));
      // The Building cast sits inside the lambda, so it is checked only when this entry runs, not
      // while the menu is built.
      items.add(MenuItemFactory.create(decodedStrings[27], "", true, false,
              () -> EntityCommands.selectBuilding(window, (Building) entity)));
      items.add(MenuItemFactory.create(decodedStrings[26], "", true, false,
              () -> EntityCommands.selectEntity(window, entity)));

      if (level != null) {
         items.add(MenuItemFactory.create(decodedStrings[17], "", true, false,
                 () -> Commands.focusInLevel(level, entity.getTile())));
      }

      items.add(MenuItemFactory.create(decodedStrings[38], "", true, false,
              () -> EntityCommands.centerEntity(window, entity)));
      items.add(MenuItemFactory.create(decodedStrings[20], "", true, false,
              () -> EntityCommands.followEntity(window, entity)));
      items.add(MenuItemFactory.create(decodedStrings[3], "", true, false,
              () -> EntityCommands.inspectEntity(window, entity)));

      // Expand and collapse are offered only with the extended flag on and a category of
      // AddNotification or BaseConfig, giving six to nine entries in all.
      if (CheckItem.MY4D_EXTENDED.isEnabled()) {
         SceneItem cat = entity.getCategory();
         if (cat instanceof AddNotification || cat instanceof BaseConfig) {
            items.add(MenuItemFactory.create(decodedStrings[1], "", true, false,
                    () -> EntityCommands.expandEntity(window, entity)));
            items.add(MenuItemFactory.create(decodedStrings[8], "", true, false,
                    () -> EntityCommands.collapseEntity(window, entity)));
         }
      }

      return items;
   }

   // Menu for entities clicked in the entity handler
   private static List<ScanResult> buildEntitySubMenu(@NotNull MainWindow3 window, @NotNull Entity entity) {
      List<ScanResult> items = new ArrayList<>();

      // The extra table is fetched once here and captured, unlike the source-table lookups
      // elsewhere, which happen at click time.
      EntityHandler panel = window.getExtraTable();

      // Recording happens while the menu is built, once per build for each of the two actions,
      // whether or not the user ever picks an entry.
      new ActionRecorder().record(decodedStrings[12], entity);
      items.add(MenuItemFactory.create(decodedStrings[35], "", true, false,
              () -> panel.attach(window, entity)));

      new ActionRecorder().record(decodedStrings[32], entity);
      items.add(MenuItemFactory.create(decodedStrings[15], "", true, false,
              () -> panel.detach(window, entity)));
      items.add(MenuItemFactory.create(decodedStrings[33], "", true, false,
              () -> EntityCommands.inspectEntity(window, entity)));
      items.add(MenuItemFactory.create(decodedStrings[10], "", true, false,
              () -> EntityCommands.dropEntity(window, entity)));

      return items;
   }

   public static List<ScanResult> buildVehicleMenu(@NotNull ClickContext ctx, @NotNull AppContext app) {
      int state = Guard.getState();

      MainWindow3 window = app.getMainWindow();
      if (window == null) return null;
      Guard level = window.getController();
      // The provider must be a Page; with no window or no page the method returns null.
      Page page = (Page) ctx.getProvider();

      if (page == null) return null;

      List<ScanResult> items = new ArrayList<>();

      items.add(MenuItemFactory.create(decodedStrings[34], "", true, false,
              () -> EntityCommands.expandPage(window, page)));
      items.add(MenuItemFactory.create(decodedStrings[4], "", true, false,
              () -> EntityCommands.selectPage(window, page)));
      items.add(MenuItemFactory.create(decodedStrings[19], "", true, false,
              () -> EntityCommands.centerPage(window, page)));
      items.add(MenuItemFactory.create(decodedStrings[6], "", true, false,
              () -> window.getGroupTable().addPage(window, page)));
      // The page is cast to Building only when this entry runs.
      items.add(MenuItemFactory.create(decodedStrings[13], "", true, false,
              () -> EntityCommands.selectBuilding(window, (Building) page)));
      items.add(MenuItemFactory.create(decodedStrings[37], "", true, false,
              () -> EntityCommands.followPage(window, page)));

      // The level check and the extended flag each add at most one entry, so the list holds nine
      // to eleven entries.
      if (level != null) {
         items.add(MenuItemFactory.create(decodedStrings[11], "", true, false,
                 () -> EntityCommands.selectPageInLevel(level, page)));
      }

      if (CheckItem.MY4D_EXTENDED.isEnabled()) {
         items.add(MenuItemFactory.create(decodedStrings[16], "", true, false,
                 () -> EntityCommands.dropPage(window, page)));
      }

      items.add(MenuItemFactory.create(decodedStrings[10], "", true, false,
              () -> EntityCommands.inspectPage(window, page)));

      // Label choice: an active page with a state of 3 gets index 7, while an active page with a
      // state of 0, or any inactive page, gets index 0.
      String routeText = page.isActive() ?
              (state != 0 ? decodedStrings[7] : decodedStrings[0]) :
              decodedStrings[0];

      // The new state is computed from isActive when the entry runs, so the entry inverts the
      // page's state at click time even if that state changed after the menu was built.
      items.add(MenuItemFactory.create(routeText, "", true, false,
              () -> EntityCommands.setPageActive(window, page, !page.isActive())));
      items.add(MenuItemFactory.create(decodedStrings[23], "", true, false,
              () -> page.setRoute(null, true)));

      return items;
   }

   public static List<ScanResult> buildSectorMenu(@NotNull ClickContext ctx, @NotNull AppContext app) {
      // The list is allocated before the null checks, so it is discarded when the window or the
      // provider is missing.
      List<ScanResult> items = new ArrayList<>();

      MainWindow3 main = app.getMainWindow();
      if (main == null) return null;
      Guard controller = main.getController();
      RootItem entity = (RootItem) ctx.getProvider();

      if (entity == null) return null;

      // Reload takes index 39 as its second text, while expand all and collapse all use index 21
      // and the item entries use none.
      items.add(MenuItemFactory.create(decodedStrings[9], decodedStrings[39], true, false, () -> main.getSourceTable().reload(main)));
      items.add(MenuItemFactory.create(decodedStrings[18], decodedStrings[21], true, false, () -> main.getSourceTable().expandAll(main)));
      items.add(MenuItemFactory.create(decodedStrings[29], decodedStrings[21], true, false, () -> main.getSourceTable().collapseAll(main)));
      items.add(MenuItemFactory.create(decodedStrings[2], "", true, false, () -> main.getSourceTable().expandItem(main, entity)));
      items.add(MenuItemFactory.create(decodedStrings[30], "", true, false, () -> main.getSourceTable().reloadItem(main, entity)));

      // The metadata entry appears only when the item's contents count at least one element;
      // without it, five entries exist before the group check.
      if (entity.getContents().count() > 0) {
         items.add(MenuItemFactory.create(decodedStrings[24], "", true, false, () -> main.getMetadataTable().show(main, entity)));
      }

      if (entity.isGroup()) {
         Controller sourceTable = main.getSourceTable();

         // A group with no source table makes the whole method return null, dropping the entries
         // already built; a missing controller instead returns those entries without the
         // open-group entry.
         if (sourceTable == null) return null;

         if (controller == null) return items;

         // The table and the controller are captured now, while the RootGroup cast runs only when
         // the entry is chosen.
         items.add(new CommandItem(decodedStrings[36], "", () -> sourceTable.openGroup(controller, (RootGroup) entity)));
      }

      return items;
   }

   /** Adds the entry that runs {@code action}; true. */
   public static boolean build(boolean selected, List<ScanResult> items, Runnable action) {
      // The label comes from the action.locate message key and the second text is the literal
      // locate; the action is stored exactly as passed.
      items.add(new CommandItem(new Messages("action.locate"), selected, "locate", action));
      return true;
   }

   /** Adds the entry that selects {@code item}; true. */
   public static boolean build(SceneItem item, boolean selected, List<ScanResult> items) {
      // The selection model is fetched from AppContext2 when the entry runs, and the captured item
      // is selected on it.
      items.add(new CommandItem(new Messages("action.select"), selected, "", () -> AppContext2.getSelectionModel().select(item)));
      return true;
   }

   /**
    * Adds a separator first only when separated is true, then a select entry for node; unlike the
    * build overloads, it takes no selected flag and returns nothing.
    */
   public static void addItems(AddNotification node, boolean separated, List<ScanResult> items) {
      if (separated) {
         items.add(new Separator());
      }
      items.add(new CommandItem(new Messages("action.select"), "", () -> AppContext2.getSelectionModel().select(node)));
   }
}
