/*
 * Turns a PCMRunPackageEntry into a package-kind PCMFailure. It keeps the package name, the
 * version and the entry's patch and revision vectors, and renders them as one report line.
 */
package com.sun.eras.kae.facts.pcmrun;

import com.sun.eras.kae.kpl.model.KPLInteger;

import java.util.Vector;

public class PCMFailurePackage extends PCMFailure {

    private String pkgName;
    private int pkgSeverity;
    private String version;

    public PCMFailurePackage(PCMRunPackageEntry run_entry) {
        // Only the name and version are copied from the entry; the entry's description is not
        // carried into the failure.
        super(PACKAGE, run_entry.getPatches(), run_entry.getPatchRevs());
        this.pkgName = run_entry.getPkgName();
        this.version = run_entry.getVersion();
    }

    /**
     * Get the failure package name.
     *
     * @return the failure package name
     */
    public String getPkgName() {
	return pkgName;
    }

    /**
     * Get the failure package version.
     *
     * @return the failure package version
     */
    public String getVersion() {
	return version;
    }

    public String toString() {

        StringBuffer buf = new StringBuffer();

        buf.append("Package: ");
        buf.append(getPkgName());
        buf.append(":");
        // Name and version are joined with ':'. For example, name pkgA with version 1.2 prints
        // "Package: pkgA:1.2 ".
        buf.append(getVersion());
        buf.append(" ");

        buf.append("Sev: ");
        try {
            buf.append(getSeverity());
        } catch (Exception xe) {
            buf.append("UNKNOWN");
        }
        buf.append(" ");

        buf.append("Patch:");
        Vector patchNums = getPatches();
        Vector patchRevs = getPatchRevs();
        // Patch numbers and revisions are paired by index, so the revision vector must be at least
        // as long as the number vector. Each pair prints as " number-revision", and an empty list
        // prints " NONE".
        if (patchNums != null && patchNums.size() > 0) {
            for (int i = 0; i < patchNums.size(); i++) {
                buf.append(" ");
                buf.append((String) patchNums.elementAt(i));
                buf.append("-");
                buf.append(KPLInteger.padInteger(((Long)
                                                 patchRevs.elementAt(i)).longValue(), 2, '0'));
            }
        } else {
            buf.append(" NONE");
        }

        return buf.toString();
    }
}
