package org.lanrolin.workflow.xpdl.util;

import org.lanrolin.workflow.WorkflowComponent;

/**
 * A duration as written in XPDL: a bare number, read in the unit the caller gives
 * (e.g. "30"), or parts marked with the <code>DurationUnit</code> letters
 * (e.g. "1D12h").
 */
public class Duration implements WorkflowComponent {

    private String duration;

    public Duration(String duration_) {
        // Trimmed once here; a null or blank value later counts as zero milliseconds.
        duration = duration_ == null ? null : duration_.trim();
    }

    public String getDuration() {
        return duration;
    }

    /**
     * The duration in milliseconds; a bare number is read in <code>unit</code>.
     */
    public long getDurationInMilliseconds(DurationUnit unit) {
        if (duration == null || duration.length() == 0) {
            return 0;
        }
        long total = 0;
        StringBuffer number = new StringBuffer();
        for (int i = 0; i < duration.length(); i++) {
            char c = duration.charAt(i);
            // Digits and dots collect into one number and whitespace is skipped, so "1 D" equals
            // "1D". A value like "1.2.3" fails in parseDouble.
            if (Character.isDigit(c) || c == '.') {
                number.append(c);
                continue;
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            DurationUnit part = DurationUnit.stringToType(String.valueOf(c));
            // A letter that is not a DurationUnit, or a unit letter with no number before it, is
            // rejected.
            if (part == null || number.length() == 0) {
                throw new IllegalArgumentException("Invalid duration: " + duration);
            }
            // Fractions are allowed, and the product is truncated to whole milliseconds; for
            // example, 1.5 of a 1000 ms unit adds 1500.
            total += (long) (Double.parseDouble(number.toString()) * part.toMilliseconds());
            number.setLength(0);
        }
        // A trailing number with no letter is read in the caller's unit; for example, "2" with a
        // 60000 ms unit gives 120000. A null unit fails only in this case.
        if (number.length() > 0) {
            total += (long) (Double.parseDouble(number.toString()) * unit.toMilliseconds());
        }
        return total;
    }

    public String toString() {
        return duration;
    }

}
