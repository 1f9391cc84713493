package com.velbevik.view.adapter.decorator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.h0_2;

public class UtilsRecyclerView$SpeedyLinearLayoutManager
    extends LinearLayoutManager
{
    public final h0_2 smoothScroller;

    public UtilsRecyclerView$SpeedyLinearLayoutManager(Context context)
    {
        super(VERTICAL);
        // One h0_2 instance per layout manager, reused by every N0 call.
        smoothScroller = new h0_2(context, 1);
    }

    public UtilsRecyclerView$SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothScroller = new h0_2(context, 1);
    }

    @Override
    public final void N0(RecyclerView recyclerView, int pos)
    {
        // Overwrites a with pos on the shared instance before passing it to O0. The recyclerView
        // argument is not used.
        smoothScroller.a = pos;
        O0(smoothScroller);
    }
}
