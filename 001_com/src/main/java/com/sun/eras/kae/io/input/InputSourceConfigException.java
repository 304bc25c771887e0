/*
 * Input-source exception for configuration problems, such as a bad or missing directory, hostid or
 * showrev, or a constructor that cannot create an InputSource. The key-based convenience
 * constructors chain down to the general form with a null template. They always supply a
 * one-element argument array holding the directory, even when it is null.
 */
package com.sun.eras.kae.io.input;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.engine.ConstructorInstantiator;

import java.text.Format;

public class InputSourceConfigException extends InputSourceException {

               public InputSourceConfigException(LocalizedString ls)  { super(ls, null); }
               public InputSourceConfigException(LocalizedString ls, Throwable cause)  { super(ls, cause); }
               public InputSourceConfigException(MessageKey key, String msgTemplate, Object[] arguments, Format[] formats, Throwable cause) { super(key, msgTemplate, arguments, formats, cause); }

    /**
     * The chain is key to key plus null directory to key, directory and null cause, so the
     * argument array is {null}.
     */
    public InputSourceConfigException(MessageKey key)   {this(key, (String) null);}
    public InputSourceConfigException(MessageKey key, String directory){this(key, directory, (Throwable)null);}
    public InputSourceConfigException(MessageKey key, String directory, Throwable cause)
    { this( key, null, new Object[] { directory}, null, cause ); }

    public final static MessageKey BADSHOWREVKEY = new MessageKey("explorerDir.badShowrev");
    public final static MessageKey NULLEXPLORERKEY = new MessageKey("explorerDir.null");
    public final static MessageKey NODIRECTORYKEY = new MessageKey("explorerDir.noDir");
    public final static MessageKey NOHOSTIDKEY = new MessageKey("explorerDir.noHostid");
    public final static MessageKey NOSHOWREVKEY = new MessageKey("explorerDir.noShowrev");
    public final static MessageKey CANT_INSTANTIATE = new MessageKey("cantInstantiate");

    /**
     * The constructor object is argument {0}, and the exception that stopped instantiation becomes
     * the cause.
     */
    public InputSourceConfigException(ConstructorInstantiator ctor, Exception exc)
    { this( CANT_INSTANTIATE, "Cannot instantiate an InputSource from constructor {0}",
    new Object[] { ctor }, null, exc ); }
}
