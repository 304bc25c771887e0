package com.sun.eras.kae.io.input;

import com.sun.eras.kae.facts.Fact;

/**
Common interface for all
{@link com.sun.eras.kae.facts.Fact Fact} input data sources.
<p>
Facts retrieved from the <code>InputSource</code> are delivered in terms
of a local fact from which they can be accessed by name.
*/

public interface InputSource extends InputSourceHelper {

  /**
  Ask the associated system for its hostid.
  @return the hostid or <code>null</code> if it cannot be resolved.
  */

    public String hostId();

  /**
  Get a Fact for the path starting at the fact
  given as <code>fact</code>. If the path cannot be resolved
  in this input source, then null is returned.
  <p>
  Returning null is different from returning an empty fact. An
  empty fact came from this input source, while null means simply
  that there is no data by the requested path in
  this input source.
  @param  context the context in which to execute this operation.
  @param className the class of the fact.
  @param instance the instance of the fact.
  @param slot the slot whose value is wanted.
  @param  fact handle to the intermediate <code>Fact</code>.
  @exception InputSourceException if a low level I/O exception prevents it from
             looking for the fact.
  @return a fact with the named slot or null if the path
          is unresolvable in the InputSource.

  */

    public Fact locateFact(InputSourceContext context, String className, String instance, String slot, Fact fact) throws InputSourceException;

  /**
  Returns a <code>String</code> reference
  to the name of the input source.
  <p>
  @return name of the input source.
  */

    public String toString();

}
