/*
 * Stand-in for the KFormMaster form library: a phone number field.
 */
package com.thejuki.kformmaster.model;

import android.text.InputType;

public class FormPhoneEditTextElement extends BaseFormElement<String> {

    public FormPhoneEditTextElement(int tag) {
        super(tag, InputType.TYPE_CLASS_PHONE);
    }
}
