/*
 * Keeps a list of java.util.Observer per Check and pushes values to them, passing null as the
 * Observable.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The observers of each check, told of its new values. */
@SuppressWarnings("deprecation")
public class ObserverHub {

	private final Map<Check, List<Observer>> observers = new ConcurrentHashMap<>();

	public void addObserver(Check check, Observer observer) {
		// A list is created on the first add. The copy-on-write list lets notification iterate
		// while observers are added. The same observer added twice is told twice.
		observers.computeIfAbsent(check, _ -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public void removeObserver(Check check, Observer observer) {
		observers.getOrDefault(check, List.of()).remove(observer);
	}

	public void notifyObservers(Check check, Object value) {
		// update receives null as its Observable argument, so observers can rely only on the
		// value.
		observers.getOrDefault(check, List.of()).forEach(observer -> observer.update(null, value));
	}
}
