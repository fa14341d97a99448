/*
 * Evaluates a singly linked chain of conditions from its head, each group joining its own result
 * to the result of the rest of the chain.
 */
package unnamed;

import java.util.function.Function;

/** A chain of conditions: each group's condition joined to the next group's by its logical operator. */
public class ConditionGroup {

	private final Condition condition;
	private ConditionGroup next;
	private LogicalOperator operator;

	public ConditionGroup(Condition condition) {
		this.condition = condition;
	}

	/** Joins {@code group} after this one. */
	public void append(ConditionGroup group, LogicalOperator operator) {
		// Replaces any earlier successor, so a longer chain is built by appending to its last
		// group.
		this.next = group;
		this.operator = operator;
	}

	/** True when the chain holds for the values that {@code valueOf} gives for {@code fields}. */
	public boolean test(Function<String, Object> valueOf, Iterable<String> fields) {
		final boolean result = condition.test(valueOf, fields);
		if (next == null) {
			return result;
		}
		// The rest of the chain binds as a whole: A AND B OR C gives A && (B || C), and a false A
		// skips B and C. Any operator other than L_AND, null included, joins with OR.
		return operator == LogicalOperator.L_AND ? result && next.test(valueOf, fields) : result || next.test(valueOf, fields);
	}
}
