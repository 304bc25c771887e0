package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.ParserException;

/**
 * Specific instance of ParserException
 */
class EDParseSf15kDomainsParse extends ParserException {

    /**
     * The parser whose constructDomain raised this; set once at construction.
     */
    private final EDParseSf15kDomains owner;


    /**
     * @param eDPSf15kD instance of EDParseSf15kDomains class
     *
     * @param throwable the exception caught by EDParseSf15kDomains
     * from which this one was constructed.
     */
    EDParseSf15kDomainsParse(EDParseSf15kDomains eDPSf15kD, Throwable throwable) {

	// The caught FileParseException is passed to ParserException's constructor.
	super(throwable);
	owner = eDPSf15kD;
    }

} //end: EDParseSf15kDomainsParse
