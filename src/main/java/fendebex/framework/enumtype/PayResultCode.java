/*
 * Pay result codes for PayResultListener; only kPaySuccess is declared.
 */
package fendebex.framework.enumtype;

public enum PayResultCode {
	kPaySuccess
}
