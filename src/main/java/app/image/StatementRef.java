/*
 * Holds one statement reference, fixed when it is made.
 */
package app.image;

import unnamed.Statement;

/**
 * A reference to a statement whose text names an image resource.
 */
final class StatementRef {

    final Statement statement;

    StatementRef(Statement statement) {
        this.statement = statement;
    }
}
