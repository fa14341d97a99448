package unnamed;

/** An item of one of the kinds that documents number (DocumentFactory registers it); its own members are not in the code. */
public class ContentLinkF extends AddNotification {
}
