/*
 * A single method: the value of a named attribute, with optional extra arguments.
 */
package unnamed;

/** Gives the value of an attribute of what it stands for (the columns of a tree ask it). */
public interface Evaluator {

	Object evaluate(String attribute, String... arguments);
}
