// Stand-in for the swipelayout library (its only release is built on the old support library,
// which this androidx build lacks): keeps which rows of a list are swiped open and, in Single mode,
// closes the others when one opens.
package com.daimajia.swipe.implments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwipeItemRecyclerMangerImpl {

    public interface SwipeLayoutIdProvider {
        int getSwipeLayoutResourceId(int position);
    }

    private final RecyclerView.Adapter<?> adapter;
    private final SwipeLayoutIdProvider idProvider;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    private Attributes.Mode mode = Attributes.Mode.Single;

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter<?> adapter, SwipeLayoutIdProvider idProvider) {
        this.adapter = adapter;
        this.idProvider = idProvider;
    }

    public Attributes.Mode getMode() {
        return mode;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        openPositions.clear();
        shownLayouts.clear();
    }

    /** Ties the row's swipe layout to its position; call from onBindViewHolder. */
    public void bindView(View view, final int position) {
        final SwipeLayout swipeLayout = view.findViewById(idProvider.getSwipeLayoutResourceId(position));
        if (swipeLayout == null) {
            return;
        }
        Object tag = swipeLayout.getTag(swipeLayout.getId());
        PositionListener listener;
        if (tag instanceof PositionListener) {
            listener = (PositionListener) tag;
        } else {
            listener = new PositionListener();
            swipeLayout.addSwipeListener(listener);
            swipeLayout.setTag(swipeLayout.getId(), listener);
        }
        listener.position = position;
        shownLayouts.add(swipeLayout);
        if (openPositions.contains(position)) {
            swipeLayout.open();
        } else if (swipeLayout.getOpenStatus() != SwipeLayout.Status.Close) {
            swipeLayout.close();
        }
    }

    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        adapter.notifyDataSetChanged();
    }

    public void closeItem(int position) {
        openPositions.remove(position);
        adapter.notifyDataSetChanged();
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : new ArrayList<>(shownLayouts)) {
            layout.close();
        }
    }

    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    private final class PositionListener implements SwipeLayout.SwipeListener {
        int position;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                for (SwipeLayout other : new ArrayList<>(shownLayouts)) {
                    if (other != layout && other.getOpenStatus() != SwipeLayout.Status.Close) {
                        other.close();
                    }
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
            }
            openPositions.add(position);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
