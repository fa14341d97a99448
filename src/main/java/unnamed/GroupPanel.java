/*
 * Shows one bordered sub-panel per modifier group and keeps duplicate selections visible across
 * all of them. The constructor wraps the caller's listener so that any cell change first notifies
 * the caller and then calls refresh. refresh reruns matchPairs, which highlights every pair of
 * equal option cells. The check and lookup methods each loop over the same item panels that
 * rebuild created.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.modifier.ModifierGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class GroupPanel extends JPanel {
   private static final long serialVersionUID = -7592507716837883231L;
   /**
    * Item panels in the order rebuild created them, one per group in sections; matchPairs,
    * isComplete, isFilled and setValueFor all walk this list.
    */
   @NotNull
   private final List<ItemPanel> panels;
   @NotNull
   private final List<ModifierGroup> sections;
   @Nullable
   private final Runnable listener;

   public GroupPanel(@NotNull List<ModifierGroup> sections, @NotNull String title, @Nullable Runnable listener) {
      super(new MigLayout(GroupPanel.strings[2], GroupPanel.strings[3], GroupPanel.strings[4]));
      this.panels = new ArrayList<>();
      this.sections = Objects.requireNonNull(sections);
      // The lambda reads the constructor parameter, not the field it is assigned to, so a null
      // listener still yields a non-null callback that refreshes the highlights.
      this.listener = () -> {
         if (listener != null) {
            listener.run();
         }

         this.refresh();
      };
      this.setBorder(new TitledBorder(new EtchedBorder(1), title));
      this.rebuild();
   }

   /**
    * Adds one item panel per group, in list order, and records each in panels through createPanel.
    */
   protected final void rebuild() {
      for(ModifierGroup section : this.sections) {
         this.setLayout(new MigLayout(GroupPanel.strings[0], GroupPanel.strings[1], GroupPanel.strings[5]));
         this.add(this.createPanel(section));
      }

   }

   private JPanel createPanel(@NotNull ModifierGroup section) {
      ItemPanel panel = new ItemPanel(section, this.listener);
      this.panels.add(panel);
      return panel;
   }

   public void refresh() {
      this.matchPairs();
   }

   /**
    * Compares every pair of cells across all groups and returns how many pairs match, so three
    * equal cells count as 3 pairs (1-2, 1-3, 2-3), not 3 cells.
    */
   public int matchPairs() {
      int count = 0;
      List<OptionPanel> cells = new ArrayList<>();

      for(ItemPanel panel : this.panels) {
         cells.addAll(panel.getCells());
      }

      // Clearing every highlight first removes marks from cells that no longer match anything.
      for(OptionPanel cell : cells) {
         cell.setLabelHighlight(false);
      }

      // Starting j at i + 1 tests each unordered pair once and never compares a cell with itself.
      for(int i = 0; i < cells.size(); ++i) {
         for(int j = i + 1; j < cells.size(); ++j) {
            OptionPanel left = cells.get(i);
            OptionPanel right = cells.get(j);
            if (left.isSameAs(right)) {
               left.setLabelHighlight(true);
               right.setLabelHighlight(true);
               ++count;
            }
         }
      }

      return count;
   }

   /**
    * Stops at the first item panel that reports false, so later panels are not asked; with no
    * panels the result is true.
    */
   public boolean isComplete() {
      for(ItemPanel panel : this.panels) {
         if (!panel.isComplete()) {
            return false;
         }
      }

      return true;
   }

   /**
    * Same short-circuit as isComplete, but asks each item panel isFilled.
    */
   public boolean isFilled() {
      for(ItemPanel panel : this.panels) {
         if (!panel.isFilled()) {
            return false;
         }
      }

      return true;
   }

   /**
    * Kinds are compared with ==, and only the first panel whose group has that kind is given the
    * text; false means no group matched.
    */
   public boolean setValueFor(Kind2 kind, String text) {
      for(ItemPanel panel : this.panels) {
         if (panel.getSection().getKind() == kind) {
            return panel.setValue(text);
         }
      }

      return false;
   }

   /**
    * Filled once when the class loads and read by the constructor and rebuild as layout
    * constraints.
    */
   private static final String[] strings;
   // decodes the string table
   static {
      String[] tmp = new String[6];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // The character's code is used as the length of the first segment.
      int partLength = '\r';
      int pos = -1;
      int seed = 108;
      boolean second = false;
      while (true) {
         // When the data string is empty, every table entry is set to an empty string and decoding
         // stops.
         if (data.isEmpty()) { java.util.Arrays.fill(tmp, ""); break; }
         String part = data.substring(++pos, pos + partLength);
         char[] chars = part.toCharArray();
         int k = 0;
         do {
            int x;
            switch (k % 7) {
               case 0:
                  x = 77;break;
               case 1:
                  x = 76;break;
               case 2:
                  x = 67;break;
               case 3:
                  x = 79;break;
               case 4:
                  x = 82;break;
               case 5:
                  x = 39;break;
               default:
                  x = 43;
            }
            // Each character is XORed with the seed combined with one of seven keys chosen by its
            // position modulo 7.
            chars[k] = (char) (chars[k] ^ (seed ^ x));
            k++;
         } while (k < chars.length);
         tmp[count++] = new String(chars).intern();
         // After each segment, the next character holds the length of the following segment.
         if ((pos += partLength) < dataLength) {
            partLength = data.charAt(pos);
            continue;
         }
         // A second data string is decoded with its own seed and first length; the flag stops the
         // loop after that second pass.
         if (second) {
            break;
         }
         data = "";
         dataLength = data.length();
         partLength = '\002';
         pos = -1;
         seed = 98;
         second = true;
      }
      strings = tmp;
   }
}
