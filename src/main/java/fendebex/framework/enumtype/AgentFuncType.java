/*
 * Agent features a channel agent can be asked about through isSupportFunction.
 */
package fendebex.framework.enumtype;

public enum AgentFuncType {
	kAgentFuncTypeOnCreateHandle
}
