/*
 * Builds a tool panel whose toolbar adds add, refresh, clash-toggle and delete buttons after the
 * base class's own items, and whose content is a filterable page table. The constructor runs
 * initialize, which creates components, builds the toolbar and content area, lays them out and
 * registers action offers, in that order. Each reload creates and registers a fresh PageCache,
 * builds a tree model and table over it, wraps the table with a FilterPanel and places the result
 * at child index 1 of the current container. Labels, icon paths and layout constraints come from
 * the static string table.
 */
package unnamed;

import bibliothek.util.Path;

import annotations.NotNull;

import settings.ViewToggle;

import java.awt.BorderLayout;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ToolPanel extends ToolPanelBase {

	private PageCache pageCache;

	public ToolPanel(AppContext3 appContext, Path path, PropertyMap preferences) {
		super(appContext, path, preferences);
		initialize(preferences);
	}

	/**
	 * Final, so subclasses cannot reorder these steps; toolBar and contentArea are inherited
	 * fields assigned here, and layoutComponents runs only after both exist.
	 */
	protected final void initialize(PropertyMap preferences) {
		createComponents();
		configureComponents();

		toolBar = createToolBar();
		contentArea = createContentArea(preferences);
		layoutComponents();

		setActionOffers(createActionOffers());
	}

	private void buildContent() {
		// pageCache must be assigned before createTable, because createTree and the PageTable
		// constructor both read it.
		PageStore session = PageStore.getInstance();
		pageCache = new PageCache(session.getStore());
		session.register(pageCache);

		PageTable model = createTable();
		configureTable(model);

		// These are the attribute names offered to the filter panel; loadItems may replace them
		// with a preset.
		String[] knownAttributes = loadItems();

		FilterPanel filterPanel = new FilterPanel(Application.instance(), knownAttributes);
		filterPanel.setTable(model);

		JPanel listPanel = new JPanel(new BorderLayout());
		addComponents(model, filterPanel, listPanel);
		contentArea.setContent(listPanel, model.getTitle(), null, model.getFooter());
	}

	protected void addComponents(PageTable model, FilterPanel filterPanel, JPanel listPanel) {
		// Both layout constraints are entries of the string table.
		listPanel.add(filterPanel, strings[13]);
		listPanel.add(new JScrollPane(model), strings[6]);
	}

	protected void configureTable(@NotNull PageTable model) {
		AppContext2.get().install(model);
		model.setStyle(Application.instance().getTableStyle());
		model.setAutoCreateRowSorter(true);
	}

	protected String[] loadItems() {
		String[] knownItems = Application.instance().getKnownItems();
		String preset = TablePreferences.getItemPreset();

		// split("") breaks the preset into single characters, so a preset of "ab" yields {"a",
		// "b"} and replaces the application's known items entirely.
		if (preset != null) {
			knownItems = preset.split("");
		}

		return knownItems;
	}

	protected PageTable createTable() {
		boolean showComments = TablePreferences.isShowComments();
		int sampleCount = TablePreferences.getSampleCount();
		List sampleRows = TablePreferences.getSampleRows();
		PropertyMap sampleColumnKeys = TablePreferences.getSampleColumnKeys();
		String[] treeMap = TablePreferences.getTreeColumns();
		// The column map and the sorter map are both derived from the same tree-column array that
		// also keys the tree model.
		PropertyMap columnMap = TreeFactory.createColumnMap(treeMap);
		PropertyMap sorterMap = TreeFactory.createSorterMap(treeMap);

		SpecTreeModel specTreeModel = createTree(treeMap);

		return new PageTable(pageCache, specTreeModel, controller, showComments, sampleCount,
						columnMap, sorterMap, sampleRows, sampleColumnKeys);
	}

	protected SpecTreeModel createTree(@NotNull String[] modelKeys) {
		TreeSupport.initialize();

		TreeNodeList nodes = pageCache.getNodes();
		SpecTreeModel specTreeModel = new SpecTreeModel(nodes, modelKeys);
		specTreeModel.addTreeModelListener(new TreeListener());

		return specTreeModel;
	}

	@Override
	protected java.nio.file.Path getPath() {
		return Paths.get(strings[4]);
	}

	@Override
	public String getLabel() {
		return Messages.format(strings[1]);
	}

	@Override
	public final String getTitleText() {
		return Messages.format(strings[5]);
	}

	@Override
	protected final JToolBar createToolBar() {
		JToolBar toolBar = super.createToolBar();

		// Separates the base toolbar's items from the four buttons below, which are added in this
		// order.
		toolBar.add(new JToolBar.Separator());

		addAddButton(toolBar);
		addRefreshButton(toolBar);
		addClashToggle(toolBar);
		addDeleteButton(toolBar);

		return toolBar;
	}

	public void addClashToggle(JToolBar toolBar) {
		ClashToggleAction clashToggle = new ClashToggleAction(this, null);
		List clashIcons = ButtonFactory.iconPaths(new String[] {strings[9], strings[7]});
		Messages clashMessage = new Messages(strings[0]);
		JToggleButton clashButton = ButtonFactory.createToggleButton(Messages.DEFAULT, clashIcons, strings[15], null,
						clashToggle, clashMessage, 32);
		toolBar.add(clashButton);
		// The initial selection mirrors the current CLASHES toggle state.
		clashButton.setSelected(ViewToggle.CLASHES.isSelected());
	}

	public void addAddButton(JToolBar toolBar) {
		AddAction action = new AddAction(this, null);
		Messages buttonTooltip = new Messages(strings[14]);
		List buttonIcon = ButtonFactory.iconPaths(new String[] {strings[3]});
		JButton addButton = ButtonFactory.createButton(defaultIcon, buttonIcon, "",
						null, action, buttonTooltip, 32);
		toolBar.add(addButton);
	}

	public void addRefreshButton(JToolBar toolBar) {
		Messages tooltip = new Messages(strings[12]);
		List refreshIcon = ButtonFactory.iconPaths(new String[] {strings[2]});
		// The button is created with no action, so clicks are handled only by the listener that
		// addClickHandler attaches, which subclasses may override.
		JButton refreshButton = ButtonFactory.createButton(defaultIcon, refreshIcon,
						"", null, null, tooltip, 32);
		addClickHandler(refreshButton);
		toolBar.add(refreshButton);
	}

	protected void addClickHandler(JButton refreshButton) {
		refreshButton.addActionListener(new ClickAction(this, ActionContext.current(), strings[11], refreshButton));
	}

	public void addDeleteButton(JToolBar toolBar) {
		List deleteIcon = ButtonFactory.iconPaths(new String[] {strings[17]});
		Messages messages = new Messages(strings[10]);
		DeleteAction delete = new DeleteAction(this, null);
		JButton deleteButton = ButtonFactory.createButton(defaultIcon, deleteIcon,
						strings[16], null, delete, messages, 32);
		// The second argument is a constraint taken from the string table.
		toolBar.add(deleteButton, strings[19]);
	}

	public void reload() {
		// Existing content is only logged as an error, and the rebuild still proceeds.
		if (contentArea.getContent() != null) {
			Log.logger.error(strings[18]);
		}

		// Index 1 holds the previous content component while index 0 is kept, so repeated reloads
		// replace the content rather than stacking it.
		if (getCurrent().getComponentCount() > 1) {
			getCurrent().remove(1);
		}

		buildContent();
		contentArea.refresh();
		getCurrent().add(contentArea.getComponent(), 1);
	}

	private static final String PANEL_KEY;

	private static final String[] strings;

	/**
	 * Passed as the icon argument to each createButton call in this class.
	 */
	private static final Messages defaultIcon;

	// decodes the string table
	static {
		// Twenty slots, covering indices 0 through 19 read elsewhere in the class.
		String[] decoded = new String[20];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = ',';
		int offset = -1;
		// Both exits from this loop assign strings, PANEL_KEY and defaultIcon, as the static
		// finals require.
		outer:
		while (true) {
			if (data.isEmpty()) {
				java.util.Arrays.fill(decoded, "");
				strings = decoded;
				PANEL_KEY = strings[8];
				defaultIcon = Messages.DEFAULT;
				break outer;
			}
			int key = 58;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (stage) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									strings = decoded;
									PANEL_KEY = strings[8];
									defaultIcon = Messages.DEFAULT;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									chunkLength = ' ';
									offset = -1;
									break;
							}
							key = 41;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int position = index;
					while (true) {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 90;
								break;
							case 1:
								mask = 82;
								break;
							case 2:
								mask = 71;
								break;
							case 3:
								mask = 112;
								break;
							case 4:
								mask = 104;
								break;
							case 5:
								mask = 55;
								break;
							default:
								mask = 98;
								break;
						}
						chars[position] = (char) (chars[position] ^ (key ^ mask));
						index++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
						position = key;
					}
				}
			}
		}
	}

}
