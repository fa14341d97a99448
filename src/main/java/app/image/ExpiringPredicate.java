/*
 * A Listener that stays valid until a wall-clock deadline, set to the current time plus a timeout
 * and movable with refresh. The owner passed to isValid plays no part in the check.
 */
package app.image;

public class ExpiringPredicate<T> implements Listener<T> {

	private long expiresAt;
	
	public ExpiringPredicate(long timeout) {
		expiresAt = System.currentTimeMillis() + timeout;
	}
	
	public void refresh(long timeout) {
		expiresAt = System.currentTimeMillis() + timeout;
	}
	
	@Override
	public boolean isValid(Flags<? extends T> owner) {
		return System.currentTimeMillis()<=expiresAt;
	}
	
	@Override
	public boolean isPersistent() {
		return true;
	}
}
