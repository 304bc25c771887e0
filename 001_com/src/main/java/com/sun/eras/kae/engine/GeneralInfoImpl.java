package com.sun.eras.kae.engine;

import com.sun.eras.common.kaeresult.GeneralInfoBean;
import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.net.InetAddress;
import java.rmi.server.UID;

public class
GeneralInfoImpl extends GeneralInfoBean {
    private static Logger logger =
            Logger.getLogger(GeneralInfoImpl.class.getName());
    
    /**
     * Each instance gets a freshly generated report ID. It is "" if generation failed.
     */
    public GeneralInfoImpl() {
        super();
        setReportId(genReportId());
    }
    
    /** Builds a report ID from a new UID, with its last hexadecimal part
        replaced by its decimal value plus 65535, followed by the local host address.
        Returns an empty string if the ID cannot be generated.
        */
    public static String genReportId() {
        // Stays "" when anything below throws; the failure is logged as SEVERE.
        String id = "";
        try {
            String uid = new UID().toString();
            String vmId = uid.substring(uid.lastIndexOf(":") + 1);
            String newvmId = "";
            
            newvmId = uid.substring(0, uid.lastIndexOf(":") + 1);
            // The last UID part is parsed as hexadecimal and 65535 is added in long arithmetic.
            // For example, a last part of "1a" gives 26 + 65535 = 65561, so the ID ends with
            // ":65561:" followed by the host address.
            long newInt = (Integer.parseInt(vmId, 16) + 65535L);
            
            String newvmId2 = newvmId + String.valueOf(newInt) + ":";
            id = newvmId2 + InetAddress.getLocalHost().getHostAddress().toString();
        } catch (Exception ex) {
            MessageKey key =  new MessageKey("generatingFail");
            String defaultMessage = "Error: Generating Installation Validation ID Failure.";
            String message = MessageLocalizer.makeLMS(GeneralInfoImpl.class, key, defaultMessage,
                    null, null);
            logger.log(Level.SEVERE, message, ex);
        }
        return(id);
    }
}
