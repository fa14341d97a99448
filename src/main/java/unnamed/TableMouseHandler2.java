/*
 * Handles presses on a SatelliteFrame table of samples. A press in the delete column asks for
 * confirmation, removes the row and the sample, and then renumbers the remaining samples and their
 * first-column values. A press in the settings column opens a small always-on-top window where the
 * sample's duration can be replaced, increased or decreased in a chosen unit. Columns are found by
 * name through view.columnIndex, and the key from TrackListFrame.getCurrentKey() decides which
 * buttons count and whether later checks run.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

class TableMouseHandler2 implements MouseListener {
  
  final SatelliteFrame view;

  TableMouseHandler2(SatelliteFrame view) { this.view = view; }
  

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
    
    geometry.PlanarPoint pt = new geometry.PlanarPoint(e.getX(), e.getY());
    String key = TrackListFrame.getCurrentKey();
    
    boolean hasKey = key != null;
    
    // Button 3 always goes on. Button 1 falls through to the break only when a key is present, and
    // any other button is ignored.
    switch (e.getButton()) {
      case MouseEvent.BUTTON1 : { if (!hasKey) return; }
      case MouseEvent.BUTTON3 : break;
      
      default : return;
    }
    
    final int row = view.table.rowAtPoint(e.getPoint());
    final int column = view.table.columnAtPoint(e.getPoint());
    
    // The sample is fetched by the pressed row before anything is removed, so row n of the table
    // must match position n in scenario.samples.
    Satellite sample = view.scenario.samples.get(row);
    
    if (column == view.columnIndex.get(STRINGS[21])) {
      String msg = STRINGS[13];
      final int resp = JOptionPane.showConfirmDialog(view, msg, STRINGS[9], 
        JOptionPane.YES_NO_OPTION);
      
      // Any answer other than yes, including closing the dialog, leaves the table and the scenario
      // unchanged.
      if (resp != JOptionPane.YES_OPTION) return;
        
      // The table row and the scenario sample are removed together so that row n keeps pointing at
      // sample n, which the renumbering below relies on.
      view.tableModel.removeRow(row);
      view.scenario.removeSample(sample);
      
      // must reset the sample indices here
      
      int index = 0;
      
      Iterator<Satellite> it = view.scenario.getSamples().iterator();
      // with a key the first sample left, if any, is taken before hasNext() is checked
      boolean first = hasKey && !view.scenario.getSamples().isEmpty();
      while (first || it.hasNext()) {
        first = false;

        Satellite s = it.next();
        
        s.setIndex(index);
        s.setLabel(STRINGS[15] + index);
        // Writes the new index into column 0 of row index. For example, after row 1 of three is
        // deleted, the sample that was at index 2 becomes index 1 both in the object and in the
        // table.
        view.tableModel.setValueAt(index, index, 0);
        
        ++index;
      }
      
      // Without a key the handler stops here; with a key it goes on to test the settings column.
      if (!hasKey) return;
    }
    
    
    if (column == view.columnIndex.get(STRINGS[1])) { // edit the settings

      final JFrame window = new JFrame(STRINGS[23]);
      final JPanel box = new JPanel();

      final JPanel dialog = new JPanel();
      
      box.add(dialog, STRINGS[20]);
      dialog.setLayout(new MigLayout("", STRINGS[25],
          STRINGS[8]));
      dialog.setBorder(new TitledBorder(new EtchedBorder(
          EtchedBorder.LOWERED, Color.DARK_GRAY,
              null), STRINGS[10], TitledBorder.CENTER,
          TitledBorder.TOP, null, null));

      final JLabel lblDuration = new JLabel(STRINGS[3]);
      dialog.add(lblDuration, STRINGS[7]);
      
      long duration = sample.getDuration();
      // The field shows the duration in the unit PanelUtils picks. For example, with a duration of
      // 90000 and a unit where convert(1, unit) is 60000, dec is 1.5.
      Unit2 selectedUnit = PanelUtils.largestUnit(duration);
      
      double dec = duration;
      dec /= Unit2.convert(1, selectedUnit);
      
      final JTextField domain = new JTextField();
      domain.setText(dec + "");
      domain.setColumns(10);

      dialog.add(domain, STRINGS[22]);
      
      final JComboBox<Unit2> unitCombo = new JComboBox<Unit2>(
        Unit2.values());
      
      // The unit is preselected so that the number in the field and the unit describe the same
      // duration.
      unitCombo.setSelectedItem(selectedUnit);
      
      dialog.add(unitCombo, STRINGS[24]);
      
      String[] ops = { STRINGS[14], STRINGS[5],
        STRINGS[0] };

      final JComboBox<String> combo = new JComboBox<String>(ops);
      
      dialog.add(combo, STRINGS[12]);

      final JPanel check = new JPanel();
      
      box.add(check, STRINGS[19]);

      final JButton applyBtn = new JButton(STRINGS[26]);
      applyBtn.addActionListener(ev -> {
        
        // parseDouble throws NumberFormatException for text that is not a number, and then the
        // sample and the table stay as they were and the window stays open.
        double dec2 = Double.parseDouble(domain.getText());
        
        Unit2 selUnit = (Unit2)unitCombo.getSelectedItem();
        String key2 = TrackListFrame.getCurrentKey();
        
        // Casting to long truncates toward zero, so any fraction of the base unit is dropped.
        long time = (long) Unit2.convert(dec2, selUnit);
        boolean hasKey2 = key2 != null;
        
        // dur starts at 0, so if the selected item matches none of the three comparisons below, a
        // duration of 0 is stored.
        long dur = 0L;

        // The first comparison replaces the duration, the second adds the time to it and the third
        // subtracts the time. Without a key, the first two store the result, update the cell and
        // hide the window at once.
        if (combo.getSelectedItem().equals(STRINGS[4])) {
          dur = time;
          if (!hasKey2) {
            sample.setDuration(dur);
            view.tableModel.setValueAt(PanelUtils.formatDuration(dur), row,
              column);
            window.setVisible(false);
            return;
          }
        }
        
        if (combo.getSelectedItem().equals(STRINGS[11])) {
          dur = (sample.getDuration() + time);
          if (!hasKey2) {
            sample.setDuration(dur);
            view.tableModel.setValueAt(PanelUtils.formatDuration(dur), row,
              column);
            window.setVisible(false);
            return;
          }
        }
        
        if (combo.getSelectedItem().equals(STRINGS[18])) {
          dur = (sample.getDuration() - time);
          
        }
        
        // With a key, or after the third comparison, the value reached is stored, the cell is
        // redrawn through PanelUtils.formatDuration and the window is hidden.
        sample.setDuration(dur);
        view.tableModel.setValueAt(PanelUtils.formatDuration(dur), row, column);
        window.setVisible(false);
      });
      
      check.setLayout(new MigLayout("", STRINGS[27], STRINGS[16]));
      check.add(applyBtn, STRINGS[6]);

      final JButton cancelBtn = new JButton(STRINGS[2]);
      cancelBtn.addActionListener(ev -> {
        // Cancel only hides the window and leaves the sample untouched.
        window.setVisible(false);
      });
      
      check.add(cancelBtn, STRINGS[17]);

      window.setAlwaysOnTop(true);
      window.setBounds(100, 100, 450, 200);
      window.add(box);
      window.setLocationRelativeTo(null);
      // DISPOSE_ON_CLOSE releases the window when it is closed from its title bar, whereas both
      // buttons only hide it.
      window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      window.setVisible(true);
      return;
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  /**
   * Holds the labels, messages, column names and layout constraints used above; it is built once
   * when the class loads.
   */
  private static final String[] STRINGS;
  
  // decodes the encoded string table: length-prefixed segments in two parts
  static {
    String[] strings = new String[28];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first part starts with a 7-character segment that is XORed with key 90. After each
    // segment, the next character gives the length of the following segment, and pos++ skips that
    // length character. When the first part runs out, the loop moves to the second part with a
    // first length of 2 and key 104, and it stops when that part runs out.
    int segmentLength = 7;
    int pos = -1;
    int key = 90;
    boolean secondPart = false;
    while (true) {
      if (packed.isEmpty()) { java.util.Arrays.fill(strings, ""); break; }
      pos++;
      strings[count++] = decode(packed.substring(pos, pos + segmentLength), key);
      if ((pos += segmentLength) < packedLength) {
        segmentLength = packed.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      segmentLength = 2;
      pos = -1;
      key = 104;
      secondPart = true;
    }
    STRINGS = strings;
  }

  /**
   * XORs each character with key ^ mask, where the mask cycles through seven values by index % 7,
   * and interns the result so that equal entries share one instance.
   */
  private static String decode(String segment, int key) {
    char[] chars = segment.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 11;
          break;
        case 1:
          mask = 43;
          break;
        case 2:
          mask = 115;
          break;
        case 3:
          mask = 8;
          break;
        case 4:
          mask = 60;
          break;
        case 5:
          mask = 19;
          break;
        default:
          mask = 45;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
