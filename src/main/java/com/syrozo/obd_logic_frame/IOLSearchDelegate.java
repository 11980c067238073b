package com.syrozo.obd_logic_frame;

/**
 * Result of a search a manager ran for its caller; pictures of the results may follow one by one.
 */
public interface IOLSearchDelegate {
    void OnSearchFinished(int ret);

    void OnSearchPicUpdate(int idx, boolean isWholeFinished);
}
