// Stand-in for MaterialSearchBar (com.mancj.materialsearchbar), which no registry serves: a bar
// that shows a placeholder until tapped, then a text field whose search action hands the text to
// the listener's onSearchConfirmed. In speech mode a tap reports the speech button instead.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The whole bar takes taps and no close button exists, so search is never switched off again and
 * onSearchStateChanged(false) is never sent; the library sends it when the bar closes.
 */
public class MaterialSearchBar extends FrameLayout {
    public static final int BUTTON_SPEECH = 1;

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private final TextView placeHolder;
    private final EditText searchEdit;
    private OnSearchActionListener listener;
    private boolean speechMode;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        placeHolder = new TextView(context);
        placeHolder.setText(android.R.string.search_go);
        placeHolder.setPadding(padding, padding, padding, padding);
        addView(placeHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setVisibility(GONE);
        addView(searchEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speechMode) {
                    if (listener != null) {
                        listener.onButtonClicked(BUTTON_SPEECH);
                    }
                } else {
                    enableSearch();
                }
            }
        });
        placeHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                    return false;
                }
                if (listener != null) {
                    listener.onSearchConfirmed(searchEdit.getText());
                }
                return true;
            }
        });
    }

    /** Swaps the placeholder for the text field and tells the listener that search is on. */
    private void enableSearch() {
        placeHolder.setVisibility(GONE);
        searchEdit.setVisibility(VISIBLE);
        searchEdit.requestFocus();
        if (listener != null) {
            listener.onSearchStateChanged(true);
        }
    }

    /**
     * Only changes what a tap on the bar does; the library's speech mode also shows a microphone
     * button, and tapping that button is what reports BUTTON_SPEECH there.
     */
    public void setSpeechMode(boolean speechMode) {
        this.speechMode = speechMode;
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public EditText getSearchEditText() {
        return searchEdit;
    }

    public TextView getPlaceHolderView() {
        return placeHolder;
    }
}
