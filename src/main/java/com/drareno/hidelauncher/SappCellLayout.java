/*
 * Lays out adapter views in a grid of four columns and four rows. Each cell is a quarter of the
 * available width wide and that width plus the label text size high, and children beyond sixteen
 * are not placed.
 */
package com.drareno.hidelauncher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.drareno.SHOUJIYINCANG.R;

public class SappCellLayout extends AdapterView<ListAdapter>
{

    private int columnCount = 4;
    private int rowCount;
    ListAdapter adapter;

    @Override
    public ListAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        this.adapter = adapter;
        // The computed count is then replaced by 4, so the measured height is always four cell
        // heights, whatever the item count.
        rowCount = (int) Math.ceil((float) adapter.getCount() / columnCount);
        rowCount = 4;

        // Reconciles children with the adapter: existing children are passed back as convertView,
        // new ones are appended, and extras are removed. Example: 6 children and 4 items rebind 0
        // to 3 and remove 2 views from index 4.
        final int oldCount = getChildCount();
        final int newCount = this.adapter.getCount();
        for (int i = 0; i < oldCount && i < newCount; i++)
        {
            this.adapter.getView(i, this.getChildAt(i), this);
        }
        for (int i = oldCount; i < newCount; i++)
        {
            addViewInLayout(this.adapter.getView(i, null, this), i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        final int childRemoved = oldCount - newCount;
        if (childRemoved > 0)
        {
            removeViewsInLayout(newCount, childRemoved);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView()
    {
        // Reports the first child as the selected view.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void setSelection(int i)
    {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Example: a width of 400 gives cells 100 wide and 100 plus the label dimension high.
        int childWidth = (int) ((float)MeasureSpec.getSize(widthMeasureSpec) / columnCount);
        int childHeight = childWidth + getResources().getDimensionPixelSize(R.dimen.hide_app_label_text_size);
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.width = childWidth;
            params.height = childHeight;
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), rowCount * childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int x = 0, y;
        int childCount = getChildCount();
        y = getPaddingTop();
        for (int i = 0; i < childCount; i++)
        {
            if (i >= rowCount * columnCount)
            {
                break;
            }
            View child = getChildAt(i);
            int column = i % columnCount;
            if (column == 0)
            {
                x = getPaddingLeft();
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            child.layout(x, y, x + params.width, y + params.height);
            x += params.width;
            // Moves down one cell height after the last column of a row; x resets at the next
            // row's first column.
            y = column == columnCount - 1 ? y += params.height : y;
        }
    }

    protected SappCellLayout()
    {
        super(null);
    }
}
