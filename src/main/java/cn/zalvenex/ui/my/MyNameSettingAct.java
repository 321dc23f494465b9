/*
 * Edits the user's name: the name arrives in the KEY_USER_NAME extra and starts in the edit box,
 * with the cursor at the end. A counter shows how many of MAX_SIGNATURE_LENGTH characters are
 * left. Both the back and verify buttons call finishWithAnim. onPreFinish puts the trimmed text in
 * the result with RESULT_OK, so the caller receives the edited name on either button.
 */
package cn.zalvenex.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvenex.R;
import cn.zalvenex.ui.BaseAct;

public class MyNameSettingAct extends BaseAct {
    private Button btnVerifyName;
    public final static String KEY_USER_NAME = "key_user_name";
    public final static int MAX_SIGNATURE_LENGTH = 20;
    private EditText edtName;
    private String name;
    private TextView tvWordsNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_name_set);
        // The caller must supply this extra, because its length is read directly below.
        name = getIntent().getStringExtra(KEY_USER_NAME);
        Button btnBack = (Button) findViewById(R.id.btn_back);
        edtName = (EditText) findViewById(R.id.edt_my_name);
        tvWordsNum = (TextView) findViewById(R.id.tv_left_words_num);
        edtName.setText(name);
        edtName.setSelection(name.length());
        // For example, a 5-character name shows 15. The count uses the untrimmed text, while the
        // returned result is trimmed.
        tvWordsNum.setText(String.valueOf(MAX_SIGNATURE_LENGTH - name.length()));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });
        btnVerifyName = (Button) findViewById(R.id.btn_verify_name);
        btnVerifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyName();
            }
        });
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                // Recomputed on every edit. A name of 20 characters shows 0, and the same formula
                // goes negative for longer text.
                tvWordsNum.setText(String.valueOf(MAX_SIGNATURE_LENGTH - len));
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void verifyName() {
        // Only finishes; the name is handed back from onPreFinish.
        finishWithAnim();
    }

    @Override
    protected void onPreFinish() {
        super.onPreFinish();
        Intent intent = new Intent();
        // Surrounding spaces are removed, so "  Ann " is returned as "Ann".
        intent.putExtra(KEY_USER_NAME, edtName.getText().toString().trim());
        setResult(RESULT_OK, intent);
    }
    
}
