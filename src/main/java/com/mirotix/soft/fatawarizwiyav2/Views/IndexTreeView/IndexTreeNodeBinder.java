package com.mirotix.soft.fatawarizwiyav2.Views.IndexTreeView;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;
import com.mirotix.soft.fatawarizwiyav2.R;

import app.text.PrefsUtil;

/**
 * Builds the view of a single index tree node: title, icon, expand arrow and selection checkbox.
 */
public class IndexTreeNodeBinder extends TreeNode.BaseNodeViewHolder<IndexTreeItem> {

    /**
     * These hold the views from the latest call to createNodeView(), so toggle() and
     * toggleSelectionMode() act on the most recently built node view.
     */
    private  TextView titleView;
    private PrintView arrowIcon;
    private CheckBox selectorCheckBox;

    @Override
    public void toggle(boolean isExpanded)
    {
        arrowIcon.setIconText (context.getResources ().getString(
                isExpanded
                        ? R.string.ic_keyboard_arrow_down
                        : R.string.ic_keyboard_arrow_right));
    }
    @Override
    public void toggleSelectionMode(boolean isVisible) {
        selectorCheckBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        selectorCheckBox.setChecked(mNode.isSelected());
    }


    /**
     * The fragment hands this binder over by its class; the tree view builds each one through
     * this public (Context) constructor.
     */
    public IndexTreeNodeBinder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final IndexTreeItem value) {
        // With a null parent, layout parameters declared on the root of the inflated layout are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_selectable_header, null, false);

        titleView = view.findViewById(R.id.node_value);
        titleView.setTypeface (PrefsUtil.loadFont("Al_Mushaf", context));
        titleView.setTextColor (0xFF0040FF);
        titleView.setRotationY (180);
        titleView.setText(value.text);
        ((PrintView) view.findViewById(R.id.icon)).setIconText(context.getResources().getString(value.icon));
        arrowIcon = view.findViewById(R.id.arrow_icon);
        arrowIcon.setPadding (0,10,0,10);
        arrowIcon.setIconSize (TypedValue.COMPLEX_UNIT_DIP, 40f);
        if (node.isLeaf()) {
            arrowIcon.setVisibility (View.GONE);
        }
        arrowIcon.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                tView.toggleNode (node);
            }
        });
        selectorCheckBox = view.findViewById (R.id.node_selector);
        selectorCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener () {

                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        node.setSelected (isChecked);
                        for (TreeNode n : node.getChildren() ){
                            getTreeView ().selectNode (n, isChecked);
                        }
                    }
                }
        );

        // The listener is already attached, so if node.isSelected() is true this call fires it. That
        // pushes the checked state through node.setSelected and to every child node.
        selectorCheckBox.setChecked(node.isSelected());
        return view;
    }
}
