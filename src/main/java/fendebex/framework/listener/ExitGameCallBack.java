package fendebex.framework.listener;

/**
 * Game exit callback a game may hand to its user plugin (FendeBexUser.setExitGameCallBack).
 */
public interface ExitGameCallBack {
}
