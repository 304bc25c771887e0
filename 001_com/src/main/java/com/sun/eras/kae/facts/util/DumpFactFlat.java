/*
 * Command-line tool that reads one fact from a flat fact store rooted at the directory given as
 * the first argument and prints its string form, then a blank line. With other than three
 * arguments it prints a usage line and does nothing else. It never calls System.exit, so an error
 * ends in a SEVERE log entry with a localized message rather than a nonzero exit status.
 */
package com.sun.eras.kae.facts.util;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.store.FactFlat;

/** Dumps a specified fact to stdout
 **/
public class DumpFactFlat {
    static Class dumpFactFlatClass;
    private static Logger logger = Logger.getLogger((dumpFactFlatClass==null?(dumpFactFlatClass=classForName("com.sun.eras.kae.facts.util.DumpFactFlat")):dumpFactFlatClass).getName());

    public static void main(String args[]) {
        try {
            if (args.length != 3) {
                System.err.println("Usage: DumpFactFlat factDir className instance");
            }
            else {
                FactFlat ff = new FactFlat(args[0]);
                // get casts the stored value to Fact. Any other type raises ClassCastException,
                // which the handler below logs.
                Fact f = ff.get(args[1], args[2]);
                System.out.println(f);
                System.out.println("");
            }
        }
        catch (Exception x) {
            String msg = MessageLocalizer.makeLMS(dumpFactFlatClass==null?(dumpFactFlatClass=classForName("com.sun.eras.kae.facts.util.DumpFactFlat")):dumpFactFlatClass, new MessageKey("severe"), "!!!", null, null);
            logger.log(Level.SEVERE, msg, x);
        }
    }
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be called
     * from the static logger initializer without a checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch(ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
