/*
 * Describes a node's property panel as a tree of PropertyNode sections, then either turns that
 * tree into a Swing component or flattens it into text lines. The tree has three sections: a root
 * group of appearance, extra, name and summary items; a group of items added by the rule manager;
 * and a row with the creator, remove and creation-date items. Display labels and layout keys are
 * read by index from a static string table, which the static initializer fills before any static
 * field that reads it. Hidden or unsupported entries become the shared separatorItem instead of
 * being dropped. Subclasses can override the public and protected builders, such as
 * buildEmptyList, to change items.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public abstract class FeatureStyleProperties implements PropertyItemSource {
   /**
    * Holds the 55 labels and keys read by index throughout the class; the static block must finish
    * before separatorItem and the layouts below are initialised.
    */
   private static final String[] strings;

   static {
      String[] decoded = new String[55];
      // decodeStrings returns the next free index, so the second call fills the slots after those
      // written by the first.
      int count = decodeStrings("", '&', 74, decoded, 0);
      decodeStrings("", '\f', 31, decoded, count);
      strings = decoded;
   }

   /**
    * Placeholder item used wherever a row is hidden.
    */
   public static final PropertyItem separatorItem = new PropertyItem(new Messages(strings[27]),
         CheckFactory.NO_KEY, new DefaultCheckFactory(),
         null);
   /**
    * Row numbers passed to PropertyGroup; the root group uses ROW_ONE - 1, which is 0.
    */
   public static final int ROW_ONE = 1, ROW_TWO = 2, ROW_THREE = 3;
   protected static LayoutBuilder localizeLabel = new LayoutBuilder().key(strings[38]);
   protected static int defaultWidth = 32;
   static LayoutBuilder group = new LayoutBuilder().key(strings[52]).tooltip(strings[54]).hint("").title("");
   /**
    * Static flags shared by every instance; busy is passed to the internals group in buildRoot and
    * visible to the rule group in buildGroup.
    */
   private static AtomicBoolean busy = new AtomicBoolean(false), visible = new AtomicBoolean(true);

   /**
    * Decodes length-prefixed chunks of {@code data} into {@code out}, starting at {@code index}.
    *
    * @return the index after the last decoded string.
    */
   private static int decodeStrings(String data, int firstLength, int key, String[] out, int index) {
      // Each chunk after the first is prefixed by one char holding its length; pos starts at -1 so
      // the first pass reads from 0, and later passes step over the length char.
      int length = data.length();
      int chunkLength = firstLength;
      int pos = -1;
      while (true) {
         // With empty data, every slot of out is filled, including slots from earlier calls, and
         // index is returned unchanged.
         if (data.isEmpty()) { java.util.Arrays.fill(out, ""); return index; }
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int i = 0;
         do {
            // The mask index i restarts at 0 for each chunk, so the mask depends on the position
            // within the chunk, not within data.
            chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
            i++;
         } while (i < chars.length);
         out[index++] = new String(chars).intern();
         // Example with firstLength 3: the first chunk is data[0..3), pos becomes 3, the next
         // length is data[3], and the next chunk starts at 4.
         pos += chunkLength;
         if (pos >= length)
            return index;
         chunkLength = data.charAt(pos);
      }
   }

   /**
    * Repeats with period 7 over the position in a chunk; position 8 gives 8 % 7 = 1 and so 29.
    */
   private static int maskAt(int position) {
      switch (position % 7) {
         case 0:
            return 34;
         case 1:
            return 29;
         case 2:
            return 88;
         case 3:
            return 97;
         case 4:
            return 108;
         case 5:
            return 41;
         default:
            return 75;
      }
   }

   @Override
   public JComponent createComponent(CheckFactory item) {
      return ComponentFactory.create(buildSections(item));
   }

   @Override
   public PropertyNode[] buildSections(CheckFactory item) {
      // Section order is root, rule-driven group, then the creator/remove/date row; describe
      // prints them in this order.
      return new PropertyNode[]{new PropertyGroup(null, new PropertyNode[]{buildRoot(item)}),
            new PropertyGroup(null, buildGroup(item)),
            new PropertyGroup(null, new PropertyNode[]{createFieldRow(item)})};
   }

   @Override
   public String describe(@NotNull CheckFactory item) {
      // Output order is the fixed header lines, the title line, then each section's lines from
      // depth 0, joined with newlines.
      List<String> lines = new ArrayList<>();
      addHeaders(lines);
      String n = item.getTitle();
      lines.add(strings[5] + n);
      PropertyNode[] out = buildSections(item);
      for (PropertyNode p : out) {
         p.appendLines(lines, 0);
      }
      return String.join("\n", lines);
   }

   /**
    * Adds the fixed header lines of the text description.
    *
    * @param lines accumulator strings.
    */
   private static void addHeaders(List<String> lines) {
      lines.add(strings[3]);
      lines.add(strings[48]);
      lines.add(strings[24]);
      lines.add(strings[10]);
      lines.add(strings[4]);
   }

   @Override
   public PropertyGroup buildRoot(CheckFactory item) {
      // 25 is only the starting capacity; the list grows if more items are added.
      List<PropertyNode> b = new ArrayList<>(25);
      Messages h = new Messages(strings[35]);
      List<PropertyNode> d = buildBaseItems(item);
      b.addAll(d);
      List<PropertyNode> c = buildSummaryItems(item);
      // The summary items sit in their own labelled group that shares the static busy flag.
      PropertyGroup internalsGroup = new PropertyGroup(h, c).withBusy(busy);
      b.add(internalsGroup);
      PropertyNode[] propertyArray = b.toArray(new PropertyNode[b.size()]);
      return new PropertyGroup(null, ROW_ONE - 1, group, propertyArray);
   }

   public List<PropertyNode> buildBaseItems(CheckFactory item) {
      // Hides the first and seventh states and enables the rest; each is passed positionally to
      // buildFlagItems.
      return buildFlagItems(item, ButtonState.HIDDEN, ButtonState.HIDDEN, ButtonState.ENABLED,
            ButtonState.ENABLED, ButtonState.ENABLED, ButtonState.ENABLED,
            ButtonState.HIDDEN, ButtonState.ENABLED);
   }

   public List<PropertyNode> buildFlagItems(CheckFactory item, ButtonState overrides, ButtonState firstOverride,
                                            ButtonState secondOverride, ButtonState isThirdInAsap,
                                            ButtonState isFourthOnPlace, ButtonState isFifthPart,
                                            ButtonState isTwoOnSixteen, ButtonState isTwoOnEight) {
      // The last state, isTwoOnEight, goes both into AppearanceStates and to addNameItem.
      AppearanceStates colorState = new AppearanceStates(firstOverride, secondOverride, isThirdInAsap,
            isFourthOnPlace, isFifthPart,
            isTwoOnEight);
      NodePair extraOverride = new NodePair(overrides, isTwoOnSixteen);
      ArrayList<PropertyNode> out = new ArrayList<>();
      addAppearanceGroup(item, colorState, out);
      // A FolderObject gets only the appearance group, without the extra and name items.
      if (item instanceof FolderObject)
         return out;
      addExtraGroup(item, extraOverride, out);
      addNameItem(item, isTwoOnEight, out);
      return out;
   }

   private void addExtraGroup(CheckFactory item, NodePair extraStates, List<PropertyNode> out) {
      List<PropertyNode> extra = extraItems(item, extraStates);
      LayoutBuilder extraFlow = Borders.groupLayout();
      extraFlow.title("");
      // The extra group uses the group layout and the appearance group uses the item layout; both
      // use row ROW_ONE.
      PropertyNode extraGrouped = new PropertyGroup(null, ROW_ONE, extraFlow, extra.
            toArray(new PropertyNode[extra.size()]));
      out.add(extraGrouped);
   }

   private void addAppearanceGroup(CheckFactory item, AppearanceStates appearanceStates, List<PropertyNode> out) {
      List<PropertyNode> appearance = appearanceItems(item, appearanceStates);
      LayoutBuilder appearanceFlow = Borders.itemLayout();
      appearanceFlow.title("");
      PropertyNode appearanceGrouped = new PropertyGroup(null, ROW_ONE, appearanceFlow, appearance.
            toArray(new PropertyNode[appearance.size()]));
      out.add(appearanceGrouped);
   }

   private void addNameItem(CheckFactory item, ButtonState isTwoOnEight, List<PropertyNode> out) {
      // If the state is hidden, a separator is added, and this flag decides whether the name item
      // is still built after it: a result of 0 returns with only the separator.
      int test = BuildFlags2.loopFlag();
      if (isTwoOnEight == ButtonState.HIDDEN) {
         out.add(separatorItem);
         if (test == 0)
            return;
      }
      Messages blank = Messages.EMPTY;
      List<String> alternates = ButtonFactory.listOf(strings[53], strings[46], strings[23], strings[20]);
      // Selection toggle with the four alternates and width 16, beside a text field whose options
      // carry isTwoOnEight.
      ButtonFactory selectionFactory = new ButtonFactory(blank, blank, null, alternates, Integer.valueOf(16),
            ButtonState.ENABLED, Boolean.valueOf(false), JToggleButton.class,
            null, null, FieldOptions.NO_ACTION);
      FieldOptions entryOptions = new FieldOptions(blank, blank,
            isTwoOnEight, JTextField.class,
            Integer.valueOf(0), Boolean.valueOf(true));
      LayoutBuilder nameFlow = Borders.fieldLayout();
      PropertyItem nameItem = new TextProperty(new Messages(strings[21]), PropertyName.NAME, PropertyLabel.SHOWNAME,
            item, nameFlow, entryOptions, selectionFactory);
      out.add(nameItem);
   }

   /**
    * Builds the color, drawn flags and localize items of the appearance group.
    *
    * @return the list of fields
    */
   protected List<PropertyNode> appearanceItems(CheckFactory item, AppearanceStates appearanceStates) {
      // The flag from checkFlag decides two branches: whether a FolderObject also gets a color
      // item after its separator, and whether a hidden fifth state stops the list before the
      // localize item.
      int firstAndFirst = BuildFlags2.checkFlag();
      List<PropertyNode> s = new ArrayList<>();
      if (item instanceof FolderObject) {
         s.add(separatorItem);
         if (firstAndFirst == 0)
            s.add(createItem(item, PropertyKind.COLOR, appearanceStates.first));
      }
      else {
         s.add(createItem(item, PropertyKind.COLOR, appearanceStates.first));
      }
      // createItem itself turns a hidden state into a separator, so these three entries are always
      // present.
      s.add(createItem(item, PropertyKind.DRAWN, appearanceStates.second));
      s.add(createItem(item, PropertyKind.DRAWN_IN_MAP, appearanceStates.third));
      s.add(createItem(item, PropertyKind.DRAWN_IN_3D, appearanceStates.fourth));
      if (appearanceStates.fifth == ButtonState.HIDDEN) {
         s.add(separatorItem);
         if (firstAndFirst != 0)
            return s;
      }
      s.add(createLocalizeItem(item, appearanceStates.fifth));
      return s;
   }

   private List<PropertyNode> extraItems(CheckFactory item, NodePair extraStates) {
      // The flag from loopFlag decides whether a hidden second state still adds the transparency
      // item after its separator, and whether a hidden first state still reaches the propagate
      // item.
      int flying = BuildFlags2.loopFlag();
      List<PropertyNode> out = new ArrayList<>();
      if (extraStates.second == ButtonState.HIDDEN) {
         out.add(separatorItem);
         if (flying != 0)
            addTransparencyItem(item, extraStates.second, out);
      }
      else {
         addTransparencyItem(item, extraStates.second, out);
      }
      if (extraStates.first == ButtonState.HIDDEN) { //propagate
         out.add(separatorItem);
         if (flying == 0)
            return out;
      }
      addPropagateItem(item, extraStates.first, out);
      return out;
   }

   private void addTransparencyItem(CheckFactory item, ButtonState isTwoOnSixteen, List<PropertyNode> out) {
      // The transparency item gets its own layout with key, tooltip and title from the string
      // table.
      PropertyNode opacityItem = new TransparencyProperty(new Messages(strings[0]),
            PropertyKind.TRANSPARENCY,
            item, new LayoutBuilder().key(strings[1]).tooltip(strings[41]).hint("").title(strings[26]));
      out.add(opacityItem);
   }

   private void addPropagateItem(CheckFactory item, ButtonState isTwoOnEight, List<PropertyNode> out) {
      // The propagate control is a check box of width 0 that takes the given state.
      ButtonFactory propagateFactory = new ButtonFactory(new Messages(strings[36]), Messages.EMPTY,
            (String) null, Integer.valueOf(0), isTwoOnEight, Boolean.valueOf(false), JCheckBox.class);
      PropertyNode propagateItem = new ActionProperty(new Messages(strings[17]), PropagateKind.PROPAGATE, item,
            propagateFactory, null);
      out.add(propagateItem);
   }

   /**
    * Builds the item for one display property; hidden or unsupported kinds become separators.
    */
   private PropertyItem createCheckItem(CheckFactory item, PropertyKind kind, ButtonState state, Messages label,
                                        Messages altLabel) {
      // Checked before the switch, so any kind with a hidden state becomes a separator.
      if (state == ButtonState.HIDDEN)
         return separatorItem;
      switch (kind) {
         // The three drawn kinds build the same toggle button and differ only in their option list
         // and tip.
         case DRAWN: {
            List<String> hintMsg = drawnOptions();
            ButtonFactory toggleFactory = new ButtonFactory(label, altLabel,
                  hintMsg, Integer.valueOf(defaultWidth), state, Boolean.valueOf(false),
                  JToggleButton.class);
            String tip = strings[28];
            return new ActionProperty(new Messages(tip), kind, item, toggleFactory, null);
         }
         case DRAWN_IN_3D: {
            List<String> hintMsg = drawn3dOptions();
            ButtonFactory toggleFactory = new ButtonFactory(label, altLabel,
                  hintMsg, Integer.valueOf(defaultWidth), state, Boolean.valueOf(false),
                  JToggleButton.class);
            String tip = strings[2];
            return new ActionProperty(new Messages(tip), kind, item, toggleFactory, null);
         }
         case DRAWN_IN_MAP: {
            List<String> hintMsg = mapOptions();
            ButtonFactory toggleFactory = new ButtonFactory(label, altLabel,
                  hintMsg, Integer.valueOf(defaultWidth), state, Boolean.valueOf(false),
                  JToggleButton.class);
            String tip = strings[51];
            return new ActionProperty(new Messages(tip), kind, item, toggleFactory, null);
         }
         case COLOR: {
            // The color tip depends on whether the node is a BaseConfig; the color item has no
            // button factory.
            String tip = (item instanceof BaseConfig) ? strings[50] : strings[31];
            return new PropertyItem(new Messages(tip), PropertyKind.COLOR, item, null);
         }
         default:
            // Kinds without a case here, such as TRANSPARENCY, become separators.
            return separatorItem;
      }
   }

   /**
    * @return separator when hidden.
    */
   protected PropertyItem createItem(CheckFactory item, PropertyKind kind, ButtonState firstOverride) {
      // Passes empty labels to the button.
      return createCheckItem(item, kind, firstOverride, Messages.EMPTY, Messages.EMPTY);
   }

   /**
    * Each option list holds three entries read by the toggle built in createCheckItem.
    */
   protected List<String> drawnOptions() {
      String t = strings[19];
      String u = strings[45];
      String v = strings[16];
      return ButtonFactory.listOf(t, u, v);
   }

   protected List<String> mapOptions() {
      String t = strings[29];
      String u = strings[44];
      String v = strings[6];
      return ButtonFactory.listOf(t, u, v);
   }

   protected List<String> drawn3dOptions() {
      String t = strings[8];
      String u = strings[37];
      String v = strings[34];
      return ButtonFactory.listOf(t, u, v);
   }

   public PropertyItem createLocalizeItem(CheckFactory item, ButtonState initialState) {
      // The localize button's action is bound to this instance, so it acts on the properties built
      // here.
      LocalizeAction listener = new LocalizeAction(this, "");
      String t = strings[15], u = strings[33];
      List<String> alternates = ButtonFactory.listOf(t, u);
      Messages x = Messages.EMPTY;
      String y = strings[14];
      ButtonFactory tmp = new ButtonFactory(x, new Messages(y), null,
            alternates, Integer.valueOf(defaultWidth), initialState,
            Boolean.valueOf(false), JButton.class,
            null, null, listener);
      // The title depends on whether the node is a RecordSchema; the layout is the shared static
      // localizeLabel.
      String componentTitle = (item instanceof RecordSchema) ? strings[40] : strings[30];
      return new ActionProperty(new Messages(componentTitle), PropertyLabel.LOCALIZE, item, tmp, localizeLabel);
   }

   public List<PropertyNode> buildSummaryItems(CheckFactory item) {
      // Passes all four states as enabled to the overridable buildEmptyList hook.
      return buildEmptyList(item,
            ButtonState.ENABLED, ButtonState.ENABLED, ButtonState.ENABLED,
            ButtonState.ENABLED);
   }

   /**
    * Subclasses add their own summary items; the base has none.
    */
   public List<PropertyNode> buildEmptyList(CheckFactory item, ButtonState isOneOnNode, ButtonState
         isTwoOnTransaction,
                                            ButtonState isThreeOnLink, ButtonState isFourOnFirm) {
      // A new list on each call, so buildRoot can add to it without affecting other calls.
      return new ArrayList<>();
   }

   @Override
   public List<PropertyNode> buildGroup(CheckFactory item) {
      ArrayList<PropertyNode> c = new ArrayList<>();
      addHyperlinkItems(c, item);
      List<PropertyNode> pg = new ArrayList<>();
      // The group is added even when no rule added any item, since the result of addHyperlinkItems
      // is not checked.
      PropertyNode near = new PropertyGroup(new Messages(strings[11]), 0,
            c.toArray(new PropertyNode[0]))
            .withBusy(visible);
      pg.add(near);
      return pg;
   }

   /**
    * Lets the rule manager add the items of every rule that applies to the node.
    *
    * @param child The node's properties.
    */
   public boolean addHyperlinkItems(List<PropertyNode> collector, CheckFactory child) {
      RuleManager instance = RuleManager.getInstance();
      // If the manager is disabled, the collector is left untouched and false is returned.
      if (!instance.isEnabled())
         return false;
      // The cast requires that every node applyTo passes to the consumer is a GroupNode.
      Consumer<SchemaNode> consumer = node -> addItemFor((GroupNode) node, child, collector);
      // The node name is logged only when the manager's revision is above 1.
      if (instance.getRevision() > 1) {
         String d = String.valueOf(child.getValue(PropertyName.NAME));
         Log.logger.debug(strings[49] + d);
      }
      return instance.applyTo(consumer, child);
   }

   /**
    * @param key   group key.
    * @param child node properties.
    * @param out   parent list.
    * @return whether a rule matched.
    */
   private boolean addItemFor(GroupNode key, CheckFactory child, List<PropertyNode> out) {
      // The flag decides whether TARGETS and hyperlink columns stop after their special items or
      // also fall through to the plain column item.
      int anonymous = BuildFlags2.checkFlag();
      RuleMatch match = RuleManager.parseMessage(key, child);
      // Returns false when no rule matched; any matched rule is cast to Column.
      if (match == null || match.rule == null)
         return false;
      Column col = (Column) match.rule;
      addItems:
      {
         if (col == Column.TARGETS) {
            // A selection target is added if its state for the node is enabled or the rule manager
            // says its text should be shown.
            Consumer<SelectionTargets> consumeHeader = target -> {
               if ((target.stateFor(child) == ButtonState.ENABLED) ||
                     RuleManager.shouldShowPm(child.textFor(target)))
                  out.add(new PropertyItem(target.label(), target, child, Borders.fieldLayout()));
            };
            SelectionTargets.all().forEach(consumeHeader);
            if (anonymous != 0)
               break addItems;
         }
         // The column follows the same test: enabled state or shouldShowPm on its text.
         if (child.getState(col, null) == EditState.ENABLED || RuleManager.shouldShowPm(child.textFor(col))) {
            if (col.type() == CheckType.HYPERPATH) {
               HyperlinkAction h = new HyperlinkAction(this, "", child, col);
               // A hyperpath column gets a follow-link item driven by a HyperlinkAction bound to
               // this instance and column.
               PropertyItem custom = CheckType.hyperlink(col.label(), col, PropertyLabel.FOLLOW_LINK, child, h);
               out.add(custom);
               if (anonymous != 0)
                  break addItems;
            }
            out.add(new PropertyItem(col.label(), col, child, Borders.fieldLayout()));
         }
      }
      // Logged and true is returned for every matched rule, even if no item was added.
      Log.logger.debug(strings[32] + col.getName());
      return true;
   }

   @Override
   public PropertyNode createFieldRow(CheckFactory child) {
      // Creator and creation date are read-only and remove is enabled.
      return createRowItem(child, ButtonState.READ_ONLY, ButtonState.ENABLED, ButtonState.READ_ONLY);
   }

   /**
    * Builds the row with the creator, remove button and creation date; a null state leaves its slot as a separator.
    *
    * @return the row as a group item.
    */
   public PropertyNode createRowItem(CheckFactory p, ButtonState creatorState,
                                     ButtonState removeState, ButtonState dateCreatedState) {
      // All field options and the trash button factory are built even when a null state replaces
      // their slot with a separator.
      LayoutBuilder sectionLayout = new LayoutBuilder(strings[39], strings[13], strings[25]);
      LayoutBuilder fieldsLayout = Borders.fieldLayout();
      PropertyNode akProp, indicator, localDateCustom;
      LayoutBuilder localizeLayout = new LayoutBuilder(strings[18], strings[42], "");
      localizeLayout.title(strings[47]);
      List<String> option = ButtonFactory.listOf(strings[43], strings[9]);
      Messages blank = Messages.EMPTY;
      FieldOptions nameOptions = new FieldOptions(blank, blank,
            creatorState, JTextField.class);
      // The trash button width is the literal 32, not the static defaultWidth.
      ButtonFactory trashFactory = new ButtonFactory(blank, blank,
            option, Integer.valueOf(32), removeState,
            Boolean.valueOf(false), JButton.class);
      FieldOptions localOptions = new FieldOptions(blank, blank,
            dateCreatedState, JTextField.class);
      if (creatorState != null) {
         String creatorLabel = strings[22];
         akProp = new TextProperty(new Messages(creatorLabel),
               PropertyName.CREATOR,
               p, nameOptions, fieldsLayout);
      }
      else {
         akProp = separatorItem;
      }
      if (removeState != null) {
         String removeLabel = strings[7];
         // The remove button uses localizeLayout, which gets its title above.
         indicator = new ActionProperty(new Messages(removeLabel)
               , PropertyLabel.REMOVE
               , p
               , trashFactory
               , localizeLayout);
      }
      else {
         indicator = separatorItem;
      }
      if (dateCreatedState != null) {
         String dateLabel = strings[12];
         localDateCustom = new TextProperty(new Messages(dateLabel),
               PropertyName.DATE_CREATED,
               p, localOptions, fieldsLayout);
      }
      else {
         localDateCustom = separatorItem;
      }
      // The row always holds three slots in the order creator, remove, date, on ROW_TWO.
      PropertyGroup tmp = new PropertyGroup(blank, ROW_TWO, sectionLayout, akProp, indicator, localDateCustom);
      return tmp;
   }
}
