package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SceneSettingsFrame extends JFrame
{
    private JPanel contentPanel;
    private JPanel topPanel;
    private JPanel actionPanel;
    private JPanel sliderPanel;
    private JPanel timePanel;

    Guard viewport;
    Track track;
    geometry.Vector3 offset = new geometry.Vector3();
    double rotationX = 0;
    double rotationY = 0;
    double rotationZ = 0;
    geometry.Vector3 pivot = VectorMath.zero();
    double angle = 0;
    double scaleX = 0;
    double scaleY = 0;
    double scaleZ = 0;

    private JSlider translateXSlider;
    private JSlider translateYSlider;
    private JSlider translateZSlider;
    private JSlider rotateXSlider;
    private JSlider rotateYSlider;
    private JSlider rotateZSlider;
    private JSlider timeSlider;

    private static final String[] STRINGS;

    // Texts and layout constraints are stored encoded and decoded once when the class loads
    static
    {
        String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true)
        {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); STRINGS = decoded; break outer; }
            int key = 63;
            String chunk = data.substring(++position, position + chunkLength);
            int mode = -1;
            while (true)
            {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do
                {
                    int mask;
                    switch (index % 7)
                    {
                        case 0:
                            mask = 17;
                            break;
                        case 1:
                            mask = 111;
                            break;
                        case 2:
                            mask = 78;
                            break;
                        case 3:
                            mask = 43;
                            break;
                        case 4:
                            mask = 103;
                            break;
                        case 5:
                            mask = 111;
                            break;
                        default:
                            mask = 35;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                while (index < chars.length);

                String value = new String(chars).intern();
                if (mode == 0)
                {
                    decoded[count++] = value;
                    if ((position += chunkLength) >= dataLength)
                    {
                        STRINGS = decoded;
                        break outer;
                    }
                    chunkLength = data.charAt(position);
                }
                else
                {
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength)
                    {
                        chunkLength = data.charAt(position);
                        continue outer;
                    }
                    // the first block is done, continue with the second one
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u0005';
                    position = -1;
                }
                key = 85;
                chunk = data.substring(++position, position + chunkLength);
                mode = 0;
            }
        }
    }

    public SceneSettingsFrame(MainWindow3 window, Track track)
    {
        if (track == null)
            return;

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setBounds(100, 100, 700, 300);
        setPreferredSize(new Dimension(700, 700));

        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", STRINGS[9], STRINGS[17]));

        setAlwaysOnTop(true);

        this.viewport = window.getController();
        this.track = track;

        Category category = this.track.getCategory();
        if (category == null)
            return;

        if (this.track == null)
            return;

        topPanel = new JPanel();
        topPanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[13]));
        contentPanel.add(topPanel, STRINGS[30]);

        actionPanel = new JPanel();
        actionPanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[12]));
        TitledBorder actionPanelBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[10], TitledBorder.CENTER, TitledBorder.TOP, null, null);
        actionPanel.setBorder(actionPanelBorder);
        topPanel.add(actionPanel, STRINGS[7]);

        JLabel label = new JLabel(STRINGS[2]);
        actionPanel.add(label, STRINGS[27]);

        JLabel titleLabel = new JLabel(category.getTitle());
        actionPanel.add(titleLabel, STRINGS[19]);

        JButton applyButton = new JButton(STRINGS[32]);
        applyButton.addActionListener(e ->
        {
            geometry.Matrix4 m = new geometry.Matrix4();
            m.setIdentity();
            category.applyTransform(m, category.getProperties(), true, true, true);
            MainWindow3.saveItem(category);
        });
        actionPanel.add(applyButton, STRINGS[11]);

        JButton resetButton = new JButton(STRINGS[29]);
        resetButton.addActionListener(e ->
        {
            reset();
        });
        actionPanel.add(resetButton, STRINGS[22]);

        sliderPanel = new JPanel();
        sliderPanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[12]));
        TitledBorder sliderPanelBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[8], TitledBorder.CENTER, TitledBorder.TOP, null, null);
        sliderPanel.setBorder(sliderPanelBorder);
        topPanel.add(sliderPanel, STRINGS[4]);

        CheckRowValues slTranslateX = this.track.getSliderSpecs().translateX;
        CheckRowValues slTranslateY = this.track.getSliderSpecs().translateY;
        CheckRowValues slTranslateZ = this.track.getSliderSpecs().translateZ;
        CheckRowValues slRotateX = this.track.getSliderSpecs().rotateX;
        CheckRowValues slRotateY = this.track.getSliderSpecs().rotateY;
        CheckRowValues slRotateZ = this.track.getSliderSpecs().rotateZ;

        PageFlags flags = new PageFlags(0);
        translateXSlider = createSlider(slTranslateX, flags);
        translateYSlider = createSlider(slTranslateY, flags);
        translateZSlider = createSlider(slTranslateZ, flags);
        rotateXSlider = createSlider(slRotateX, flags);
        rotateYSlider = createSlider(slRotateY, flags);
        rotateZSlider = createSlider(slRotateZ, flags);

        timePanel = new JPanel();
        timePanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[12]));
        TitledBorder timePanelBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[28], TitledBorder.CENTER, TitledBorder.TOP, null, null);
        timePanel.setBorder(timePanelBorder);
        topPanel.add(timePanel, STRINGS[1]);

        if (this.track.getTimeline() != null)
        {
            PropertyMap categoryProperties = this.track.getProperties();
            this.track.setProperties(categoryProperties);
            timeSlider = createTimeSlider();
        }

        this.track.resetState();
        if (this.track.getTimeline() != null)
        {
            this.track.applyState();
        }

        reset();
    }

    @Deprecated
    private void reset()
    {
        offset.set(0, 0 ,0);
        angle = 0;
        if (translateXSlider != null) translateXSlider.setValue((translateXSlider.getMaximum() + translateXSlider.getMinimum()) / 2);
        if (translateYSlider != null) translateYSlider.setValue((translateYSlider.getMaximum() + translateYSlider.getMinimum()) / 2);
        if (translateZSlider != null) translateZSlider.setValue((translateZSlider.getMaximum() + translateZSlider.getMinimum()) / 2);
        if (rotateXSlider != null) rotateXSlider.setValue((rotateXSlider.getMaximum() + rotateXSlider.getMinimum()) / 2);
        if (rotateYSlider != null) rotateYSlider.setValue((rotateYSlider.getMaximum() + rotateYSlider.getMinimum()) / 2);
        if (rotateZSlider != null) rotateZSlider.setValue((rotateZSlider.getMaximum() + rotateZSlider.getMinimum()) / 2);
        if (timeSlider != null) timeSlider.setValue(0);
        refreshView(true, true);
    }

    private JSlider createTimeSlider()
    {
        JLabel label = new JLabel(STRINGS[6]);
        timePanel.add(label, STRINGS[7]);

        long sda = track.getStartDate().getTimeInMillis();
        long eda = track.getEndDate().getTimeInMillis();
        final long startDate =  sda;
        final long endDate =  eda;
        // slider range in seconds
        final int length = (int) ((endDate - startDate) / 1000);
        final int value = 0;
        JSlider timeSlider = new JSlider(JSlider.HORIZONTAL, 0, length, value);
        TimeSliderListener listener = new TimeSliderListener(this, startDate);
        timeSlider.addChangeListener(listener);
        timeSlider.setMajorTickSpacing(length / 10);
        timeSlider.setPaintTicks(true);
        timeSlider.setPaintLabels(true);
        timePanel.add(timeSlider, STRINGS[14]);

        return timeSlider;
    }

    @Deprecated
    private JSlider createSlider(CheckRowValues values, PageFlags flags)
    {
        int[] keys = RecordFrame.getKeys();

        double min = values.minValue;
        double max = values.maxValue;
        JSlider slider = null;

        if (values.enabled && values.visible)
        {
            JLabel label = new JLabel(values.label);
            sliderPanel.add(label, STRINGS[3] + flags.getCount() + STRINGS[23]);

            int value = (int) ((min + max) / 2);
            slider = new JSlider(JSlider.HORIZONTAL, (int) min, (int) max, value);
            // remember the starting value for the axis this slider controls
            checks:
            {
                if (values.label.equals(STRINGS[26]))
                {
                    rotationX = value;
                    if (keys != null)
                        break checks;
                }
                if (values.label.equals(STRINGS[20]))
                {
                    rotationY = value;
                    if (keys != null)
                        break checks;
                }
                if (values.label.equals(STRINGS[21]))
                {
                    rotationZ = value;
                    if (keys != null)
                        break checks;
                }
                if (values.label.equals(STRINGS[15]))
                {
                    scaleX = value;
                    if (keys != null)
                        break checks;
                }
                if (values.label.equals(STRINGS[0]))
                {
                    scaleY = value;
                    if (keys != null)
                        break checks;
                }
                if (values.label.equals(STRINGS[24]))
                {
                    scaleZ = value;
                }
            }
            SliderListener listener = new SliderListener(this, value, values);
            slider.addChangeListener(listener);
            slider.setMajorTickSpacing((int)  values.tickSpacing);
            slider.setPaintTicks(true);
            slider.setPaintLabels(true);
            sliderPanel.add(slider, STRINGS[5] + flags.getCount() + STRINGS[31]);

            flags.setCount(flags.getCount() + 1);
        }

        return slider;
    }

    @Deprecated
    void refreshView(boolean selected, boolean preferTrack)
    {
        ActiveItem item = AppContext2.getContext().getActiveItem();
        geometry.Vector3 p = item.project(offset, true);

        geometry.Vector3 scale = item.project(new geometry.Vector3(1, 1, 1), true);
        scale.x = Math.abs(scale.x);
        scale.y = Math.abs(scale.y);
        scale.z = Math.abs(scale.z);

        geometry.Matrix42 q = new geometry.Matrix42();
        q.setIdentity();

        geometry.Matrix4 m = MatrixMath.buildMatrix(p.x, p.y, p.z, angle, pivot.x, pivot.y, pivot.z, q.m03, q.m13, q.m23, scale.x, scale.y, scale.z);
        Category category = track.getCategory();

        if (category == null)
            return;

        PropertyMap p2 = null;
        if (preferTrack)
        {
            p2 = track.getProperties();
        }
        else
        {
            p2 = category.getProperties();
        }

        category.applyTransform(m, p2, true, selected, true);


        geometry.Matrix4 trsm = Track.buildMatrix(p2, category);
        geometry.Matrix4 m2 = new geometry.Matrix4(trsm);
        updateTracks(track, m, m2, selected);
    }

    @Deprecated
    private void updateTracks(Track track, geometry.Matrix4 m, geometry.Matrix4 trsm, boolean selected)
    {
        int[] keys = RecordFrame.getKeys();

        ArrayList<Track> tracks = track.getChildren();
        if (tracks != null && tracks.size() > 0)
        {
            BoundingBox bb2 = track.getCategory().getBoundingBox();
            geometry.Matrix4 m2 = new geometry.Matrix4();

            Iterator<Track> it = tracks.iterator();
            while (it.hasNext())
            {
                Track track2 = it.next();
                Keyframe keyframe = track2.getKeyframes().get(0);
                boolean active = keyframe.isActive();
                Category category2 = track2.getCategory();

                if (active)
                {
                    geometry.Point32 p2d = new geometry.Point32(category2.getBoundingBox().getCenter());
                    double d = bb2.pointDistance(p2d.x, p2d.y, p2d.z);
                    // children that are away from the parent's bounds are left as they are
                    if (d > 0.1 && keys != null)
                        continue;
                    if (keyframe.isActive())
                    {
                        int answer = JOptionPane.showConfirmDialog(this, STRINGS[25], STRINGS[16], JOptionPane.YES_NO_OPTION);
                        if (answer == JOptionPane.YES_OPTION)
                        {
                            keyframe.setActive(false);
                        }
                    }
                }

                m2.setIdentity();
                PropertyMap p2 = category2.getProperties();
                geometry.Matrix4 tm = Track.buildMatrix(p2, category2);
                m2.mul(trsm);
                m2.mul(m);
                geometry.Matrix4 invTrsm = new geometry.Matrix4(trsm);
                invTrsm.invert();
                if (invTrsm != null)
                {
                    m2.mul(invTrsm);
                }
                updateTracks(track2, m2, tm, selected);

                m2.mul(tm);
                category2.applyTransform(m2, p2, selected, true);
            }
        }
    }
}
