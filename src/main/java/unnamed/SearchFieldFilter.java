/*
 * Filters a PopupHost's entries as a search field changes. Every insert, remove or attribute
 * change in the document rebuilds a fresh list model holding the entries that contain the field's
 * trimmed text, ignoring case, and installs that model on the result list. Afterwards the host's
 * action button is enabled only when there is at least one match and the host's static textField
 * is non-empty.
 */
package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SearchFieldFilter
implements DocumentListener {
    final PopupHost outer;
    private final JTextField searchField;
    private final JList resultList;

    SearchFieldFilter(PopupHost popupHost, JTextField jTextField, JList jList) {
        this.outer = popupHost;
        this.searchField = jTextField;
        this.resultList = jList;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        this.filterList();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.filterList();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        this.filterList();
    }

    private void filterList() {
        String searchName;
        boolean sizeChecked = RuntimeFlags.isActive();
        DefaultListModel<String> filteredModel = new DefaultListModel<String>();
        int i = 0;
        // without the flag the first element is read before the size is checked
        while (!sizeChecked || i < this.outer.entries.getSize()) {
            sizeChecked = true;
            searchName = this.outer.entries.getElementAt(i);
            // The search text is lowercased and trimmed, so " Ab " matches the entry "CAB". An
            // empty field matches every entry, because contains("") is true.
            if (searchName.toLowerCase().contains(this.searchField.getText().toLowerCase().trim())) {
                filteredModel.addElement(searchName);
            }
            ++i;
        }
        // A new model replaces the old one on each change instead of the old one being edited in
        // place.
        this.resultList.setModel(filteredModel);
        this.outer.actionButton.setEnabled(!filteredModel.isEmpty() && !PopupHost.textField.getText().isEmpty());
    }
}
