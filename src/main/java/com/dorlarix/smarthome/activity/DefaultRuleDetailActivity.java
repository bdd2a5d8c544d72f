/*
 * Displays one rule whose four fields arrive as string intent extras. It fills an image and three
 * text views, making each text bold, and the back image closes the screen.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.TitleBar;

public class DefaultRuleDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ruleBackIv;
    private ImageView ruleSign;
    private TextView ruleName;
    private TextView ruleScene;
    private TextView ruleContent;

    @Override
    public int rootViewRes() {
        return R.layout.activity_default_rule_detail;
    }

    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String scene = intent.getStringExtra("scene");
        String rule = intent.getStringExtra("rule");
        String icon = intent.getStringExtra("icon");
        ruleBackIv = (ImageView) findView(R.id.rule_backIv);
        ruleBackIv.setOnClickListener(this);
        ruleSign = (ImageView) findView(R.id.rule_sign);
        ruleName = (TextView) findView(R.id.rule_name);
        ruleScene = (TextView) findView(R.id.rule_scene);
        ruleContent = (TextView) findView(R.id.rule_content);
        // The icon key must have an entry in BaseData.serviceIcoMap, because the Integer that is
        // looked up is unboxed to an int for setImageResource.
        if (icon != null) {
            ruleSign.setImageResource(BaseData.serviceIcoMap.get(icon));
        }
        // A missing extra leaves that view with its layout's default content and normal paint.
        if (name != null) {
            ruleName.setText(name);
            // Fake bold thickens the strokes on the view's own TextPaint, so the text looks bold
            // without a bold typeface.
            TextPaint tp = ruleName.getPaint();
            tp.setFakeBoldText(true);
        }
        if (scene != null) {
            ruleScene.setText(scene);
            TextPaint tp = ruleScene.getPaint();
            tp.setFakeBoldText(true);
        }
        if (rule != null) {
            ruleContent.setText(rule);
            TextPaint tp = ruleContent.getPaint();
            tp.setFakeBoldText(true);
        }
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
