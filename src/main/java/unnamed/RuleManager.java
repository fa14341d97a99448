/*
 * Manages a single shared rule set loaded from a configuration file and turns parsed group nodes
 * into RuleMatch results. getInstance hands out one lazily created manager. load resets the
 * previous state, parses the file through Config, validates its content and notifies listeners
 * only when validation passes. The static parse methods use that instance's findRule to map a
 * node's first meta value to a Check, then fill in the match's value and collapsed flag. The
 * messages entry is shared by loading and resetting, and reset clears it at the start of every
 * load.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class RuleManager {
	
	/* === Variables === */
	private static RuleManager instance;
	public static final String label;
	/**
	 * Message table filled by the static block; the methods below pick entries by fixed index.
	 */
	private static final String[] strings;

	protected boolean enabled;
	@Nullable protected Config document = null;
	/**
	 * Collects errors and notices; reset clears it, so it only holds output from the latest load
	 * attempt.
	 */
	private Entry messages;
	private List<ActionListener> listeners = new ArrayList<ActionListener>();

	static {
		String[] decoded = new String[14];
		// The second decode starts at the index returned by the first, so its segments are
		// appended after the first batch.
		int count = decode("", '&', 116, decoded, 0);
		decode("", '\u001d', 57, decoded, count);
		strings = decoded;
		label = ReportExporter.INSTANCE.getString(strings[3], false);
	}

	/*
	 * Decodes the length-prefixed, XOR-encoded segments of data into out,
	 * starting at index. Returns the next free index.
	 */
	private static int decode(String data, char size, int key, String[] out, int index) {
		int length = data.length();
		int pos = 0;
		while (true) {
			// Empty data fills every slot of out, not just those from index onward, and returns
			// index unchanged.
			if (data.isEmpty()) { java.util.Arrays.fill(out, ""); return index; }
			// The first segment's length is the size argument; each later length is read from the
			// character just before that segment.
			char[] chars = data.substring(pos, pos + size).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 10;
						break;
					case 2:
						mask = 123;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 127;
						break;
					case 5:
						mask = 74;
						break;
					default:
						mask = 44;
						break;
				}
				// The mask repeats every seven characters and is combined with key before being
				// applied.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			out[index++] = new String(chars).intern();
			pos += size;
			if (pos >= length) {
				return index;
			}
			size = data.charAt(pos);
			pos++;
		}
	}
	
	/* === Getters & Setters === */
	@NotNull public static RuleManager getInstance() {
		// Created on the first call and the same object is returned afterwards.
		if (instance == null) {
			instance = new RuleManager();
		}

		return instance;
	}
	public boolean isEnabled() { return enabled; }
	@NotNull public Entry getMessages() { return messages; }
	@Nullable public Config getDocument() { return document; }
	public void setDocument(Config d) { this.document = d; }
	@Nullable public File getFile() { return getContent() == null ? null : getContent().getFile(); }
	@Nullable public ConfigContent getContent() { return (getDocument() == null ? null : getDocument().getContent()); }
	@NotNull public Stream<SelectionTargets> getItems() { return getDocument() == null ? Stream.empty() : getDocument().getItems(); }

	@NotNull public SchemaNode getRules() {
		// Falls back to a new DefaultSchemaNode when there is no document or content, so callers
		// never receive null.
		return hasDocument()
				? document.getContent().getRules() : new DefaultSchemaNode();
	}
	boolean hasDocument() {
		return document != null && document.getContent() != null;
	}

	/*
	 * Listeners are notified after a rule file has been loaded successfully.
	 */

	public void addListener(ActionListener a) {
		// A null listener is ignored.
		if (a != null) {
			listeners.add(a);
		}
	}

	public void removeListener(ActionListener a) {
		if (!listeners.isEmpty() && listeners.contains(a)) {
			// Removes one occurrence of the listener.
			listeners.remove(a);
		}
	}

	/*
	 * Disabling clears the loaded rules; in strict mode nothing is loaded afterwards.
	 */

	public void setEnabled(boolean e) {
		boolean strict = Config.isStrict();

		enabled = e;

		if (!enabled) {
			reset();
			if (strict) {return;}
		}
		// When disabling outside strict mode, this call runs with enabled already false, so load
		// records the strings[1] error and returns false.
		load(null);
	}

	/* === Public Methods === */
	public RuleManager() {
		this.document = null;
		this.messages = new EntryList(true);
		this.enabled = true;
	}

	/**
	 * Passes the rules to the consumer; false when there is no consumer.
	 */
	public boolean applyTo(@NotNull Consumer<SchemaNode> consumer, @Nullable CheckFactory factory) {
		// Returns false for a null consumer; otherwise returns whatever visit reports.
		return consumer == null ? false : getRules().visit(consumer, factory);
	}

	public Check findRule(@Nullable String key, @NotNull CheckFactory factory) {
		Check rule = Check.find(key, factory);
		if (rule == null) {
			// A missing rule is only logged at debug level, and null is returned to the caller.
			Log.logger.debug(strings[8], key, factory.getDisplayName());
		}
		return rule;
	}

	public boolean load(@Nullable File file) {
		boolean verbose = Config.isVerbose();

		// Loading needs both the custom-rules check item and this manager to be enabled.
		if (CheckItem.CUSTOM_RULES.isEnabled() && enabled) {
			// Clears messages and releases the old document before anything is read.
			this.reset();

			if (file == null && hasDocument()) {
				// With no file given, the current document's file is reloaded.
				file = getContent().getFile();
			}
			if (file == null) {
				messages.setError(strings[10]);
				return false;
			}
			if (!file.exists()) {
				messages.addError(strings[12] + file);
				return false;
			}

			// Parse problems are written into the shared messages entry.
			Config config = Config.parse(file, getMessages());

			if (config == null) {
				Log.logger.error(strings[0] + file);
				return false;
			}

			// The document is replaced before validation, so a file that fails later still stays
			// the current document.
			this.setDocument(config);

			if (config.requiresContent() && !config.hasContent()) {
				// Missing required content is only recorded; the null check below then ends the
				// load with false.
				messages.addError(strings[7] + file);
			}

			ConfigContent content = config.getContent();
			if (content == null) {
				return false;
			}

			boolean valid = content.validate();

			if (!valid) {
				// Invalid content is detached and cleared, so hasDocument becomes false and
				// getRules falls back to the default node.
				content.setParent((ContentParent) null);
				config.clearContent();
				if (verbose) {
					messages.addMessage(strings[6]);
				}
			} else {
				messages.addMessage(strings[6]);
			}

			if (valid) {
				ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, strings[13]);
				Iterator<ActionListener> iterator = listeners.iterator();
				// Both paths call every listener exactly once, in registration order.
				if (verbose && iterator.hasNext()) {
					iterator.next().actionPerformed(e);
				}
				while (iterator.hasNext()) {
					iterator.next().actionPerformed(e);
				}
			}
			return valid;
		} else {
			messages.addError(strings[1]);
		}
		return false;
	}

	public void reset() {
		getMessages().clear();

		Config config = getDocument();
		if (config != null) {
			config.release();
			getMessages().addMessage(strings[9]);
		}
	}

	public int getRevision() {
		// Reports revision 1 when no document is set.
		return document == null ? 1 : document.revision;
	}

	/**
	 * Parse a Message Node (GroupNode).
	 *
	 * @param msg the message Node
	 * @param parser
	 * @return the match, or null
	 */
	@Nullable
	public static RuleMatch parseMessage(@NotNull GroupNode msg, @NotNull CheckFactory parser) {

		if (!(msg.getType() == NodeType.OUT_PM)) {
			return null;
		}

		List<MetaValue> keys = msg.getArgs();
		if (keys.isEmpty()) {
			return null;
		}

		// The first argument is the rule key; a second argument is only logged.
		String ruleKey = keys.get(0).getValue();

		RuleMatch c = new RuleMatch();
		c.rule = RuleManager.getInstance().findRule(ruleKey, parser);

		if (c.rule == null) {
			Log.logger.error(strings[5] + ruleKey);
			return null;
		}

		if (keys.size() > 1) {
			Log.logger.debug(strings[2] + keys.get(1));
		}

		// If the parser gives null, value stays null.
		Object string = parser.getValue(c.rule);

		if (string != null)
			c.value = string.toString();

		return c;
	}

	/* === Bubbles ========================================================================== */
	/**
	 * Parse a Bubble Node (GroupNode).
	 *
	 * @param bubble the bubble Node
	 * @param parser
	 * @return the match, or null
	 */
	@Nullable
	public static RuleMatch parseBubble(@NotNull GroupNode bubble, @NotNull CheckFactory parser,
			@NotNull Entry messages) {
		final boolean strict = Config.isStrict();

		if (!(bubble.getType() == NodeType.OUT_BUBBLE)) {
			return null;
		}

		RuleMatch c = new RuleMatch();

		List<MetaValue> keys = bubble.getMeta().getValues();
		if (keys.isEmpty()) {
			return null;
		}

		final String ruleKey = keys.get(0).getValue();

		c.rule = RuleManager.getInstance().findRule(ruleKey, parser);

		if (c.rule == null) {
			return null;
		} else {

			// COLLAPSE returns early with a null value and skips the show filter.
			if (c.rule == Check.COLLAPSE) {
				c.collapsed = true;
				return c;
			}

			if (c.rule instanceof SelectionTargets) {
				SelectionTargets item = (SelectionTargets) c.rule;
				// A hidden item records an error and yields no match.
				if (item.getDisplayMode() == DisplayMode.HIDE) {
					final String key = item.name();

					messages.addError(strings[4] + key);
					return null;
				}
				c.collapsed = item.getDisplayMode() == DisplayMode.COLLAPSED;
			}
		}

		if (keys.size() > 1) {
			// In strict mode the resolved second value is kept; otherwise it is replaced by the
			// parser's value.
			c.value = Config.resolve(keys.get(1), parser).getValue();
			if (!strict) {
				Object string = parser.getValue(c.rule);
				c.value = string == null ? "" : string.toString();
			}
		} else {
			Object string = parser.getValue(c.rule);

			c.value = string == null ? "" : string.toString();
		}

		// Returns null when the value is filtered out.
		return shouldShowBubble(c.value) ? c : null;
	}

	/**
	 * Check the Value to see whether it will be filtered for Bubbles.
	 */
	public static boolean shouldShowBubble(@Nullable String value) {
		return shouldShow(value, MetaKey.SHOW_EMPTY_BUBBLES);
	}

	/**
	 * Check the Value to see whether it will be filtered for PMs.
	 */
	public static boolean shouldShowPm(@Nullable String value) {
		return shouldShow(value, MetaKey.SHOW_EMPTY_PM);
	}

	/**
	 * Check the Value to see whether it should be filtered.
	 */
	public static boolean shouldShow(@Nullable String value, @NotNull MetaKey key) {
		// For example, a null or empty value with SHOW_EMPTY_BUBBLES is shown only if that meta
		// value equals strings[11]; any non-empty value is always shown.
		if (CollectionUtil.isEmpty(value)) {
			/* An empty value is shown only when the meta key allows it */
			String e = Config.getMetaValue(key.name());

			if (!strings[11].equals(e)) {
				return false;
			}
		}
		return true;
	}

	public static @Nullable RuleMatch parseSetFlag(@NotNull GroupNode value) {
		if (!(value.getType() == NodeType.SET_FLAG)) {
			return null;
		}

		RuleMatch c = new RuleMatch();

		List<MetaValue> keys = value.getMeta().getValues();
		// A flag needs both a key and a value, so fewer than two meta values returns null.
		if (keys.size() < 2) {
			return null;
		}

		final String key = keys.get(0).getValue();
		if (CollectionUtil.isEmpty(key)) {
			return null;
		}
		final String what = keys.get(1).getValue();

		// A null value is stored and returned as an empty string.
		String value2 = (what == null ? "" : what);
		// Stores the flag through Config.setMetaValue, then returns a match with no rule and only
		// the value set.
		Config.setMetaValue(key, value2);

		c.value = value2;
		return c;
	}
	/* ====================================================================== */
}
