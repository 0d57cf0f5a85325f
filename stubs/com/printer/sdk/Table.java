/* Stand-in for the printer SDK's Table (the printer SDK is not served; this connects over the host's Bluetooth and writes plain printer bytes): rows of text split on a separator and laid out in fixed-width columns. */
package com.printer.sdk;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * A text table: a title row and data rows, each one string whose columns are split on the
 * separator. Column widths count printer columns, where a GBK character takes as many columns as
 * it has bytes (ASCII 1, Chinese 2).
 */
public class Table {

    private static final Charset GBK = Charset.forName("GBK");

    private final String separator;
    private final int[] columnWidths;
    private final List<String> rows = new ArrayList<>();

    public Table(String title, String separator, int[] columnWidths) {
        this.separator = separator;
        this.columnWidths = columnWidths == null ? new int[0] : columnWidths.clone();
        rows.add(title == null ? "" : title);
    }

    public void addRow(String row) {
        rows.add(row == null ? "" : row);
    }

    /**
     * The whole table as text, one line per row, each ending in "\n". Each cell is cut to its
     * column width (never inside a character) and padded with spaces; the last column is not
     * padded. Cells beyond the given widths are dropped.
     */
    String toText() {
        StringBuilder text = new StringBuilder();
        for (String row : rows) {
            String[] cells = split(row);
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < columnWidths.length; i++) {
                String cell = i < cells.length ? cells[i] : "";
                String fitted = cut(cell, columnWidths[i]);
                line.append(fitted);
                if (i < columnWidths.length - 1) {
                    for (int pad = width(fitted); pad < columnWidths[i]; pad++) {
                        line.append(' ');
                    }
                }
            }
            text.append(line).append('\n');
        }
        return text.toString();
    }

    private String[] split(String row) {
        if (separator == null || separator.isEmpty()) {
            return new String[]{row};
        }
        List<String> cells = new ArrayList<>();
        int start = 0;
        int at;
        while ((at = row.indexOf(separator, start)) >= 0) {
            cells.add(row.substring(start, at));
            start = at + separator.length();
        }
        cells.add(row.substring(start));
        return cells.toArray(new String[0]);
    }

    /** Printer columns that text takes: its GBK byte count. */
    static int width(String text) {
        return text.getBytes(GBK).length;
    }

    private static String cut(String text, int maxWidth) {
        if (width(text) <= maxWidth) {
            return text;
        }
        StringBuilder kept = new StringBuilder();
        int used = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            int w = width(ch);
            if (used + w > maxWidth) {
                break;
            }
            kept.append(ch);
            used += w;
            i += Character.charCount(codePoint);
        }
        return kept.toString();
    }
}
