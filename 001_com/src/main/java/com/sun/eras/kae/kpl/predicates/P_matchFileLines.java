package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceExtension;
import com.sun.eras.kae.io.input.InputSourceNotExtendedException;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Returns the groups of consecutive lines in
 * a file which match the set of regexen.
 */
public final class P_matchFileLines implements IKPLPredicate {

    private int sentinelValue = 51376391;

    private int             logLevel = KCELogger.EXCEPTIONS;

    private Perl5Compiler   compiler;
    private Perl5Matcher    matcher;
    private Perl5Util       perlUtil;


    public P_matchFileLines() {
        super();

        compiler = new Perl5Compiler();
        matcher  = new Perl5Matcher();
        perlUtil  = new Perl5Util();
    }

    /**
     * The arity of this predicate.
     * For predicates with variable arity, value is -1.
     * @return  the arity of this predicate.
     */
    public int arity() {
        // Together with arityMin() of 3, this means: host id, file name, then one or more
        // patterns.
        return -1;
    }

    /**
     * The minimum arity of this predicate.
     * For predicates with fixed arity, the returned value
     * will be the same as <code>arity()</code>.
     * @return  the minimum arity of this predicate.
     */
    public int arityMin() {
        return 3;
    }

    /**
     * The maximum arity of this predicate.
     * For predicates with fixed arity, the returned value
     * will be the same as <code>arity()</code>.
     * @return  the maximum arity of this predicate.
     */
    public int arityMax() {
        return -1;
    }

    /**
     * A hint as to the desired return type of each argument of this predicate.
     * @param    argument  the one-based argument position.
     * @param    arity     the arity of this predicate
     *                     instantiation, which will be less than or equal
     *                     to arityMax() and greater than or equal to
     *                     arityMin().
     * @return   the desired argument type code.
     */
    public int argumentType(int argument, int arity) {
        return KPLObject.STRING;
    }

    /**
     * Evaluate this predicate.
     * Throw a <code>PredicateException</code> on error.
     * See <code>KPLObject.getExceptionReason</code>.
     *
     * @param ctx           the execution context the predicate is executed under.
     * @param evaluator     the evaluator used.
     * @param arguments     the actual arguments of the predicate in this instance
     *                      in an appropriate evaluation form.
     * @return  a non-null result.
     */
    public KPLObject evaluate(
            PredicateContext  ctx,
            KPLEvaluator      evaluator,
            Vector            arguments
            ) throws PredicateException {

        try {
            KCELogger               logger = ctx.logger();
            Vector                  lines;
            int                     i,numToMatch;
            String []               toMatch;
            InputSource             source;
            InputSourceExtension    explorer;
            String                  fileName;
            File                    f;
            String                  fullFileName;
            BufferedReader          fin;
            String []               afterFind;
            int                     afterReading;
            boolean                 eof;
            String                  nextLine;
            final AbstractList      sources = ctx.getFactManager().inputSources();


            lines     = new Vector();
            explorer  = null;

            // Argument 1 is compared with each source's hostId. The same variable is later reused
            // for the file name and then for its absolute path.
            fileName = ((KPLString) evaluator.evaluateArgument(ctx,this,arguments,1)).value();
            // The first source with that host id decides; if it is not an InputSourceExtension,
            // the call ends with an exception.
            for (Iterator i1 = sources.iterator(); i1.hasNext();) {
                source = (InputSource) i1.next();

                if (fileName.equals(source.hostId())) {
                    // found the one we care about...
                    if (source instanceof InputSourceExtension) {
                        explorer = (InputSourceExtension) source;
                        break;
                    }
                    else {
                        throw new InputSourceNotExtendedException(source);
                    }
                }
            }
            if (explorer == null) {
                logger.log(
                    logLevel,
                    "P_matchFileLines.evaluate",
                    "No explorer found for hostid \"" + fileName + "\"",
                    false
                    );
                // A missing source, like an unreadable file below, yields an empty list rather
                // than an error. Only the log tells these cases apart from a file with no matches.
                return new KPLList(lines);
            }

            else {
                // One pattern per argument from position 3 on. arityMin() guarantees at least one,
                // so the window is never empty.
                numToMatch = arguments.size() - 2;
                toMatch    = new String[numToMatch];
                for (i = 0; i < numToMatch; i++) {
                    toMatch[i] = ((KPLString) evaluator.evaluateArgument(ctx,this,arguments,i + 3)).value();
                }

                fileName = ((KPLString) evaluator.evaluateArgument(ctx,this,arguments,2)).value();
                f         = explorer.mapFileName(fileName);
                fileName = f.getAbsolutePath();
                if (!f.canRead()) {
                    logger.log(
                        logLevel,
                        "P_matchFileLines.evaluate",
                        "File " + fileName + "  is not readable.",
                        false
                        );
                    return new KPLList(lines);
                }
                fin = null;
                try {
                    fin        = new BufferedReader(new FileReader(f));
                    afterFind  = new String[numToMatch];
                    afterReading = 0;
                    eof        = false;
                    // Slides a window of numToMatch consecutive lines over the file. Pattern i is
                    // tested against window line i, and every pattern must match. Lines left in a
                    // partial window at end of file are never tested.
                    outer: while ( ! eof) {
                        while (afterReading < numToMatch) {
                            if ((nextLine = fin.readLine()) == null) {
                                eof = true;
                                break outer;
                            }
                            afterFind[afterReading++] = nextLine;
                        }
                        // buffer of consecutive lines now full -- does it match?
                        //
                        for (i = 0; i < numToMatch; i++) {
                            if (!perlUtil.match(toMatch[i],afterFind[i])) {
                                break;
                            }
                        }
                        // On a full match the window is emitted as one string joined by newlines
                        // and then emptied, so reported groups never overlap. With patterns A and
                        // B over lines a, b, b, a, b, the groups are lines 1-2 and 4-5.
                        if (i == numToMatch) {
                            // found it -- include it in the output (and empty the buffer)
                            //
                            String separator = "";
                            String result = "";
                            for (i = 0; i < numToMatch; i++) {
                                result += separator + afterFind[i];
                                separator = "\n";
                            }
                            lines.add(new KPLString(result));
                            afterReading = 0;
                        }
                        else {
                            // didn't find it -- remove oldest line from buffer and read another
                            //
                            for (i = 0; i + 1 < numToMatch; i++) {
                                afterFind[i] = afterFind[i + 1];
                            }
                            --afterReading;
                        }
                    }
                }
                catch (IOException e) {
                    // An IOException partway through is logged, and the groups found so far are
                    // still returned.
                    logger.log(
                        logLevel,
                        "P_matchFileLines.evaluate",
                        "IOException reading file " + fileName + "\n" + e.getMessage(),
                        false
                        );
                }
                finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        }
                        catch (IOException e) {
                            // nothing more can be done with the file here
                        }
                    }
                }

            }

            return new KPLList(lines);
        }
        catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }
}
