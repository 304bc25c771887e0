package com.sun.eras.common.kaeresult;

/**
 * Interface for KAERT objects.
 */
public interface KAEResult extends KAEResultKAE, KAEResultApp, BeanToXml {
}
