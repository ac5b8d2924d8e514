/*
 * Stand-in for the KFormMaster form library: a single-line text field.
 */
package com.thejuki.kformmaster.model;

import android.text.InputType;

public class FormSingleLineEditTextElement extends BaseFormElement<String> {

    public FormSingleLineEditTextElement(int tag) {
        super(tag, InputType.TYPE_CLASS_TEXT);
    }
}
