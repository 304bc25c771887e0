package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParse_SunFireSC;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * Supplies Host:domainId, the id of the platform domain this host runs in: the domain that the
 * system controller's showplatform output (sc/SSC0NAME/showplatform_-v.out, as
 * KCEInputExplorerDir_SCDomain reads it) lists with this host's hostid.
 */
public class KCEInputExplorerDir_domainId extends KCEExplorerHandoffBase
{
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_domainId.class.getName());

    protected Logger getLogger() {
        return logger;
    }

    public KCEInputExplorerDir_domainId() {
        super();
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "domainId"), "string");
    }

    /**
     * Returns the fact with domainId set, or null when there is no system controller data or no
     * domain with this host's hostid.
     */
    protected Fact local(InputSourceContextExtension context, InputExplorerDir dir,
                         String className, String instanceName, String slotName, Fact fact)
        throws InputSourceException
    {
        AbstractList blocks = null;
        try {
            blocks = getRawDataFromParser(new EDParse_SunFireSC(dir.path()), "sc/SSC0NAME/showplatform_-v.out");
        } catch (FileIOException fioe) {
            logger.log(Level.FINEST, "FileIOException from EDParse_SunFireSC.parse", fioe);
            return null;
        }

        Iterator it = blocks.iterator();
        while (it.hasNext()) {
            ParsedBlock pb = (ParsedBlock) it.next();
            if (!"SunFirePlatform".equals(pb.name()) || !pb.containsKey("domains")) {
                continue;
            }
            Iterator domains = ((ParsedBlock) pb.get("domains")).data().values().iterator();
            while (domains.hasNext()) {
                ParsedBlock domain = (ParsedBlock) domains.next();
                // The hostid is stored lowercased by InputExplorerDir, and printed so by the SC.
                if (dir.hostId().equals(domain.get("hostId"))) {
                    Fact outFact = (fact != null) ? fact : new Fact(className, instanceName);
                    addSlotToFact(outFact, slotName, new KPLString((String) domain.get("domainId")));
                    return outFact;
                }
            }
        }
        return null;
    }
}
