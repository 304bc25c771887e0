/*
 * Runs one check through the KCE engine and collects its outcome in this object. execute first
 * converts the check's KCE text fields into a KCECheck through buildKceCheck, and it records any
 * conversion failure as this result's exception and skips the run. Otherwise it seeds two
 * default-text variables, runs the check between the engine's setup and teardown calls, and then
 * rejects an unknown severity. This object is passed to kceCheck.execute as the results sink; the
 * callback setters below log each value and, except setFailures, forward it into the inherited
 * result state.
 */
package com.sun.eras.kae.engine.kcebridge;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckSeverity;
import com.sun.eras.common.cml.CmlImpl;
import com.sun.eras.common.kaeresult.CheckResults;
import com.sun.eras.common.kaeresult.CheckResultsBean;
import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.engine.EngineCheckException;
import com.sun.eras.kae.engine.EngineException;
import com.sun.eras.kae.engine.EngineTextProcessingException;
import com.sun.eras.kae.engine.kce.KCECheck;
import com.sun.eras.kae.engine.kce.KCECheckCAL;
import com.sun.eras.kae.engine.kce.KCECheckCMLContext;
import com.sun.eras.kae.engine.kce.KCECheckKPL;
import com.sun.eras.kae.engine.kce.KCECheckResults;
import com.sun.eras.kae.engine.kce.KCEEngine;
import com.sun.eras.kae.engine.kce2.CheckFailuresMap;
import com.sun.eras.kae.engine.kce2.CheckResultsImpl;
import com.sun.eras.kae.engine.kce2.EngineContext;
import com.sun.eras.kae.engine.kce2.EngineImpl;
import com.sun.eras.kae.engine.kce2.EngineUnexpectedException;
import com.sun.eras.kae.kpl.KPLException;
import com.sun.eras.kae.kpl.model.KPLString;

/**
 * The results of executing one check.
 */
public class CheckResultsKCEImpl extends CheckResultsImpl
        implements CheckResults, KCECheckCMLContext, KCECheckResults {

    private static Logger logger =
            Logger.getLogger( CheckResultsKCEImpl.class.getName() );

    /**
     * Read once when the class loads. When the isMissingBWC system property is exactly "true",
     * isBlank always answers false, so blank KCE fields are used as given instead of being
     * replaced by the defaults in buildKceCheck.
     */
    private static final boolean missingBwc = "true".equals(System.getProperty("isMissingBWC"));

    
    /*========================================================================================================
     * Constructors
     */

    /**
     * Creates the results holder for the given check.
     */
    public CheckResultsKCEImpl( Check check, EngineContext engineContext
            , boolean isApplicabilityOnly )
    {
        super( check, engineContext, isApplicabilityOnly);
    }


    /*========================================================================================================
     * Business methods
     */

    /**
     * Run this check, saving the results in this object.
     * <p>
     * This method evaluates the check, saving the results in this object.
     *
     * @see Check
     */
    public void execute() {
        //
        //  Evaluate the check
        //
        logger.fine( "Evaluating check #" + check.getId() );

        // Stays null when buildKceCheck throws; the getException() test below keeps the null from
        // being dereferenced.
        KCECheck kceCheck = null;
        try {
            kceCheck = buildKceCheck();
        } catch (EngineException e) {
            // A conversion failure is logged and stored rather than rethrown, so execute itself
            // never propagates an EngineException from building.
            String s = MessageLocalizer.makeLMS(this, new MessageKey("makeKCECheckError"),
                "makeKCECheck errored.", null, null);
            logger.log(Level.SEVERE, s, e);
            setException( e );
        }

        // This also skips the run if an exception was already recorded before execute was called,
        // even though a KCECheck was built.
        if (getException() == null) {

            // The DefaultAnalysis global variable is set to the check analysis and available in CAL
            kceCheck.setVariable("DefaultAnalysis", new KPLString(check.getAnalysis()));

            // The DefaultRecommendation global variable is set to the check recommendation and available in CAL
            kceCheck.setVariable("DefaultRecommendation", new KPLString(check.getRecommendations()));

            KCEEngine kceEngine = getKceEngine();
            // Setup comes before execute. The teardown below runs whether execute returns
            // normally or throws.
            kceEngine.setup_checkRunning_from_CheckResultsKCEImpl(kceCheck);
            try {
                try {
                    // Passes this object as the results target and forwards the applicability-only
                    // flag.
                    kceCheck.execute(this, kceEngine, isApplicabilityOnly(), false);
                } finally {
                    // Teardown sits in finally so the engine leaves the running state even when
                    // execute throws, including unchecked exceptions.
                    kceEngine.tearDown_checkRunning_from_CheckResultsKCEImpl(kceCheck);
                }

                // Verify that the check severity seems reasonable
                CheckSeverity sev = getSeverity();
                // The severity is read after the run, so it reflects what the severity callback
                // stored. An unknown value becomes an EngineCheckException, which the catch below
                // stores as this result's exception.
                if (sev.isUnknown()) {
                    String s = MessageLocalizer.makeLMS(this
                            , new MessageKey("wrongKceSeverity")
                            , "KceSeverity does not evaluate to an expected value."
                            , new Object[]{sev.stringValue()}
                            , null
                            );
                    logger.warning(s);
                    throw new EngineCheckException( check.getId(), sev);
                }

            } catch (EngineException e) {
                // Catches both engine failures from kceCheck.execute and the severity exception
                // thrown above. Exceptions that are not EngineException leave execute after
                // teardown has run.
                String s = MessageLocalizer.makeLMS(this, new MessageKey("kceCheckError"),
                    "kceCheck.execute errored unexpectedly.", null, null);
                logger.log(Level.SEVERE, s, e);
                setException( e );
            }
        }
    }

    protected KCEEngine getKceEngine() {
        // Requires the engine context to be an EngineImpl; any other EngineContext fails this cast
        // with a ClassCastException, which execute does not catch.
        return ((EngineImpl)engineContext).getKCEEngine();
    }

    /**
     * A subclass in this package can override this to hand buildKceCheck a different KCECheck to
     * fill.
     */
    KCECheck newKceCheck(String checkId) {
        return new KCECheck(checkId);
    }

    /**
     * Converts the seven sections independently. Each failure is chained onto the previous one
     * through accu_ex, so one exception thrown at the end reports every bad section, and a partly
     * built check is never returned.
     */
    private KCECheck buildKceCheck() throws EngineException {
        KCECheck kceCheck = newKceCheck(check.getId());
        EngineCheckException accu_ex = null;

        // Analysis
        try {
            String expr = check.getKceAnalysis();
            if ( isBlank(expr)) {
                // Refers to the DefaultAnalysis variable that execute sets from
                // check.getAnalysis(), so a blank KCE analysis falls back to the check's plain
                // analysis text.
                expr = "?DefaultAnalysis";
            }
            KCECheckCAL analysis = new KCECheckCAL(expr);

            kceCheck.setAnalysis(analysis);
        } catch (EngineTextProcessingException e) {
            accu_ex = new EngineCheckException( check, "Analysis", accu_ex, e);
        }

        // Applicability
        try {
            String s = check.getKceApplicability();
            // Applicability, conditions and recommendation facts are parsed as KPL with no blank
            // fallback; parse errors arrive as KPLException.
            KCECheckKPL applicability = new KCECheckKPL(s);
            kceCheck.setApplicability(applicability);
        } catch (KPLException e) {
            accu_ex = new EngineCheckException( check, "Applicability", accu_ex, e);
        }

        // Conditions
        try {
            String s = check.getKceConditions();
            KCECheckKPL conditions = new KCECheckKPL(s);
            kceCheck.setConditions(conditions);
        } catch (KPLException e) {
            accu_ex = new EngineCheckException( check, "Conditions", accu_ex, e);
        }

        // Execution
        try {
            // Execution text has no blank fallback and is handed to KCECheckCAL as given.
            KCECheckCAL execution = new KCECheckCAL(check.getKceExecution());
            kceCheck.setExecution(execution);
        } catch (EngineTextProcessingException e) {
            accu_ex = new EngineCheckException( check, "Execution", accu_ex, e);
        }

        // Recommendation Facts
        try {
            String s = check.getKceRecommendationFacts();
            KCECheckKPL recommendationFacts = new KCECheckKPL(s);
            kceCheck.setRecommendationFacts(recommendationFacts);
        } catch (KPLException e) {
            accu_ex = new EngineCheckException( check, "Recommendation Facts", accu_ex, e);
        }

        // Recommendations
        try {
            String expr = check.getKceRecommendations();
            if ( isBlank(expr)) {
                // Refers to the DefaultRecommendation variable set in execute, the counterpart of
                // the analysis fallback.
                expr = "?DefaultRecommendation";
            }
            KCECheckCAL recommendations = new KCECheckCAL(expr);
            kceCheck.setRecommendations(recommendations);
        } catch (EngineTextProcessingException e) {
            accu_ex = new EngineCheckException( check, "Recommendations", accu_ex, e);
        }

        // Severity
        try {
            String expr = check.getKceSeverity();
            if ( isBlank(expr)) {
                // A blank KCE severity falls back to the check's declared severity, turned into
                // CAL text through stringValue().
                expr = check.getSeverity().stringValue();
            }
            KCECheckCAL severity = new KCECheckCAL(expr);
            kceCheck.setSeverity(severity);
        } catch (EngineTextProcessingException e) {
            accu_ex = new EngineCheckException( check, "Severity", accu_ex, e);
        }

        // If any of the conversions went awry, the whole conversion is junk so back out
        if (accu_ex != null) {
            throw accu_ex;
        }

        return kceCheck;
    }

    // Null or whitespace-only text counts as blank, unless the
    // isMissingBWC system property is "true".
    private boolean isBlank(String s) {
        // Null and whitespace-only text, for example "   ", count as blank.
        if (missingBwc) {
            return false;
        } else {
            return ( s == null 
                    || s.trim().length() == 0);

        }
    }

    // ======================================================================== /
    // =====            KCECheckResults CALLBACK METHODS                     ===== /
    // ======================================================================== /

    public void setApplicable( boolean b) {
        logger.fine( "callback: applicable=" + b);
        super.setApplicable( b);
    }

    public void setExecution( String s) {
        super.setExecution( s);
        logger.fine( "callback: execution=" + s);
    }

    public void setExcepted( boolean b) {
        // The engine's "excepted" flag is stored as this result's errored flag.
        super.setErrored( b);
        logger.fine( "callback: excepted=" + b);
    }

    public void setException( EngineException ex) {
        logger.fine( "callback: exception=" + ex);
        super.setException( ex);
    }

    public void setException( Exception ex) {

        // Convert any non-compliant exception types to EngineUnexpectedException
        if ( ex instanceof EngineException) {
            // do nothing as it is of the proper form
        } else {
            // Wraps any other exception so the stored exception always has the EngineException
            // type.
            ex = new EngineUnexpectedException( ex);
        }

        // The cast selects the EngineException overload, which logs and stores the exception;
        // without it, this call would pick this overload again and recurse forever.
        setException( (EngineException)ex);
    }

    public void setExecuted( boolean b) {
        logger.fine( "callback: executed=" + b);
        // The sense is inverted: setExecuted(true) stores conditionPasses=false, and
        // setExecuted(false) stores true.
        setConditionPasses( ! b);         // flip the sense of "executed"
    }

    public void setAnalysis( String s) {
        // The analysis text is stored as CML; recommendations below are handled the same way.
        super.setAnalysisCml( new CmlImpl( s));
        logger.fine( "callback: analysis=" + s);
    }

    public void setSeverity( String s) {
        // The string is mapped to a CheckSeverity here; execute's isUnknown test later checks what
        // this produced.
        super.setSeverity( CheckSeverity.getInstance( s));
        logger.fine( "callback: severity=" + s);
    }

    public void setRecommendations( String s) {
        super.setRecommendationsCml( new CmlImpl( s));
        logger.fine( "callback: recommendations=" + s);
    }

    public void setFailures( CheckFailuresMap failuresMap) {
        // The failures map is only logged, not stored in this result.
        logger.fine( "callback: failures=" + failuresMap);
    }

    // ======================================================================== /
    // =====            Object.equals(), Object.toString()                   ===== /
    // ======================================================================== /


    /**
     * @param obj  the Object to be compared
     * @return true if this object is the same as the object
     */
    public boolean equals( Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any CheckResults implementation, not only this class, and compares through the
        // interface getters.
        if (!(obj instanceof CheckResults)) {
            return false;
        }
        CheckResults that = (CheckResults)obj;

        // getCheckId() must be non-null on this side, or this throws NullPointerException. The
        // nullable fields below are compared null-safely, so two nulls match.
        return
            this.getCheckId().equals( that.getCheckId())

            && this.getCheckRevisionNumber() == that.getCheckRevisionNumber()

            && (this.getDescription() == null
                ? that.getDescription() == null
                : this.getDescription().equals( that.getDescription()))

            && (this.getProductCategories() == null
                ? that.getProductCategories() == null
                : this.getProductCategories().equals( that.getProductCategories()))

            && (this.getProducts() == null
                ? that.getProducts() == null
                : this.getProducts().equals( that.getProducts()))

            && (this.getStatus() == null
                ? that.getStatus() == null
                : this.getStatus().equals( that.getStatus()))

            && this.isErrored() == that.isErrored()

            && (this.getSeverity() == null
                ? that.getSeverity() == null
                : this.getSeverity().equals( that.getSeverity()))

            && this.isApplicabilityOnly() == that.isApplicabilityOnly()

            && this.isApplicable() == that.isApplicable()

            && this.isConditionPasses() == that.isConditionPasses()

            && (this.getAnalysisCml() == null
                ? that.getAnalysisCml() == null
                : this.getAnalysisCml().equals( that.getAnalysisCml()))

            && (this.getRecommendationsCml() == null
                ? that.getRecommendationsCml() == null
                : this.getRecommendationsCml().equals( that.getRecommendationsCml()))

            && (this.getComment() == null
                ? that.getComment() == null
                : this.getComment().equals( that.getComment()))

            && (this.getErrorMessage() == null
                ? that.getErrorMessage() == null
                : this.getErrorMessage().equals( that.getErrorMessage()))
                ;
    }

    public String toString() {
        // Check ID and revision come first, followed by the superclass's own fields.
        StringBuffer buf = new StringBuffer( "CheckResultsKCEImpl[");
        // Start with ID, revision number
        buf.append( "checkId=").append( getCheckId()).append( ",");
        buf.append( "checkRevisionNumber=").append( getCheckRevisionNumber()).append( ",");

        // Add in the parts inherited from the super class
        super.toStringBody( buf);

        buf.append( "]");
        return buf.toString();
    }
}
