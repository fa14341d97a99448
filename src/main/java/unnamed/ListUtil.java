package unnamed;

/** What offers its entries as a list: menus' providers, labelled inputs and the windows that list items. */
public interface ListUtil {
}
