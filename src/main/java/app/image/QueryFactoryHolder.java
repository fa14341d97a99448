/*
 * Holds the single shared QueryFactory, created when this holder class is first initialized and
 * handed out by QueryFactory.getInstance.
 */
package app.image;

public final class QueryFactoryHolder {

	public static final QueryFactory INSTANCE = new QueryFactory();
}
