// Stand-in for EpMedia's OnEditorListener: what an EpEditor job reports, from its worker thread.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** From 0 to 1. */
    void onProgress(float progress);
}
