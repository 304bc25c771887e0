/*
 * Turns a CML DOM document into formatted text by choosing a NodeTranslator for each DOM node.
 * Comment, text and CDATA nodes each get one fixed translator. Elements get a translator looked up
 * by tag name in a map, and that map is filled once by the constructor. Each translator is an
 * anonymous AbstractCmlTextNodeTranslator built with this dispatcher; it casts the node and
 * forwards it to its own translate method for that node kind. Callers must call setSettings
 * exactly once with a non-null value before translateDocument. translateDocument checks the root
 * tag, builds a fresh LineWrapper, context and accumulator, runs the root translator and returns
 * the accumulated text.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class CmlToTextTranslatorDispatcher
implements TranslatorDispatcher {

    /**
     * Package-visible and null until setSettings stores a value. translateDocument throws
     * IllegalStateException while it is still null.
     */
    CmlTextTranslatorSettings  settings = null;
    private NodeTranslator  commentNodeTranslator;
    private NodeTranslator  cDataNodeTranslator;
    private NodeTranslator  textNodeTranslator;
    /**
     * Maps an exact, case-sensitive tag name to its translator, so "P" does not find the "p"
     * entry. Only init writes to it; lookups afterwards only read.
     */
    private Map elementToTranslatorMap = new HashMap();

    /**
     * init calls the protected make methods here, inside the constructor. A subclass override
     * therefore runs before that subclass's own field initializers and constructor body have run.
     */
    public CmlToTextTranslatorDispatcher() {
        init();
    }

    /**
     * Write-once guard: a second call throws IllegalStateException once a non-null value is
     * stored. Because the check is on the stored value, setSettings(null) followed by
     * setSettings(s) still succeeds.
     */
    public void setSettings(CmlTextTranslatorSettings inSettings) {
        if (settings != null) {
            String theMessage = MessageLocalizer.makeLMS(this, new MessageKey("IllegaltocallsetSettingstwice"), "Illegal to call setSettings twice.", null, null);
            throw new IllegalStateException(theMessage);
        }
        settings = inSettings;
    }

    /**
     * Builds the three non-element translators, then registers one translator under each of the
     * twelve CML tag names. A tag missing from this list makes getElementNodeTranslator throw.
     */
    private void init() {
        commentNodeTranslator = makeCommentNodeTranslator();
        textNodeTranslator = makeTextNodeTranslator();
        cDataNodeTranslator = makeCDataNodeTranslator();

        // The single local variable is reused for every registration, but each make call returns a
        // new instance, so every map entry holds its own translator.
        AbstractCmlTextNodeTranslator translator = makeTextbodyElementTranslator();
        elementToTranslatorMap.put("textbody", translator);

        translator = makePElementTranslator();
        elementToTranslatorMap.put("p", translator);

        translator = makeAElementTranslator();
        elementToTranslatorMap.put("a", translator);

        translator = makePreElementTranslator();
        elementToTranslatorMap.put("pre", translator);

        translator = makeCodeElementTranslator();
        elementToTranslatorMap.put("code", translator);

        translator = makeBrElementTranslator();
        elementToTranslatorMap.put("br", translator);

        translator = makeOlElementTranslator();
        elementToTranslatorMap.put("ol", translator);

        translator = makeUlElementTranslator();
        elementToTranslatorMap.put("ul", translator);

        translator = makeLiElementTranslator();
        elementToTranslatorMap.put("li", translator);

        translator = makeTableElementTranslator();
        elementToTranslatorMap.put("table", translator);

        translator = makeRowElementTranslator();
        elementToTranslatorMap.put("row", translator);

        translator = makeColElementTranslator();
        elementToTranslatorMap.put("col", translator);
    }

    /**
     * Each make method is an overridable factory. A subclass can replace the rendering of one node
     * kind or tag by overriding only that factory; init then registers the subclass's translator
     * in its place.
     */
    protected AbstractCmlTextNodeTranslator makeCommentNodeTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translateCommentNode(node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeTextNodeTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                // The cast is valid only because getNodeTranslator hands out this translator for
                // TEXT_NODE alone. Passing any other node directly raises ClassCastException.
                translateTextNode((Text)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeCDataNodeTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                // As with text, the CDATASection cast relies on getNodeTranslator returning this
                // translator only for CDATA_SECTION_NODE.
                translateCDataNode((CDATASection)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeTextbodyElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                // The Element cast holds for every tag translator, because they are reached only
                // through getElementNodeTranslator.
                translateTextbodyElement((Element)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makePElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translatePElement((Element)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeAElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translateAElement((Element)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makePreElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translatePreElement((Element)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeCodeElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translateCodeElement((Element)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeBrElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translateBrElement((Element)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeOlElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translateOlElement((Element)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeUlElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translateUlElement((Element)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeLiElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translateLiElement((Element)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeTableElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translateTableElement((Element)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeRowElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translateRowElement((Element)node, accumulator);
            }
        };
        return it;
    }

    protected AbstractCmlTextNodeTranslator makeColElementTranslator() {
        AbstractCmlTextNodeTranslator it =
            new AbstractCmlTextNodeTranslator(this) {
            public void translateNode(Node node, TranslatorAccumulator accumulator)
                throws TranslationException
            {
                translateColElement((Element)node, accumulator);
            }
        };
        return it;
    }

    /**
     * Dispatches the correct {@link NodeTranslator} for the type of
     * the argument {@link Node}.
     * Translator instances are created once in init() and re-used.
     */
    public NodeTranslator getNodeTranslator(Node node)
        throws TranslatorInitializationException
    {
        NodeTranslator  it;

        // Four node types are supported and return a cached translator; the instance is shared
        // across documents. Every other standard DOM type throws TranslatorInitializationException
        // with its own message key. The default branch covers type codes outside the DOM set and
        // puts the numeric code into the message.
        short  nodeType = node.getNodeType();
        switch (nodeType) {

        case Node.CDATA_SECTION_NODE:
            it  = cDataNodeTranslator;
            break;

        case Node.COMMENT_NODE:
            it = commentNodeTranslator;
            break;

        case Node.ELEMENT_NODE:
            // For elements, the tag name decides the translator instead of the node type.
            it = getElementNodeTranslator((Element)node);
            break;

        case Node.TEXT_NODE:
            it = textNodeTranslator;
            break;

        // Attributes are not children in the DOM tree, so meeting one here means the caller passed
        // a node that is not part of the document body.
        case Node.ATTRIBUTE_NODE:
            LocalizedString theLS = MessageLocalizer.makeLS(TranslatorInitializationException.class, TranslatorInitializationException.UNEXPECTEDNODETYPEATTRIBUTENODE, "unexpected Node type: ATTRIBUTE_NODE: " + node, new Object[] {node}, null);
            throw new TranslatorInitializationException(theLS);

        case Node.DOCUMENT_NODE:
            theLS = MessageLocalizer.makeLS(TranslatorInitializationException.class, TranslatorInitializationException.UNEXPECTEDNODETYPEDOCUMENTNODE, "unexpected Node type: DOCUMENT_NODE: " + node, new Object[] {node}, null);
            throw new TranslatorInitializationException(theLS);

        case Node.DOCUMENT_TYPE_NODE:
            theLS = MessageLocalizer.makeLS(TranslatorInitializationException.class, TranslatorInitializationException.UNEXPECTEDNODETYPEDOCUMENTTYPENODE, "unexpected Node type: DOCUMENT_TYPE_NODE: " + node, new Object[] {node}, null);
            throw new TranslatorInitializationException(theLS);

        case Node.DOCUMENT_FRAGMENT_NODE:
            theLS = MessageLocalizer.makeLS(TranslatorInitializationException.class, TranslatorInitializationException.UNEXPECTEDNODETYPEDOCUMENTFRAGMENTNODE, "unexpected Node type: DOCUMENT_FRAGMENT_NODE: " + node, new Object[] {node}, null);
            throw new TranslatorInitializationException(theLS);

        case Node.ENTITY_NODE:
            theLS = MessageLocalizer.makeLS(TranslatorInitializationException.class, TranslatorInitializationException.UNEXPECTEDNODETYPEENTITYNODE, "unexpected Node type: ENTITY_NODE: " + node, new Object[] {node}, null);
            throw new TranslatorInitializationException(theLS);

        case Node.ENTITY_REFERENCE_NODE:
            theLS = MessageLocalizer.makeLS(TranslatorInitializationException.class, TranslatorInitializationException.UNEXPECTEDNODETYPEENTITYREFERENCENODE, "unexpected Node type: ENTITY_REFERENCE_NODE: " + node, new Object[] {node}, null);
            throw new TranslatorInitializationException(theLS);

        case Node.NOTATION_NODE:
            theLS = MessageLocalizer.makeLS(TranslatorInitializationException.class, TranslatorInitializationException.UNEXPECTEDNODETYPENOTATIONNODE, "unexpected Node type: NOTATION_NODE: " + node, new Object[] {node}, null);
            throw new TranslatorInitializationException(theLS);

        case Node.PROCESSING_INSTRUCTION_NODE:
            theLS = MessageLocalizer.makeLS(TranslatorInitializationException.class, TranslatorInitializationException.UNEXPECTEDNODETYPEPROCESSINGINSTRUCTIONNODE, "unexpected Node type: PROCESSING_INSTRUCTION_NODE: " + node, new Object[] {node}, null);
            throw new TranslatorInitializationException(theLS);

        // theLS is declared in the ATTRIBUTE_NODE case and reused here and in the cases above.
        // This is legal because a switch body is one scope, and each case assigns the variable
        // before using it.
        default:
            theLS = MessageLocalizer.makeLS(TranslatorInitializationException.class, TranslatorInitializationException.UNKNOWNNODETYPE, "unknown Node type: " + nodeType + ": " + node, new Object[] {new Integer(nodeType), node}, null);
            throw new TranslatorInitializationException(theLS);
        }

        return it;
    }

    private NodeTranslator getElementNodeTranslator(Element element)
        throws TranslatorInitializationException
    {
        String  tagName = element.getTagName();
        // For example, a <div> element finds no entry, so it gets null here and triggers the
        // UNEXPECTEDCMLTAG exception below instead of being silently skipped.
        NodeTranslator it = (NodeTranslator)elementToTranslatorMap.get(tagName);
        if (null == it) {
            LocalizedString theLS = MessageLocalizer.makeLS(TranslatorInitializationException.class, TranslatorInitializationException.UNEXPECTEDCMLTAG, "Unexpected CML tag: " + tagName + ": " + element, new Object[] {tagName, element}, null);
            throw new TranslatorInitializationException(theLS);
        }

        return it;
    }

    /**
     * Attempts to translate the specified document
     * into the output-format String.
     *
     * @param  inDocument  CML document whose outermost tag must be textbody
     */
    public String translateDocument(Document inDocument)
        throws TranslationException
    {
        String theResult;

        // This check comes first, so a missing setSettings call is reported as
        // IllegalStateException before the document is examined at all.
        if (settings == null) {
            String theMessage = MessageLocalizer.makeLMS(this, new MessageKey("Settingsarenull"), "Settings are null", null, null);
            throw new IllegalStateException(theMessage);
        }

        Element  top = inDocument.getDocumentElement();
        // Only a textbody root is accepted. Any other root, even a registered tag such as p,
        // throws IllFormedCmlException rather than being translated.
        if (! "textbody".equals(top.getTagName())) {
            LocalizedString theLS = MessageLocalizer.makeLS(IllFormedCmlException.class, IllFormedCmlException.UNEXPECTEDOUTERMOSTTAGONCML, "unexpected outermost tag on CML: " + top.getTagName() + " :" + top, new Object[] {top.getTagName(), top}, null);
            throw new IllFormedCmlException(theLS);
        }

        // Since the root tag is already known to be textbody, this always returns the textbody
        // translator and cannot throw here.
        NodeTranslator  translator  = getNodeTranslator(top);

        // A new LineWrapper, context and accumulator are created on every call, so no formatting
        // state carries over between documents translated by the same dispatcher.
        LineWrapper tmpOutputFormatter = new LineWrapper();

        // The context starts from the configured media width, which sets the line length the
        // accumulator wraps against.
        CmlTextTranslatorContext  context = new CmlTextTranslatorContext(settings.getMediaWidth());
        TranslatorAccumulator  accumulator =
            new CmlTextTranslatorAccumulator(tmpOutputFormatter, settings, context);

        translator.translateNode(top, accumulator);

        // The output text is whatever the accumulator collected while the root translator walked
        // the tree.
        theResult = accumulator.toString();

        return theResult;
    }
}
