/*
 * Supplies one ImageView per promoted app to the wall's grid, building each cell once and caching
 * it by position. On first build, a new thread loads the cell's image through PromotionHelper and
 * posts a message to the activity's handler. Message what 3 carries the cell, bitmap and package
 * name; what 4 carries the cell plus a placeholder drawable id.
 */
package com.calvonia.appwall;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvonia.promotion.PromotionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import sdk.core.ResourceUtil;

/** The wall's grid cells: each cell's image is loaded off the main thread and set through the activity's handler. */
public class AppWallAdapter extends BaseAdapter {
    private final AppWallActivity activity;
    private final ArrayList<Map<String, Object>> data;
    private final ImageView[] cells;

    public AppWallAdapter(AppWallActivity activity, ArrayList<Map<String, Object>> data) {
        this.activity = activity;
        this.data = data;
        // The cache is sized to the data once, so the list must not grow after the adapter is
        // made, or getView indexes past the array.
        this.cells = new ImageView[data.size()];
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the cached cell and ignores convertView, so each position keeps its own view and
        // starts at most one image load.
        if (cells[position] != null) {
            return cells[position];
        }
        ImageView cell = new ImageView(activity);
        cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.setAdjustViewBounds(true);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cells[position] = cell;
        String image = (String) data.get(position).get("image");
        String packageName = (String) data.get(position).get("packagename");
        new Thread(() -> {
            Message msg = new Message();
            // A null image skips loading and goes straight to the placeholder.
            android.graphics.Bitmap bitmap = image == null ? null : PromotionHelper.loadBitmap(image);
            if (bitmap != null) {
                msg.what = 3;
                msg.obj = new ArrayList<Object>(Arrays.asList(cell, bitmap, packageName));
            } else {
                msg.what = 4;
                msg.obj = cell;
                msg.arg1 = ResourceUtil.getResourceId(activity.getPackageName(), "drawable", "appwallcellplaceholder");
            }
            activity.handler.sendMessage(msg);
        }).start();
        return cell;
    }
}
