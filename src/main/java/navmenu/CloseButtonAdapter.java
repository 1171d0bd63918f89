package navmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A menu list with one more row at its end: a close button (layoutId, showing label) that runs
 * listener when tapped.
 */
public final class CloseButtonAdapter extends BaseAdapter {
    public final BaseAdapter menu;
    public final int layoutId;
    public final String label;
    public final View.OnClickListener listener;

    public CloseButtonAdapter(BaseAdapter menu, int layoutId, String label, View.OnClickListener listener) {
        this.menu = menu;
        this.layoutId = layoutId;
        this.label = label;
        this.listener = listener;
    }

    private boolean isCloseRow(int position) {
        return position == menu.getCount();
    }

    @Override
    public int getCount() {
        return menu.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return isCloseRow(position) ? label : menu.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return menu.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isCloseRow(position) ? menu.getViewTypeCount() : menu.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isCloseRow(position)) {
            return menu.getView(position, convertView, parent);
        }
        View view = convertView != null ? convertView
            : LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        if (view instanceof TextView) {
            ((TextView) view).setText(label);
        }
        view.setContentDescription(label);
        view.setOnClickListener(listener);
        return view;
    }
}
