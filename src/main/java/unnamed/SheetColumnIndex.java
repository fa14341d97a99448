/*
 * Records where data sits in one XSSF sheet (header row, name column, value column, sheet name)
 * and keeps two label-to-integer maps. putLabel and findLabelIndex both trim and normalize labels
 * with REMOVE_BAD_FIRST_CHAR, so stored and looked-up keys match. currentIndex is a cursor that
 * callers move themselves.
 */
package unnamed;

import annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;

public class SheetColumnIndex {
    /**
     * -1 means unset; the no-argument constructor leaves all three positions at -1, the name empty
     * and the sheet null.
     */
    private int headerRow = -1;
    private int nameColumn = -1;
    private int valueColumn = -1;
    private int currentIndex;
    private String sheetName = "";
    /**
     * Keyed by the trimmed raw label, not normalized like labelIndex.
     */
    private final Map<String, Integer> seenLabels = new HashMap<>();
    private final Map<String, Integer> labelIndex = new HashMap<>();
    private XSSFSheet sheet;

    public int getHeaderRow() {
        return this.headerRow;
    }

    public int getNameColumn() {
        return this.nameColumn;
    }

    public int getValueColumn() {
        return this.valueColumn;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public String getSheetName() {
        return sheetName;
    }

    public Map<String, Integer> getSeenLabels() {
        return this.seenLabels;
    }

    public Map<String, Integer> getLabelMap() {
        return this.labelIndex;
    }

    public XSSFSheet getSheet() {
        return this.sheet;
    }

    public SheetColumnIndex() {
    }

    public SheetColumnIndex(XSSFSheet sheet, int headerRow, int nameColumn, int valueColumn, String name) {
        this();
        this.sheet = sheet;
        this.headerRow = headerRow;
        this.nameColumn = nameColumn;
        this.valueColumn = valueColumn;
        this.sheetName = name;
    }

    public void putLabel(@NotNull String name, int value) {
        this.labelIndex.put(LabelUtils.normalize(name.trim(), LabelCleanMode.REMOVE_BAD_FIRST_CHAR), value);
    }

    public void putSeenLabel(String name, int value) {
        if (name == null) {
            return;
        }
        // The first value stored wins: " A" then "A" keeps the value given with " A".
        if (this.seenLabels.containsKey(name.trim())) return;
        this.seenLabels.put(name.trim(), value);
    }

    public int labelCount() {
        return this.labelIndex.size();
    }

    public int findLabelIndex(@NotNull String name) {
        name = LabelUtils.normalize(name.trim(), LabelCleanMode.REMOVE_BAD_FIRST_CHAR);
        // Checking the key first avoids unboxing the null that get returns for a missing label;
        // absent labels give -1.
        if (!this.labelIndex.containsKey(name)) {
            return -1;
        }
        return this.labelIndex.get(name);
    }
}
