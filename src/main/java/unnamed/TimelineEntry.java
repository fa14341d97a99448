package unnamed;

import geometry.Point2d2;
import org.jogamp.vecmath.Point2d;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;

public class TimelineEntry extends RootItem implements Describable2 {

    private String label = "";
    private static final String[] labels;

    // Decodes the packed label strings.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0018';
        int key = 88;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0005';
            key = 72;
            pos = -1;
            lastPart = true;
        }
        labels = decoded;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    TimelineEntry() {
        super();
    }

    TimelineEntry(String name) {
        super();
        this.name = name;
    }

    TimelineEntry(String[] items, String title, ArrayList<String> rng, String subtitle, String startYear,
                  String endYear, Calendar startDate, Calendar
                          endDate, Calendar startCalendar, Calendar endCalendar, Calendar calendar, Calendar calendar1, String description, String notes) {
        super(items, title, rng, subtitle, startYear + "", endYear, startDate, endDate, startCalendar,
                endCalendar, calendar, calendar1, description, notes);
    }

    @Override
    public boolean layout(int yOffset) {
        this.yOffset = yOffset;
        int y = yOffset + getLayoutMetrics().height;
        for (RootItem yr : children) {
            yr.layout(y);
            y += getLayoutMetrics().spacing;
        }
        return true;
    }

    @Override
    public boolean paint(boolean graphics, Point2d2 transform, Graphics2D g, Calendar lineOffset, RowLayout layout, HitResult result, int h) {
        if (!view.isActive() && !enabled) {
            return false;
        }
        boolean hit = false;
        Color border = new Color(100, 100, 100);
        Stroke stroke = null;
        BasicStroke stroke2 = new BasicStroke(0.5f);
        Composite comp = null;
        Composite comp2 = null;

        AffineTransform rotation = new AffineTransform();
        rotation.setToIdentity();

        LayoutMetrics m = getLayoutMetrics();
        int height = m.height;
        int spacing = m.spacing;
        int y = m.offset;

        String text = name + "";
        Color titleColor = new Color(255, 255, 255);
        if (Drawing.fillOrHit(graphics, transform, g, new Point2d(0, yOffset), y,
                height + (spacing * children.size()), FillStyle.FILLED, titleColor,
                border, stroke, stroke2, comp,
                comp2)) {
            hit = true;
            result.item = this;
        }


        if (graphics) {
            Drawing.drawLine(g, new Point2d(0, yOffset), new Point2d(h, yOffset), border, stroke2, comp2);
        }
        if (graphics) {
            Font font = new Font(TimelineEntry.labels[12], Font.PLAIN, 16);
            float textWidth =
                    Drawing.measureText(g, text, font);
            Drawing.drawText(g, text, new Point2d(0, yOffset + 0.5 * height + 0.5 * textWidth),
                    font, false,
                    new Color(0, 0, 0),
                    new Color(0, 0, 0), 2, 0, rotation);
        }
        for (RootItem yi : children) {
            if (yi.paint(graphics, transform, g, lineOffset, layout, result, h)) {
                hit = true;
            }
        }
        return hit;
    }

    @Override
    public boolean paintOutline(boolean caret, Point2d2 cursor, Graphics2D g, Calendar lineOffset, RowLayout layout1,
                                HitResult hitResult, int h) {
        if (!view.isActive() && !enabled) {
            return false;
        }
        boolean hit = false;
        Color border = new Color(100, 100, 100);
        Stroke stroke = null;
        BasicStroke stroke2 = new BasicStroke(0.5f);
        Composite comp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
        Composite comp2 = null;
        AffineTransform rotation = new AffineTransform();

        rotation.setToIdentity();

        LayoutMetrics m = getLayoutMetrics();
        int height = m.height;
        int spacing = m.spacing;
        int y = m.offset;
        if (caret) {
            Drawing.drawLine(g, new Point2d(0, yOffset), new Point2d(h, yOffset), border, stroke2, comp2);

        }
        for (RootItem zr : children) {
            if (zr.paintOutline(caret, cursor, g, lineOffset, layout1, hitResult, h)) {
                hit = true;
            }
        }
        return hit;
    }

    @Override
    public boolean validate(AddNotification warnings) {
        for (RootItem r : children) {
            if (!((Region2) r).validate(warnings)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String describe() {
        String name = this.name;
        String[] lines = labels;

        String description = lines[0] + name + lines[1];
        description += lines[8];
        String start = DateTimeUtils.formatWithPattern(getStartCalendar().getTime(), lines[7]);
        String end = DateTimeUtils.formatWithPattern(getEndCalendar().getTime(), lines[5]);
        description +=
                lines[10] + start + lines[11] + end + lines[3] +
                        lines[2] + getSpan() + lines[6];
        if (tags != null && tags.size() > 0) {
            description += lines[4];
            for (String r : getTagList()) {
                description += lines[13] + r + lines[6];
            }
        }
        return description;
    }

    @Override
    public String getTitle() {
        return labels[9];
    }
}
