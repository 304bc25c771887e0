package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceExtension;
import com.sun.eras.kae.io.input.InputSourceNotExtendedException;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Lists the entries of a directory on a given host and binds the sorted
 * names to "ListFileNames" and the paths to "ListFilePaths".
 */
public final class P_listFiles implements IKPLPredicate {
    public P_listFiles() {
        super();
    }

    /**
     * The arity of this predicate.
     * @return  the arity of this predicate.
     */
    public int arity() {
        // Fixed at two arguments: the host id, then the directory path.
        return 2;
    }

    /**
     * The minimum arity of this predicate.
     * For predicates with fixed arity, the returned value
     * will be the same as <code>arity()</code>.
     * @return  the minimum arity of this predicate.
     */
    public int arityMin() {
        return 2;
    }

    /**
     * The maximum arity of this predicate.
     * For predicates with fixed arity, the returned value
     * will be the same as <code>arity()</code>.
     * @return  the maximum arity of this predicate.
     */
    public int arityMax() {
        return 2;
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
            KCELogger               logger  = ctx.logger();
            AbstractList            sources = ctx.getFactManager().inputSources();
            InputSource             source;
            InputSourceExtension    explorer = null;
            String                  hostId;
            String                  path;
            File                    dir;
            String[]                paths;
            ArrayList               filesList;
            Vector                  pathsResult;
            Vector                  filesResult;
            String                  pathsStr;

            // Argument 1 is the host id used to pick an input source, and argument 2 is the path
            // to list. Both must evaluate to KPLString; otherwise the cast fails and the catch
            // below wraps the error in a PredicateException.
            hostId = ((KPLString) evaluator.evaluateArgument(ctx,this,arguments,1)).value();
            path   = ((KPLString) evaluator.evaluateArgument(ctx,this,arguments,2)).value();

            // Only the first source whose hostId equals the argument counts. If that source is not
            // an InputSourceExtension, the call ends with an exception and later sources with the
            // same id are never tried.
            for (Iterator i = sources.iterator(); i.hasNext();) {
                source = (InputSource) i.next();
                if (hostId.equals(source.hostId())) {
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
            // No matching source is not an error: it is logged, and the predicate answers false
            // without binding either variable.
            if (explorer == null) {
                logger.log(
                    KCELogger.EXECUTION_INFO,
                    "P_listFiles.evaluate",
                    "No explorer found for hostid \"" + hostId + "\"",
                    false
                    );

                return new KPLBoolean(false);
            }
            else {
                // The path is mapped through the source, so the directory checked is the one the
                // source maps it to, not necessarily the literal path.
                dir = explorer.mapFileName(path);
                // A missing path, or a path naming a plain file, also gives false with no
                // variables bound.
                if (dir.exists() && dir.isDirectory()) {
                    paths = dir.list();
                    filesList = new ArrayList();
                    for (int i = 0; i< paths.length; i++) {
                        filesList.add(paths[i]);
                    }
                    // Names sort in String natural order, which is case-sensitive, so "Zeta" comes
                    // before "alpha".
                    Collections.sort(filesList);
                    pathsResult = new Vector();
                    filesResult = new Vector();
                    for (Iterator i = filesList.iterator(); i.hasNext();) {
                        pathsStr = (String)i.next();
                        // Paths are built from the path argument as given, not from the mapped
                        // directory: path "/etc" and entry "hosts" give "/etc/hosts". Both lists
                        // get one element per entry in the same order, so index n of each refers
                        // to the same entry.
                        String absolutePath = path + "/" + pathsStr;
                        filesResult.add(new KPLString(pathsStr));
                        pathsResult.add(new KPLString(absolutePath));
                    }
                    // Variables are bound only on this branch. An empty directory still returns
                    // true, with two empty lists.
                    evaluator.setVariable("ListFileNames", new KPLList(filesResult));
                    evaluator.setVariable("ListFilePaths", new KPLList(pathsResult));
                    return new KPLBoolean(true);
                } else {
                    return new KPLBoolean(false);
                }

            }
        }
        catch( Exception e ) {
            throw new PredicateException( this, e );
        }
    }

    /**
     * stackTraceToString
     *
     * Convert a stack trace in an Exception to
     * a String for logging to file.
     *
     * @param  ex The exception containing the stack trace.
     * @return a string containing the stack trace <code>ex</code>.
     */
    private String stackTraceToString(Exception ex) {
        StringWriter sw = new StringWriter();
        PrintWriter p = new PrintWriter(sw);
        ex.printStackTrace(p);
        return sw.toString();
    }
}
