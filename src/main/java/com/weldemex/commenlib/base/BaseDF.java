/*
 * Supplies a DialogFragment base whose dialog comes entirely from the subclass's initDialog,
 * returned by onCreateDialog; onCreateView only defers to the superclass.
 */
package com.weldemex.commenlib.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDF extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return initDialog();
    }

    /**
     * Must not return null, because onCreateDialog is annotated NonNull and returns this value
     * directly.
     */
    protected abstract Dialog initDialog();
}
