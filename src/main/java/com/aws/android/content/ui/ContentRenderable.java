/*
 * Models one row of a reorderable list. A ContentRenderable carries a title and a highlighted
 * flag. ContentTyeRenderer inflates the row layout given by getRenderableId.
 * ContentTypeInfoViewHolder binds the title and picks a white or gray background from the flag.
 * During a drag the holder turns its container light gray, then restores the bound colour when the
 * drag ends.
 */
package com.aws.android.content.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.aws.android.R;
import com.aws.android.app.ui.location.OnStartDragListener;
import com.aws.android.app.view.ItemTouchHelperViewHolder;

import me.alexrs.recyclerviewrenderers.interfaces.Renderable;
import me.alexrs.recyclerviewrenderers.renderer.Renderer;
import me.alexrs.recyclerviewrenderers.viewholder.RenderViewHolder;

public class ContentRenderable implements Renderable {

    @NonNull
    final String title;

    @NonNull
    private final OnStartDragListener dragListener;

    boolean highlighted = true;


    /**
     * The drag listener is kept only for highlighted rows; for other rows the field holds null.
     */
    public ContentRenderable(@NonNull String title, @NonNull OnStartDragListener dragListener, boolean highlighted) {
        this.title = title;
        if(highlighted) {
            this.dragListener = dragListener;
        } else {
            this.dragListener = null;
        }
        this.highlighted = highlighted;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @Override
    public int getRenderableId() {
        // Every instance returns this same id, which the renderer inflates as the row layout.
        return R.layout.spotlight_sort_item;
    }

    static public final class ContentTyeRenderer extends Renderer {

        public ContentTyeRenderer(int renderableId) {
            super(renderableId);
        }

        @Override
        public RenderViewHolder onCreateViewHolder(ViewGroup parent, int renderableId) {
            // attachToRoot is false so the parent's layout params apply without adding the view,
            // since the RecyclerView adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(renderableId, parent, false);
            return new ContentTypeInfoViewHolder(view);
        }
    }

    static public final class ContentTypeInfoViewHolder extends RenderViewHolder implements ItemTouchHelperViewHolder {

        boolean highlighted = true;
        LinearLayout container;
        ImageButton reorderButton;
        TextView sortItemText;

        public ContentTypeInfoViewHolder(View itemView) {
            super(itemView);
            // Binds this holder's view fields to views inside itemView.
            ButterKnife.bind(this, itemView);
        }

        public void bindRenderable(@NonNull ContentRenderable content) {
            String text = content.getTitle();
            sortItemText.setText(text);
            if(content.highlighted){
                itemView.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.white));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.gray));
            }
            // The flag is copied so onItemClear can pick the colour again without the renderable.
            this.highlighted = content.highlighted;
        }

        @Override
        public void onBindView(@NonNull Renderable renderable) {
            // The cast assumes only ContentRenderable items reach this holder; any other type
            // throws ClassCastException.
            this.bindRenderable((ContentRenderable) renderable);
        }


        @Override
        public void onItemSelected() {
            // Selection colours container, while binding colours itemView, so the two backgrounds
            // are set on different views.
            container.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Restores white or gray from the flag saved at the last bind.
            if(highlighted){
                container.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            } else {
                container.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.gray));
            }
        }

    }


}
