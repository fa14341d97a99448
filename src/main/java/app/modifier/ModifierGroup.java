/*
 * Holds a kind, a primary message object and an ordered list of modifiers, and builds validity
 * checks, matching, parsing and text forms on that list. A static enabled flag is shared by all
 * groups and read by the modifier classes, and it changes how the loops here treat their first
 * pass. toKeyString may flip that flag. Equality checks in isValid, hasDuplicateModifiers and
 * matchesModifiers rely on each modifier's equals.
 */
package app.modifier;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import unnamed.Kind2;
import unnamed.Log;
import unnamed.Messages;
import unnamed.CollectionUtil;
import unnamed.MarkerState;

public class ModifierGroup
{
	/**
	 * Set to true by the static block and written afterwards only through setEnabled.
	 */
	private static boolean enabled;
	/**
	 * Six strings from the static block: entries 0 and 5 are null-check messages, 1 and 3 are log
	 * messages, 2 follows the kind name in toKeyString, and 4 formats the toString header.
	 */
	private static final String[] messages;

	static
	{
		String[] decoded = new String[6];
		int n = 0;
		// Runs before messages is built, so every group starts out enabled.
		setEnabled(true);
		String s = "";
		int x = s.length();
		int i = 34;
		int ch = -1;
		int ascii0 = 46;
		int state = -1;
		ch += 1;
		String token = s.isEmpty() ? "" : s.substring(ch, ch + i);
		while (true)
		{
			if (s.isEmpty()) { java.util.Arrays.fill(decoded, ""); messages = decoded; break; }
			char[] str2Ch = token.toCharArray();
			int strLen = str2Ch.length;
			// a token of at most one character is decoded once before its length is checked
			for (int i5 = 0; (i5 == 0 && strLen <= 1) || i5 < strLen; i5++)
			{
				str2Ch[i5] = (char) (str2Ch[i5] ^ (ascii0 ^ (i5 % 7 == 0 ? '9' :
				        i5 % 7 == 1 ? 'y' :
				        i5 % 7 == 2 ? '*' :
				                i5 % 7 == 3 ? 'w' :
				                        i5 % 7 == 4 ? '\u001D' :
				                                i5 % 7 == 5 ? 'b' : '\t')));
			}
			String value = new String(str2Ch).intern();
			decoded[n++] = value;
			if ((ch += i) < x)
			{
				i = s.charAt(ch);
			}
			else if (state == 0)
			{
				messages = decoded;
				break;
			}
			else
			{
				s = "";
				x = s.length();
				i = 18;
				ch = -1;
				state = 0;
			}

			ascii0 = state == 0 ? 8 : 46;
			ch++;
			token = s.substring(ch, ch + i);
		}
	}

	private Kind2 kind;

	@NotNull
	private final Messages primary;

	@NotNull
	protected List<Modifier> modifiers;

	@NotNull
	public String getKindName()
	{
		return kind.name();
	}

	@NotNull
	public List<Modifier> getModifiers()
	{
		return modifiers;
	}

	@NotNull
	public Messages getPrimary()
	{
		return primary;
	}

	@NotNull
	public Messages getDerived()
	{
		return primary.derive();
	}

	@Deprecated
	public ModifierGroup(@NotNull ModifierGroup modifiers)
	{
		// Takes kind and primary from the source, then appends its modifiers to the list the main
		// constructor built.
		this(modifiers.getKind(), modifiers.getPrimary());
		this.modifiers.addAll(modifiers.getModifiers());
	}

	public ModifierGroup(@NotNull Kind2 kind, @NotNull Messages error, ModifierMask... modifierMasks)
	{
		// A null kind or primary throws NullPointerException carrying a table message, so neither
		// field is ever null.
		this.kind = Objects.requireNonNull(kind, messages[0]);
		primary = Objects.requireNonNull(error, messages[5]);
		modifiers = CollectionUtil.toList(modifierMasks);
	}

	public Kind2 getKind()
	{
		return kind;
	}

	@Override
	public String toString()
	{
		StringBuilder stringBuilder;

		boolean disabled = isDisabled();

		// The header comes from the two-argument format in messages[4], and one line per modifier
		// follows it.
		stringBuilder = new StringBuilder(String.format(messages[4], getPrimary().toString(), getDerived().toString()));

		Iterator<Modifier> iterator = getModifiers().iterator();
		if (disabled) MarkerState.handle(new MarkerState[3]);

		// while disabled, the first element is taken before hasNext() is asked
		for (boolean first = disabled; first || iterator.hasNext(); first = false)
		{
			stringBuilder.append(iterator.next().toString() + "\n");
		}

		stringBuilder.append("");

		return stringBuilder.toString();
	}

	@NotNull
	public boolean isValid()
	{
		List<Modifier> modifiers = getModifiers();

		// An empty group is never valid, even though it has no duplicates.
		if (modifiers.isEmpty())
		{
			return false;

		}

		return !Modifier.hasDuplicates(modifiers);
	}

	public static boolean hasDuplicateModifiers(ModifierGroup... modifierGroups)
	{
		boolean enabled = isEnabled();

		// Pools the modifiers of all groups, so an equal modifier in two different groups also
		// counts as a duplicate.
		List<Modifier> allModifiers = new ArrayList<>();

		int length = modifierGroups.length;
		for (int i1 = 0; (i1 == 0 && !enabled) || i1 < length; i1++)
		{
			ModifierGroup group = modifierGroups[i1];
			allModifiers.addAll(group.getModifiers());
		}

		return Modifier.hasDuplicates(allModifiers);
	}

	public boolean matches(List<String> parts)
	{
		boolean isDisabld = isDisabled();

		// Returns false only when parts[0] differs from the kind name; parts needs at least two
		// entries.
		if (!Objects.equals(getKindName(), parts.get(0)))
		{
			return false;
		}

		// Splits into one piece per character. With one modifier, "xy" parses "x" into modifier 0
		// and logs messages[3] for "y". Failed parses are logged too, and the result stays true.
		String[] pieces = parts.get(1).split("");

		for (int i = 0; (i == 0 && isDisabld) || i < pieces.length; i++)
		{
			String flag = pieces[i];
			if (i >= getModifiers().size())
			{
				Log.logger.error(messages[3]);

				if (!isDisabld)
				{
					continue;
				}
			}

			if (!getModifiers().get(i).parse(flag))
			{
				Log.logger.error(messages[1]);
			}
		}

		return true;
	}

	public static List<ModifierMask> parseModifiers(String value)
	{
		boolean disabled = isDisabled();

		List<ModifierMask> modifierMasks;

		modifierMasks = new ArrayList<>();

		String[] modifiers = value.split("");

		for (int j = 0; (j == 0 && disabled) || j < modifiers.length; j++)
		{
			// Each character becomes its own mask, so a three-character value yields three masks
			// in order.
			ModifierMask modifierMask = ModifierMask.fromString(modifiers[j]);
			modifierMasks.add(modifierMask);
		}

		return modifierMasks;
	}

	public String toKeyString()
	{
		// Starts with the kind name and messages[2], then adds the describe text of every modifier
		// with nothing between them.
		StringBuilder stringBuilder = new StringBuilder(getKindName() + messages[2]);

		boolean enabled = isEnabled();

		for (int i1 = 0; (i1 == 0 && !enabled) || i1 < getModifiers().size(); i1++)
		{
			if (i1 > 0)
			{
				stringBuilder.append("");
			}

			stringBuilder.append(getModifiers().get(i1).describe());
		}

		String str = stringBuilder.toString();

		if (MarkerState.current() == null)
		{
			// Whenever no MarkerState is current, flips the shared flag from the value read on
			// entry, which affects every later call.
			setEnabled(!enabled);
		}

		return str;
	}

	public boolean matchesModifiers(ModifierGroup modifierGroup)
	{
		boolean enabled = isEnabled();

		// The sizes must agree; after that, each position is compared with equals.
		if (getModifiers().size() != modifierGroup.getModifiers().size())
		{
			return false;
		}

		for (int i1 = 0; (i1 == 0 && !enabled) || i1 < getModifiers().size(); i1++)
		{
			Modifier modifier = modifierGroup.getModifierAt(i1);
			if (modifier != null && !modifier.equals(getModifierAt(i1)))
			{
				return false;
			}
		}

		return true;
	}

	private Modifier getModifierAt(int index)
	{
		// Returns null past the end, and matchesModifiers treats a null as matching.
		return index >= getModifiers().size() ? null : modifiers.get(index);
	}

	public void reset()
	{
		boolean enabled = isEnabled();

		Iterator<Modifier> iterator = getModifiers().iterator();
		for (boolean first = !enabled; first || iterator.hasNext(); first = false)
		{
			// Clears each modifier in place; a mask's reset sets its flags to 0.
			iterator.next().reset();
		}
	}

	public static void setEnabled(boolean enabled)
	{
		ModifierGroup.enabled = enabled;
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	public static boolean isDisabled()
	{
		if (isEnabled()) return false;
		return true;
	}
}
