/*
 * Holds the toast and alert hooks the hybrid engine uses, each volatile and null until set; the
 * two are independent, so setting one leaves the other unset.
 */
package com.calvario.sdk.hybridengine.modal;

public class ModalManager {
    private static final ModalManager INSTANCE = new ModalManager();
    private volatile ModalListener modalListener;
    private volatile HDDialogListener dialogListener;

    public static ModalManager getInstance() {
        return INSTANCE;
    }

    public ModalListener getModalListener() {
        return modalListener;
    }

    public void setModalListener(ModalListener listener) {
        modalListener = listener;
    }

    public HDDialogListener getDialogListener() {
        return dialogListener;
    }

    public void setDialogListener(HDDialogListener listener) {
        dialogListener = listener;
    }
}
