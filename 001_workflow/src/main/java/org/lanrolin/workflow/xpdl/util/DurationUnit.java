package org.lanrolin.workflow.xpdl.util;

import java.util.HashMap;
import java.util.Iterator;

import org.lanrolin.workflow.WorkflowComponent;

/**
 * Describes a single duration unit.
 * <p>
 * Accepted types are:
 * <ol type="1">
 *     <li><code>DurationUnit.TYPE_YEAR</code>,</li>
 *     <li><code>DurationUnit.TYPE_MONTH</code>,</li>
 *     <li><code>DurationUnit.TYPE_DAY</code>,</li>
 *     <li><code>DurationUnit.TYPE_HOUR</code>,</li>
 *     <li><code>DurationUnit.TYPE_MINUTE</code>,</li>
 *     <li><code>DurationUnit.TYPE_SECOND</code>.</li>
 * </ol>
 * <p>
 * Use <code>static</code> <code>YEAR</code>, <code>MONTH</code>,
 * <code>DAY</code>, <code>HOUR</code>, <code>MINUTE</code> or
 * <code>SECOND</code> definitions for submitting these parameters.
 */
public final class DurationUnit implements WorkflowComponent  {

    public static final int TYPE_YEAR   = 1;
    public static final int TYPE_MONTH  = 2;
    public static final int TYPE_DAY    = 3;
    public static final int TYPE_HOUR   = 4;
    public static final int TYPE_MINUTE = 5;
    public static final int TYPE_SECOND = 6;

    /**
     * The constructor is private, so these six are the only instances. equals is not overridden,
     * so the maps below key on identity.
     */
    public static final DurationUnit YEAR   = new DurationUnit(TYPE_YEAR);
    public static final DurationUnit MONTH  = new DurationUnit(TYPE_MONTH);
    public static final DurationUnit DAY    = new DurationUnit(TYPE_DAY);
    public static final DurationUnit HOUR   = new DurationUnit(TYPE_HOUR);
    public static final DurationUnit MINUTE = new DurationUnit(TYPE_MINUTE);
    public static final DurationUnit SECOND = new DurationUnit(TYPE_SECOND);

    private static HashMap stringMap;
    private static HashMap unitToMillisecondsMap;

    static {
        // The constants are declared above this block, so they are already non-null when they are
        // used as keys here.
        stringMap = new HashMap();
        stringMap.put(YEAR  , "Y");
        stringMap.put(MONTH , "M");
        stringMap.put(DAY   , "D");
        stringMap.put(HOUR  , "h");
        stringMap.put(MINUTE, "m");
        stringMap.put(SECOND, "s");

        unitToMillisecondsMap = new HashMap();

        //Assume 1 year has 365 exact days
        //Assume 1 month has 30 exact days
        unitToMillisecondsMap.put(SECOND, new Long(1000));
        unitToMillisecondsMap.put(MINUTE, new Long(60000));
        unitToMillisecondsMap.put(HOUR  , new Long(3600000));
        unitToMillisecondsMap.put(DAY   , new Long(86400000));
        // 30 days × 86,400,000 ms = 2,592,000,000, which exceeds int range, hence the long
        // literal. A year is 365 × 86,400,000 = 31,536,000,000.
        unitToMillisecondsMap.put(MONTH , new Long(2592000000l));
        unitToMillisecondsMap.put(YEAR  , new Long(31536000000l));

    }

    private int value;

    private DurationUnit(int value) {
        this.value = value;
    }

        /**
         * Retrieves the <code>DurationUnit</code>'s value as integer.
     * It is, one of the following integer constants:
         * <code>TYPE_YEAR</code>, <code>TYPE_MONTH</code>, <code>TYPE_DAY</code>,
         * <code>TYPE_HOUR</code>, <code>TYPE_MINUTE</code>, <code>TYPE_SECOND</code>;
     */
    public int getValue() {
        return value;
    }


    /**
     * Retrieves <code>DurationUnit</code> object's string representation.
     */
    public String toString() {
        return typeToString(this);
    }

    /**
     * Converts the current unit to its time measurement in milliseconds.
     */
    public long toMilliseconds() {
        return unitToMilliseconds(this);
    }

    /**
     * Retrieves the string representation of a <code>DurationUnit</code> type.
     */
    public static String typeToString(DurationUnit type) {
        if (type == null)
            return null;
        else
            return (String) stringMap.get(type);
    }

    /**
     * Converts a string representation of a <code>DurationUnit</code>
     * type to its object representation.
     *
     * Valid string values are Y, M, D, h, m, s
     */

    public static DurationUnit stringToType(String type) {
        // The match is case-sensitive: "M" is MONTH and "m" is MINUTE. Unknown strings return
        // null.
        if (type == null)
            return null;

        Iterator keys = stringMap.keySet().iterator();
        while (keys.hasNext()) {
            DurationUnit key = (DurationUnit) keys.next();
            String stringValue = (String) stringMap.get(key);
            if (stringValue.equals(type))
                return key;
        }
        return null;
    }

    /**
     * Converts the specified duration unit to time measurement in milliseconds.
     *
     * @param unit <code>DurationUnit</code> to convert.
     */
    public static long unitToMilliseconds(DurationUnit unit) {
        // A null or unmapped unit finds no entry and throws IllegalArgumentException, whereas
        // typeToString returns null.
        Long value = (Long) unitToMillisecondsMap.get(unit);
        if (value == null)
            throw new IllegalArgumentException("Unknown duration unit: " + unit);
        else
            return value.longValue();
    }

    public String getTagName() {
        return "DurationUnit";
    }

}
