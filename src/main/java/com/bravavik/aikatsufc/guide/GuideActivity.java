package com.bravavik.aikatsufc.guide;

import android.os.Bundle;
import android.view.View;

import com.viewquery.ClickableView;
import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.ViewLocator;

public class GuideActivity extends BaseActivity {

    public GuideActivity()
    {
    }

    /**
     * Subclasses can override this to change what advancing does; the result is attached to both
     * the next button and the text box.
     */
    protected android.view.View.OnClickListener createAdvanceListener()
    {
        return new GuideNextListener(this);
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.guide);
        setupViews();
    }

    @Override
    protected void setupViews()
    {
        super.setupViews();
        View.OnClickListener onclicklistener;
        ((ClickableView)ViewLocator.find(R.id.backButton)).setOnClickListener(new GuideBackListener(this));
        // One listener instance is shared, so the next button and a tap on the text box always
        // advance the same way.
        onclicklistener = createAdvanceListener();
        ((ClickableView)ViewLocator.find(R.id.nextButton)).setOnClickListener(onclicklistener);
        // Tapping the text box advances the guide as well
        ((ClickableView)ViewLocator.find(R.id.guidTextBoxImageView).setClickable(true)).setOnClickListener(onclicklistener);
    }
}
