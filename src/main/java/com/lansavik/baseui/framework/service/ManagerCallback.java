package com.lansavik.baseui.framework.service;

/**
 * Implemented by LansavikService; the manager holds it weakly and calls it under its write lock.
 */
interface ManagerCallback {
    /**
     * start tells whether to replay the host's last start intent into the new service.
     */
    void onNewRegistered(IMockService service, boolean start);
    void onOldUnregistered(IMockService service, boolean userService);
}
