/*
 * Base adapter for a wheel picker that turns a protected list of strings into item views. getItem
 * creates a view only when none is passed in, finds its TextView and sets the text for that index.
 * When itemLayoutRes is -1, the view is a plain TextView built in code and styled by
 * configureTextView. getEmptyItem builds filler views from defaultLayoutRes using the same
 * resource rule. Subclasses fill items, and a null list counts as empty.
 */
package com.drabetro.cloud.utils.wheelview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

import java.util.List;

public abstract class AbstractWheelAdapter extends WheelAdapter {
    protected List<String> items;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Resource rule for item views: -1 builds a TextView in code, 0 means no view, and any other
     * value is a layout to inflate.
     */
    protected int itemLayoutRes;
    protected int defaultLayoutRes;
    /**
     * 0 means the item view is itself the TextView; any other value is looked up inside the view.
     */
    protected int textViewId;
    /**
     * Passed to setTextSize(float), which reads the value in sp.
     */
    private int textSize = 13;
    private int textColor = 0xFF9C9C9C;
    /**
     * Pixel size of DIMEN_10DP, applied to the top and bottom of code-built items.
     */
    int itemPadding;

    protected AbstractWheelAdapter(Context context) {
        // Uses layout -1 and, through the next constructor, text id 0, so items are plain
        // TextViews styled in code.
        this(context, -1);
    }

    protected AbstractWheelAdapter(Context context, int itemLayoutRes) {
        this(context, itemLayoutRes, 0);
    }

    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemLayoutRes = itemResource;
        textViewId = itemTextResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getDimension returns float pixels; the cast to int truncates them.
        itemPadding = (int) context.getResources().getDimension(R.dimen.DIMEN_10DP);
    }

    @Override
    public View getItem(int index, @Nullable View convertView, @NonNull ViewGroup parent) {
        // An index out of range returns null, and so does every index when items is null.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = createItemView(itemLayoutRes, parent);
            }
            TextView textView = findTextView(convertView, textViewId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                if (text == null) {
                    text = "";
                }
                textView.setText(text);
                // Only code-built views get the default styling; inflated layouts keep their own
                // XML attributes.
                if (itemLayoutRes == -1) {
                    configureTextView(textView);
                }
            }
            return convertView;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getEmptyItem(@Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView(defaultLayoutRes, parent);
        }
        if (defaultLayoutRes == -1 && convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    protected CharSequence getItemText(int index) {
        return items == null ? "" : items.get(index);
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        view.setPadding(0, itemPadding, 0, itemPadding);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    private TextView findTextView(View view, int textViewResource) {
        try {

            // If the found view is not a TextView, the cast throws ClassCastException, which is
            // rethrown below as IllegalStateException.
            if (textViewResource == 0 && view instanceof TextView) {
                return (TextView) view;
            } else if (textViewResource != 0) {
                return (TextView) view.findViewById(textViewResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
        // Reached when the id is 0 and the view is not a TextView; getItem then returns the view
        // without setting any text.
        return null;
    }

    // -1 builds a plain TextView in code, 0 means no view, anything else is a layout to inflate
    private View createItemView(int resource, @NonNull ViewGroup parent) {
        switch (resource) {
            case -1:
                return new TextView(context);
            case 0:
                return null;
            default:
                // attachToRoot is false, so the parent's layout params apply but the view is not
                // added to the parent here.
                return inflater.inflate(resource, parent, false);
        }
    }
}
