/*
 * Stand-in for the KFormMaster form library: a header, shown as a label.
 */
package com.thejuki.kformmaster.model;

public class FormHeader extends BaseFormElement<String> {

    public FormHeader(String title) {
        super(NO_INPUT, NO_INPUT);
        setTitle(title);
    }
}
