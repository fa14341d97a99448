package unnamed;

import annotations.Localized;

import java.util.ArrayList;
import java.util.List;

@Localized
public class ItemMenuProvider implements TaskEventHandler, ListUtil, Handler, Evaluator, Provider {
	private MenuContext context;
	private SceneElement item;
	private static final String[] strings;
	private static final String EMPTY = "";
	// Decodes the string table used by this class.
	static {
		String[] decoded = new String[32];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0006';
		int position = -1;
		int key = 103;
		boolean secondTable = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = data.substring(++position, position + partLength).toCharArray();
			int length = chars.length;
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 1;
						break;
					case 1:
						mask = 113;
						break;
					case 2:
						mask = 85;
						break;
					case 3:
						mask = 91;
						break;
					case 4:
						mask = 92;
						break;
					case 5:
						mask = 26;
						break;
					default:
						mask = 39;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (secondTable) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '"';
			position = -1;
			key = 37;
			secondTable = true;
		}
		strings = decoded;
	}

	/**
	 * @return the context
	 */
	public MenuContext getContext() {
		return this.context;
	}

	public SceneElement getItem() {
		return this.item;
	}

	public boolean isAvailable() {
		return true;
	}

	@Localized
	public Object getProperty(String name) {
		if (this.item == null) {
			return null;
		}
		return ReflectiveCall.call(name, this.item);
	}

	public Object getPropertyOrEmpty(String name) {
		Object object = this.getProperty(name);
		if (object == null) {
			return new String("");
		}
		return object.toString();
	}

	public Object getValue(String key) {
		if (this.item == null) {
			return null;
		}
		if (this.item.getAttributes() == null) {
			return null;
		}
		return this.item.getAttributes().get(key);
	}

	public String getStringValue(String key) {
		if (this.item == null) {
			return EMPTY;
		}
		if (this.item.getAttributes() == null) {
			return EMPTY;
		}
		return this.item.getAttributes().getString(key);
	}

	public ItemMenuProvider(MenuContext context2, SceneElement sceneElement) {
		this.context = context2;
		this.item = sceneElement;
	}

	@Override
	public List<ScanResult> buildMenu(ClickContext clickContext) {
		String sharedText = ToolBarPanel.getSharedText();
		Object target = null;
		// An extension may supply the whole menu instead of the built-in entries.
		ReflectiveCall extensionCall = new ReflectiveCall(strings[10], this.context.getExtension());
		if (extensionCall.findMethod(this.context.getExtension()) != null && (target = extensionCall.getTarget()) != null) {
			ReflectiveCall menuCall = new ReflectiveCall(strings[3], target);
			if (menuCall.findMethodWith(target, clickContext) != null) {
				return (List) menuCall.invoke(clickContext.findEntries(this));
			}
		}
		List entries = new ArrayList<>();
		if (this.item == null) {
			return entries;
		}
		SceneElement root = AppConstants.findRoot(this.item);
		Application application = this.item.getApplication();
		SelectionPanel selection = application.getSelection();
		String openText = strings[13];
		String openHint = strings[15];
		PropertyMap openProperties = new PropertyMap();
		openProperties.put(strings[4], this.item);
		Runnable runnable = () -> application.open(this.item, openProperties, false, OptionsManager.hideTitle);
		Messages messages = new Messages(openText);
		entries.add(new CommandItem(messages, openHint, runnable));
		MenuBuilder.addItems(this.item, false, entries);
		if (application.isLocatable() && selection != null) {
			String selectionText = strings[25];
			String selectionHint = strings[20];
			Runnable selectionRunnable = () -> application.locate(this.item, selection, null);
			Messages selectionMessages = new Messages(selectionText);
			entries.add(new CommandItem(selectionMessages, selectionHint, selectionRunnable));
			entries.add(new Separator());
		}
		if (root != null) {
			String selectRootText = strings[1];
			String selectRootHint = EMPTY;
			Runnable selectRoot = () -> AppContext2.getSelectionModel().select(root);
			Messages selectRootMessages = new Messages(selectRootText, root.getLabel());
			entries.add(new CommandItem(selectRootMessages, selectRootHint, selectRoot));
			String openRootText = strings[16];
			String openRootHint = strings[9];
			new PropertyMap().put(strings[18], root);
			Runnable openRoot = () -> application.open(root, null, false, OptionsManager.hideTitle);
			Messages openRootMessages = new Messages(openRootText, root.getLabel());
			entries.add(new CommandItem(openRootMessages, openRootHint, openRoot));
			MenuBuilder.addItems(root, false, entries);
			if (application.isLocatable() && selection != null) {
				String rootSelectionText = strings[5];
				String rootSelectionHint = strings[8];
				Runnable rootSelectionRunnable = () -> application.locate(root, selection, null);
				Messages rootSelectionMessages = new Messages(rootSelectionText, root.getLabel());
				entries.add(new CommandItem(rootSelectionMessages, rootSelectionHint, rootSelectionRunnable));
			}
			entries.add(new Separator());
		}
		if (this.item.isMultiPart()) {
			entries.add(new CommandItem(new Messages(strings[6]), strings[22], () -> this.item.updateAfterChange()));
			entries.add(new Separator());
		}
		if (Feature.PLATINE_DETECTION.isEnabled()) {
			entries.add(new CommandItem(new Messages(strings[21]), null, () -> {
				Task task = new Task(this.item);
				task.start();
				Application.getInstance().submit(task);
			}));
			List selected = new ArrayList<>();
			selected.add(this.item);
			CommandItem addItemsCommand = new CommandItem(new Messages(strings[11]), strings[7], () -> this.context.getHelper().addPathItems(selected));
			addItemsCommand.setEnabled(this.item.hasFlag((byte) 2));
			entries.add(addItemsCommand);
			if (this.item.isMultiPart()) {
				CommandItem addGroupCommand = new CommandItem(new Messages(strings[12]), strings[23], () -> this.context.getHelper().addItem(this.item));
				addGroupCommand.setEnabled(this.item.hasFlag((byte) 2));
				entries.add(addGroupCommand);
			}
			entries.add(new Separator());
			this.addBookmarkItems(entries);
			entries.add(new Separator());
			boolean platinum = this.item.isPlatinum();
			// The first label is only kept when the item is platinum and shared text is present.
			Messages platinumMessages = null;
			if (platinum) {
				platinumMessages = new Messages(strings[24]);
			}
			if (!platinum || sharedText == null) {
				platinumMessages = new Messages(strings[27]);
			}
			Runnable togglePlatinum = () -> this.item.setFlag(!platinum, true);
			entries.add(new CommandItem(platinumMessages, null, togglePlatinum));
		} else {
			this.addPathItem(entries);
		}
		return entries;
	}

	private void addPathItem(List<ScanResult> list) {
		if (this.item == null || CollectionUtil.isEmpty(this.item.getPath())) {
			return;
		}
		String path = this.item.getPath().trim();
		String hint = strings[30];
		Messages messages = new Messages(strings[17] + path);
		list.add(new CommandItem(messages, true, hint, null));
	}

	private void addBookmarkItems(List<ScanResult> list) {
		String sharedText = ToolBarPanel.getSharedText();
		String[] bookmarks = SceneElement.bookmarks;
		if (bookmarks == null) {
			return;
		}
		for (String bookmark : bookmarks) {
			if (EMPTY.equals(bookmark) && sharedText != null) continue;
			String trimmed = bookmark.trim();
			String text = strings[31] + trimmed;
			final Messages messages = new Messages(text);
			String hint = strings[29];
			boolean current = false;
			if (messages.toString().equals(this.item.getPath())) {
				Log.logger.debug(strings[14], this.item.getPath());
				if (!trimmed.equals(EMPTY)) {
					current = true;
					hint = strings[2];
				}
			}
			CommandItem commandItem = new CommandItem(messages, current, hint, () -> this.item.setBookmark(messages.toString()));
			commandItem.setEnabled(this.item.hasFlag((byte) 2));
			list.add(commandItem);
		}
	}

	@Override
	public void onStart(Notification notification) {
		StartEvent startEvent = (StartEvent) notification.getProperties().get(strings[28]);
		if (startEvent == null) {
			return;
		}
		PropertyMap propertyMap = startEvent.getPropertyMap();
		if (propertyMap == null) {
			return;
		}
		SceneElement sceneElement = (SceneElement) propertyMap.get(strings[0]);
		if (sceneElement != this.item) {
			return;
		}
		this.context.select(this.item);
	}

	@Override
	public void onPause(Notification notification) {
		StartEvent startEvent = (StartEvent) notification.getProperties().get(strings[26]);
		if (startEvent == null) {
			return;
		}
		PropertyMap propertyMap = startEvent.getPropertyMap();
		if (propertyMap == null) {
			return;
		}
		SceneElement sceneElement = (SceneElement) propertyMap.get(strings[19]);
		if (sceneElement != this.item) {
			return;
		}
		this.context.select(this.item);
	}

	@Override
	public void onResume(Notification notification) {
		StartEvent startEvent = (StartEvent) notification.getProperties().get(strings[28]);
		if (startEvent == null) {
			return;
		}
		PropertyMap propertyMap = startEvent.getPropertyMap();
		if (propertyMap == null) {
			return;
		}
		SceneElement sceneElement = (SceneElement) propertyMap.get(strings[0]);
		if (sceneElement != this.item) {
			return;
		}
		this.context.select(this.item);
	}

	@Override
	public void onTaskFinished(Notification notification) {
	}

	@Override
	public void onTaskCancelled(Notification notification) {
	}

	@Override
	public void onStop(Notification notification) {
	}

	@Override
	public void onError(Notification notification) {
	}

	@Override
	public Object evaluate(String expression, String... arguments) {
		if (this.item == null) {
			return EMPTY;
		}
		return this.item.evaluate(expression, arguments);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof SceneElement) {
			if (this.item == (SceneElement) object) {
				return true;
			}
			return false;
		}
		return super.equals(object);
	}
}
