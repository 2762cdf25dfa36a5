/*
 * Fills one EditText from intent extras (page title, hint, input mode, starting text) and, when
 * the right navigation button is tapped, returns the edited text as RESULT_OK and closes. Extras
 * that are absent fall back to the layout's defaults.
 */
package com.lanletix.upfitter.controller.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;

/**
 * Edits one text field. The field starts with "bundle_key_input_content"; "保存" answers RESULT_OK
 * with the text under the same key.
 */
public class InputActivity extends BaseActivity {

    EditText mEditText;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_input;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        // The view is looked up before the bundle check, so the save listener has a field to read
        // even when the intent brings no extras.
        mEditText = (EditText) findViewById(R.id.edit_input);
        Bundle bundle = intent.getExtras();
        // Without extras the page keeps the layout's title, hint and empty text.
        if (bundle == null) {
            return;
        }
        setNavigationCenter(bundle.getString("bundle_key_page_title", ""));
        mEditText.setHint(bundle.getString("bundle_key_input_hint", ""));
        // The money flag wins: when it is true, the multi-line flag is never read. The number
        // class with the decimal flag allows input such as "12.50".
        if (bundle.getBoolean("bundle_key_input_type_is_money", false)) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (!bundle.getBoolean("bundle_key_is_singline", true)) {
            mEditText.setSingleLine(false);
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // Top-start gravity with at least 5 lines keeps the text at the top left of a tall box
            // instead of centred in it.
            mEditText.setGravity(Gravity.TOP | Gravity.START);
            mEditText.setMinLines(5);
        }
        String content = bundle.getString("bundle_key_input_content");
        if (content != null) {
            mEditText.setText(content);
            // This puts the cursor after the last character: for "abc" the selection is 3.
            mEditText.setSelection(content.length());
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationRight("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The text is sent even when unchanged or empty. It goes back under the same key
                // that brought the starting text.
                data.putExtra("bundle_key_input_content", mEditText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
