/*
 * User function kinds, as four constants from kUserFuncTypeLogIn to kUserFuncTypeFloatWnd.
 */
package fendebex.framework.enumtype;

public enum UserFunctionType {
	kUserFuncTypeLogIn,
	kUserFuncTypeShowExitScreen,
	kUserFuncTypeEnterService,
	kUserFuncTypeFloatWnd
}
