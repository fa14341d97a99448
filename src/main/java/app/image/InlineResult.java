/*
 * A match for bytes held in memory, carrying the data as its key and no handler.
 */
package app.image;

import unnamed.InlineData;

/**
 * Bytes of a resource held in memory.
 */
final class InlineResult extends MatchResult<InlineData> {

    InlineResult(InlineData data) {
        super(null, data);
    }
}
