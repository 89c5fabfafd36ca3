// Stand-in for the recyclerview-renderers library (no registry serves it): a RecyclerView adapter
// over a list of Renderables, each row made by the builder for the Renderable's id and bound to it.
package me.alexrs.recyclerviewrenderers.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.alexrs.recyclerviewrenderers.builder.RendererBuilder;
import me.alexrs.recyclerviewrenderers.interfaces.Renderable;
import me.alexrs.recyclerviewrenderers.viewholder.RenderViewHolder;

public class RendererAdapter extends RecyclerView.Adapter<RenderViewHolder> {
    private final List<? extends Renderable> items;
    private final RendererBuilder builder;

    public RendererAdapter(List<? extends Renderable> items, RendererBuilder builder) {
        this.items = items;
        this.builder = builder;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getRenderableId();
    }

    @Override
    public RenderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return builder.create(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RenderViewHolder holder, int position) {
        holder.onBindView(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
