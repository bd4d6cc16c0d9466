package com.lib.collageview.helpers.svg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the collage library's SVG reader. It reads plain SVG: the root svg element's
 * viewBox (or width/height) gives the size, and every path (d: M L H V C S Q T Z, arcs taken as
 * straight lines), rect, circle, ellipse, polygon and polyline becomes a shape, moved by the
 * viewBox origin.
 */
public class SVGParser {

    public static SVGItem parseStream(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        SVGItem item = null;
        Matrix offset = new Matrix();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("svg".equals(tag)) {
                float[] box = numbers(parser.getAttributeValue(null, "viewBox"));
                if (box.length == 4) {
                    item = new SVGItem(box[2], box[3]);
                    offset.setTranslate(-box[0], -box[1]);
                } else {
                    item = new SVGItem(number(parser.getAttributeValue(null, "width")),
                            number(parser.getAttributeValue(null, "height")));
                }
                continue;
            }
            if (item == null) {
                continue;
            }
            Path path = shape(parser, tag);
            if (path != null) {
                path.transform(offset);
                item.addPath(path);
            }
        }
        if (item == null) {
            throw new XmlPullParserException("no svg element");
        }
        return item;
    }

    private static Path shape(XmlPullParser parser, String tag) {
        Path path = new Path();
        switch (tag) {
            case "path":
                String d = parser.getAttributeValue(null, "d");
                if (d == null) {
                    return null;
                }
                parsePathData(d, path);
                return path;
            case "rect":
                float x = number(parser.getAttributeValue(null, "x"));
                float y = number(parser.getAttributeValue(null, "y"));
                path.addRect(x, y, x + number(parser.getAttributeValue(null, "width")),
                        y + number(parser.getAttributeValue(null, "height")), Path.Direction.CW);
                return path;
            case "circle":
                path.addCircle(number(parser.getAttributeValue(null, "cx")), number(parser.getAttributeValue(null, "cy")),
                        number(parser.getAttributeValue(null, "r")), Path.Direction.CW);
                return path;
            case "ellipse":
                float cx = number(parser.getAttributeValue(null, "cx"));
                float cy = number(parser.getAttributeValue(null, "cy"));
                float rx = number(parser.getAttributeValue(null, "rx"));
                float ry = number(parser.getAttributeValue(null, "ry"));
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return path;
            case "polygon":
            case "polyline":
                float[] points = numbers(parser.getAttributeValue(null, "points"));
                for (int i = 0; i + 1 < points.length; i += 2) {
                    if (i == 0) {
                        path.moveTo(points[i], points[i + 1]);
                    } else {
                        path.lineTo(points[i], points[i + 1]);
                    }
                }
                if ("polygon".equals(tag)) {
                    path.close();
                }
                return points.length >= 4 ? path : null;
            default:
                return null;
        }
    }

    private static float number(String value) {
        if (value == null) {
            return 0f;
        }
        float[] parsed = numbers(value);
        return parsed.length > 0 ? parsed[0] : 0f;
    }

    /**
     * The numbers of a list such as "0 0 100 50", "10,20" or "1.5-2e1.5" (units like px are
     * skipped).
     */
    private static float[] numbers(String value) {
        if (value == null) {
            return new float[0];
        }
        java.util.List<Float> list = new java.util.ArrayList<>();
        NumberReader reader = new NumberReader(value);
        while (reader.skipToNumber()) {
            list.add(reader.next());
        }
        float[] result = new float[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    private static void parsePathData(String d, Path path) {
        NumberReader reader = new NumberReader(d);
        char command = 'M';
        float x = 0, y = 0, startX = 0, startY = 0;
        float lastCtrlX = 0, lastCtrlY = 0;
        char lastCommand = ' ';
        int i;
        while ((i = reader.skipSeparators()) < d.length()) {
            char c = d.charAt(i);
            if (Character.isLetter(c) && c != 'e' && c != 'E') {
                command = c;
                reader.pos++;
                if (command == 'Z' || command == 'z') {
                    path.close();
                    x = startX;
                    y = startY;
                    lastCommand = command;
                    continue;
                }
            }
            boolean rel = Character.isLowerCase(command);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(command)) {
                case 'M':
                    x = ox + reader.next();
                    y = oy + reader.next();
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // Further pairs after a move are line segments.
                    command = rel ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + reader.next();
                    y = oy + reader.next();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + reader.next();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + reader.next();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + reader.next(), y1 = oy + reader.next();
                    float x2 = ox + reader.next(), y2 = oy + reader.next();
                    x = ox + reader.next();
                    y = oy + reader.next();
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    lastCtrlX = x2;
                    lastCtrlY = y2;
                    break;
                }
                case 'S': {
                    boolean smooth = "CcSs".indexOf(lastCommand) >= 0;
                    float x1 = smooth ? 2 * x - lastCtrlX : x, y1 = smooth ? 2 * y - lastCtrlY : y;
                    float x2 = ox + reader.next(), y2 = oy + reader.next();
                    x = ox + reader.next();
                    y = oy + reader.next();
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    lastCtrlX = x2;
                    lastCtrlY = y2;
                    break;
                }
                case 'Q': {
                    float x1 = ox + reader.next(), y1 = oy + reader.next();
                    x = ox + reader.next();
                    y = oy + reader.next();
                    path.quadTo(x1, y1, x, y);
                    lastCtrlX = x1;
                    lastCtrlY = y1;
                    break;
                }
                case 'T': {
                    boolean smooth = "QqTt".indexOf(lastCommand) >= 0;
                    float x1 = smooth ? 2 * x - lastCtrlX : x, y1 = smooth ? 2 * y - lastCtrlY : y;
                    x = ox + reader.next();
                    y = oy + reader.next();
                    path.quadTo(x1, y1, x, y);
                    lastCtrlX = x1;
                    lastCtrlY = y1;
                    break;
                }
                case 'A':
                    for (int k = 0; k < 5; k++) {
                        reader.next();
                    }
                    x = ox + reader.next();
                    y = oy + reader.next();
                    path.lineTo(x, y);
                    break;
                default:
                    // Unknown command: skip one character so parsing goes on.
                    reader.pos++;
                    break;
            }
            lastCommand = command;
        }
    }

    /**
     * Reads numbers one by one from SVG text, skipping spaces, commas and letters between them.
     */
    private static class NumberReader {
        private final String text;
        int pos;

        NumberReader(String text) {
            this.text = text;
        }

        int skipSeparators() {
            while (pos < text.length() && (Character.isWhitespace(text.charAt(pos)) || text.charAt(pos) == ',')) {
                pos++;
            }
            return pos;
        }

        boolean skipToNumber() {
            while (pos < text.length() && !isNumberStart(text.charAt(pos))) {
                pos++;
            }
            return pos < text.length();
        }

        private static boolean isNumberStart(char c) {
            return Character.isDigit(c) || c == '-' || c == '+' || c == '.';
        }

        float next() {
            skipToNumber();
            int start = pos;
            boolean dot = false;
            boolean exponent = false;
            if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
                pos++;
            }
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (Character.isDigit(c)) {
                    pos++;
                } else if (c == '.' && !dot && !exponent) {
                    dot = true;
                    pos++;
                } else if ((c == 'e' || c == 'E') && !exponent && pos + 1 < text.length()
                        && (Character.isDigit(text.charAt(pos + 1)) || text.charAt(pos + 1) == '-' || text.charAt(pos + 1) == '+')) {
                    exponent = true;
                    pos += 2;
                } else {
                    break;
                }
            }
            if (start == pos) {
                return 0f;
            }
            try {
                return Float.parseFloat(text.substring(start, pos));
            } catch (NumberFormatException e) {
                return 0f;
            }
        }
    }
}
