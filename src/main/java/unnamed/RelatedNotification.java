package unnamed;

/** A notification about an item that is related to another one. */
public interface RelatedNotification extends Notification {
}
