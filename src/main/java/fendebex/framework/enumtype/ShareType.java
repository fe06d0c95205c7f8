/*
 * Share kinds for FendeBexShare.share. No constants are declared, so only null can be passed.
 */
package fendebex.framework.enumtype;

public enum ShareType {
}
