/*
 * A ListView subclass whose three constructors only pass their arguments on to ListView; the
 * Context and AttributeSet one is the one that XML inflation calls.
 */
package com.talvania.origincheck;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView of the result screen's action rows.
 */
public class OCListView extends ListView {

    public OCListView(Context context) {
        super(context);
    }

    public OCListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OCListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
