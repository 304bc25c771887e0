/*
 * Defines the abstract base for KPL values, each tagged with an integer type code, plus the static
 * machinery that lets two values of possibly different types be combined. A static initializer
 * fills three Hashtables keyed by an ordered pair of type codes: one for arithmetic, one for bit
 * operations and one for comparisons. The static arithmetic, bitop and compare methods build the
 * pair key from both operands and fetch the matching KPLConvertTable entry. They throw a
 * ConversionException when there is no entry or the entry's exception field is set; otherwise they
 * convert each operand through convertToType where the entry asks and pass the results to a static
 * operation on the concrete subclass the entry selects. Other static helpers build values from a
 * type name and text, wrap plain Java objects, unwrap values back to Java objects (recursively for
 * lists), and map type codes to names through a fourth table filled in the same static block.
 */
package com.sun.eras.kae.kpl.model;

import com.sun.eras.common.util.MessageKey;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Concrete subclasses such as KPLInteger, KPLReal and KPLList supply value storage, toString and
 * the eight convertTo methods; this class itself holds only the type code.
 */
public abstract class KPLObject {

    private static final long serialVersionUID = 8843468939234487115L;

    /**
     * Type code of this value; the no-argument constructor leaves it NONE and type() returns it
     * unchanged. toJavaObject casts to the subclass named by this code, so a code that does not
     * match the object's class raises ClassCastException there, and the static operations build
     * their table key from it.
     */
    protected int m_type;

    // Lookup tables used for converting types
    private static Hashtable m_arithmeticTable = new Hashtable();

    /**
     * Bit-operation entries, keyed like the arithmetic table; only BOOLEAN, INTEGER, REAL and
     * STRING are paired here, 16 entries in all, so a DATE, DATETIME, TIME or LIST operand makes
     * bitop throw with the noBitopTable key.
     */
    private static Hashtable m_bitopTable = new Hashtable();

    /**
     * Comparison entries for every ordered pair of the eight value types BOOLEAN through TIME,
     * LIST included, 64 entries; only an operand whose code is NONE, ANY, VARIABLE or some other
     * number finds no entry in compare.
     */
    private static Hashtable m_compareTable = new Hashtable();

    /**
     * Maps String.valueOf(type code) to the lowercase name typeToString returns; the names match
     * those objectFromString accepts, apart from notype for NONE, and ANY and VARIABLE have no
     * entry.
     */
    private static Hashtable m_typeStrings = new Hashtable();

    // These variables are the default data types in KPL / KAE.
    public static final int NONE = 0;

    /**
     * ANY lies outside the codes 1 to 8 that convertToType dispatches on, so converting to it
     * throws, and its negative value never forms a key present in any lookup table.
     */
    public static final int ANY = -1;

    /**
     * Codes 1 to 8 are the concrete value types: each has a convertTo method, a case in
     * convertToType and toJavaObject, and a name in objectFromString. NONE (0) doubles as the
     * marker the static operations test entry fields against before converting or throwing.
     */
    public static final int BOOLEAN = 1;

    public static final int DATE = 2;

    public static final int DATETIME = 3;

    public static final int INTEGER = 4;

    public static final int LIST = 5;

    public static final int REAL = 6;

    public static final int STRING = 7;

    public static final int TIME = 8;

    /**
     * VARIABLE has no case in any switch of this class: toJavaObject returns null for it and
     * typeToString reports it as unknown, giving Unknown object type '100'.
     */
    public static final int VARIABLE = 100;

    /**
     * Filled once during class initialization from Calendar.getInstance(), so it uses the default
     * time zone and locale; it is public and non-final, so any code may reassign it, and nothing
     * here refreshes it later.
     */
    public static int defaultYear;

    /**
     * Constructor
     */
    public KPLObject() {
        // A value built this way reports type NONE until a subclass assigns m_type; NONE has no
        // case in convertToType, and a NONE operand forms keys such as "4" that no lookup table
        // holds.
        m_type = NONE;
    }

    /**
     * Constructor Initializes the member variables
     *
     * @param p_type   Value of m_type
     */
    public KPLObject(int p_type) {
        // Stores p_type without checking it against the constants; a code the tables do not know
        // makes the static operations throw ConversionException at lookup.
        m_type = p_type;
    }

    /**
     * Return a converted object.
     *
     * @param p_type       Type to convert to
     *
     */
    public KPLObject convertToType(int p_type) throws ConversionException 
    {
        // Dispatches on the requested code to the matching abstract convertTo method, so the
        // subclass of this object does the work. The static operations call this only with a
        // non-NONE code read from a table entry.
        switch (p_type) 
        {
        case KPLObject.BOOLEAN:
            return convertToBoolean();

        case KPLObject.DATE:
            return convertToDate();

        case KPLObject.DATETIME:
            return convertToDateTime();

        case KPLObject.INTEGER:
            return convertToInteger();

        case KPLObject.LIST:
            return convertToList();

        case KPLObject.REAL:
            return convertToReal();

        case KPLObject.STRING:
            return convertToString();

        case KPLObject.TIME:
            return convertToTime();

        }

        // Reached for NONE, ANY, VARIABLE or any other code without a case above; the exception
        // carries this object and the requested code.
        throw new ConversionException(this, p_type);
    }

    /**
     * Each concrete subclass must supply all eight conversions, one per value type; convertToType,
     * and through it the static operations, depend on them, and any of them may refuse by throwing
     * ConversionException.
     */
    public abstract KPLBoolean convertToBoolean() throws ConversionException;

  public abstract KPLDate convertToDate() throws ConversionException;

  public abstract KPLDateTime convertToDateTime() throws ConversionException;

  public abstract KPLInteger convertToInteger() throws ConversionException;

  public abstract KPLList convertToList() throws ConversionException;

  public abstract KPLReal convertToReal() throws ConversionException;

    public abstract KPLString convertToString() throws ConversionException;

  public abstract KPLTime convertToTime() throws ConversionException;

  /**
     * Converts the KPLObject into a string
     *
     * @return                  String representation of this KPLObject
     */
    public abstract String toString();

 /**
     * Return the KPL type. The KPL Object types are <br>
     * <ul>
     * <li>NONE</li>
     * <li>ANY</li>
     * <li>BOOLEAN</li>
     * <li>DATE</li>
     * <li>DATETIME</li>
     * <li>INTEGER</li>
     * <li>LIST</li>
     * <li>REAL</li>
     * <li>STRING</li>
     * <li>TIME</li>
     * <li>VARIABLE</li> </ul>
     *
     * @return          Type of the particular instance
     */
    public int type() {
        // Returns the stored code as is; convertKey uses it for both operands, so the order of
        // operands matters to every table lookup.
        return m_type;
    }

    /**
     * Converts the Object type to a string
     *
     * @return          String representation of the object type
     */
    public String typeToString() {
        // Delegates to the static typeToString, so a code without a name yields the Unknown object
        // type text rather than null.
        return typeToString(m_type);
    }

    // --- Static Utility methods used for arithmetic, comparisions and bit operations

    //
    // Static initialization. Doesn't seem right that there's no vector initialization in java.
    //

    static {

        // Keys are the decimal strings of the codes, e.g. "4" for INTEGER, the same form
        // typeToString builds with String.valueOf when it reads them back.
        m_typeStrings.put(String.valueOf(KPLObject.NONE), "notype");
        m_typeStrings.put(String.valueOf(KPLObject.BOOLEAN), "boolean");
        m_typeStrings.put(String.valueOf(KPLObject.INTEGER), "integer");
        m_typeStrings.put(String.valueOf(KPLObject.REAL), "real");
        m_typeStrings.put(String.valueOf(KPLObject.STRING), "string");
        m_typeStrings.put(String.valueOf(KPLObject.LIST), "list");
        m_typeStrings.put(String.valueOf(KPLObject.DATE), "date");
        m_typeStrings.put(String.valueOf(KPLObject.TIME), "time");
        m_typeStrings.put(String.valueOf(KPLObject.DATETIME), "datetime");

        // init static date data
        java.util.Date nowDate = new java.util.Date();
        // Runs during class initialization, which the JVM finishes before any static method of
        // KPLObject executes from outside, so defaultYear and all four tables are filled before
        // arithmetic, bitop, compare or typeToString first runs.
        defaultYear = Calendar.getInstance().get(Calendar.YEAR);

        // Create the arithmetic type lookup table
        // if the object type1 has no value, that means no conversion or different fuction is required

        m_arithmeticTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        // Each put stores one KPLConvertTable under convertKey(left type, right type); this one is
        // key 1002, for a BOOLEAN left operand and a DATE right operand. The reverse order, DATE
        // then BOOLEAN, is a separate entry further down, because keys are ordered pairs.
        m_arithmeticTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));

        // Across the whole arithmetic table the last argument is always NONE, and the first is
        // REAL exactly when either side is REAL or both sides are STRING, INTEGER otherwise.
        m_arithmeticTable.put(convertKey(KPLObject.DATE,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATE,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATE,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATE,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATE,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATE,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATE,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));

        // DATETIME rows repeat the BOOLEAN and DATE rows argument for argument, and the TIME rows
        // further down do the same.
        m_arithmeticTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));

        // INTEGER rows differ in their second argument, which is NONE for every right-hand type
        // except REAL, while the third is INTEGER for every right-hand type except INTEGER and
        // REAL.
        m_arithmeticTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.INTEGER,
                KPLObject.NONE));

        // REAL rows pass REAL first and NONE second throughout; the third argument is REAL for
        // every right-hand type except REAL itself.
        m_arithmeticTable.put(convertKey(KPLObject.REAL,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.REAL,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.REAL,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.REAL,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.REAL,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.REAL,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.REAL,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));

        // STRING rows match the BOOLEAN, DATE, DATETIME and TIME rows except for STRING paired
        // with STRING, key 7007, whose first three arguments are all REAL.
        m_arithmeticTable.put(convertKey(KPLObject.STRING,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.STRING,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.STRING,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.STRING,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.STRING,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.STRING,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.STRING,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));

        // TIME rows complete the arithmetic table at 49 entries, seven left types by seven right
        // types. LIST never appears, so arithmetic on a list, e.g. key 5004 for a list and an
        // integer, finds no entry and throws.
        m_arithmeticTable.put(convertKey(KPLObject.TIME,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.TIME,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.TIME,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.TIME,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.TIME,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.TIME,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_arithmeticTable.put(convertKey(KPLObject.TIME,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));

        // Create the bitop type lookup table

        m_bitopTable.put(convertKey(KPLObject.BOOLEAN,
                               KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        // Every bitop entry uses only INTEGER or NONE, with INTEGER first and NONE last in all
        // sixteen; this one is BOOLEAN with INTEGER, key 1004.
        m_bitopTable.put(convertKey(KPLObject.BOOLEAN,
                               KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.NONE));
        m_bitopTable.put(convertKey(KPLObject.BOOLEAN,
                               KPLObject.REAL),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_bitopTable.put(convertKey(KPLObject.BOOLEAN,
                               KPLObject.STRING),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));

        // INTEGER rows pass NONE second throughout, unlike the other bitop rows, and NONE third
        // only when the right side is also INTEGER.
        m_bitopTable.put(convertKey(KPLObject.INTEGER,
                               KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_bitopTable.put(convertKey(KPLObject.INTEGER,
                               KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE));
        m_bitopTable.put(convertKey(KPLObject.INTEGER,
                               KPLObject.REAL),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_bitopTable.put(convertKey(KPLObject.INTEGER,
                               KPLObject.STRING),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.INTEGER,
                KPLObject.NONE));

        // REAL rows, and the STRING rows after them, pass INTEGER in the first three arguments for
        // every right-hand type.
        m_bitopTable.put(convertKey(KPLObject.REAL,
                               KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_bitopTable.put(convertKey(KPLObject.REAL,
                               KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_bitopTable.put(convertKey(KPLObject.REAL,
                               KPLObject.REAL),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_bitopTable.put(convertKey(KPLObject.REAL,
                               KPLObject.STRING),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));

        m_bitopTable.put(convertKey(KPLObject.STRING,
                               KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_bitopTable.put(convertKey(KPLObject.STRING,
                               KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_bitopTable.put(convertKey(KPLObject.STRING,
                               KPLObject.REAL),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_bitopTable.put(convertKey(KPLObject.STRING,
                               KPLObject.STRING),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE));

        // create the comparetable type lookup table

        m_compareTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.BOOLEAN,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE));
        // BOOLEAN paired with DATE, DATETIME or TIME passes NONE in the first three arguments and
        // the date or time type last. The reverse pairs do the same, e.g. DATE then BOOLEAN, key
        // 2001, also names DATE last.
        m_compareTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.DATE));
        m_compareTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.DATETIME));
        m_compareTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.NONE));
        // Every pair with LIST on either side, 15 entries in all, LIST with LIST included, passes
        // NONE in the first three arguments and LIST last.
        m_compareTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.LIST),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        // BOOLEAN with STRING passes BOOLEAN first and third, while STRING with BOOLEAN, key 7001,
        // passes BOOLEAN first and second; the two orders mirror each other in the second and
        // third positions.
        m_compareTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.BOOLEAN,
                KPLObject.NONE,
                KPLObject.BOOLEAN,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.BOOLEAN,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.TIME));

        m_compareTable.put(convertKey(KPLObject.DATE,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.DATE));
        // Same-type pairs such as DATE with DATE, key 2002, pass their own type first and NONE in
        // the other three positions; all seven same-type entries other than LIST with LIST follow
        // this.
        m_compareTable.put(convertKey(KPLObject.DATE,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.DATE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.DATE,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.DATE,
                KPLObject.NONE,
                KPLObject.DATE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.DATE,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.DATE,
                KPLObject.NONE,
                KPLObject.DATE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.DATE,
                                KPLObject.LIST),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.DATE,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.DATE,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.DATE,
                KPLObject.NONE,
                KPLObject.DATE,
                KPLObject.NONE));
        // DATE with TIME, key 2008, names DATE last with NONE elsewhere, and TIME with DATE, key
        // 8002, names TIME last. Among pairs of two date or time types only these two are built
        // this way; DATETIME with TIME passes TIME first and second instead.
        m_compareTable.put(convertKey(KPLObject.DATE,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.DATE));

        m_compareTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.DATETIME));
        // DATETIME with DATE passes DATE first and second and DATE with DATETIME passes DATE first
        // and third, so both orders put DATE in the first position.
        m_compareTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.DATE,
                KPLObject.DATE,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.DATETIME,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.DATETIME,
                KPLObject.NONE,
                KPLObject.DATETIME,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.LIST),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.DATETIME,
                KPLObject.NONE,
                KPLObject.DATETIME,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.DATETIME,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.TIME,
                KPLObject.TIME,
                KPLObject.NONE,
                KPLObject.NONE));

        // INTEGER with DATE, DATETIME or TIME passes that other type first, in both orders, and
        // REAL on the right makes REAL first; with BOOLEAN or STRING INTEGER stays first.
        m_compareTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.DATE,
                KPLObject.DATE,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.DATETIME,
                KPLObject.DATETIME,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.LIST),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.INTEGER,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.INTEGER,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.TIME,
                KPLObject.TIME,
                KPLObject.NONE,
                KPLObject.NONE));

        m_compareTable.put(convertKey(KPLObject.LIST,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.LIST,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.LIST,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.LIST,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.LIST,
                                KPLObject.LIST),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.LIST,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.LIST,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.LIST,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));

        // REAL rows pass REAL first for every right-hand type except LIST, and pairs with REAL on
        // the right do the same, e.g. DATE with REAL, key 2006, so REAL takes the first position
        // over every other non-list type.
        m_compareTable.put(convertKey(KPLObject.REAL,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.REAL,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.REAL,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.REAL,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.REAL,
                                KPLObject.LIST),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.REAL,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.REAL,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.REAL,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.REAL,
                KPLObject.NONE));

        // STRING rows pass the right-hand type first and second for every non-list type, while
        // each pair with STRING on the right passes the left type first and third; STRING with
        // STRING, key 7007, is the same-type case.
        m_compareTable.put(convertKey(KPLObject.STRING,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.BOOLEAN,
                KPLObject.BOOLEAN,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.STRING,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.DATE,
                KPLObject.DATE,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.STRING,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.DATETIME,
                KPLObject.DATETIME,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.STRING,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.INTEGER,
                KPLObject.INTEGER,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.STRING,
                                KPLObject.LIST),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.STRING,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.STRING,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.STRING,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.STRING,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.TIME,
                KPLObject.TIME,
                KPLObject.NONE,
                KPLObject.NONE));

        // TIME with BOOLEAN or DATE names TIME last with NONE elsewhere; with DATETIME, INTEGER or
        // STRING TIME goes first and third; with REAL, REAL goes first and second.
        m_compareTable.put(convertKey(KPLObject.TIME,
                                KPLObject.BOOLEAN),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.TIME));
        m_compareTable.put(convertKey(KPLObject.TIME,
                                KPLObject.DATE),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.TIME));
        m_compareTable.put(convertKey(KPLObject.TIME,
                                KPLObject.DATETIME),
            new KPLConvertTable(KPLObject.TIME,
                KPLObject.NONE,
                KPLObject.TIME,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.TIME,
                                KPLObject.INTEGER),
            new KPLConvertTable(KPLObject.TIME,
                KPLObject.NONE,
                KPLObject.TIME,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.TIME,
                                KPLObject.LIST),
            new KPLConvertTable(KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.LIST));
        m_compareTable.put(convertKey(KPLObject.TIME,
                                KPLObject.REAL),
            new KPLConvertTable(KPLObject.REAL,
                KPLObject.REAL,
                KPLObject.NONE,
                KPLObject.NONE));
        m_compareTable.put(convertKey(KPLObject.TIME,
                                KPLObject.STRING),
            new KPLConvertTable(KPLObject.TIME,
                KPLObject.NONE,
                KPLObject.TIME,
                KPLObject.NONE));
        // TIME with TIME, key 8008, is the last entry, bringing the compare table to its full 64
        // entries.
        m_compareTable.put(convertKey(KPLObject.TIME,
                                KPLObject.TIME),
            new KPLConvertTable(KPLObject.TIME,
                KPLObject.NONE,
                KPLObject.NONE,
                KPLObject.NONE));

    }

    /**
     * Create a key const. for us in a hastable. The hashtables position values are the type numbers
     *
     * @param p_type1       Type of the first object
     * @param p_type2       Type of the second object
     */
    private static String convertKey(int p_type1, int p_type2) {
        // Packs an ordered pair into a decimal string: BOOLEAN (1) and REAL (6) give "1006", and
        // REAL then BOOLEAN gives "6001". Keys stay distinct while the second code lies in 0 to
        // 999, which every constant except ANY satisfies; a NONE first code yields just the second
        // code, e.g. "4", which no table holds.
        return Integer.toString((p_type1 * 1000) + p_type2);
    }

    /**
     * Math operations with objects
     *
     * @param p_value1      Object value1
     * @param p_operator    Operator
     * @param p_value2      Object value2
     *
     */
    public static KPLObject arithmetic(KPLObject p_value1, String p_operator, KPLObject p_value2)
        throws ConversionException {

        // get the converttable for the 2 object types from the lookup table
        String l_convertTableKey = convertKey(p_value1.type(), p_value2.type());

        // Looks up by the ordered key, so swapping operands selects a different entry, e.g.
        // INTEGER with BOOLEAN is 4001 but BOOLEAN with INTEGER is 1004. A null operand already
        // fails with NullPointerException on the line before, when type() is called on it.
        KPLConvertTable l_convertTable = (KPLConvertTable)m_arithmeticTable.get(l_convertTableKey);

        if (l_convertTable == null)
        {
          // No entry for the pair: LIST on either side, or a code such as NONE, ANY or VARIABLE.
          // The exception carries both original operands and the noArithmaTable message key.
          throw new ConversionException(
            new MessageKey("noArithmaTable"), p_value1, p_value2);
        }
        else if (l_convertTable.m_convertException != KPLObject.NONE)
        {
          // A non-NONE exception field stops the operation before any conversion; only that code
          // goes into the exception, not the operands.
          throw new ConversionException(l_convertTable.m_convertException);
        }
        // convert if needed

        KPLObject l_value1 = p_value1;

        KPLObject l_value2 = p_value2;

        // Each operand is converted only when its field is not NONE; otherwise the original object
        // passes through unchanged, and conversion failures from the subclass surface as
        // ConversionException.
        if (l_convertTable.m_type1Convert != KPLObject.NONE)
            l_value1 = p_value1.convertToType(l_convertTable.m_type1Convert);
        // The right operand is converted after the left one, so if both conversions would fail,
        // the left failure is the one reported.
        if (l_convertTable.m_type2Convert != KPLObject.NONE)
            l_value2 = p_value2.convertToType(l_convertTable.m_type2Convert);

        // now call the specific arithmetic(int, string,  int)
        switch (l_convertTable.m_objectFunction) 
        {
        case KPLObject.INTEGER:
            // The casts assume both operands are KPLInteger after the conversions above; an
            // operand of any other class raises ClassCastException here.
            return KPLInteger.arithmetic((KPLInteger)l_value1,
                p_operator,
                (KPLInteger)l_value2);

        // Real arithmetic through KPLReal, with the same cast requirement on both operands.
        case KPLObject.REAL:
            return KPLReal.arithmetic((KPLReal)l_value1,
                p_operator,
                (KPLReal)l_value2);

        }

        // Any other function code in the entry falls through to a KPLInteger holding 0, the value
        // of NONE, rather than throwing.
        return new KPLInteger((long)KPLObject.NONE);
    }

    /**
     * Math operations with bits
     *
     * @param p_value1      Object value1
     * @param p_operator    Operator
     * @param p_value2      Object value2
     *
     */
    public static KPLObject bitop(KPLObject p_value1, String p_operator, KPLObject p_value2)
        throws ConversionException {

        // get the converttable for the 2 object types from the lookup table
        String l_convertTableKey = convertKey(p_value1.type(), p_value2.type());

        // Same flow as arithmetic but read from m_bitopTable, so only BOOLEAN, INTEGER, REAL and
        // STRING operands find an entry.
        KPLConvertTable l_convertTable = (KPLConvertTable)m_bitopTable.get(l_convertTableKey);

        if (l_convertTable == null)
        {
          // For example a DATE with an INTEGER, key 2004, has no bitop entry and ends here with
          // the noBitopTable key and both operands.
          throw new ConversionException(
            new MessageKey("noBitopTable"), p_value1, p_value2);
        }
        else if (l_convertTable.m_convertException != KPLObject.NONE)
        {
          throw new ConversionException(l_convertTable.m_convertException);
        }
        //convert if needed

        KPLObject l_value1 = p_value1;

        KPLObject l_value2 = p_value2;

        // Conversion follows the same rules as arithmetic: left first, and only for fields not
        // equal to NONE.
        if (l_convertTable.m_type1Convert != KPLObject.NONE)
            l_value1 = p_value1.convertToType(l_convertTable.m_type1Convert);
        if (l_convertTable.m_type2Convert != KPLObject.NONE)
            l_value2 = p_value2.convertToType(l_convertTable.m_type2Convert);

        // now call the specific bitop(int, string,  int)
        switch (l_convertTable.m_objectFunction) 
        {
        // INTEGER is the only function handled; both converted operands are cast to KPLInteger
        // before KPLInteger.bitop applies p_operator.
        case KPLObject.INTEGER:
            return KPLInteger.bitop((KPLInteger)l_value1,
                p_operator,
                (KPLInteger)l_value2);

        }

        // Any other function code yields a KPLInteger holding 0, as in arithmetic.
        return new KPLInteger((long)KPLObject.NONE);
    }

    /**
     * Compare operations
     *
     * @param p_value1      Object value1
     * @param p_operator    Operator
     * @param p_value2      Object value2
     *
     */
    public static boolean compare(KPLObject p_value1, String p_operator, KPLObject p_value2)
      throws ConversionException 
    {

        // get the converttable for the 2 object types from the lookup table
        String l_convertTableKey = convertKey(p_value1.type(), p_value2.type());

        // Only m_compareTable has LIST entries: a LIST with an INTEGER gives key 5004, which
        // exists here, whereas arithmetic finds no entry for the same key.
        KPLConvertTable l_convertTable = (KPLConvertTable)m_compareTable.get(l_convertTableKey);

        if (l_convertTable == null)
        {
          // Reached only when an operand's code is outside BOOLEAN to TIME, since every ordered
          // pair of those eight has an entry.
          throw new ConversionException(
            new MessageKey("noCompareTable"), p_value1, p_value2);
        }
        else if (l_convertTable.m_convertException != KPLObject.NONE)
        {
          // The exception carries only the entry's code, so it does not say which operands were
          // being compared.
          throw new ConversionException(l_convertTable.m_convertException);
        }
        // convert the object types if needed

        KPLObject l_value1 = p_value1;

        KPLObject l_value2 = p_value2;

        if (l_convertTable.m_type1Convert != KPLObject.NONE)
            l_value1 = p_value1.convertToType(l_convertTable.m_type1Convert);
        if (l_convertTable.m_type2Convert != KPLObject.NONE)
            l_value2 = p_value2.convertToType(l_convertTable.m_type2Convert);

        // Each case casts both converted operands to the class of its function type and returns
        // that class's compare result for p_operator.
        switch (l_convertTable.m_objectFunction) 
        {
        case KPLObject.BOOLEAN:
            return KPLBoolean.compare((KPLBoolean)l_value1,
                p_operator,
                (KPLBoolean)l_value2);

        case KPLObject.DATE:
            return KPLDate.compare((KPLDate)l_value1, p_operator, (KPLDate)l_value2);

        case KPLObject.DATETIME:
            return KPLDateTime.compare((KPLDateTime)l_value1,
                p_operator,
                (KPLDateTime)l_value2);

        case KPLObject.INTEGER:
            return KPLInteger.compare((KPLInteger)l_value1,
                p_operator,
                (KPLInteger)l_value2);

        case KPLObject.LIST:
            return KPLList.compare((KPLList)l_value1, p_operator, (KPLList)l_value2);

        case KPLObject.REAL:
            return KPLReal.compare((KPLReal)l_value1, p_operator, (KPLReal)l_value2);

        case KPLObject.STRING:
            return KPLString.compare((KPLString)l_value1,
                p_operator,
                (KPLString)l_value2);

        case KPLObject.TIME:
            return KPLTime.compare((KPLTime)l_value1, p_operator, (KPLTime)l_value2);

        }

        // An entry whose function is NONE or a code not listed above yields false instead of an
        // exception, so callers see the comparison as not holding.
        return false;
    }

    /**
     * Convert the string value into an instance of the type.
     *
     * @param p_type   One of the string KPLObject data types - integer, string etc
     * @param p_value the string representation of the KPLObject
     */
    public static KPLObject objectFromString(String p_type, String p_value)
      throws ConversionException 
    {

        KPLObject l_object = null;

        // Names are matched ignoring case, so "Integer" and "INTEGER" both build a KPLInteger; a
        // null p_type throws NullPointerException here.
        if (p_type.equalsIgnoreCase("boolean")) 
        {
            // Parsing of p_value is left to each subclass constructor; any ConversionException
            // from this method comes from those constructors.
            l_object = new KPLBoolean(p_value);
        }
        else if (p_type.equalsIgnoreCase("date")) 
        {
            l_object = new KPLDate(p_value);
        }
        else if (p_type.equalsIgnoreCase("datetime"))
        {
            l_object = new KPLDateTime(p_value);
        }
        else if (p_type.equalsIgnoreCase("integer")) 
        {
            l_object = new KPLInteger(p_value);
        }
        else if (p_type.equalsIgnoreCase("list"))
        {
            l_object = new KPLList(p_value);
        }
        else if (p_type.equalsIgnoreCase("real")) 
        {
            l_object = new KPLReal(p_value);
        }
        else if (p_type.equalsIgnoreCase("string")) 
        {
            l_object = new KPLString(p_value);
        }
        else if (p_type.equalsIgnoreCase("time")) 
        {
            l_object = new KPLTime(p_value);
        }

        // An unrecognised type name, notype included, returns null rather than throwing, so
        // callers must check the result.
        return l_object;
    }

    /**
     * Make an instance of KPLObject class
     * N.B. the Java "Long" class is implicitly taken to represent
     * an integer; "Double" is taken to represent a real.
     *
     * @exception IllegalArgumentException

     * @exception NullPointerException

     */
    static KPLObject makeInstance(Object p_value)
      throws NullPointerException, IllegalArgumentException 
    {
        KPLObject l_kplObject;
        // Checked first so an existing KPL value is returned as the same instance rather than
        // wrapped again.
        if (p_value instanceof KPLObject) 
        {
            l_kplObject = (KPLObject)p_value;
        }
        else if (p_value instanceof Long)
        {
            // Only Long maps to an integer; Integer, Short and other Number types fall to the
            // IllegalArgumentException branch.
            Long l_long = (Long)p_value;
            l_kplObject = new KPLInteger(l_long.longValue());
        }
        else if (p_value instanceof Date)
        {
            // A java.util.Date always becomes a DATETIME value, never DATE or TIME.
            Date l_kplDate = (Date)p_value;
            l_kplObject = new KPLDateTime(l_kplDate);
        }
        else if (p_value instanceof String)
        {
            String l_string = (String)p_value;
            l_kplObject = new KPLString(l_string);
        }
        else if (p_value instanceof Double)
        {
            // Only Double maps to a real; a Float is rejected like any other unlisted class.
            Double l_double = (Double)p_value;
            l_kplObject = new KPLReal(l_double.doubleValue());
        }
        else if (p_value instanceof List) 
        {
            List l_list = (List)p_value;
            // Any List, a Vector included, is passed to the KPLList constructor.
            l_kplObject = new KPLList(l_list);
        }
        else
        {
            // Also reached for Boolean values. A null p_value fails every instanceof test and
            // arrives here, where calling toString on it throws the declared NullPointerException.
            throw new IllegalArgumentException(p_value.toString());
        }
        return l_kplObject;
    }

    /**
     * Enabling java routines to use KPL objects
     */
    public static Object toJavaObject(KPLObject kplObj) {
        Object jo = null;

        // Null in, null out, checked before type() would be called on it.
        if (kplObj == null) {
            return null;
        }

        switch (kplObj.type()) {
        // BOOLEAN is the one case that stores into jo and breaks instead of returning directly;
        // the final return hands it back.
        case KPLObject.BOOLEAN:
            KPLBoolean kb = (KPLBoolean)kplObj;
            // The Boolean constructor creates a new wrapper object on each call.
            jo = new Boolean(kb.value());
            break;
        case KPLObject.DATETIME:
            // DATETIME, DATE, TIME and STRING return whatever value() gives, without wrapping.
            return ((KPLDateTime)kplObj).value();
        case KPLObject.INTEGER:
            KPLInteger ki = (KPLInteger)kplObj;
            // INTEGER becomes a Long and REAL a Double, the same classes makeInstance maps back to
            // KPLInteger and KPLReal.
            return new Long(ki.value());
        case KPLObject.LIST:
            Vector tv1, tv2 = null;
            // Builds a new Vector and converts each element recursively, so nested lists become
            // nested Vectors. An element that is not a KPLObject raises ClassCastException, and a
            // null element becomes null through the check at the top.
            tv1 = ((KPLList)kplObj).value();
            tv2 = new Vector();
            for (int i=0; i<tv1.size(); i++) {
                tv2.add(toJavaObject((KPLObject)tv1.elementAt(i)));
            }
            return tv2;
        case KPLObject.REAL:
            KPLReal kr = (KPLReal)kplObj;
            return new Double(kr.value());
        case KPLObject.DATE:
            return ((KPLDate)kplObj).value();
        case KPLObject.TIME:
            return ((KPLTime)kplObj).value();
        case KPLObject.STRING:
            return ((KPLString)kplObj).value();

        case KPLObject.NONE:
        // NONE, ANY, VARIABLE and any unknown code return null, the initial value of jo.
        default:
            break;
        }
        return jo;
    }

    /**
     * Return the String representation of the type defiend by the integer
     * passed in
     *
     * @param  p_type  Type
     *
     */
    public static String typeToString(int p_type) {

        // Looks the code up by its decimal string, the key form used when m_typeStrings was
        // filled.
        String l_value = (String)m_typeStrings.get(String.valueOf(p_type));

        // An unknown code gives a readable message instead of null, e.g. Unknown object type '-1'
        // for ANY.
        if (l_value == null)
            l_value = "Unknown object type '" + p_type + "'";

        return l_value;
    }

}
