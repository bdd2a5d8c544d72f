/*
 * Constants for a logging helper: level codes 1 to 7, with JSON as its own code, plus indent,
 * separator and fallback messages.
 */
package com.socks.library;

public interface Constant {

    int V = 0x1;
    int D = 0x2;
    int I = 0x3;
    int W = 0x4;
    int E = 0x5;
    int A = 0x6;
    int JSON = 0x7;

    /**
     * jsonIndent
     */
    int JSON_INDENT = 4;
    String LINE_SEPARATOR = System.getProperty("line.separator");
    String NULL_TIPS = "Log with null object";
    String DEFAULT_MESSAGE = "execute";
}
