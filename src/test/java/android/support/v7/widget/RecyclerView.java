package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Test stand-in for the support library's RecyclerView: the members the SDK reaches by reflection.
 */
public class RecyclerView extends FrameLayout {
    public Adapter adapter;

    public RecyclerView(Context context) {
        super(context);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }

    public abstract static class Adapter {
    }
}
