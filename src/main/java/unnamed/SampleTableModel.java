/*
 * Serves a fixed five-by-five grid of sample values to a Swing table, with column titles and text
 * cells taken from a string table built at class load. Column types come from the first row, the
 * first two columns are read-only, and edits are written straight into the grid. When the owner's
 * debug flag is set, each edit is printed and then the whole grid is dumped.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class SampleTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	final DebugConfig owner;

	private String[] columnNames = new String[5];
	/**
	 * Each row holds three text cells, then an Integer and a Boolean. getColumnClass depends on
	 * this order.
	 */
	private Object[][] data = {{lS(22), lS(1), lS(3), new Integer(5), new Boolean(false)}, {lS(16), lS(24), lS(10), new Integer(3), new Boolean(true)}, {lS(15), lS(8), lS(0), new Integer(2), new Boolean(false)}, {lS(2), lS(17), lS(20), new Integer(20), new Boolean(true)}, {lS(21), lS(26), lS(6), new Integer(10), new Boolean(false)}};

	SampleTableModel(DebugConfig config) {
		this.owner = config;
		this.columnNames[0] = lS(4);
		this.columnNames[1] = lS(18);
		this.columnNames[2] = lS(9);
		this.columnNames[3] = lS(13);
		this.columnNames[4] = lS(7);
	}

	public int getColumnCount() {
		return this.columnNames.length;
	}

	public int getRowCount() {
		return this.data.length;
	}

	public String getColumnName(int col) {
		return this.columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		return this.data[row][col];
	}

	public Class<?> getColumnClass(int index) {
		// Uses the runtime class of the cell in row 0, so at least one row must exist. Column 3
		// reports Integer and column 4 reports Boolean, which JTable's default renderers show as a
		// number and a checkbox.
		return this.getValueAt(0, index).getClass();
	}

	public boolean isCellEditable(int row, int col) {
		// Columns 0 and 1 are fixed, and columns 2 to 4 accept edits.
		return col < 2 ? false : true;
	}

	public void setValueAt(Object obj, int row, int col) {
		// The owner's debug field is read on every call, so toggling it takes effect on the next
		// edit.
		if (this.owner.debug) {
			System.out.println(String.valueOf(lS(11)) + row + "" + col + lS(25) + obj + lS(5) + obj.getClass() + "");
		}
		this.data[row][col] = obj;
		// The event fires after the store, so renderers read the new value.
		this.fireTableCellUpdated(row, col);
		if (this.owner.debug) {
			System.out.println(lS(19));
			this.dumpData();
		}
	}

	// Prints every cell of the table to standard output; a non-zero flag runs each loop body at least once.
	private void dumpData() {
		int rows = this.getRowCount();
		int flag = FlowControl.getFlag();
		int cols = this.getColumnCount();
		for (int i = 0; (flag != 0 && i == 0) || i < rows; i++) {
			System.out.print(lS(23) + i + "");
			for (int j = 0; (flag != 0 && j == 0) || j < cols; j++) {
				System.out.print(lS(14) + this.data[i][j]);
			}
			System.out.println();
		}
		System.out.println(lS(12));
	}

	private static final String[] lS;

	private static String lS(int idx) {
		// Indexes the decoded table directly, so only indexes 0 to 26 are valid.
		return lS[idx];
	}

	static {
		// Decodes the string table from two length-prefixed parts.
		final String[] array = new String[27];
		// Stores the index of the array for the current added entry.
		int current = 0;

		String encrypted = "";
		int length = encrypted.length();
		// The first part starts with chunk size 8 and key 116. The second part switches to size 4
		// and key 58.
		int chunkSize = 8;
		int start = -1;
		int key = 116;
		boolean lastPart = false;

		while (true) {
			if (encrypted.isEmpty()) { java.util.Arrays.fill(array, ""); break; }
			start++;
			final char[] charArray = encrypted.substring(start, start + chunkSize).toCharArray();
			int i2 = 0;
			do {
				int mask;
				switch (i2 % 7) {
				case 0:
					mask = 19;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 30;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 106;
					break;
				}
				// Each character is XORed with the part's key combined with a mask that repeats
				// every seven positions.
				charArray[i2] = (char) (charArray[i2] ^ (key ^ mask));
				i2++;
			} while (i2 < charArray.length);

			array[current++] = new String(charArray).intern();
			start += chunkSize;
			if (start < length) {
				// While text remains, the character at start gives the next chunk's length, and
				// the next pass's start++ steps past it.
				chunkSize = encrypted.charAt(start);
				continue;
			}
			if (lastPart) {
				break;
			}
			encrypted = "";
			length = encrypted.length();
			chunkSize = 4;
			start = -1;
			key = 58;
			lastPart = true;
		}
		lS = array;
	}
}
