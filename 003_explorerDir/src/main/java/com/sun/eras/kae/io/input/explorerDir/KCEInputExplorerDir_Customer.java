package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.CustomerBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.explorerDir.EDParseREADME;

import java.util.List;
import java.util.Vector;

/** A KCEInputExplorerDir subclass that obtains information about the system
 *  customer from Explorer
 */
public class KCEInputExplorerDir_Customer extends KCEExplorerHandoffBase {

	private static Logger logger = 
		Logger.getLogger(KCEInputExplorerDir_Customer.class.getName()); 

	protected Logger getLogger() { return logger; }

    /** Constructor calls super() and sets up the fact slots that it knows about.
     */
    public KCEInputExplorerDir_Customer() {
        super();
        // note fact slot types needed later when constructing facts from the knowledge store content
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "name"),        "string");
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "address"),     "list");
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "city"),        "string");
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "state"),       "string");
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "postalCode"),  "string");
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "country"),  "string");
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "countryCode"),  "string");
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "geo"),  "string");
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "contractId"),    "string");
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "userName"),    "string");
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "userPhone"),    "string");
        m_supportedSlots.put (FactKeyUtil.classSlotKey("Customer", "userEmail"),    "string");
    }


    /** overrides KCE operation
     @see com.sun.eras.kae.io.input.explorerDir.KCEExplorerHandoffBase#local
     */
    synchronized public Fact local( 
        InputSourceContextExtension isce,
	    InputExplorerDir ied,
        String className,
        String instanceId,
        String slotName,
        Fact theRoot)
        throws InputSourceException 
    {

        logger.finest( "KCEInputExplorerDir_Customer.local(,,"+ className
                        + "," + instanceId + "," + slotName + ",) called");

        // get the store for this case
        IFactStorage store = getFactStore(isce);
        String hostId = ied.hostId();
        Fact returnFact = theRoot;
        // has this InputSourceContext already processed the README file for Customer info?
        Fact allCustomerFactsFound = 
            getFactFromFactStore(store,"CustomerFactsFound", hostId);
        // CustomerFactsFound for this host marks that the README has been read. Once it exists,
        // the file is never parsed again for this store, even if the earlier parse failed or found
        // no Customer entries.
        if(null != allCustomerFactsFound) {
            logger.finest( "..KCEInputExplorerDir_Customer Facts were already found.");
            // already processed README for customer info, return value from the fact store if available
            // Returns the stored fact for the request, not theRoot, so a request for anything not
            // built here gets whatever the store holds.
            return getFactFromFactStore(store,className, instanceId);
        }
        logger.finest( "..KCEInputExplorerDir_Customer Facts were not found yet.");
        
        // fetch the file and parse
        List cBeans = null;
        // The check above and the build below both run under this method's lock, so two callers on
        // the same instance cannot both parse the README.
        try {
            EDParseREADME readme =
                new EDParseREADME(ied.path());
            cBeans = readme.getData();
            logger.finest( "..EDParseREADME.getData() returned " + cBeans.size() + " elements");
        } catch (ParserException e) {
            // A parse failure counts as having no customer data. No Customer fact is built, but
            // the marker is still stored below.
            cBeans = null;
            logger.log(Level.FINEST,"ParserException from EDParseREADME.getData()", e);
        }
        if( null != cBeans ) {
            // a Customer fact is created from each Customer element in the ValueBean list
            for ( ValueBean cb : (List<ValueBean>)cBeans ) {
                String factType = cb.getBeanType();
                // Beans of any other type in the README data are ignored.
                if( "Customer".equals(cb.getBeanType()) ) {
                    // cast the ValueBean back to CustomerBean if beanType is "Customer"
                    CustomerBean cob = (CustomerBean)cb;
                    logger.finest("..creating Customer Fact " + hostId
                                  + " from\n" + cob.toString());
                    // Every Customer fact uses the host id as its instance id. Only a request for
                    // Customer with instanceId equal to hostId is answered with a new fact.
                    Fact customer = new Fact("Customer",hostId);
                    // Stored before its slots are filled; the slots are then added to this same
                    // object.
                    putFactInFactStore(store, customer);
                    // if demand is for Customer fact for this host
                    // then return the newly minted Customer fact
                    if(     "Customer".equals(className)
                            && hostId.equals(instanceId) ) {
                        // Any other request keeps theRoot as the result.
                        returnFact = customer;
                    }
                    
                    // put the slots in the Customer fact from the values in the CustomerBean
                    if( null != cob.getName() ) {
                        addSlotToFact(customer, "name", 
                                        new KPLString(cob.getName()) );
                    }
                    if( null != cob.getAddress() ) {
                        // Address lines keep their order, one KPLString per line. An empty address
                        // list still yields an empty list slot.
                        Vector avect = new Vector();
                        for ( StringValueBean sb : (List<StringValueBean>)cob.getAddress() ) {
                            avect.add(new KPLString(sb.getValue()));
                        }
                        addSlotToFact(customer, "address", 
                                        new KPLList(avect) );
                    }
                    if( null != cob.getCity() ) {
                        addSlotToFact(customer, "city", 
                                        new KPLString(cob.getCity()) );
                    }
                    if( null != cob.getState() ) {
                        addSlotToFact(customer, "state", 
                                        new KPLString(cob.getState()) );
                    }
                    if( null != cob.getPostalCode() ) {
                        addSlotToFact(customer, "postalCode", 
                                        new KPLString(cob.getPostalCode()) );
                    }
                    if( null != cob.getCountry() ) {
                        addSlotToFact(customer, "country", 
                                        new KPLString(cob.getCountry()) );
                    }
                    if( null != cob.getCountryCode() ) {
                        addSlotToFact(customer, "countryCode", 
                                        new KPLString(cob.getCountryCode()) );
                    }
                    if( null != cob.getGeo() ) {
                        addSlotToFact(customer, "geo", 
                                        new KPLString(cob.getGeo()) );
                    }
                    if( null != cob.getContractId() ) {
                        addSlotToFact(customer, "contractId", 
                                        new KPLString(cob.getContractId()) );
                    }
                    if( null != cob.getUserName() ) {
                        addSlotToFact(customer, "userName", 
                                        new KPLString(cob.getUserName()) );
                    }
                    if( null != cob.getUserPhone() ) {
                        addSlotToFact(customer, "userPhone", 
                                        new KPLString(cob.getUserPhone()) );
                    }
                    if( null != cob.getUserEmail() ) {
                        addSlotToFact(customer, "userEmail", 
                                        new KPLString(cob.getUserEmail()) );
                    }
                }
            }
        }
        // mark this InputSourceContext as already having processed the Cust info
        putFactInFactStore(store, new Fact ("CustomerFactsFound",hostId));
        // Reached on both success and parse failure, always after the marker has been stored.
        return returnFact;
    }

}
