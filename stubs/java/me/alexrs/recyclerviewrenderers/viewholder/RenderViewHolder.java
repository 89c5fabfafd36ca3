// Stand-in for the recyclerview-renderers library (no registry serves it): a row's view holder
// that binds one Renderable.
package me.alexrs.recyclerviewrenderers.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import me.alexrs.recyclerviewrenderers.interfaces.Renderable;

public abstract class RenderViewHolder<T extends Renderable> extends RecyclerView.ViewHolder {

    public RenderViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindView(T renderable);
}
