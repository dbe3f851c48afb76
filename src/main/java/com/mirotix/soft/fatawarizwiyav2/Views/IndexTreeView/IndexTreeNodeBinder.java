package com.mirotix.soft.fatawarizwiyav2.Views.IndexTreeView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.mirotix.soft.fatawarizwiyav2.R;

import app.text.PrefsUtil;

/**
 * Builds the view of a single index tree node: title, icon, expand arrow and selection checkbox.
 */
public class IndexTreeNodeBinder extends d.d.a.a.c.a.a_2<IndexTreeItem> {

    /**
     * These hold the views from the latest call to a(), so j() and k() act on the most recently
     * built node view.
     */
    private  TextView titleView;
    private PrintView arrowIcon;
    private CheckBox selectorCheckBox;

    @Override
    public void j(boolean isExpanded)
    {
        arrowIcon.setIconText (e.getResources ().getString(
                isExpanded
                        ? R.string.ic_keyboard_arrow_down
                        : R.string.ic_keyboard_arrow_right));
    }
    @Override
    public void k(boolean isVisible) {
        selectorCheckBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        selectorCheckBox.setChecked(b.m());
    }


    /**
     * Takes no arguments. The fragment hands this binder over by its class rather than as an
     * instance.
     */
    protected IndexTreeNodeBinder() {
        super(null);
    }

    @Override
    public View a(final d.d.a.a.c.a node, final IndexTreeItem value) {
        // With a null parent, layout parameters declared on the root of the inflated layout are
        // not applied.
        View view = LayoutInflater.from(e).inflate(R.layout.layout_selectable_header, null, false);

        titleView = ((TextView) view.findViewById(R.id.node_value));
        titleView.setTypeface (PrefsUtil.loadFont("Al_Mushaf", e));
        titleView.setTextColor (0xFF0040FF);
        titleView.setRotationY (180);
        titleView.setText(value.text);
        ((PrintView) view.findViewById(R.id.icon)).setIconText(e.getResources().getString(value.icon));
        arrowIcon = ((PrintView) view.findViewById(R.id.arrow_icon));
        arrowIcon.setPadding (0,10,0,10);
        arrowIcon.b (1, 40f);
        if (node.l()) {
            arrowIcon.setVisibility (View.GONE);
        }
        arrowIcon.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                a_4.z (node);
            }
        });
        selectorCheckBox = ((CheckBox) view.findViewById (R.id.node_selector));
        selectorCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener () {

                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        node.q (isChecked);
                        for (d.d.a.a.c.a n : node.d() ){
                            e ().r (n, isChecked);
                        }
                    }
                }
        );

        // The listener is already attached, so if node.m() is true this call fires it. That pushes
        // the checked state through node.q and to every node returned by node.d().
        selectorCheckBox.setChecked(node.m());
        return view;
    }
}
