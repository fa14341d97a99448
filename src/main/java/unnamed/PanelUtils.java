package unnamed;

import geometry.CelestialBody;
import geometry.Matrix42;
import geometry.Point3f;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelUtils {
    private static final String[] strings;
    private static int phase = 0;
    private static final String EMPTY = "";
    private static final String NEWLINE = "\n";

    static {
        String[] decoded = new String[35];
        int count = 0;
        String packed = EMPTY;
        int packedLength = EMPTY.length();
        char chunkLength = '\u0006';
        PanelUtils.setPhase(46);
        int position = -1;
        int key = 104;
        boolean lastBlock = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // a chunk of at most one char is decoded once before its length is checked
            boolean checkLength = chars.length > 1;
            while (!checkLength || index < chars.length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                checkLength = true;
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = EMPTY;
            packedLength = EMPTY.length();
            chunkLength = '\u0007';
            position = -1;
            key = 52;
            lastBlock = true;
        }
        strings = decoded;
    }

    public static float truncate(double d) {
        return (float) ((int) (d * 1000.0)) / 1000.0F;
    }

    public static ValueEditor addTransformFields(JPanel panel, String str, String str1, Matrix42 matrix, AtomicInteger atomicInteger) {
        return addTransformFields(panel, str, str1, matrix, atomicInteger, matrix != null);
    }

    public static ValueEditor addTransformFields(JPanel panel, String str, String str1, Matrix42 matrix, AtomicInteger atomicInteger, boolean z) {
        ValueEditor editor = new ValueEditor();
        editor.xLabel = new JLabel(str + "");
        editor.prefix = str1;
        editor.showDelta = z;
        panel.add(editor.xLabel, strings[33] + atomicInteger.get() + strings[0]);
        editor.original = matrix;
        editor.xField = new JTextField();
        editor.xField.setColumns(10);
        editor.xField.setText(matrix != null ? EMPTY + truncate(matrix.m03) : EMPTY);
        panel.add(editor.xField, strings[32] + atomicInteger.get() + strings[15]);
        if (z) {
            float parseFloat = Float.parseFloat(editor.xField.getText());
            editor.xDeltaLabel = new JLabel();
            editor.xDeltaLabel.setText(str1 + strings[22] + ((parseFloat - matrix.m03 >= 0.0f) ? strings[19] : EMPTY) + truncate(parseFloat - matrix.m03) + EMPTY);
            panel.add(editor.xDeltaLabel, strings[32] + (atomicInteger.get() + 1) + strings[0]);
        }
        editor.yField = new JTextField();
        editor.yField.setColumns(10);
        editor.yField.setText(matrix != null ? EMPTY + truncate(matrix.m13) : EMPTY);
        panel.add(editor.yField, strings[27] + atomicInteger.get() + strings[0]);
        if (z) {
            float parseFloat2 = Float.parseFloat(editor.yField.getText());
            editor.yDeltaLabel = new JLabel();
            editor.yDeltaLabel.setText(str1 + strings[34] + ((parseFloat2 - matrix.m13 >= 0.0f) ? strings[30] : EMPTY) + truncate(parseFloat2 - matrix.m13) + EMPTY);
            panel.add(editor.yDeltaLabel, strings[27] + (atomicInteger.get() + 1) + strings[0]);
        }
        editor.zField = new JTextField();
        editor.zField.setColumns(10);
        editor.zField.setText(matrix != null ? EMPTY + truncate(matrix.m23) : EMPTY);
        panel.add(editor.zField, strings[11] + atomicInteger.get() + strings[0]);
        if (z) {
            float parseFloat3 = Float.parseFloat(editor.zField.getText());
            editor.zDeltaLabel = new JLabel();
            editor.zDeltaLabel.setText(str1 + strings[29] + ((parseFloat3 - matrix.m23 >= 0.0f) ? strings[30] : EMPTY) + truncate(parseFloat3 - matrix.m23) + EMPTY);
            panel.add(editor.zDeltaLabel, strings[11] + (atomicInteger.get() + 1) + strings[0]);
        }
        atomicInteger.set(atomicInteger.get() + 2);
        return editor;
    }

    public static OptionControls addCheckRow(JPanel panel, String str, int i) {
        return addCheckRow(panel, str, i, EMPTY, EMPTY, EMPTY, true, true);
    }

    public static OptionControls addCheckRow(JPanel panel, String str, int i, String str1, String str2, String str3, boolean z, boolean z2) {
        final OptionControls controls = new OptionControls();
        controls.title = str;
        controls.primaryBox = new JCheckBox(str, false);
        controls.primaryBox.setSelected(z);
        controls.secondaryBox = new JCheckBox(strings[17], false);
        controls.secondaryBox.setSelected(z2);
        final JLabel jLabel = new JLabel(strings[13]);
        jLabel.setEnabled(false);
        controls.startField = new JTextField(str1);
        controls.startField.setColumns(10);
        controls.startField.setEnabled(false);
        controls.endField = new JTextField(str2);
        controls.endField.setColumns(10);
        controls.endField.setEnabled(false);
        controls.valueField = new JTextField(str3);
        controls.valueField.setColumns(10);
        controls.valueField.setEnabled(false);
        controls.secondaryBox.addActionListener( e -> {
            JCheckBox jCheckBox = (JCheckBox) e.getSource();
            jLabel.setEnabled(jCheckBox.isSelected());
            controls.startField.setEnabled(jCheckBox.isSelected());
            controls.endField.setEnabled(jCheckBox.isSelected());
            controls.valueField.setEnabled(jCheckBox.isSelected());
        });
        controls.primaryBox.addActionListener( e -> {
            boolean isSelected = ((JCheckBox) e.getSource()).isSelected();
            controls.secondaryBox.setEnabled(isSelected);
            controls.secondaryBox.setSelected(false);
            if (!isSelected) {
                jLabel.setEnabled(isSelected);
                controls.startField.setEnabled(isSelected);
                controls.endField.setEnabled(isSelected);
                controls.valueField.setEnabled(isSelected);
            }
        });
        panel.add(controls.primaryBox, strings[1] + i + strings[9]);
        if (z2) {
            panel.add(controls.secondaryBox, strings[26] + i + strings[0]);
            panel.add(jLabel, strings[24] + i + strings[0]);
            panel.add(controls.startField, strings[2] + i + strings[0]);
            panel.add(controls.endField, strings[25] + i + strings[0]);
            panel.add(controls.valueField, strings[23] + i + strings[0]);
        }
        return controls;
    }

    public static void collectValues(OptionControls controls, SliderSpec spec) {
        if (controls == null || spec == null) {
            return;
        }
        spec.set(controls.title, controls.primaryBox.isSelected(), controls.secondaryBox.isSelected(), Float.parseFloat(controls.startField.getText()), Float.parseFloat(controls.endField.getText()), Float.parseFloat(controls.valueField.getText()));
    }

    public static void applyValues(SliderSpec spec, OptionControls controls) {
        controls.primaryBox.setSelected(spec.primarySelected);
        controls.secondaryBox.setSelected(spec.secondarySelected);
        controls.startField.setText(EMPTY + spec.start);
        controls.endField.setText(EMPTY + spec.end);
        JTextField jTextField = controls.valueField;
        jTextField.setText(EMPTY + spec.value);
        controls.secondaryBox.setEnabled(false);
        controls.startField.setEnabled(false);
        controls.endField.setEnabled(false);
        controls.valueField.setEnabled(false);
        if (spec.primarySelected) {
            controls.secondaryBox.setEnabled(true);
            if (spec.secondarySelected) {
                controls.startField.setEnabled(true);
                controls.endField.setEnabled(true);
                controls.valueField.setEnabled(true);
            }
        }
    }

    public static String formatDuration(long j) {
        long d = (long) (j / Unit2.span(1, Unit2.DAY));
        j = (long) (j % Unit2.span(1, Unit2.DAY));
        int offset = phaseOffset();
        long d2 = (long) (j / Unit2.span(1, Unit2.HOURS));
        j = (long) (j % Unit2.span(1, Unit2.HOURS));
        long d3 = (long) (j / Unit2.span(1, Unit2.MINUTES));
        j = (long) (j % Unit2.span(1, Unit2.MINUTES));
        long d4 = (long) (j / Unit2.span(1, Unit2.SECONDS));
        j = (long) (j % Unit2.span(1, Unit2.SECONDS));
        long d5 = (long) (j / Unit2.span(1, Unit2.MILLISECONDS));
        j = (long) (j % Unit2.span(1, Unit2.MILLISECONDS));
        String str = EMPTY;
        String str2 = str + (d != 0 ? d + strings[31] : EMPTY);
        String str3 = str2 + (d2 != 0 ? d2 + strings[3] : EMPTY);
        String str4 = str3 + (d3 != 0 ? d3 + strings[12] : EMPTY);
        String str5 = str4 + (d4 != 0 ? d4 + strings[14] : EMPTY);
        String formatted = str5 + (d5 != 0 ? d5 + strings[28] : EMPTY);
        if (MarkerState.current() == null) {
            phase = offset + 1;
        }
        return formatted;
    }

    public static Unit2 largestUnit(long j) {
        Unit2 unit = Unit2.SECONDS;
        long d = (long) (j / Unit2.span(1, Unit2.DAY));
        j = (long) (j % Unit2.span(1, Unit2.DAY));
        if (d != 0) {
            return Unit2.DAY;
        }
        long d2 = (long) (j / Unit2.span(1, Unit2.HOURS));
        j = (long) (j % Unit2.span(1, Unit2.HOURS));
        if (d2 != 0) {
            return Unit2.HOURS;
        }
        long d3 = (long) (j / Unit2.span(1, Unit2.MINUTES));
        j = (long) (j % Unit2.span(1, Unit2.MINUTES));
        if (d3 != 0) {
            return Unit2.MINUTES;
        }
        long d4 = (long) (j / Unit2.span(1, Unit2.SECONDS));
        j = (long) (j % Unit2.span(1, Unit2.SECONDS));
        if (d4 != 0) {
            return Unit2.SECONDS;
        }
        long d5 = (long) (j / Unit2.span(1, Unit2.MILLISECONDS));
        j = (long) (j % Unit2.span(1, Unit2.MILLISECONDS));
        return d5 != 0 ? Unit2.MILLISECONDS : unit;
    }

    public static void parseDate(String str, Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strings[18], Locale.FRANCE);
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            try {
                date = new SimpleDateFormat(strings[16], Locale.FRANCE).parse(str);
            } catch (ParseException e2) {
                String[] split = str.split(" ")[1].split(strings[6]);
                String str2 = split[2];
                calendar.set( Integer.parseInt(strings[21] + str2), (Integer.parseInt(split[1]) - 1), Integer.parseInt(split[0]));
                calendar.get(2);
                calendar.get(11);
                calendar.get(1);
                calendar.get(5);
                return;
            }
        }
        calendar.setTime(date);
    }

    public static String formatDate(Calendar calendar) {
        String str = EMPTY;
        int i = calendar.get(2) + 1;
        int i2 = calendar.get(1);
        int i3 = calendar.get(5);
        int i4 = calendar.get(11);
        int i5 = calendar.get(12);
        return str + (i3 < 10 ? EMPTY : EMPTY) + i3 + EMPTY + (i < 10 ? EMPTY : EMPTY) + i + EMPTY + i2 + (i4 < 10 ? strings[7] : " ") + i4 + EMPTY + (i5 < 10 ? EMPTY : EMPTY) + i5;
    }

    public static boolean writeMap(DataOutputStream dataOutputStream, HashMap<String, Integer> hashMap) {
        int i = getPhase();
        TreeMap treeMap = new TreeMap();
        Iterator it = hashMap.entrySet().iterator();
        // with phase 0 the first entry is taken without checking hasNext
        boolean checkNext = i != 0;
        while (!checkNext || it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            treeMap.put((Integer) entry.getValue(), (String) entry.getKey());
            checkNext = true;
        }
        try {
            String str = EMPTY;
            Iterator it2 = treeMap.entrySet().iterator();
            boolean z = i != 0;
            while (!z || it2.hasNext()) {
                Map.Entry entry2 = (Map.Entry) it2.next();
                ((Integer) entry2.getKey()).intValue();
                str = (str + ((String) entry2.getValue())) + EMPTY;
                z = true;
            }
            dataOutputStream.writeBytes(str + NEWLINE);
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return true;
    }

    public static boolean writeSignature(DataOutputStream dataOutputStream) {
        try {
            String str = EMPTY;
            String str2 = (str + strings[4]) + EMPTY;
            String str3 = (str2 + strings[5]) + EMPTY;
            String str4 = (str3 + strings[20]) + EMPTY;
            String str5 = (str4 + strings[8]) + EMPTY;
            String str6 = (str5 + strings[10]) + EMPTY;
            dataOutputStream.writeBytes(str6 + NEWLINE);
            return true;
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            return true;
        }
    }

    @Deprecated
    public static Matrix42 buildTransform(double d, double d2, double d3, double d4, double d5, double d6) {
        float f = (float) d;
        int i = getPhase();
        float f2 = (float) d2;
        float f3 = (float) d3;
        float f4 = (float) d4;
        float f5 = (float) d5;
        float f6 = f3 - f;
        float f7 = f4 - f2;
        float sqrt = (float) Math.sqrt((f6 * f6) + (f7 * f7));
        float f8 = (sqrt - f7) / f5;
        float f9 = 0.0f;
        float f10 = 0.0f;
        Matrix42 matrix = new Matrix42();
        matrix.setIdentity();
        if (d6 <= f8) {
            float sqrt2 = (float) Math.sqrt((sqrt * sqrt) - ((f7 + (d6 * f5)) * (f7 + (d6 * f5))));
            f9 = ((f7 * (f6 - sqrt2)) + (((float) d6) * f5 * f6)) / (sqrt * sqrt);
            f10 = ((f9 * f7) + sqrt2) / f6;
            if (i == 0) {
                f9 = f6 / sqrt;
                f10 = f7 / sqrt;
            }
        } else {
            f9 = f6 / sqrt;
            f10 = f7 / sqrt;
        }
        matrix.m00 = f10;
        matrix.m01 = -f9;
        matrix.m10 = f9;
        matrix.m11 = f10;
        matrix.m03 = (f3 * (1.0f - f10)) + (f4 * f9);
        matrix.m13 = (f4 * (1.0f - f10)) - (f3 * f9);
        return matrix;
    }

    @Deprecated
    public static Matrix42 buildTransformBetween(Point3f point3f, Point3f point3f2, CelestialBody celestialBody, CelestialBody celestialBody2, double d, double d2, boolean z) {
        int i = getPhase();
        CelestialBody normal = VectorMath.cross(celestialBody, celestialBody2);
        Matrix42 basis = new Matrix42();
        basis.setIdentity();
        basis.m00 = celestialBody.x;
        basis.m01 = celestialBody.y;
        basis.m02 = celestialBody.z;
        basis.m10 = celestialBody2.x;
        basis.m11 = celestialBody2.y;
        basis.m12 = celestialBody2.z;
        basis.m20 = normal.x;
        basis.m21 = normal.y;
        basis.m22 = normal.z;
        Matrix42 inverseBasis = new Matrix42(basis);
        inverseBasis.invert();
        double d3 = (basis.m00 * point3f.x) + (basis.m01 * point3f.y) + (basis.m02 * point3f.z);
        double d4 = (basis.m10 * point3f.x) + (basis.m11 * point3f.y) + (basis.m12 * point3f.z);
        double d5 = (basis.m00 * point3f2.x) + (basis.m01 * point3f2.y) + (basis.m02 * point3f2.z);
        double d6 = (basis.m10 * point3f2.x) + (basis.m11 * point3f2.y) + (basis.m12 * point3f2.z);
        double d7 = z ? 1.0d - d2 : d2;
        Matrix42 buildTransform = buildTransform(d3, d4, d5, d6, d, d7);
        if (z) {
            Matrix42 buildTransform2 = buildTransform(d3, d4, d5, d6, d, 1.0d);
            Matrix42 inverseFull = new Matrix42(buildTransform2);
            inverseFull.invert();
            buildTransform.mul(inverseFull);
        }
        Matrix42 result = new Matrix42();
        result.setIdentity();
        result.mul(inverseBasis);
        result.mul(buildTransform);
        result.mul(basis);
        if (i == 0) {
            MarkerState.register(new MarkerState[3]);
        }
        return result;
    }

    public static void setPhase(int a) {
        phase = a;
    }

    public static int getPhase() {
        return phase;
    }

    public static int phaseOffset() {
        if (getPhase() == 0) {
            return 47;
        }
        return 0;
    }
}
