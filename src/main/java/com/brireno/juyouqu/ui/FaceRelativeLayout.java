/*
 * Builds an emoticon grid inside this layout on first request and inserts each tapped emoticon
 * into a linked EditText. Without setEditText, showFaceView still shows the grid, but taps do
 * nothing. showFaceView hides the soft keyboard for that EditText and makes this layout and the
 * grid visible. hideFaceView hides only the grid again. Grid cells and inserted text both come
 * from FaceConversionUtil.getExpressionString, so what the panel shows matches what lands in the
 * field.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brireno.juyouqu.utils.FaceConversionUtil;

/**
 * Emoticon panel. showFaceView opens a grid of faces after the layout's own children; tapping a
 * face puts its code (e.g. "[微笑]") at the cursor of the EditText given to setEditText, shown
 * as FaceConversionUtil renders it.
 */
public class FaceRelativeLayout extends RelativeLayout {

    /**
     * Read once per process; the position of a tapped grid cell indexes straight into this array.
     */
    private static final String[] FACES = FaceConversionUtil.getFaceCodes();

    private EditText mEditText;
    private TopicFullGridView mFaceGrid;

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public void showFaceView() {
        // The grid is built and added only once and later calls reuse it, so its placement rule
        // reflects the children present at the first call.
        if (mFaceGrid == null) {
            mFaceGrid = createFaceGrid();
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The grid goes below the layout's own children, when the last of them has an id.
            if (getChildCount() > 0 && getChildAt(getChildCount() - 1).getId() != NO_ID) {
                lp.addRule(BELOW, getChildAt(getChildCount() - 1).getId());
            }
            addView(mFaceGrid, lp);
        }
        if (mEditText != null) {
            // Hiding the keyboard keeps it from covering the grid; the EditText's window token
            // names the window whose input is closed.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        setVisibility(VISIBLE);
        mFaceGrid.setVisibility(VISIBLE);
    }

    /**
     * Closes the face grid; returns whether it was open.
     */
    public boolean hideFaceView() {
        // Only the grid is hidden; the layout's own visibility stays as showFaceView left it.
        if (mFaceGrid != null && mFaceGrid.getVisibility() == VISIBLE) {
            mFaceGrid.setVisibility(GONE);
            return true;
        }
        return false;
    }

    private TopicFullGridView createFaceGrid() {
        final Context ctx = getContext();
        TopicFullGridView grid = new TopicFullGridView(ctx, null);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        // The layout resource 0 is never inflated, because getView below builds its own TextView.
        grid.setAdapter(new ArrayAdapter<String>(ctx, 0, FACES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView != null ? (TextView) convertView : new TextView(ctx);
                // 8dp of vertical padding, e.g. 16px at density 2.
                int pad = (int) (8 * getResources().getDisplayMetrics().density);
                tv.setPadding(0, pad, 0, pad);
                tv.setGravity(Gravity.CENTER);
                tv.setText(FaceConversionUtil.getInstace(ctx).getExpressionString(ctx, getItem(position)));
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText == null) {
                    return;
                }
                // A field with no cursor reports -1, which is clamped to 0 so the emoticon goes at
                // the start.
                int start = Math.max(mEditText.getSelectionStart(), 0);
                int end = Math.max(mEditText.getSelectionEnd(), 0);
                // Min and max also cover a selection made backwards: start 5 and end 2 replace
                // characters 2 to 5. With a plain cursor at 3, both are 3 and the emoticon is
                // inserted there.
                mEditText.getText().replace(Math.min(start, end), Math.max(start, end),
                        FaceConversionUtil.getInstace(ctx).getExpressionString(ctx, FACES[position]));
            }
        });
        return grid;
    }
}
