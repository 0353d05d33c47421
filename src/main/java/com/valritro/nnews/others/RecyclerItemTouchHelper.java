/*
 * Routes ItemTouchHelper's select, draw and clear hooks for notification rows to the row's
 * foreground view through the default UI util, and passes every completed swipe to the listener
 * given in the constructor. dragDirs and swipeDirs go unchanged to SimpleCallback.
 */
package com.valritro.nnews.others;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valritro.nnews.adapters.NotificationAdapter;

/**
 * Swipe support for the notification list: only the foreground of a notification row slides, so
 * the background behind it shows through, and a finished swipe is reported with the row's adapter
 * position. Other view holders are drawn the default way. Dragging is not supported.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private final RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning false refuses every move, so a drag never reorders the list even when dragDirs
        // is non-zero.
        return false;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder may be null here, for example when the selection ends; instanceof is then
        // false and the null goes to the superclass.
        if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
            getDefaultUIUtil().onSelected(((NotificationAdapter.NotificationViewHolder) viewHolder).viewForeground);
        } else {
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
            // Only the foreground is translated by dX, so the row's other views stay where they
            // are while the swipe is in progress.
            getDefaultUIUtil().onDraw(c, recyclerView, ((NotificationAdapter.NotificationViewHolder) viewHolder).viewForeground,
                    dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
            // Resets the foreground's translation when the swipe or selection ends; the default
            // clear would act on the whole item view instead.
            getDefaultUIUtil().clearView(((NotificationAdapter.NotificationViewHolder) viewHolder).viewForeground);
        } else {
            super.clearView(recyclerView, viewHolder);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe completes, and it is RecyclerView.NO_POSITION if the
        // holder's item is no longer in the adapter's current data.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
