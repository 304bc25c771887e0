/*
 * Reads XML files that describe facts and their typed slots through a SAX parser, and puts each
 * completed fact into a fact store. main lists the XML files in one directory and feeds them one
 * after another through a single parser, with this object as the content, error and lexical
 * handler, so its fields carry over from file to file. startElement opens a fact (the one the
 * store already holds for that class and instance, or a new one) and builds each slot from its
 * typed value attribute. The CDATA callbacks collect text into textBuffer, and endElement hands
 * that text to the fact or slot, adds the slot, and stores the fact on its closing tag. List-typed
 * values are parsed by ListParse and turned recursively into KPL lists.
 */
package com.sun.eras.kae.facts.util;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactFactory;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.FactFlat;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.kae.kpl.model.lists.ASTListParseBooleanNode;
import com.sun.eras.kae.kpl.model.lists.ASTListParseIntegerNode;
import com.sun.eras.kae.kpl.model.lists.ASTListParseListNode;
import com.sun.eras.kae.kpl.model.lists.ASTListParseRealNode;
import com.sun.eras.kae.kpl.model.lists.ASTListParseStringNode;
import com.sun.eras.kae.kpl.model.lists.ListParse;
import com.sun.eras.kae.kpl.model.lists.SimpleNode;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class ParseXMLFactFlat 
    extends DefaultHandler
    implements
		ContentHandler,
		ErrorHandler,
		DeclHandler,
		LexicalHandler {
    
    
    /**
     * Chosen in the constructor; startElement queries it for an existing fact and endElement puts
     * each finished fact into it.
     */
    private IFactStorage factStore;
    
    /**
     * Set by the parser before parsing starts; every SAXParseException thrown here uses it to
     * report the current document position.
     */
    private Locator locator;
    /**
     * Class and instance attributes of the open fact element; cleared both when a fact starts and
     * after it is stored.
     */
    private String factClass; 
    private String factInstance; 
    /**
     * Fact being filled, null outside a fact element; the slot and description end tags call
     * methods on it, so they must be nested inside a fact.
     */
    private Fact currentFact;
    /**
     * Slot built by the most recent slot start tag; a slotdescription end tag sets the description
     * on this slot, whichever slot was opened last.
     */
    private Slot currentSlot;
    /**
     * True only between startCDATA and endCDATA; characters outside a CDATA section are dropped.
     */
    private boolean inCdata = false;
    /**
     * Reset to "" only at startCDATA and never cleared after use, so a description or
     * accessmethods element with no CDATA of its own receives the text of the previous section.
     */
    private String textBuffer; 

	private static Logger logger = Logger.getLogger(
		ParseXMLFactFlat.class.getName());
	
    
    
    /**
     * Any value of the USESPACE system property, even an empty one, selects FactFactory's store;
     * only an unset property gives a FactFlat.
     */
    public ParseXMLFactFlat() {
        String sFactStorageType = System.getProperty("USESPACE");
        System.out.println("USEPACE: " + sFactStorageType);
        if (sFactStorageType == null)
            factStore = new FactFlat();
        else 
            factStore = FactFactory.getFactStore();
    	
    }
    
	/**
	 * Converts the parsed list's children in order: booleans and strings through KPLString,
	 * integers and reals through conversions whose failure becomes a SAXParseException, and nested
	 * lists by recursion. Children of any other node type, or that convert to null, are left out.
	 */
	private KPLObject convertListNode(ASTListParseListNode listNode) 
        throws SAXParseException {        

		KPLObject kpl = null;
		Vector listVector = new Vector();

		for (int i=0; i<listNode.jjtGetNumChildren(); i++) {
			SimpleNode node = (SimpleNode)listNode.jjtGetChild(i);
			if (node != null) {
				// Reset per child so a child of an unmatched node type does not re-add the
				// previous child's value.
				kpl = null;
				if (node instanceof ASTListParseBooleanNode) {
					ASTListParseBooleanNode booleanNode = (ASTListParseBooleanNode)node;
					kpl = new KPLString(booleanNode.value()).convertToBoolean();
				} else if (node instanceof ASTListParseIntegerNode) {
					ASTListParseIntegerNode integerNode = (ASTListParseIntegerNode)node;
					try {
						kpl = new KPLString(integerNode.value()).convertToInteger();
					} catch (ConversionException ce) {
						String msg = MessageLocalizer.makeLMS(
							this, new MessageKey(
								"listCantConvertToInt"),
								"A list value attribute cannot be converted to integer.",
									null, null);
						// The original ConversionException is not kept; only the localized message
						// and the parser position are reported.
						throw new SAXParseException(msg, locator);
					}
				} else if (node instanceof ASTListParseRealNode) {
					ASTListParseRealNode realNode = (ASTListParseRealNode)node;
					try {
						kpl = new KPLString(realNode.value()).convertToReal();                    
					} catch (ConversionException ce) {                    
						String msg = MessageLocalizer.makeLMS(
							this, new MessageKey(
								"listCantConvertToReal"),
								"A list value attribute cannot be converted to real.",
									null, null);
						throw new SAXParseException(msg, locator);
					}
				} else if (node instanceof ASTListParseStringNode) {
					ASTListParseStringNode stringNode = (ASTListParseStringNode)node;	            
					kpl = new KPLString(stringNode.value());	            
				} else if (node instanceof ASTListParseListNode) {
					kpl = convertListNode((ASTListParseListNode)node);
				}

				if (kpl != null) {
					listVector.add(kpl);
				}
			}
		}

		// An empty result is null rather than an empty list, so a nested list with no convertible
		// children vanishes from its parent, and an outer one leaves the slot value null.
		if (listVector.size() == 0) {
			return null;
		} else {
			return new KPLList(listVector);
		}
	}

	/**
	 * Null or empty text yields null without parsing; otherwise the first child of the parse
	 * result is treated as the outer list node and converted.
	 */
	private KPLObject parseListValue(String listString) 
        throws SAXParseException {
        
		KPLObject list = null;
		if (listString != null && !listString.equals("")) {
            ListParse lp = new ListParse(new StringReader(listString));
            SimpleNode listValue = null;
            try {
                listValue = lp.ListParse();
            } catch (Exception e) {
                String msg = MessageLocalizer.makeLMS(
					this, new MessageKey(
						"parseListFail"),
						"Parsing of list value failed.",
							new Object[] { listString }, null);
				// The cause is logged here because the SAXParseException thrown next carries only
				// the message and position.
				ParseXMLFactFlat.logger.log(Level.SEVERE, msg, e);
                throw new SAXParseException(msg, locator);
            }
			ASTListParseListNode listNode = 
                (ASTListParseListNode)listValue.jjtGetChild(0);
			list = convertListNode(listNode);							
		}
		return list;        
	}

    
    
    public void attributeDecl(
        String eName,String aName,
        String type,String valueDefault,
		String value) throws SAXException {
        
    }

	/**
	 * Applies to each chunk the parser delivers, and one CDATA section may arrive in several
	 * chunks: a chunk that is only whitespace is dropped whole, and leading CR and LF characters
	 * are removed from each chunk. For example, "\n  abc" is appended as "  abc".
	 */
	public void characters (char ch[], int start, int length) {
        if (inCdata) {
            // skip blank chunks and strip leading line breaks
            String s = new String(ch, start, length);
            if (!s.trim().equals("")) {
                int i=0;
                while (
                    i<s.length() &&
                    (
                        s.charAt(i) == '\n' ||
                        s.charAt(i) == '\r'
                    )
                )
                    i++;
                
                if (i != 0)
                    s = s.substring(i);
                textBuffer = textBuffer + s;
            }
        }
    }
    
	public void comment (char ch[], int start, int length)
		throws SAXException {
        
	}

    public void elementDecl(String name,String model) throws SAXException {
        
    }
    
    /**
     * Removes one trailing '\n' when the buffer is longer than one character, so "abc\n" becomes
     * "abc", while a trailing "\r\n" leaves "abc\r".
     */
    public void endCDATA() throws SAXException {        
        inCdata = false; 
        if (
            textBuffer.length() > 1 && 
            textBuffer.charAt(textBuffer.length() - 1) == '\n')
            textBuffer = textBuffer.substring(0, textBuffer.length() - 1);
    }
    
    public void endDTD() throws SAXException {
        
    }
    
    public void endDocument() throws SAXException {
        
    }

	/**
	 * Element names are lowercased, so tags match whatever their case.
	 */
	public void endElement (String uri, String localName, 
		String qName) throws SAXException {

        qName = qName.toLowerCase();

        if(qName.equals("accessmethods"))
            currentFact.setAccessMethods(textBuffer);
		else if (qName.equals("fact")) {            
            
            try {        
                // A store failure is logged and not rethrown, so parsing goes on and that fact is
                // dropped; the fields below are cleared either way.
                factStore.put(currentFact);
                System.out.println(currentFact);
                System.out.println("Fact " + factClass + "^" + factInstance + " stored."); 
                System.out.println("");                
            } catch (Exception e) {
                String msg = MessageLocalizer.makeLMS(
					this, new MessageKey("severe"), "!!!", null, null);
				ParseXMLFactFlat.logger.log(Level.SEVERE, msg, e);
            }
            factClass = null;
            factInstance = null;
            currentFact = null;
        } else if (qName.equals("factdescription"))
            currentFact.setDescription(textBuffer); 
        else if (qName.equals("slot"))
            currentFact.addSlot(currentSlot);
        else if (qName.equals("slotdescription"))
            currentSlot.setDescription(textBuffer); 
	}


    public void endEntity(String name) throws SAXException {
        
    }
    
    public void endParsedEntity(String name,boolean isDeclared) 
        throws SAXException {
        
    }
    
	/**
	 * Recoverable errors and warnings are ignored. fatalError is not overridden, so
	 * DefaultHandler's version throws it and main stops at that file.
	 */
	public void error (SAXParseException exception)
		throws SAXException {
	
	}

    public void externalEntityDecl(String name,String publicId,String systemId) 
        throws SAXException {
        
    }
    
    public void ignorableWhitespace(char[] ch,int start,int length) 
        throws SAXException {
        
    }
    
    public void internalEntityDecl(String name,String value) 
        throws SAXException {
        
    }
    

    
	public void processingInstruction(String target,String data) 
        throws SAXException {
		
	}

    public void setDocumentLocator (Locator locator) {
		this.locator = locator;
	}

    /**
     * Starting each section with an empty buffer keeps text from an earlier section out of this
     * one.
     */
    public void startCDATA() throws SAXException {
        textBuffer = "";
        inCdata = true;
    }
    
    public void startDTD(String name,String publicId,String systemId) 
        throws SAXException {
        
    }
    
	/**
	 * Attribute names are compared after lowercasing, so "Class" and "class" are the same key and
	 * the later one wins.
	 */
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) 
		throws SAXException {

        String attributeName, type, readOnlyFlag;
        
        qName = qName.toLowerCase();

        if (qName.equals("fact")) {
            
            factClass = null;
            factInstance = null;
            currentFact = null;            
            
            for (int i=0; i<attributes.getLength(); i++) {

                attributeName = attributes.getQName(i).toLowerCase();

                if (attributeName.equals("class")) {					
                    factClass = attributes.getValue(i);
                } else if (attributeName.equals("instance")) {
                    factInstance = attributes.getValue(i);
                }
            }
            
            // A missing class or instance attribute aborts the whole run, because main stops on
            // the first SAXException.
            if (factClass == null) {
				String msg = MessageLocalizer.makeLMS(
					this, new MessageKey(
						"factMustHaveClassAtt"),
						"A <fact> element must have a class attribute.",
							null, null);
				throw new SAXParseException(msg, locator);
            }

            if (factInstance == null) {
				String msg = MessageLocalizer.makeLMS(
					this, new MessageKey(
						"factMustHaveInstanceAtt"),
						"A <fact> element must have a instance attribute.",
							null, null);
				throw new SAXParseException(msg, locator);
            }
            
            // Any exception from the lookup is taken as "not found", so a new fact is made. When
            // the store returns a fact, the slots that follow are added to that fact.
            try {
                currentFact = factStore.get(factClass, factInstance);
            } catch (Exception e) {
                currentFact = null;
            }
            
            if (currentFact == null)
                currentFact = new Fact(factClass, factInstance);
            
            System.out.println(
                "Parsing Fact " + factClass + "^" + factInstance);
        } else if (qName.equals("slot")) {

			// Unknown attributes are ignored; readOnlyFlag starts as "" so a slot with no readonly
			// attribute is writable.
			String slotName = null; 
            String slotTypeStr = null;
            String slotValue = null;
            readOnlyFlag = "";

			for (int i=0; i<attributes.getLength(); i++) {

				attributeName = attributes.getQName(i).toLowerCase();

				if (attributeName.equals("name"))
                    slotName = attributes.getValue(i);
                else if (attributeName.equals("readonly"))
                    readOnlyFlag = attributes.getValue(i);
                else if (attributeName.equals("type"))
                    slotTypeStr = attributes.getValue(i);
                else if (attributeName.equals("value"))
                    slotValue = attributes.getValue(i);
			}

            if (slotName == null) {
				String msg = MessageLocalizer.makeLMS(
					this, new MessageKey(
						"slotMustHaveNameAtt"),
						"A <slot> element must have a name attribute.",
							null, null);
				throw new SAXParseException(msg, locator);
            }

            if (slotTypeStr == null) {
				String msg = MessageLocalizer.makeLMS(
					this, new MessageKey(
						"slotMustHaveTypeAtt"),
						"A <slot> element must have a type attribute.",
							null, null);
				throw new SAXParseException(msg, locator);
            }			
            
            int slotType;
			KPLObject value = null;
			// Type names match in any case. The value attribute is optional: without it the slot
			// gets a null value of the declared type.
			if (slotTypeStr.equalsIgnoreCase("boolean")) {
                slotType = KPLObject.BOOLEAN;
                if (slotValue != null)
                    value = new KPLString(slotValue).convertToBoolean();
            } 
			else if (slotTypeStr.equalsIgnoreCase("integer")) {
                slotType = KPLObject.INTEGER;
                if (slotValue != null) {
                    try {
                        value = new KPLString(slotValue).convertToInteger();
                    } catch (ConversionException ce) {
                        String msg = MessageLocalizer.makeLMS(
							this, new MessageKey(
								"valueAttCantConvertToInt"),
								"The value attribute cannot be converted to integer.",
									null, null);
						throw new SAXParseException(msg, locator);
                    }
                }                
			}
			else if (slotTypeStr.equalsIgnoreCase("real")) {
                slotType = KPLObject.REAL;
                if (slotValue != null) {
                    try {
                        value = new KPLString(slotValue).convertToReal();    
                    } catch (ConversionException ce) {
                        String msg = MessageLocalizer.makeLMS(
							this, new MessageKey(
								"valueAttCantConvertToReal"),
								"The value attribute cannot be converted to real.",
									null, null);
						throw new SAXParseException(msg, locator);
                    }
                }
			}
            else if (slotTypeStr.equalsIgnoreCase("string")) {
                slotType = KPLObject.STRING;
				if (slotValue != null)
					value = new KPLString(slotValue);
            }                
			else if (slotTypeStr.equalsIgnoreCase("list")) {
                slotType = KPLObject.LIST;
				if (slotValue != null)
					value = parseListValue(slotValue);
			} else {
				String msg = MessageLocalizer.makeLMS(
					this, new MessageKey("typeAttMustBe"),
                        "The type attribute must be one of boolean, " +
                        "integer, real, string, or list.",
                            null, null);
				throw new SAXParseException(msg, locator);
            }
			// Only "true" or "t", in any case, mark the slot read-only; a value such as "yes"
			// leaves it writable.
			boolean readOnly = false;            
            if (
                readOnlyFlag.equalsIgnoreCase("true") ||
                readOnlyFlag.equalsIgnoreCase("t")
            )
                readOnly = true;                
            // Read-only slots receive their value through the constructor; writable ones are built
            // with null and then given the value with set.
            if (readOnly)
                currentSlot = new Slot(slotName, slotType, true, value);
            else {
                currentSlot = new Slot(slotName, slotType, false, null);
                currentSlot.set(value);
            }
		}
	}
    
   
    
    public void startEntity(String name) throws SAXException {
        
    }
    
    public void startParsedEntity(String name) throws SAXException {
        
	}
    
	public void warning (SAXParseException exception) {
        
	}
    
    /**
     * Needs exactly one argument, the directory to scan. One handler and one parser are reused for
     * every file.
     */
    public static void main(String args[]) {
        
        if (args.length != 1) {
			System.err.println("Usage: ParseXMLFactFlat fact_dir");
			System.exit(1);
		}

        ParseXMLFactFlat handler = new ParseXMLFactFlat();

		XMLReader parser = new SAXParser();
		parser.setContentHandler(handler);
		parser.setErrorHandler(handler);
		try {
            // Registering the lexical handler is what makes the parser call startCDATA and
            // endCDATA; without it inCdata never becomes true and no description or access-methods
            // text is collected.
            parser.setProperty(
                "http://xml.org/sax/properties/lexical-handler",
                    handler);
            // do not resolve external entities
            parser.setFeature(
                "http://xml.org/sax/features/external-general-entities",
                    false);
            parser.setFeature(
                "http://xml.org/sax/features/external-parameter-entities",
                    false);
        } catch (SAXException se) {
            String msg = MessageLocalizer.makeLMS(
				ParseXMLFactFlat.class, new MessageKey("severe"),
					"!!!", null, null);
			ParseXMLFactFlat.logger.log(Level.SEVERE, msg, se);
            System.exit(1);
        }

		try {

            File dir = new File(args[0]);
            // listFiles returns null when the path is not a readable directory, which is reported
            // with the usage message.
            File files[] = dir.listFiles(new XmlFileFilter());
            if (files == null) {
                System.err.println("Usage: ParseXMLFactFlat fact_dir");
                System.exit(1);
            }
            
            // Files are parsed in the order listFiles returns them; the first SAXException or
            // IOException skips all remaining files and exits with status 1, and facts already put
            // into the store stay there.
            for (int i=0; i<files.length; i++) {
                System.out.println("Parsing " + files[i].toString());
                parser.parse(files[i].toString());		
            }
			
		} catch (SAXException e) {
			Exception se = (e.getException() == null) ? e : e.getException();
            String msg = MessageLocalizer.makeLMS(
				ParseXMLFactFlat.class, new MessageKey("severe"),
					"!!!", null, null);
			ParseXMLFactFlat.logger.log(Level.SEVERE, msg, e);
			System.exit(1);
		} catch (IOException e) {
            String msg = MessageLocalizer.makeLMS(
				ParseXMLFactFlat.class, new MessageKey("severe"),
					"!!!", null, null);
			ParseXMLFactFlat.logger.log(Level.SEVERE, msg, e);
			System.exit(1);
        }
        // Exits with status 0 only when every file parsed without error.
        System.exit(0);
    }
    
}
