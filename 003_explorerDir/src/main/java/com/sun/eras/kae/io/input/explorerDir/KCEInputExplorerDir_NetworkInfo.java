package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.NetworkInfoBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.explorerDir.EDParse_NetworkInfo;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

/**
 * ExplorerHandoff for NetworkInfo involves parsing data to create
 * the NetworkInfo fact.  The NetworkInfo is part of Host content.
 * This handles the keys creating them if necessary.
 */
public class KCEInputExplorerDir_NetworkInfo extends KCEExplorerHandoffBase {

    /**
     * This name is used for the slot keys and the parser error message. The fact itself is made
     * with the literal "NetworkInfo".
     */
    private static final String factClassName = "NetworkInfo";

    /** The Logger to use for this class. */
    private static Logger logger =
        Logger.getLogger(KCEInputExplorerDir_NetworkInfo.class.getName());

    /**
     * Return the Logger that this class uses.
     * @return The Logger used here.
     */
    protected Logger getLogger() {
        return logger;
    }

    /**
     * Constructor for a KCEInputExplorerDir_NetworkInfo.
     */
    public KCEInputExplorerDir_NetworkInfo() {
        super();

        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                factClassName,
                "ethernetAddress")
            , "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                factClassName,
                "internetHostname")
            , "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                factClassName,
                "dnsDomainName")
            , "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                factClassName,
                "nisDomainName")
            , "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                factClassName,
                "nisPlusDomainName")
            , "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                factClassName,
                "isRouter")
            , "boolean");

    }

    /**
     * Performs a lookup against the specific InputSource content store.
     * For example, a directory based InputSource would seek out this
     * data within the file system.  The host is taken to be a router
     * when IP forwarding is enabled and an in.routed process runs on it.
     *
     * The InputSource content is converted into a Fact
     * representative of the data obtained and returned.  If no value
     * is obtained for the specified Fact name, the default Fact
     * provided is returned.  These routines use exact equals against
     * factName.
     *
     * @param ctx The context information passed in the request for the Fact.
     * @param dir The InputExplorerDir object which manages external content
     *            sources.
     * @param factName A Fact name or class name for a Fact instance.
     * @param key The search key of the Fact or slot to retrieve.
     * @param slot The name of the slot requested.
     * @param defaultValue The default value to return
     *          when the get request does not succeed.
     * @return An existing Fact with the value found, or null.
     * @exception InputSourceException Thrown when an error occurs related to the
     * processing of the InputSource.  Such as facts not found.
     */
    public synchronized Fact local(
        InputSourceContextExtension ctx,
        InputExplorerDir dir,
        String factName,
        String key,
        String slot,
        Fact defaultValue)
        throws InputSourceException {

        logger.finest("KCEInputExplorerDir_NetworkInfo"
            + ".local(,,"+factName+","+key+","+slot+",) called");

        IFactStorage store = getFactStore(ctx);

        Fact retval;

        // This is the class name of a per-host marker fact stored when a pass completes. Its
        // presence alone cuts later calls short.
        final String FF = "NetworkInfoFactsFound";

        retval = defaultValue;

        // The key into the store for the NetworkInfo, and the 'self' fact.
        String hostid = dir.hostId();

        // A missing Host fact is made and stored on every call, even one that returns early below.
        // Only factName is compared here, not key.
        Fact computerFact = null;
        computerFact = getFactFromFactStore(store, "Host", hostid);
        if (null == computerFact) {
            computerFact = new Fact("Host", hostid);
            putFactInFactStore(store, computerFact);
            if ("Host".equals(factName)) {
                retval = computerFact;
            }
        }

        // Unlike Netmasks, this is just a flag, not from a file.
        Object found = getFactFromFactStore(store, FF, hostid);
        // After a completed pass, the answer comes straight from the store for the factName and
        // key asked. defaultValue is ignored, and the result is null when the store has no such
        // fact.
        if (null != found) {
            logger.finest("..NetworkInfo Facts were already found.");
            return getFactFromFactStore(store, factName, key);
        }
        logger.finest("..NetworkInfo Facts were not found yet.");

        // The parser for the network info content.
        EDParse_NetworkInfo src = null;

        List pblocks = null;
        try {
            logger.finest("..calling EDParse_NetworkInfo.getData()");
            src = new EDParse_NetworkInfo(dir.path());
            pblocks = src.getData();
        } catch (ParserException exc) {
            // Any ParserException other than FileIOException aborts the call. This happens before
            // the NetworkInfo fact and the found marker are stored, so the next call parses again.
            if (! (exc instanceof FileIOException)) {
                throw new InputSourceFactException(
                    InputSourceFactException.PARSERERRORKEY,
                    "The parser for {0} content had an unrecoverable error.",
                    new Object[]{factClassName},
                    null,
                    exc);
            }
            // A missing input file is not an error; go on without data.
            logger.log(Level.FINEST, "FileIOException from parser", exc);
        }

        // Create the default fact for our query.
        Fact netinfo = new Fact("NetworkInfo", hostid);
        // The NetworkInfo fact is stored before any slot is set, so it exists even when parsing
        // gave no data.
        putFactInFactStore (store, netinfo);
        if ("NetworkInfo".equals(factName) &&
            hostid.equals(key)) {
            // Use the new Fact when our query is for it.
            retval = netinfo;
        }

        if (null != pblocks) {
            for (Iterator i = pblocks.iterator(); i.hasNext(); ) {

                ValueBean bean = (ValueBean)i.next();
                logger.finest("NetworkInfo content from parser:\n"
                    + bean.toString("\n"));

                // Only beans of type NetworkInfo are read. A null field leaves its slot unset, and
                // the IP address goes into the ethernetAddress slot.
                if ("NetworkInfo".equals(bean.getBeanType())) {

                    NetworkInfoBean netBean = (NetworkInfoBean)bean;

                    if (null != netBean.getIpAddress()) {
                        addSlotToFact(
                            netinfo,
                            "ethernetAddress",
                            new KPLString(netBean.getIpAddress()));
                    }
                    if (null != netBean.getInternetHostName()) {
                        addSlotToFact(
                            netinfo,
                            "internetHostname",
                            new KPLString(netBean.getInternetHostName()));
                    }
                    if (null != netBean.getDnsDomainName()) {
                        addSlotToFact(
                            netinfo,
                            "dnsDomainName",
                            new KPLString(netBean.getDnsDomainName()));
                    }
                    if (null != netBean.getNisDomainName()) {
                        addSlotToFact(
                            netinfo,
                            "nisDomainName",
                            new KPLString(netBean.getNisDomainName()));
                    }
                    if (null != netBean.getNisPlusDomainName()) {
                        addSlotToFact(
                            netinfo,
                            "nisPlusDomainName",
                            new KPLString(netBean.getNisPlusDomainName()));
                    }
                }
            }
        }

        // The host counts as a router only if the HostVariable for hostid|ndd_ip|ip_forwarding has
        // the value "1" and some process cmd contains "in.routed". Any missing fact or slot leaves
        // this false.
        boolean isRouter = false;

        // Check whether IP forwarding is enabled on the host.
        Fact routfile = dir.callHandOff(ctx
            , "HostVariable"
            , "HostVariable"
            , hostid + "|ndd_ip|ip_forwarding"
            , "value"
            , null);

        if (null != routfile) {
            KPLObject o = getSlotValueFromFact(routfile, "value");
            // Any other value, such as "0", means not a router.
            if (null != o) {
                // A value of "1" means IP forwarding is on.
                isRouter = "1".equals(((KPLString)o).value());
            }
        } else {
            logger.finest("..No HostVariable Fact for ip_forwarding found");
        }

        if (isRouter) {
            // Get the process list of the host.
            Fact process = dir.callHandOff(ctx, "Host", "Host", hostid,
                "processInstances", computerFact);
            KPLObject o = getSlotValueFromFact(process, "processInstances");
            if (null == o) {
                isRouter = false;
            } else {
                AbstractList hostProcesses = ((KPLList)o).value();
                // This is reset so that only the process scan decides. It stays false for an empty
                // process list.
                isRouter = false;
                if (null != hostProcesses) {
                    for (Iterator i=hostProcesses.iterator(); i.hasNext(); ) {
                        // KPLString from Host HostProcess keys.
                        String pr = ((KPLString)i.next()).value();

                        // A stored HostProcess is used first; the handoff is asked only when none
                        // is stored.
                        process = getFactFromFactStore (store, "HostProcess", pr);
                        if (null == process) {
                            process = dir.callHandOff(ctx
                                , "HostProcess"
                                , "HostProcess"
                                , pr
                                , "cmd"
                                , null);
                        }

                        if (null != process) {
                            o = getSlotValueFromFact (process, "cmd");
                            if (null != o) {
                                // This is a substring match, so a cmd such as "/usr/sbin/in.routed
                                // -q" counts. The scan stops at the first match.
                                isRouter = ((KPLString)o).value().indexOf("in.routed") > -1;
                                if (isRouter)
                                    break;
                            }
                        }
                    } // for
                }
            } // have process
        } // isRouter true

        // isRouter is always set, and it is false when either check fails.
        addSlotToFact(
            netinfo
            , "isRouter"
            , new KPLBoolean(isRouter));

        // The marker is stored last, so a call that throws before this point is repeated in full
        // next time.
        putFactInFactStore (store,
            new Fact("NetworkInfoFactsFound", hostid));

        logger.finest("KCEInputExplorerDir_NetworkInfo.local returns");
        // retval is the default unless a new Host or the new NetworkInfo matched the request.
        // NetworkInfo is checked later, so it wins.
        return retval;
    }

}
