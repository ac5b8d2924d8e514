/*
 * Stand-in for the KFormMaster form library (not served): only the members the app calls. It shows
 * the form's elements in the RecyclerView, one row each, and keeps each field's typed text as the
 * element's value.
 */
package com.thejuki.kformmaster.helper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.thejuki.kformmaster.model.BaseFormElement;

import java.util.ArrayList;
import java.util.List;

public class FormBuildHelper {

    private final List<BaseFormElement<?>> elements = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * The listener, auto-measuring and custom layouts of the library are not used here.
     */
    public FormBuildHelper(Context context, Object listener, RecyclerView recyclerView, boolean autoMeasureEnabled, FormLayouts formLayouts) {
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // one view type per element, so each row is made for its own element
                return position;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
                return new RecyclerView.ViewHolder(createRow(parent.getContext(), elements.get(position))) {
                };
            }

            // Nothing is bound here, unlike the library, which binds each element's data to its
            // row on every bind, so a row keeps what its element held when the row was made.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return elements.size();
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    private static LinearLayout createRow(Context context, final BaseFormElement<?> element) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setText(element.getTitle());
        row.addView(title);
        if (element.inputType != BaseFormElement.NO_INPUT) {
            EditText editText = new EditText(context);
            editText.setInputType(element.inputType);
            if (element.getValue() != null) {
                editText.setText(element.getValue().toString());
            }
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((BaseFormElement<String>) element).setValue(s.toString());
                }
            });
            row.addView(editText);
        }
        return row;
    }

    public void addFormElements(List<BaseFormElement<?>> formElements) {
        elements.addAll(formElements);
        adapter.notifyDataSetChanged();
    }

    public BaseFormElement<?> getFormElement(int tag) {
        for (BaseFormElement<?> element : elements) {
            if (element.tag == tag) {
                return element;
            }
        }
        return null;
    }
}
