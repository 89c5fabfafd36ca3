// Stand-in for the recyclerview-renderers library (no registry serves it): makes the view holder
// of one row layout.
package me.alexrs.recyclerviewrenderers.renderer;

import android.view.ViewGroup;

import me.alexrs.recyclerviewrenderers.viewholder.RenderViewHolder;

public abstract class Renderer {
    private final int layoutResId;

    public Renderer(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public RenderViewHolder create(ViewGroup parent) {
        return onCreateViewHolder(parent, layoutResId);
    }

    public abstract RenderViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId);
}
