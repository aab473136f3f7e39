/*
 * Adds page-state and toolbar helpers; the toolbar helpers expect toolbar_back and toolbar_title
 * to exist in the layout.
 */
package com.bl.twd.aiui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

import java.lang.reflect.ParameterizedType;

/** A BaseActivity whose content is the view binding named by its type argument. */
public abstract class BaseVBActivity<VB extends ViewBinding> extends BaseActivity {

    private VB binding;

    @SuppressWarnings("unchecked")
    @Override
    protected View createContentView() {
        // Works only when the concrete class extends BaseVBActivity<SomeBinding> directly; a
        // deeper subclass has a superclass without type arguments, and this cast fails.
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            // Generated bindings have a static inflate(LayoutInflater), so the call needs no
            // target object.
            binding = (VB) type.getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // This runs inside onCreate, so getBinding returns null before super.onCreate.
        return binding.getRoot();
    }

    public VB getBinding() {
        return binding;
    }

    public void setStatusBar(View titleBar) {
        initTitleBar(titleBar);
    }

    public boolean isPageDestroyed() {
        // Lets async callbacks skip their work once the page is closing or already gone.
        return isFinishing() || isDestroyed();
    }

    /** The toolbar's back button closes the page. */
    public void setupToolbar() {
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());
    }

    public void setToolbarTitle(String title) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
    }
}
