package com.sun.eras.kae.engine;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckSeverity;
import com.sun.eras.common.checkstorage.CheckStorageException;
import com.sun.eras.common.exception.LocalizedException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

/**
 * Exception reporting a problem with an engine check.
 * 
 */
public class EngineCheckException extends EngineException {
    
    /**
     * Used for the first failure in a chain.
     */
    private static final MessageKey PREFIX_ID_KEY =
        new MessageKey("prefixId");
   
    /**
     * Used when a prior exception is being extended.
     */
    private static final MessageKey ACCUMULATE_KEY =
        new MessageKey("accumulate");
       
    public EngineCheckException(LocalizedString m) {
        super(m, null);
    }
    
    public EngineCheckException(MessageKey msgKey, String msgDefault,
            Object[] msgParams, Format[] msgFormats, Throwable cause) {
        super(msgKey,msgDefault, msgParams, msgFormats, cause);
    }
    
    /**
     * Message for a checkstorage problem that keeps us from even
     * figuring out which checks we have to run.
     * @param cause The checkstorage problem.
     */
    public EngineCheckException(CheckStorageException cause) {
        // Carries no parameters; the storage exception is nested as the cause.
        this(new MessageKey("checkListProblem"),
             "Problem getting CheckList",
             null, null, cause);
    }

    /**
     * Message for a checkstorage problem that lets us know which
     * check couldn't be retrieved.
     * @param cause The checkstorage problem.
     * @param checkId The ID of the check.
     */
    public EngineCheckException(CheckStorageException cause, String checkId) {
        // The Check ID is the only message parameter.
        this(new MessageKey("checkProblem"),
             "Problem getting Check",
             LocalizedException.makeParamArray(checkId),
             null, cause);
    }
    
    /**
     * 
     * @param failedCheck Failed check.
     * @param activity Current engine activity, or null if no specific activity.
     * @param priorEx Previous exception to be chained together with the
     * current one, or null if this is a new exception.
     * @param cause Actual cause of the problem.
     */
    public EngineCheckException(Check failedCheck, String activity,
            EngineCheckException priorEx, Throwable cause) {
        // The first failure uses the prefixId key with the Check ID, activity and cause text. A
        // chained failure uses the accumulate key with the prior message, a newline, the activity
        // and the cause text, so the messages pile up across checks. The Throwable is not nested
        // here; only its toString text is kept. The cause must be non-null, and so must
        // failedCheck when priorEx is null.
        this(priorEx == null? PREFIX_ID_KEY : ACCUMULATE_KEY,
            "Problem processing a Check",
            priorEx == null?
                LocalizedException.makeParamArray(
                   failedCheck.getId(),activity,cause.toString()) :
                LocalizedException.makeParamArray(
                   priorEx.getLocalizedMessage(),"\n",
                   activity,cause.toString()),
            null, null);
    }
    
    /**
     * Message for a problem with check.
     * @param failedCheck Failed check.
     * @param state Current engine activity, or null if not relevant.
     * @param c Actual cause of the problem.
     */
    public EngineCheckException(Check failedCheck, String state, Throwable c) {
        // Starts a new chain because there is no prior exception.
        this(failedCheck,state,null,c);
    }

    /**
     * Message for a problem when interpreting the severity value of a check.
     * @param severityStr Offending severity value.
     * @param okSev A good severity value.
     */
    public EngineCheckException(String severityStr, CheckSeverity okSev) {
        // okSev must be non-null because its string value goes into the message.
        this(new MessageKey("checkSeverityProblem"), 
              "Unknown value for check severity",
              LocalizedException.makeParamArray(
                  severityStr, okSev.stringValue()), null, null);
    }
}
