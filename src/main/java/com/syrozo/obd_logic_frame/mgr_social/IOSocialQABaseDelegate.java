/*
 * Callbacks for a multi-step Q&A request: step progress, step completion, final result, error tip.
 */
package com.syrozo.obd_logic_frame.mgr_social;

public interface IOSocialQABaseDelegate {
    public void onTotalFinish(OLSocialBaseResult result);
    public void onError(String tip);
    public void onStepFinish(String step);
    public void onStepRate(String step,long sum,long rate);
}
