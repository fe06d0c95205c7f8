/*
 * User action codes for UserActionListener: kLoginSuccess and kLogoutSuccess.
 */
package fendebex.framework.enumtype;

public enum UserActionResultCode {
	kLoginSuccess,
	kLogoutSuccess
}
