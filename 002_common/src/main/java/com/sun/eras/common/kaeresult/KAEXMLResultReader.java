/*
 * Builds a KAEResultBean tree from a KAE result XML document by acting as a SAX handler.
 * startElement creates a bean for each container element it recognises, characters collects text
 * into lastChars, and endElement either hands that text to a construct method for every bean still
 * open or attaches a finished bean to its parent. The bean fields act as the parse state: a
 * non-null field means that element is open, and closing it nulls the field again.
 * getKAEResultFromStream sets up the parser, runs one parse and returns the root bean.
 */
package com.sun.eras.common.kaeresult;

import com.sun.eras.common.checks.CheckSeverity;
import com.sun.eras.common.cml.CmlImpl;
import com.sun.eras.common.kae.DataCollectorDescriptorBean;
import com.sun.eras.common.kae.EngineVersionBean;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.DateUtil;
import com.sun.eras.common.util.EntityResolverHelper;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Registered as both the content handler and the entity resolver, so the callbacks below drive the
 * entire build.
 */
public class KAEXMLResultReader extends DefaultHandler {    
    private static Logger logger = Logger.getLogger(KAEXMLResultReader.class.getName());
    
    /**
     * Passed to XMLReaderFactory.createXMLReader, which throws SAXException if this parser class
     * cannot be loaded.
     */
    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    /**
     * debug gates every log call, and validate is copied into the SAX validation feature when a
     * parse starts.
     */
    public boolean debug = false;    
    public boolean validate = true;
    
    /**
     * The product currently open; it is added to the check result's product list as soon as it is
     * created, so closing it only clears this field.
     */
    private ProductInfoBean prdib = null;
    
    /**
     * Root of the result; null until a kaeresult start tag is seen, and most container elements
     * are ignored while it is null.
     */
    private KAEResultBean kaerb = null;
    private GeneralInfoBean gib = null;
    private GeneratedByInfoBean gbib = null;
    private CustomerInfoBean cib = null;    
    private FieldEngInfoBean feib = null;
    private PartnerInfoBean pib = null;    
    private AddressBean ab = null;
    private ContactBean cb = null;
    private RunResultBean rrb = null;
    private RunInfoBean rib = null;
    private RunSystemInfoBean rsib = null;
    private RunSummaryBean rsb = null;
    private CheckResultsBean crb = null;

    private String checkId = null;
    private int checkRevisionNumber = -1;

    /**
     * Overwritten with the trimmed qName at both start and end tags.
     */
    private String curElement = null;
    /**
     * Text seen since the last start tag. It is reset only in startElement and in
     * constructGeneratedBy, so at a parent's end tag it holds the last child's text plus any
     * whitespace after it.
     */
    private String lastChars = null;
    
    /**
     * Collects the street_address lines of the open address; it is emptied when that address
     * closes.
     */
    private StringBuffer streetAddress = new StringBuffer();

    private EntityResolverHelper entityHelper = new EntityResolverHelper();
    
    public KAEXMLResultReader() {
        kaerb = null;
    }

    private void log (final String msg) {
        if (debug) logger.fine(msg);
    }
    
    private void log(final String msg, final SAXParseException parseException) {
        log(msg + ": line=" + parseException.getLineNumber() +
                ", col=" + parseException.getColumnNumber() + 
                ", pubId=" + parseException.getPublicId() +
                ", uri=" + parseException.getSystemId() +
                "\n" + "msg=" + parseException.getMessage());
    }    

    private void log(final String msg, final Locator locator) {
        log(msg + ": line=" + locator.getLineNumber() +
                ", col=" + locator.getColumnNumber() + 
                ", pubId=" + locator.getPublicId() +
                ", uri=" + locator.getSystemId());
    }
    
    //
    // DefaultHandler implementation
    //

    public InputSource resolveEntity(String pubId, String systemId) throws SAXException {
        // An IOException from the helper is wrapped in a SAXException with a localized message,
        // which aborts the parse.
        try {
            return entityHelper.resolveEntity(pubId, systemId);
        } catch (IOException ioe) {
            String msg = MessageLocalizer.makeLMS(this, new MessageKey("ioexception"), 
                    "io exception", null, null);                  
            throw new SAXException(msg, ioe);
        }
    }
    
    /**
     * Warnings and recoverable errors are only logged here, so they do not stop a parse when these
     * methods are called.
     */
    public void warning(SAXParseException parseException) throws SAXException {
        log("warning", parseException);
    }
    
    public void error(SAXParseException parseException) throws SAXException {
        log("error", parseException);
    }
    
    /**
     * Rethrowing ends the parse, since the document cannot be read past a fatal error.
     */
    public void fatalError(SAXParseException parseException) throws SAXException {
        log("fatalError", parseException);
        throw parseException;
    }

    /**
     * A parser may deliver one text node through several calls, so pieces are appended rather than
     * replaced.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        String s = new String(ch, start, length);
        if (lastChars == null) lastChars = s;
        else lastChars += s;
        log("characters: |" + s + "|");
    }
    
    /**
     * Ignorable whitespace is logged but never added to lastChars, so it cannot reach any bean.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        String s = new String(ch, start, length);
        log("ignorableWhitespace: |" + s + "|");
    }
    
    //
    // ContentHandler methods
    //

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Clears the text so that each element's value starts empty and does not carry text from
        // earlier siblings.
        lastChars = null;

        String msg = "startElement :: uri=" + uri + ", localName=" + localName + ", qName=" + qName;
        int len = atts.getLength();
        for (int i = 0; i < len; i++) {
            msg += "\n" + i + ". LocalName=" + atts.getLocalName(i) + ", Type=" + atts.getType(i) + ", Value=" + atts.getValue(i) + ", URI=" + atts.getURI(i);
        }

        log(msg);

        // The first matching branch wins, and the nested tests require the parents to be open; for
        // example, run_info is only recognised inside runresult, and checkresult only inside
        // run_info.
        curElement = qName.trim();        
        if (curElement.equals("kaeresult")) {
            // A second kaeresult start tag replaces the root, dropping whatever was built before
            // it.
            kaerb = new KAEResultBean();
        } else if (kaerb != null && curElement.equals("general_info")) {
            gib = new GeneralInfoBean();
        } else if (kaerb != null && curElement.equals("generatedBy")) {
            gbib = new GeneratedByInfoBean();
        } else if (kaerb != null && curElement.equals("customer_info")) {
            cib = new CustomerInfoBean();
        } else if (kaerb != null && curElement.equals("partner_info")) {
            pib = new PartnerInfoBean();
        } else if (kaerb != null && curElement.equals("field_eng_info")) {
            feib = new FieldEngInfoBean();
            // employee_of is the only attribute taken from field_eng_info; any other attribute is
            // ignored.
            int leng = atts.getLength();
            for (int i = 0; i < leng; i++) {
                String ln = atts.getLocalName(i);
                String v = atts.getValue(i);
                if (ln.equals("employee_of")) {
                    feib.setEmployeeOf(v);
                }
            }
        } else if (kaerb != null && curElement.equals("contact")) {
            cb = new ContactBean();
        } else if (kaerb != null && curElement.equals("address")) {
            // The address type and name come from attributes, while its other parts arrive later
            // as child elements.
            ab = new AddressBean();
            int leng = atts.getLength();
            for (int i = 0; i < leng; i++) {
                String ln = atts.getLocalName(i);
                String v = atts.getValue(i);
                if (ln.equals("type")) {
                    ab.setType(v);
                } else if (ln.equals("name")) {
                    ab.setName(v);
                }
            }
        } else if (kaerb != null && curElement.equals("runresult")) {
            rrb = new RunResultBean();
            int leng = atts.getLength();
            for (int i = 0; i < leng; i++) {
                String ln = atts.getLocalName(i);
                String v = atts.getValue(i);
                if (ln.equals("type")) {
                    rrb.setType(v);
                }
            }            
        } else if (kaerb != null && rrb != null && curElement.equals("run_info")) {
            rib = new RunInfoBean();
            int leng = atts.getLength();
            for (int i = 0; i < leng; i++) {
                String ln = atts.getLocalName(i);
                String v = atts.getValue(i);
                if (ln.equals("id")) {
                    rib.setRunInfoId(v);
                }
            }  
        } else if (kaerb != null && rrb != null && rib != null && curElement.equals("run_summary")) {
            rsb = new RunSummaryBean();            
        } else if (kaerb != null && rrb != null && rib != null && curElement.equals("run_system_info")) {
            rsib = new RunSystemInfoBean();        
            int leng = atts.getLength();
            for (int i = 0; i < leng; i++) {
                String ln = atts.getLocalName(i);
                String v = atts.getValue(i);
                if (ln.equals("type")) {
                    rsib.setType(v);
                }
            }  
        } else if (kaerb != null && rrb != null && rib != null && curElement.equals("checkresult")) {
            // Severity text is mapped through CheckSeverity.getInstance. Both lists are created
            // here so that later product and product_category elements have somewhere to go.
            crb = new CheckResultsBean();                 
            int leng = atts.getLength();
            for (int i = 0; i < leng; i++) {
                String ln = atts.getLocalName(i);
                String v = atts.getValue(i);
                if (ln.equals("status")) {
                    crb.setStatus(v);
                } else if (ln.equals("severity")) {
                    crb.setSeverity(CheckSeverity.getInstance(v));                    
                }
            }
            
            crb.setProducts(new ArrayList());
            crb.setProductCategories(new ArrayList());
            
        } else if (kaerb != null && rrb != null && rib != null && crb != null && curElement.equals("product")) {            
            prdib = new ProductInfoBean();         
            // The product joins the check's list at once, before any of its fields are filled in.
            crb.getProducts().add(prdib);
        } else if (ab != null && curElement.equals("street_address")) {
        }
    }
    
    /**
     * Every bean that is open receives each end tag in a fixed order. Because beans nest (contact
     * inside field_eng_info, address inside contact), one child element name may be offered to
     * several construct methods, and each of them ignores names it does not know.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String msg = "endElement :: uri=" + uri + ", localName=" + localName + ", qName=" + qName;
        log(msg);

        curElement = qName.trim();  
        if (gbib != null) 
        { 
            if (curElement.equals("generatedBy")) 
            {
                // Text placed directly in generatedBy is read as "name - version - channel" and
                // split on the first two hyphens. For "Tool - 1.0 - web", pos1=5 gives "Tool",
                // then pos2=11 gives "1.0", and the rest gives "web". With no hyphen, the whole
                // text becomes the name. Any further hyphens stay in the channel.
                String s = (lastChars != null) ? lastChars.trim() : lastChars;
                if (s != null && s.length() > 0) 
                {
                    int pos1 = s.indexOf("-");
                    int pos2;
                    if (pos1 < 0) pos1 = s.length();                                   
                    String s2 = s.substring(0, pos1).trim();
                    
                    if (s2.length() > 0) {
                        // Values set earlier by app_name, app_version or app_distribution_channel
                        // child elements are kept; the split text only fills fields that are still
                        // empty.
                        if (gbib.getAppName() == null) {
                            gbib.setAppName(s2);
                        }
                    }

                    pos1 += 1;
                    if (pos1 < s.length()) 
                    {
                        pos2 = s.indexOf("-", pos1);
                        pos2 = (pos2 < 0) ? s.length() : pos2;
                        s2 = s.substring(pos1, pos2).trim();
                        if (s2.length() > 0) 
                        {
                            if (gbib.getAppVersion() == null) {
                                gbib.setAppVersion(s2);
                            }
                        }
                        
                        if (pos2 < s.length()) 
                        {
                            s2 = s.substring(pos2+1).trim();
                            if (s2.length() > 0) 
                            {
                                if (gbib.getAppDistributionChannel() == null) {
                                    gbib.setAppDistributionChannel(s2);
                                }
                            }                                
                        }
                    } 
                }
                
                // The bean is attached even when no text was found, and clearing gbib stops later
                // end tags from reaching constructGeneratedBy.
                kaerb.setGeneratedByInfo(gbib);                    
                gbib = null;                                        
            } 
            else {
                constructGeneratedBy(curElement);
            }            
        }        
        // The same close-or-delegate pattern is used for general, customer, partner and field
        // engineer info: the matching end tag attaches the bean to the root and clears the field,
        // and any other tag is offered as a field.
        if (gib != null) {
            if (curElement.equals("general_info")) {
                kaerb.setGeneralInfo(gib);
                gib = null;
            }
            else {                
                constructGeneralInfo(curElement);
            }
        }
        if (cib != null) {
            if (curElement.equals("customer_info")) {
                kaerb.setCustomerInfo(cib);
                cib = null;
            }
            else {                
                constructCustomerInfo(curElement);
            }
        }
        
        if (pib != null) {
            if (curElement.equals("partner_info")) {
                kaerb.setPartnerInfo(pib);
                pib = null;
            }
            else {                
                constructPartnerInfo(curElement);
            }
        }
                
        if (feib != null) {
            if (curElement.equals("field_eng_info")) {
                kaerb.setFieldEngInfo(feib);
                feib = null;
            }
            else {                
                constructFieldEngInfo(curElement);
            }
        }
        if (cb != null) {
            // A contact is attached only when a field engineer block is open; otherwise it is
            // dropped. The feib block above runs first but does not close on "contact", so feib is
            // still available here.
            if (curElement.equals("contact")) {
                if (feib != null) {
                    feib.setContact(cb);
                }
                cb = null;
            }
            else {                
                constructContactInfo(curElement);
            }
        }
        if (ab != null) {
            if (curElement.equals("address")) {
                // The joined street lines are stored first. The address then goes to the innermost
                // open owner, tried in this order: contact, customer, partner.
                ab.setStreetAddress(streetAddress.toString());
                if (cb != null) {
                    cb.setAddress(ab);
                } else if (cib != null) {
                    cib.setAddress(ab);                    
                } else if (pib != null) {
                    pib.setAddress(ab);                    
                }
                // The buffer is emptied so that the next address does not inherit these lines.
                streetAddress.setLength(0);
                ab = null;
            }
            else {                
                constructAddress(curElement);
            }
        }
        
        if (prdib != null) {
            // product_category inside a product goes to the product bean through
            // constructProductInfo; only when no product is open does it go to the check's
            // category list below.
            if (curElement.equals("product")) {
                prdib = null;
            }
            else {                
                constructProductInfo(curElement);
            }
        } else if (curElement.equals("product_category")) {
            crb.getProductCategories().add(lastChars);
        }
        
        // While a run_info is open, every end tag goes to constructRunInfo, including the closing
        // tags of run_summary, run_system_info and checkresult. Only outside run_info do date and
        // kae_version reach constructRunResult.
        if (rrb != null && rib != null) {
            if (curElement.equals("run_info")) {
                // Closing run_info appends it to the run result's list, and the runresult close
                // below appends the run result to the root.
                rrb.getRunInfo().add(rib);
                rib = null;
            }
            else {                
                constructRunInfo(curElement);
            }            
        } else if (kaerb != null && rrb != null) {
            if (curElement.equals("runresult")) {
                kaerb.getRunResults().add(rrb);   
                rrb = null;
            }
            else {                
                constructRunResult(curElement);
            }            
        }
    }
    
    private void constructGeneratedBy(String elem) {
        if (gbib == null) return;
        if (elem.equals("app_name")) {
            gbib.setAppName(lastChars);
        } else if (elem.equals("app_version")) {
            gbib.setAppVersion(lastChars);
        } else if (elem.equals("app_distribution_channel")) {
            gbib.setAppDistributionChannel(lastChars);
        }
        // Clearing the text here means that at the generatedBy end tag, lastChars holds only the
        // whitespace after the last child, which trims to empty and skips the hyphen split.
        lastChars = null;
    }
    
    private void constructGeneralInfo(String elem) {
        if (gib == null) return;
        if (elem.equals("id")) {
            gib.setReportId(lastChars);
        } else if (elem.equals("date")) {
            // The text is parsed by DateUtil using the pattern yyyy.MM.dd.kk.mm.ss and wrapped in
            // a DateBean.
            java.util.Date date = DateUtil.getDateFromString(lastChars, "yyyy.MM.dd.kk.mm.ss");
            DateBean db = new DateBean(date);
            gib.setReportDate(db);
        }
    }
    
    private void constructAddress(String elem) {
        if (ab == null) return;
        // Several street_address elements are joined with newlines; for example, "1 Main St" and
        // then "Suite 2" give "1 Main St\nSuite 2".
        if (elem.equals("street_address")) {
            if (streetAddress == null) streetAddress = new StringBuffer();
            if (streetAddress.length() == 0) {
                streetAddress.append(lastChars);
            } else {
                streetAddress.append("\n");
                streetAddress.append(lastChars);
            }            
        } else if (elem.equals("city")) {
            ab.setCity(lastChars);
        } else if (elem.equals("state")) {
            ab.setState(lastChars);
        } else if (elem.equals("zip")) {
            ab.setZip(lastChars);
        } else if (elem.equals("country")) {
            ab.setCountry(lastChars);
        } 
    }    
    
    private void constructCustomerInfo(String elem) {
        if (cib == null) return;
        if (elem.equals("company_name")) {
            cib.setCompanyName(lastChars);
        }       
    }

    private void constructContactInfo(String elem) {
        if (cb == null) return;
        if (elem.equals("email")) {
            cb.setEmail(lastChars);
        } else if (elem.equals("phone")) {
            cb.setPhone(lastChars);
        } else if (elem.equals("fax")) {
            cb.setFax(lastChars);
        }
    }
    
    private void constructPartnerInfo(String elem) {
        if (pib == null) return;
        if (elem.equals("company_name")) {
            pib.setCompanyName(lastChars);
        } 
        if (elem.equals("smi_contract_id")) {
            pib.setSMIContractId(lastChars);
        }
    }
    
    private void constructFieldEngInfo(String elem) {
        if (feib == null) return;
        if (elem.equals("first_name")) {
            feib.setFirstName(lastChars);
        }
        if (elem.equals("last_name")) {
            feib.setLastName(lastChars);
        }
        if (elem.equals("employee_id")) {
            feib.setEmployeeId(lastChars);
        }
    } 
    
    private void constructProductInfo(String elem) {
        if (prdib == null) return;
        if (elem.equals("product_category")) {
            prdib.setProductCategory(lastChars);
        } else if (elem.equals("product_name")) {
            prdib.setProductName(lastChars);
        } else if (elem.equals("product_id")) {
            prdib.setProductId(lastChars);
        } else if (elem.equals("product_desc")) {
            prdib.setProductDesc(lastChars);
        }
    }  
    
    private void constructRunResult(String elem) {
        if (rrb == null) return;
        if (elem.equals("date")) {
            java.util.Date date = DateUtil.getDateFromString(lastChars, "yyyy.MM.dd.kk.mm.ss");
            DateBean db = new DateBean(date);
            rrb.setResultDate(db);
        } else if (elem.equals("kae_version")) {
            rrb.setKAEVersion(new EngineVersionBean(lastChars));
        }
    }  
    
    /**
     * explorerFile is tested first. After that, only one open sub-bean is served, in priority
     * order: run summary, then system info, then check result. Each one's own closing tag is
     * handled here, not in endElement.
     */
    private void constructRunInfo(String elem) {
        if (rib == null) return;
        if (elem.equals("explorerFile")) {
            rib.setDataCollectorDescriptor(new DataCollectorDescriptorBean(lastChars));
        } 
        else if (rsb != null) 
        {
            // Counts go through Integer.parseInt, so text that is not a plain integer (including
            // text with surrounding whitespace) throws NumberFormatException out of the handler.
            if (elem.equals("critical")) {
                rsb.setCriticalCount(Integer.parseInt(lastChars));
            } else if (elem.equals("high")) {
                rsb.setHighCount(Integer.parseInt(lastChars));
            } else if (elem.equals("moderate")) {
                rsb.setModerateCount(Integer.parseInt(lastChars));
            } else if (elem.equals("low")) {
                rsb.setLowCount(Integer.parseInt(lastChars));
            } else if (elem.equals("passed")) {
                rsb.setPassedCount(Integer.parseInt(lastChars));
            } else if (elem.equals("notapplicable")) {
                rsb.setNotApplicableCount(Integer.parseInt(lastChars));
            } else if (elem.equals("erroneous")) {
                rsb.setErrorCount(Integer.parseInt(lastChars));
            } else if (elem.equals("total")) {
                rsb.setTotalCount(Integer.parseInt(lastChars));
            } else if (elem.equals("run_summary")) {
                rib.setSummary(rsb);
                rsb = null;
            }            
        }
        else if (rsib != null) 
        {
            if (elem.equals("hostid")) {
                rsib.setHostId(lastChars);
            } else if (elem.equals("serial_number")) {
                rsib.setHostSerialNumber(lastChars);
            } else if (elem.equals("product_type")) {
                rsib.setHostProductType(lastChars);
            } else if (elem.equals("clusterid")) {
                rsib.setClusterId(lastChars);
            } else if (elem.equals("cluster_name")) {
                rsib.setClusterName(lastChars);
            } else if (elem.equals("cluster_nodes")) {
                // The text is split on whitespace, the first and last tokens are dropped, and one
                // trailing comma is removed from each remaining token. For example, "nodes: a, b,
                // c end" gives [a, b, c]. Text with two tokens or fewer gives an empty list.
                ArrayList l = new ArrayList();
                StringTokenizer st = new StringTokenizer(lastChars);
                if (st.hasMoreTokens()) {
                    st.nextToken(); // skip the first token
                }
                while (st.hasMoreTokens()) {
                    String s = st.nextToken();
                    if (!st.hasMoreTokens()) break; // skip the last token
                    if (s.endsWith(",")) 
                                s = s.substring(0, s.length()-1);                    
                    l.add(s);
                }
                rsib.setNodeNames(l);
            } else if (elem.equals("run_system_info")) {
                rib.setRunSystemInfo(rsib);
                rsib = null;
            }            
        }
        else if (crb != null) 
        {
            if (elem.equals("id")) {
                crb.setCheckId(lastChars);
            } else if (elem.equals("check_revision")) {
                // As with the summary counts, a revision that is not an integer makes parseInt
                // throw and ends the parse.
                crb.setCheckRevisionNumber(Integer.parseInt(lastChars));
            } else if (elem.equals("description")) {
                crb.setDescription(lastChars);
            } else if (elem.equals("analysis")) {
                // Analysis and recommendation text is wrapped as CML through the CmlImpl
                // constructor.
                crb.setAnalysisCml(new CmlImpl(lastChars));
            } else if (elem.equals("recommendations")) {
                crb.setRecommendationsCml(new CmlImpl(lastChars));
            } else if (elem.equals("comment")) {
                crb.setComment(lastChars);
            } else if (elem.equals("checkresult")) {
                // The finished check joins the run's list, and the per-check fields are reset for
                // the next checkresult.
                rib.getCheckResults().add(crb);
                crb = null;
                checkId = null;
                checkRevisionNumber = -1;
            }  
        }
    }
        
    /**
     * A new parser is created on every call. It feeds this handler, resolves entities through
     * entityHelper, turns off external general and parameter entities, and uses validate for DTD
     * validation.
     */
    public KAEResultBean getKAEResultFromStream(InputStream in) throws java.io.IOException, SAXParseException, SAXException {
        XMLReader parser = XMLReaderFactory.createXMLReader(DEFAULT_PARSER_NAME);
        
        //
        // Hook up the handlers
        //
        parser.setContentHandler(this);
        parser.setEntityResolver(this);
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://xml.org/sax/features/validation", validate);
        parser.parse(new InputSource(in));
        // Returns null if the document has no kaeresult element.
        return kaerb; 
    }
        
    /** Reads a KAE result XML file named by the first argument and prints it as XML.
     * Use:
     *   KAEXMLResultReader KAEXMLResultFile
     */
    public static void main(final String[] argv) {
        // With no argument, the program prints usage and exits with status 1.
        if (argv.length < 1) {
            System.err.println("Usage: com.sun.eras.common.kaeresult.KAEXMLResultReader  KAEXMLResultFile");
            System.exit(1);
        }

        System.err.println("argv[0]=" + argv[0]);
        try {
            KAEResultBean kaerb = null;

            String kaeresultFile = argv[0];
            File kf = new File(kaeresultFile);
            // A file that does not exist ends the program quietly, without any message.
            if (!kf.exists()) {
                return;
            }
            InputStream in = new FileInputStream(kf);
            KAEXMLResultReader reader = new KAEXMLResultReader();
            // Debug is turned on so the handler logs each element and text chunk as it is parsed.
            reader.debug = true;
            reader.validate = true;
            kaerb = reader.getKAEResultFromStream(in);
            System.out.println("kaerb.toXML()=" + kaerb.toXML());

        } catch (Throwable t) {
            // Any failure, including parse errors, is printed and not rethrown, so the final log
            // line still runs.
            t.printStackTrace();
        }

        logger.fine("Done...");      

    }

}
