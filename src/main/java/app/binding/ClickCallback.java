package app.binding;

import android.view.View;

/**
 * Data-binding callback for an onClick: forwards the click to the binding with its source id.
 */
public final class ClickCallback implements View.OnClickListener {
    public final ClickCallbackListener target;
    public final int sourceId;

    public ClickCallback(ClickCallbackListener target, int sourceId) {
        this.target = target;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        target._internalCallbackOnClick(sourceId, view);
    }

    public interface ClickCallbackListener {
        void _internalCallbackOnClick(int sourceId, View view);
    }
}
