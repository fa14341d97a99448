/*
 * Looks up a public method on an object's class by name and calls it, returning null for every
 * failure. The lookup tries the name itself, then its getter forms. Each find stores both the
 * method and the object on the instance, and invoke uses them. So a lookup must come before an
 * invoke on the same instance. The static invoke does both steps for a no-argument call;
 * getStackTraces is a separate text dump of all threads.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

/**
 * A call by name on an object found at run time (a plug-in's extension, an item's property): the
 * method named, or its getter ({@code getName}, {@code isName}).
 */
public class ReflectiveCall {

	private final String name;
	private Object target;
	private Method method;

	public ReflectiveCall(String name, Object target) {
		this.name = name;
		this.target = target;
	}

	/** The value of the property {@code name} of {@code object} (its getter's result), or null. */
	public static Object invoke(String name, Object object) {
		final ReflectiveCall call = new ReflectiveCall(name, object);
		// The call runs only when a method was found; otherwise null comes back without any call.
		return call.findMethod(object) == null ? null : call.invoke();
	}

	public static Object call(String name, Object object) {
		return invoke(name, object);
	}

	/** The method (or getter) of the name taking no argument, or null. */
	public Method findMethod(Object object) {
		return find(object, 0);
	}

	/** The method of the name taking one argument, one of {@code argument}'s type before any other; null when there is none. */
	public Method findMethodWith(Object object, Object argument) {
		return find(object, 1, argument);
	}

	private Method find(Object object, int arguments) {
		return find(object, arguments, null);
	}

	/**
	 * Every call overwrites target and method, so a failed lookup also clears a method found
	 * earlier. Candidates are tried as name, getName, isName: for "size", "size" is tried before
	 * "getSize". If argument is null, the first method with the right parameter count wins.
	 * Otherwise the first whose parameter type accepts argument wins, and the first count-only
	 * match is kept as fallback.
	 */
	private Method find(Object object, int arguments, Object argument) {
		target = object;
		method = null;
		if (object == null || name == null || name.isEmpty()) {
			return null;
		}
		// Upper-cases only the first letter, so "size" gives "Size"; Locale.ROOT keeps this
		// independent of the default locale.
		final String capital = name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
		Method fallback = null;
		for (String candidate : new String[] { name, "get" + capital, "is" + capital }) {
			for (Method each : object.getClass().getMethods()) {
				if (each.getName().equals(candidate) && each.getParameterCount() == arguments) {
					if (argument == null || each.getParameterTypes()[0].isInstance(argument)) {
						method = each;
						return method;
					}
					if (fallback == null) {
						fallback = each;
					}
				}
			}
		}
		method = fallback;
		return method;
	}

	/** The object the method was looked for on. */
	public Object getTarget() {
		return target;
	}

	/** Runs the method found with {@code arguments}; null when none was found or it failed. */
	public Object invoke(Object... arguments) {
		if (method == null) {
			return null;
		}
		try {
			return method.invoke(target, arguments);
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			// Errors in access, arguments or inside the called method are logged at debug level
			// and end as null, just like a method that returns null.
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
	}

	/** The stack traces of all threads, as text. */
	public static String getStackTraces() {
		final StringBuilder text = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			text.append(entry.getKey().getName()).append('\n');
			for (StackTraceElement element : entry.getValue()) {
				text.append("\tat ").append(element).append('\n');
			}
		}
		return text.toString();
	}
}
