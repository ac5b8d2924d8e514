/*
 * Stand-in for the KFormMaster form library: a multi-line text field.
 */
package com.thejuki.kformmaster.model;

import android.text.InputType;

public class FormMultiLineEditTextElement extends BaseFormElement<String> {

    public FormMultiLineEditTextElement(int tag) {
        super(tag, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
