// Stand-in for the recyclerview-renderers library (no registry serves it): makes the view holder
// for a view type through the factory's renderer.
package me.alexrs.recyclerviewrenderers.builder;

import android.view.ViewGroup;

import me.alexrs.recyclerviewrenderers.interfaces.RendererFactory;
import me.alexrs.recyclerviewrenderers.renderer.Renderer;
import me.alexrs.recyclerviewrenderers.viewholder.RenderViewHolder;

public class RendererBuilder {
    private final RendererFactory factory;

    public RendererBuilder(RendererFactory factory) {
        this.factory = factory;
    }

    public RenderViewHolder create(ViewGroup parent, int viewType) {
        Renderer renderer = factory.getRenderer(viewType);
        if (renderer == null) {
            throw new IllegalArgumentException("no renderer for view type " + viewType);
        }
        return renderer.create(parent);
    }
}
