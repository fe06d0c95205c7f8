/*
 * SDK type constants; only kSDKType_huiwan is declared.
 */
package fendebex.framework.enumtype;

public enum EnumSDKType {
	kSDKType_huiwan
}
