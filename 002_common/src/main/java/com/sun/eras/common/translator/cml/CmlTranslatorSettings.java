package com.sun.eras.common.translator.cml;

import java.util.ResourceBundle;

/**
 * CmlTranslatorSettings controls the communication of settings to CmlTranslator objects.  This avoids
 * hard-coding settings per subclass of CmlTranslator.
 */
public interface CmlTranslatorSettings {
    public void setAnchorRootPath(String path);
    public String getAnchorRootPath();
    public void initializeFromConfig(ResourceBundle config, String attributePrefix);
}
