package com.sun.eras.common.checks;

/**
 * Unifying interface for property collections, combining the external,
 * engine and dev properties.
 *
 */
public interface CheckProperties extends CheckExternalProperties, CheckEngineProperties, CheckDevProperties {

}
