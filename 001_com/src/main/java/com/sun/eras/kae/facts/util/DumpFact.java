/*
 * Command-line tool that looks up one fact by class name and instance name in the fact store from
 * FactFactory and prints its string form to standard output, then a blank line. The process exits
 * with status 0 on success, and with 1 on a wrong argument count or on any exception, which is
 * logged at SEVERE with a localized message.
 */
package com.sun.eras.kae.facts.util;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactFactory;

/** Dumps a specified fact to stdout
 **/
public class DumpFact {
    /**
     * Lazily filled cache of this class's Class object, shared by the logger setup and the error
     * handler.
     */
    static Class dumpFactClass;
    private static Logger logger = Logger.getLogger((dumpFactClass==null?(dumpFactClass=classForName("com.sun.eras.kae.facts.util.DumpFact")):dumpFactClass).getName());

    public static void main(String args[]) {
        try {
            if (args.length != 2) {
                    System.err.println("Usage: KCEDumpFact className instance");
                    System.exit(1);
            }
            FactFactory ff = new FactFactory();
            Fact f = FactFactory.getFactStore().get(args[0], args[1]);
            System.out.println(f);
            System.out.println("");
        }
        catch(Exception e) {
            String msg = MessageLocalizer.makeLMS(dumpFactClass==null?(dumpFactClass=classForName("com.sun.eras.kae.facts.util.DumpFact")):dumpFactClass, new MessageKey("severe"), "!!!", null, null);
            logger.log(Level.SEVERE, msg, e);
            System.exit(1);
        }
        System.exit(0);
    }
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
