package com.sun.eras.common.util;

import com.sun.eras.common.logging4.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves the DTDs that ship in eras-common.jar. Their documents name them by the system id
 * <code>Entity-Resolver-Required:eras-common.jar!&lt;name&gt;</code>, which no parser can open
 * by itself; this resolver hands the parser the resource of that name in the jar.
 * Any other entity is left to the parser (resolveEntity returns null).
 */
public class EntityResolverHelper implements EntityResolver {

    private static final Logger logger = Logger.getLogger(EntityResolverHelper.class.getName());

    /** {system id, public id, resource path} of each DTD in the jar. */
    private static final String[][] ENTITIES = {
        {"Entity-Resolver-Required:eras-common.jar!checklist.dtd",
         "-//Sun Microsystems, Inc.//DTD eRAS Checklist 1.0//EN",
         "/com/sun/eras/common/checks/checklist.dtd"},
        {"Entity-Resolver-Required:eras-common.jar!checklist1_1.dtd",
         "-//Sun Microsystems, Inc.//DTD eRAS Checklist 1.1//EN",
         "/com/sun/eras/common/checks/checklist1_1.dtd"},
        {"Entity-Resolver-Required:eras-common.jar!1.1/kaeresult.dtd",
         "-//Sun Microsystems, Inc.//DTD eRAS Result 1.1//EN",
         "/com/sun/eras/common/kaeresult/1.1/kaeresult.dtd"},
    };

    public EntityResolverHelper() {
    }

    /**
     * The DTD of the jar named by systemId (or, failing that, by publicId), or null when
     * neither names one.
     *
     * @throws IOException if the DTD is named but its resource is missing from the class path
     */
    public InputSource resolveEntity(String publicId, String systemId) throws IOException {
        String[] entity = find(systemId, 0);
        if (entity == null) {
            entity = find(publicId, 1);
        }
        if (entity == null) {
            return null;
        }
        URL url = EntityResolverHelper.class.getResource(entity[2]);
        if (url == null) {
            throw new IOException("DTD resource not found on the class path: " + entity[2]);
        }
        logger.fine("resolved " + systemId + " to " + url);
        InputStream in = url.openStream();
        InputSource source = new InputSource(in);
        source.setPublicId(entity[1]);
        source.setSystemId(url.toString());
        return source;
    }

    /**
     * The public id of the DTD of the jar with the given system id, or null when unknown.
     */
    public String publicIdForSystemId(String systemId) {
        String[] entity = find(systemId, 0);
        return entity == null ? null : entity[1];
    }

    private static String[] find(String id, int column) {
        if (id == null) {
            return null;
        }
        for (int i = 0; i < ENTITIES.length; i++) {
            if (ENTITIES[i][column].equals(id)) {
                return ENTITIES[i];
            }
        }
        return null;
    }
}
