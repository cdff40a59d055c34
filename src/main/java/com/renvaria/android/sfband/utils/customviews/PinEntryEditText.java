/*
 * Draws a PIN entry field as a row of underlines, one per allowed character, with each typed
 * character centred above its line instead of the normal EditText text and background.
 * initFromAttributes, run by the two attribute constructors, scales the line widths and baseline
 * offset by screen density, reads the theme colours and takes the cell count from
 * android:maxLength. It also installs a selection callback and a click wrapper through super.
 * onDraw recomputes the cell width on every pass from the current width and padding, then walks
 * the cells left to right, letting updateLineColor restyle the shared linePaint before each line.
 */
package com.renvaria.android.sfband.utils.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.renvaria.android.sfband.R;

public class PinEntryEditText extends AppCompatEditText {
    /**
     * Gap between cells in pixels; a negative value switches onDraw to the layout where each gap
     * is exactly one cell wide.
     */
    private float lineSpacing = getResources().getDimension(R.dimen.default_line_spacing);

    /**
     * Kept as a float so the cell-width divisions in onDraw stay floating point;
     * initFromAttributes replaces it with maxLength.
     */
    private float pinCount = 4;

    /**
     * Distance from the bottom edge up to the text baseline; initFromAttributes multiplies it by
     * density, so 8 becomes 16 px at density 2.
     */
    private float textBaselineOffset = 8;

    private int maxLength = 4;

    private float cellWidth;

    private Paint linePaint;

    /**
     * Both widths start as 1 and become pixel values after the density scaling in
     * initFromAttributes.
     */
    private float inactiveLineWidth = 1;
    private float activeLineWidth = 1;

    /**
     * Selected, focused and unfocused states are paired by index with lineColors; updateLineColor
     * only ever asks for the selected state.
     */
    int[][] stateSets = new int[][]{
            new int[]{android.R.attr.state_selected},
            new int[]{android.R.attr.state_focused},
            new int[]{-android.R.attr.state_focused}
    };
    int[] lineColors = new int[]{
            ContextCompat.getColor(getContext(), R.color.light_grey),
            ContextCompat.getColor(getContext(), R.color.light_grey),
            ContextCompat.getColor(getContext(), R.color.light_grey)
    };
    ColorStateList colorStateList = new ColorStateList(stateSets, lineColors);

    /**
     * Falls back to light_grey when no entry of colorStateList matches the given states.
     */
    private int getColorForStates(int... stateSet) {
        return colorStateList.getColorForState(stateSet, ContextCompat.getColor(getContext(), R.color.light_grey));
    }

    /**
     * Only this constructor skips initFromAttributes, so the widths stay 1 px, pinCount stays 4
     * and neither the selection callback nor the click wrapper is installed.
     */
    public PinEntryEditText(Context context) {
        super(context);
        linePaint = new Paint(getPaint());
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        float multi =  context.getResources().getDisplayMetrics().density;
        inactiveLineWidth *= multi;
        activeLineWidth *= multi;
        linePaint = new Paint(getPaint());
        linePaint.setStrokeWidth(inactiveLineWidth);
        // Theme colours are resolved only at run time; in the layout editor the light_grey
        // defaults are kept.
        if (!isInEditMode()) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorControlActivated, typedValue, true);
            int color = typedValue.data;
            lineColors[0] = color;

            context.getTheme().resolveAttribute(R.attr.colorControlHighlight, typedValue, true);
            int color1 = typedValue.data;
            lineColors[1] = color1;

            context.getTheme().resolveAttribute(R.attr.colorControlHighlight, typedValue, true);
            int color2 = typedValue.data;
            lineColors[2] = color2;
        }
        // Clearing the background removes the stock underline, so only the lines from onDraw are
        // shown.
        setBackgroundResource(0);
        textBaselineOffset *= multi;
        // Reads the raw android:maxLength from the layout, defaulting to 4, so the number of drawn
        // cells follows the same limit.
        maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
        pinCount = maxLength;

        // Disallow the copy/paste action bar
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // Returning false stops the action mode from starting, so no copy/paste bar
                // appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }
        });

        // Goes through super because the override below only stores the listener; user listeners
        // are then called from inside this wrapper.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Always put the cursor at the end when the user clicks
                setSelection(getText().length());

                if (userClickListener != null) {
                    userClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * When focused, uses the wider active stroke, grey unless filled is true, which picks the
     * colour for state_selected; when unfocused, uses the inactive stroke in grey.
     */
    private void updateLineColor(boolean filled) {
        if (isFocused()) {
            linePaint.setStrokeWidth(activeLineWidth);
            linePaint.setColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            if (filled) {
                linePaint.setColor(getColorForStates(android.R.attr.state_selected));
            }
        } else {
            linePaint.setStrokeWidth(inactiveLineWidth);
            linePaint.setColor(ContextCompat.getColor(getContext(), R.color.light_grey));
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example with 300 px available and pinCount 4: negative spacing gives 300 / 7 ≈ 42.9 px
        // cells with equal gaps, while spacing 10 gives (300 - 30) / 4 = 67.5 px cells.
        int availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();

        if (lineSpacing < 0) {
            cellWidth = availableWidth / (pinCount * 2 - 1);
        } else {
            cellWidth = (availableWidth - (lineSpacing * (pinCount - 1))) / pinCount;
        }

        int startX = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();

        Editable text = getText();
        int textLength = text.length();
        // Widths of every typed character, used to centre each glyph over its cell.
        float[] textWidths = new float[textLength];
        getPaint().getTextWidths(getText(), 0, textLength, textWidths);

        for (int i = 0; i < pinCount; i++) {
            // The cell at index textLength is the next one to be typed, so only it gets the
            // highlight; once every cell is filled, none does.
            updateLineColor(i == textLength);

            canvas.drawLine(startX, bottom, startX + cellWidth, bottom, linePaint);

            if (getText().length() > i) {
                float middle = startX + cellWidth / 2;

                TextPaint paint = getPaint();
                // Sets the colour on the view's own TextPaint, which the drawText below uses.
                paint.setColor(getResources().getColor(R.color.ColorPrimaryDarkPurple));

                canvas.drawText(text, i, i + 1,
                        middle - textWidths[i] / 2, bottom - textBaselineOffset, paint);
            }

            // Negative spacing means a gap as wide as one cell
            startX = (int) (startX + (lineSpacing < 0 ? cellWidth * 2 : cellWidth + lineSpacing));
        }
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // Throws so that the blocking callback installed through super in initFromAttributes can't
        // be replaced.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    private OnClickListener userClickListener;

    /**
     * Stores the listener instead of installing it, so the cursor-to-end wrapper always runs
     * first.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        userClickListener = l;
    }
}
