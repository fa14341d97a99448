/*
 * A log4j Message that keeps the format, parameters and throwable as given and builds its text
 * only when getFormattedMessage hands the format and parameters to the owning MessageFormatter.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import org.apache.logging.log4j.message.Message;

public final class LazyMessage implements Message {
    private final Object[] parameters;
    @NotNull
    private final String format;
    @Nullable
    private final Throwable throwable;

    private MessageFormatter owner;

    LazyMessage(MessageFormatter owner, Object[] parameters, @NotNull String format, @Nullable Throwable throwable) {
        this.owner = owner;
        this.parameters = parameters;
        this.format = format;
        this.throwable = throwable;
    }

    @Override
    public String getFormattedMessage() {
        // Formatting runs on every call and the result is not cached, so repeated requests repeat
        // the owner's work.
        return this.owner.format(this.format, this.parameters);
    }

    @Override
    public String getFormat() {
        return this.format;
    }

    @Override
    public Object[] getParameters() {
        return this.parameters;
    }

    @Override
    public Throwable getThrowable() {
        return this.throwable;
    }
}
