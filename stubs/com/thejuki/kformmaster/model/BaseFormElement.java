/*
 * Stand-in for the KFormMaster form library (not served): a form element with a tag, a title and
 * a value. FormBuildHelper shows it as a label (inputType NO_INPUT) or as its title and an
 * EditText whose text is the value.
 */
package com.thejuki.kformmaster.model;

public abstract class BaseFormElement<T> {

    public static final int NO_INPUT = -1;

    public final int tag;
    public final int inputType;
    private String title;
    private T value;

    protected BaseFormElement(int tag, int inputType) {
        this.tag = tag;
        this.inputType = inputType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
