/*
 * Runs a one-open-at-a-time accordion inside a RelativeLayout whose children alternate header,
 * contents, header, contents, so a header at even index i owns the contents view at i + 1. The
 * open contents view is marked with a shared tag, which is the only state carried between clicks;
 * the listener itself keeps no fields. On a header click, the open contents is hidden, headers
 * above the clicked one are chained downward from the top, and headers below it are chained upward
 * from the bottom. The clicked header's contents is then shown between its header and the next one
 * and tagged as the new open section.
 */
package com.adobe.creativeapps.brush.view.presets;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class AccordionClickListener implements View.OnClickListener {
    private static final boolean LOG = false;
    private static final String ACTIVE_ACCORDION_TAG = "active_accordion";

    @Override
    public void onClick(View v) {
        // Any exception, such as a ClassCastException when a child's layout params are not
        // RelativeLayout.LayoutParams, is caught and logged. The click then stops at the failing
        // step instead of crashing.
        try {
            ViewGroup parent = (ViewGroup) v.getParent();
            View activeAccordion = parent.findViewWithTag(ACTIVE_ACCORDION_TAG);
            if (activeAccordion == null) {
                Log.e(null, "active accordion not found");
                return;
            }

            int idx = parent.indexOfChild(v);
            // Clicking the header of the section that is already open does nothing, so that
            // section stays open rather than toggling closed.
            if (idx + 1 == parent.indexOfChild(activeAccordion)) {
                return;
            }

            if (idx == -1) {
                Log.e(null, "error in determining idx");
                return;
            }

            View curAccordion = parent.getChildAt(idx + 1);
            if (curAccordion == null) {
                Log.e(null, "accordion not found");
                return;
            }

            // Example with six children (headers 0, 2, 4): clicking header 2 chains header 2 below
            // header 0 and aligns header 4 to the bottom. It then places contents 3 above header 4
            // and below header 2.
            hideAccordion(activeAccordion, v);
            setAccordionsBelowParam(idx, parent);
            setAccordionAboveParam(idx, parent);

            // last case
            int nChild = parent.getChildCount();
            // With an even child count the last header sits at nChild - 2. Its contents has no
            // header below it to sit above, so it is stretched to the parent's bottom instead.
            if (nChild - 2 == idx) {
                handleLastAccordion(parent);
                return;
            }

            curAccordion.setTag(ACTIVE_ACCORDION_TAG);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) curAccordion.getLayoutParams();
            // The old ABOVE and BELOW rules are removed first (a subject of 0 clears a rule), so
            // the contents is anchored only to its own header and to the next one.
            p.addRule(RelativeLayout.ABOVE, 0);
            p.addRule(RelativeLayout.BELOW, 0);
            p.addRule(RelativeLayout.ABOVE, parent.getChildAt(idx + 2).getId());
            p.addRule(RelativeLayout.BELOW, v.getId());
            curAccordion.setLayoutParams(p);
            curAccordion.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e(null, "exception : " + e.getMessage());
        }
    }

    /**
     * Opens the last section. The last header loses the bottom alignment that an earlier click may
     * have given it, and its contents fills the space from under the header to the parent's
     * bottom.
     */
    private void handleLastAccordion(ViewGroup parent) {
        int n = parent.getChildCount();
        View hdr = parent.getChildAt(n - 2);
        View contents = parent.getChildAt(n - 1);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) hdr.getLayoutParams();
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        p.addRule(RelativeLayout.ABOVE, 0);
        hdr.setLayoutParams(p);

        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) contents.getLayoutParams();
        p1.addRule(RelativeLayout.BELOW, hdr.getId());
        p1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contents.setLayoutParams(p1);
        contents.setTag(ACTIVE_ACCORDION_TAG);
        contents.setVisibility(View.VISIBLE);
    }

    private String getStr(View v) {
        return ((Button)v).getText().toString();
    }

    private void setAccordionAboveParam(int idx, ViewGroup parent) {
        // Recursively walks the headers after the clicked one, two children at a time. Each is
        // anchored above the next header and the final one to the parent's bottom, so they stack
        // upward from the bottom edge. Recursion stops once the index reaches the child count, so
        // its depth equals the number of headers below the clicked one.
        int nextAccordionIdx = idx + 2;
        if (nextAccordionIdx >= parent.getChildCount()) {
            return;
        }
        View nextAccord = parent.getChildAt(nextAccordionIdx);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) nextAccord.getLayoutParams();
        p.addRule(RelativeLayout.ABOVE, 0);
        p.addRule(RelativeLayout.BELOW, 0);
        nextAccord.setLayoutParams(p);

        // if the accordion is the last one on the layout, align it to the parent's bottom
        if (nextAccordionIdx == parent.getChildCount() - 2) {
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            p.addRule(RelativeLayout.ABOVE, parent.getChildAt(nextAccordionIdx + 2).getId());
        }

        nextAccord.setLayoutParams(p);
        setAccordionAboveParam(nextAccordionIdx, parent);
    }

    private void setAccordionsBelowParam(int idx, ViewGroup parent) {
        // Places each header from index 2 up to the clicked one below the previous header,
        // skipping the contents views between them. The header at index 0 gets no rule from this
        // method.
        for (int i = 2; i <= idx; i+=2) {
            View accordHdr = parent.getChildAt(i);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) accordHdr.getLayoutParams();
            p.addRule(RelativeLayout.ABOVE, 0);
            p.addRule(RelativeLayout.BELOW, 0);
            accordHdr.setLayoutParams(p);

            p.addRule(RelativeLayout.BELOW, parent.getChildAt(i - 2).getId());
            accordHdr.setLayoutParams(p);
        }
    }

    private void hideAccordion(View activeAccordion, View accordionHdr) {
        // Clearing the tag as well as hiding the view keeps the tag on a single view, so the next
        // findViewWithTag finds only the newly opened contents. Clearing ALIGN_PARENT_BOTTOM also
        // undoes what handleLastAccordion sets on the last contents.
        activeAccordion.setVisibility(View.GONE);
        activeAccordion.setTag(null);

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) activeAccordion.getLayoutParams();
        p.addRule(RelativeLayout.ABOVE, 0);
        p.addRule(RelativeLayout.BELOW, 0);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        activeAccordion.setLayoutParams(p);
    }

}
