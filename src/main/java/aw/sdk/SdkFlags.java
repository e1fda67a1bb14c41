/*
 * Single DEBUG flag; parsing the literal "true" makes it always true.
 */
package aw.sdk;

public final class SdkFlags {

    public static final boolean DEBUG = Boolean.parseBoolean("true");

}
