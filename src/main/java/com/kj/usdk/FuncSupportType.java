/*
 * Defines one public, non-final integer code set to 1, named for real-name support.
 */
package com.kj.usdk;

public class FuncSupportType {
    public static int REAL_NAME_SUPPORT = 1;
}
