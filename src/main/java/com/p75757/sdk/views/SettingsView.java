package com.p75757.sdk.views;

/**
 * Server selection and progress callbacks.
 */
public interface SettingsView {

    String getServerId();
    String getServerName();
    void setServerName(String name);

    void onOpen();
    void onClose();
    void setProgress(int status);
}
