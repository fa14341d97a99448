package unnamed;

/** Where a context menu was asked for. */
public class ClickContext {
}
