/*
 * onCreate inflates the exit layout and then binds it with ButterKnife, which routes taps on the
 * yes and no views to OnClick. OnClick picks the action by view id and does nothing for any other
 * id.
 */
package com.bribenor.videocrop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bribenor.videocrop.R;

/**
 * Two-button exit screen. Both buttons end with finish(); "no" first starts MainActivity.
 */
public class ExitActivity extends androidx.appcompat.app.AppCompatActivity {


    @OnClick({R.id.no, R.id.yes})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.yes: {
                finish();
                break;
            }
            case R.id.no: {
                Intent i=new Intent(this,MainActivity.class);
                startActivity(i);
                    finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // Binding has to follow setContentView because the binding looks up the yes and no views
        // in the inflated content.
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
