/*
 * Lays out one cell per modifier in a group and lets callers load, save or overwrite the settings
 * of those cells. The constructor builds the cells through rebuildCells and createCell. Only
 * ModifierMask modifiers become OptionPanel entries in cells; other modifiers get a plain label
 * panel. isComplete, isFilled and setValue therefore act only on mask cells, in the group's
 * modifier order.
 */
package unnamed;

import app.modifier.Modifier;
import app.modifier.ModifierGroup;
import app.modifier.ModifierMask;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ItemPanel extends JPanel {
   private static final long serialVersionUID = -4990050625432588048L;
   @Nullable
   protected final Runnable onChange;
   @NotNull
   protected final ModifierGroup section;
   /**
    * Holds only the option cells for mask modifiers, so its indexes can lag behind the group's
    * modifier indexes when other kinds of modifier come first.
    */
   List<OptionPanel> cells;

   public ModifierGroup getSection() {
      return this.section;
   }

   public List<OptionPanel> getCells() {
      return this.cells;
   }

   public ItemPanel(@NotNull ModifierGroup section, @Nullable Runnable onChange) {
      super(new MigLayout(ItemPanel.strings[3], ItemPanel.strings[0], ItemPanel.strings[4]));
      this.cells = new ArrayList<>();
      this.section = Objects.requireNonNull(section);
      this.onChange = onChange;
      this.setBorder(new TitledBorder(new EtchedBorder(1), ""));
      // The tooltip shows the group's derived value as text.
      this.setToolTipText(section.getDerived().toString());
      this.rebuildCells();
      // The result is discarded; the call runs loadFromSettings on each cell until one returns
      // false.
      this.isComplete();
   }

   /**
    * Each label starts from the group's primary value; with three modifiers a suffix and 1-based
    * numbers 1, 2, 3 are appended, while a single modifier keeps the bare label.
    */
   protected final void rebuildCells() {
      this.cells.clear();
      int count = this.section.getModifiers().size();

      for(int index = 0; index < this.section.getModifiers().size(); ++index) {
         Modifier modifier = this.section.getModifiers().get(index);
         String mask = this.section.getPrimary().toString();
         if (count > 1) {
            mask = mask + ItemPanel.strings[1] + (index + 1);
         }

         this.add(this.createCell(modifier, mask));
      }

   }

   @NotNull
   protected final JPanel createCell(@NotNull Modifier modifier, @NotNull String label) {
      // Only mask modifiers get an option cell that can report changes; any other modifier is
      // shown as a fixed label and is not added to cells.
      if (modifier instanceof ModifierMask) {
         ModifierMask mask = (ModifierMask)modifier;
         OptionPanel cell = new OptionPanel(mask, label, this.onChange);
         this.cells.add(cell);
         return cell;
      } else {
         JPanel panel = new JPanel();
         panel.add(new JLabel(label + ItemPanel.strings[2]));
         return panel;
      }
   }

   /**
    * Returns false at the first cell whose loadFromSettings fails, leaving later cells unloaded;
    * no cells gives true.
    */
   public final boolean isComplete() {
      for(OptionPanel cell : this.cells) {
         if (!cell.loadFromSettings()) {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns false at the first cell whose saveToSettings fails; no cells gives true.
    */
   public final boolean isFilled() {
      for(OptionPanel cell : this.cells) {
         if (!cell.saveToSettings()) {
            return false;
         }
      }

      return true;
   }

   /**
    * A null parse result rejects the text without changing any cell.
    */
   public boolean setValue(String mask) {
      List<ModifierMask> values = ModifierGroup.parseModifiers(mask);
      if (values == null) {
         return false;
      } else {
         // Values are matched to cells by position: extra values are dropped, and cells beyond the
         // parsed count keep their settings.
         for(int i = 0; i < values.size(); ++i) {
            if (i < this.cells.size()) {
               this.cells.get(i).applySettings(values.get(i));
            }
         }

         return true;
      }
   }

   private static final String[] strings;
   // decodes the string table
   static {
      String[] tmp = new String[5];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int partLength = '\f';
      int pos = -1;
      int seed = 78;
      boolean second = false;
      while (true) {
         // With no data every entry becomes an empty string.
         if (data.isEmpty()) { java.util.Arrays.fill(tmp, ""); break; }
         String part = data.substring(++pos, pos + partLength);
         char[] chars = part.toCharArray();
         int k = 0;
         do {
            int x;
            switch (k % 7) {
               case 0:
                  x = 14;break;
               case 1:
                  x = 44;break;
               case 2:
                  x = 126;break;
               case 3:
                  x = 55;break;
               case 4:
                  x = 69;break;
               case 5:
                  x = 57;break;
               default:
                  x = 98;
            }
            // The key cycles through seven values by position, each combined with the current
            // seed.
            chars[k] = (char) (chars[k] ^ (seed ^ x));
            k++;
         } while (k < chars.length);
         tmp[count++] = new String(chars).intern();
         // The following character gives the length of the next segment.
         if ((pos += partLength) < dataLength) {
            partLength = data.charAt(pos);
            continue;
         }
         if (second) {
            break;
         }
         data = "";
         dataLength = data.length();
         partLength = '\r';
         pos = -1;
         seed = 84;
         second = true;
      }
      strings = tmp;
   }
}
