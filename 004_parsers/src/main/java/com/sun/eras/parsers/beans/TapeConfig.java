/*
 * Holds one tape configuration entry: a name and three integer settings. Unlike the Serengeti
 * beans, its setters accept null and only log a warning, so every getter may return null. toString
 * renders type and options in hex and block size in decimal.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

public final class TapeConfig {

    private static Logger logger =
            Logger.getLogger(TapeConfig.class.getName());

    // Data members
    private String name;
    /**
     * Integer objects rather than ints, so an unset value can be told apart from zero.
     */
    private Integer type;
    private Integer blockSize;
    private Integer options;

    public TapeConfig() {
        logger.fine("created TapeConfig object");
    }

    public void setName(String name) {
        if (name == null) {
            logger.warning("null name for TapeConfig");
        }
        this.name = name;
    }

    public void setType(Integer type) {
        if (type == null) {
            logger.warning("null type for TapeConfig");
        }
        this.type = type;
    }

    public void setBlockSize(Integer blockSize) {
        if (blockSize == null) {
            logger.warning("null blockSize for TapeConfig");
        }
        this.blockSize = blockSize;
    }

    public void setOptions(Integer options) {
        if (options == null) {
            logger.warning("null options for TapeConfig");
        }
        this.options = options;
    }

    public String getName() {
        return this.name;
    }

    public Integer getType() {
        return this.type;
    }

    public Integer getBlockSize() {
        return this.blockSize;
    }

    public Integer getOptions() {
        return this.options;
    }

    /**
     * The format is "TapeConfig: name = type, blockSize, options". For example, name null, type
     * 26, blockSize 512 and options 0 give "TapeConfig: null = 1a, 512, 0".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("TapeConfig: ");
        buf.append(name == null ? "null" : name);
        buf.append(" = ");
        // Hex output is lowercase with no prefix, and negative values print as unsigned 32-bit, so
        // -1 becomes ffffffff.
        buf.append(type == null ? "null" : Integer.toHexString(type.intValue()));
        buf.append(", ");
        buf.append(blockSize == null ? "null" : blockSize.toString());
        buf.append(", ");
        buf.append(options == null ? "null" : Integer.toHexString(options.intValue()));
        return buf.toString();
    }

}
