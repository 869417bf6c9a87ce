package com.p75757.sdk.views;

/**
 * Hint prompt with skip, confirm and cancel choices.
 */
public interface HintView {

    void showHint(String message);
    void onSkip();
    void onConfirm();
    void onCancel();
}
