/*
 * Builds a form of five labeled spinners, each starting from a static AppSettings field, plus a
 * save button. Labels go through Localizer, and layout constraints come from the table s.
 * AppSettings changes only when save is pressed, which reads every spinner and writes all five
 * fields back together.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel of spinners that edit the values held in AppSettings.
 */
public class SettingsPanel4 extends JPanel {
    
    private static final long serialVersionUID = 1L;
    /**
     * Text table filled once in the static block and read by index for labels and layout
     * constraints.
     */
    private static final String[] s;

    static {
        String[] table = new String[19];
        int[] mask = {101, 5, 16, 73, 13, 114, 40};
        int count = unpack(table, 0, "", '\b', 26, mask);
        unpack(table, count, "", '5', 39, mask);
        s = table;
    }

    /**
     * Stores the length-prefixed entries of packed into table from index count on,
     * each char xor'ed with key and the mask; returns the next free index.
     */
    private static int unpack(String[] table, int count, String packed, int length, int key, int[] mask) {
        int pos = 0;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); return table.length; }
            // Each entry starts right after its length char, and char j of an entry is xor'ed with
            // key and mask[j % 7], so the mask cycle restarts with every entry.
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ mask[j % 7];
            }
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }
    
    public SettingsPanel4() {
        setLayout(new MigLayout("", s[6], s[2]));
        
        JLabel lblStockSize = new JLabel(Localizer.translate(s[17]));
        // SpinnerNumberModel throws IllegalArgumentException for an initial value outside its
        // bounds, so stockSize must lie in 3..10 here; whole-number arguments make the model hold
        // Integer values, as the save handler's cast expects.
        SpinnerNumberModel stockSizeModel = new SpinnerNumberModel(
            AppSettings.stockSize, 3, 10, 1);
        JSpinner txtStockSize = new JSpinner();
        txtStockSize.setModel(stockSizeModel);
        
        add(lblStockSize, s[3]);
        add(txtStockSize, s[8]);
        
        JLabel lblExplorationRate = new JLabel(Localizer.translate(s[7]));
        // Double bounds give Double values; the starting rate must lie in 0.05..1.0, stepping by
        // 0.05.
        SpinnerNumberModel explorationModel = new SpinnerNumberModel(
            AppSettings.explorationRate, 0.05, 1.0, 0.05);
        JSpinner txtExplorationRate = new JSpinner();
        txtExplorationRate.setModel(explorationModel);
        
        add(lblExplorationRate, s[12]);
        add(txtExplorationRate, s[13]);
        
        JLabel lblLearningRate = new JLabel(Localizer.translate(s[14]));
        // Learning rate is limited to 0.1..1.0 with the same 0.05 step.
        SpinnerNumberModel learningModel = new SpinnerNumberModel(
            AppSettings.learningRate, 0.1, 1.0, 0.05);
        JSpinner txtLearningRate = new JSpinner();
        txtLearningRate.setModel(learningModel);
        
        add(lblLearningRate, s[18]);
        add(txtLearningRate, s[0]);
        
        JLabel lblMaxProducts = new JLabel(Localizer.translate(s[9]));
        // Product limit is 1..50 in steps of 1, Integer-valued like stock size.
        SpinnerNumberModel maxProductsModel = new SpinnerNumberModel(
            AppSettings.maxProducts, 1, 50, 1);
        JSpinner txtMaxProducts = new JSpinner();
        txtMaxProducts.setModel(maxProductsModel);
        
        add(lblMaxProducts, s[15]);
        add(txtMaxProducts, s[10]);
        
        // shown as the stored value times 1000
        JLabel lblAddProduct = new JLabel(Localizer.translate(s[4]));
        // The display range 0..10 in 0.5 steps covers stored values 0 to 0.01 in steps of 0.0005,
        // so a stored 0.002 shows as 2.0.
        SpinnerNumberModel addProductModel = new SpinnerNumberModel(
            AppSettings.addProduct * 1000.0, 0.0, 10.0, 0.5);
        JSpinner txtAddProduct = new JSpinner();
        txtAddProduct.setModel(addProductModel);
        
        add(lblAddProduct, s[1]);
        add(txtAddProduct, s[5]);
        
        JButton btnSave = new JButton(Localizer.translate(s[11]));
        // Nothing is written until this runs; editing a spinner alone leaves AppSettings
        // unchanged.
        btnSave.addActionListener(e -> {
            // Get values from spinners
            int newStockSize = (Integer) txtStockSize.getValue();
            double newD = (Double) txtExplorationRate.getValue();
            double newN = (Double) txtLearningRate.getValue();
            int newMaxProducts = (Integer) txtMaxProducts.getValue();
            // Undoes the display scaling: 2.5 on the spinner stores 0.0025.
            double newM = (Double) txtAddProduct.getValue() / 1000.0;
            
            AppSettings.stockSize = newStockSize;
            AppSettings.maxProducts = newMaxProducts;
            // The three rates are narrowed to float on assignment.
            AppSettings.explorationRate = (float) newD;
            AppSettings.learningRate = (float) newN;
            AppSettings.addProduct = (float) newM;
        });
        add(btnSave, s[16]);
    }
}
