/*
 * Vertical host for a detail screen's widgets, arranged in fixed sections. After inflation it
 * finds the widgets container and puts a header at its top. createContainers then appends six
 * vertical sections below the header: address, pre-social, non-empty, empty, post-social,
 * association. Each add method routes a widget's view into one section through insertWidget, which
 * skips views already placed and sets height and margins. The visibility methods show or hide
 * groups of sections. createContainers has to run before any add method that targets a section,
 * since each section stays null until then.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanleto.DimenResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.widgetframework.BaseWidget;

import java.util.ArrayList;

public class WidgetLayout extends LinearLayout {
    /**
     * Gap above each fixed-height widget: 5 until initialize runs, then 5 scaled by the screen
     * density, in pixels.
     */
    private int widgetSpacing;
    private float density;
    private LinearLayout widgetsContainer;
    private LinearLayout nonEmptyContainer;
    private LinearLayout emptyContainer;
    private LinearLayout associationContainer;
    private LinearLayout addressContainer;
    private LinearLayout preSocialContainer;
    private LinearLayout postSocialContainer;
    private RelativeLayout headerView;
    /**
     * Right margin for each inserted widget, read from resources; it stays 0 in the layout editor.
     */
    private int marginLeftRight;

    /**
     * Holds every widget view placed by insertWidget across all sections and serves as the
     * duplicate check. A view can be added only once unless removeAssociationWidget drops it.
     */
    private ArrayList<View> widgetViews;

    public WidgetLayout(final Context context) {
        super(context);
        this.widgetsContainer = null;
        this.nonEmptyContainer = null;
        this.emptyContainer = null;
        this.associationContainer = null;
        this.addressContainer = null;
        this.preSocialContainer = null;
        this.postSocialContainer = null;
        this.headerView = null;
        this.widgetViews = null;
        // Defaults are set before initialize, which replaces density and scales widgetSpacing
        // outside edit mode.
        this.widgetSpacing = 5;
        this.density = 1.0F;
        this.initialize();
    }

    public WidgetLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.widgetsContainer = null;
        this.nonEmptyContainer = null;
        this.emptyContainer = null;
        this.associationContainer = null;
        this.addressContainer = null;
        this.preSocialContainer = null;
        this.postSocialContainer = null;
        this.headerView = null;
        this.widgetViews = null;
        this.widgetSpacing = 5;
        this.density = 1.0F;
        this.initialize();
    }

    @TargetApi(16 - 5)
    public WidgetLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.widgetsContainer = null;
        this.nonEmptyContainer = null;
        this.emptyContainer = null;
        this.associationContainer = null;
        this.addressContainer = null;
        this.preSocialContainer = null;
        this.postSocialContainer = null;
        this.headerView = null;
        this.widgetViews = null;
        this.widgetSpacing = 5;
        this.density = 1.0F;
        this.initialize();
    }

    private void initialize() {
        this.widgetViews = new ArrayList<View>();

        // In the layout editor the window manager and resources are skipped, leaving density at 1,
        // spacing at 5 and marginLeftRight at 0.
        if (!this.isInEditMode()) {
            final WindowManager manager =
                    (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            this.density = metrics.density;
            // The compound assignment casts back to int, so 5 at density 1.5 becomes 7 (7.5
            // truncated), and at density 2 it becomes 10.
            this.widgetSpacing *= this.density;
            final Resources resources = this.getContext().getResources();
            this.marginLeftRight =
                    (int) resources.getDimension(DimenResources.ListItemsMarginLeftRight);
        }
    }

    @Override
    protected void onFinishInflate() {
        Context context = this.getContext();
        // The header is added to this container here, before any section or widget, so it stays
        // first in the container.
        widgetsContainer = (LinearLayout) findViewById(ViewIds.widgetLayoutWidgetsContainer);

        headerView = (RelativeLayout) View.inflate(getContext(), Layout.widget_header, null);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        widgetsContainer.addView(headerView, layoutParams);

        super.onFinishInflate();
    }

    /**
     * Same as addWidget(widget, false): the widget gets a fixed height and goes straight into the
     * widgets container.
     */
    public final void addWidget(final BaseWidget widget) {
        this.addWidget(widget, false);
    }

    /**
     * wrapContent picks both target and sizing. False puts a fixed-height widget directly into the
     * widgets container, after any sections already there. True puts a wrap-content widget into
     * the address section.
     */
    public final void addWidget(final BaseWidget widget, final boolean wrapContent) {
        if (!wrapContent) {
            this.insertWidget(widget, wrapContent, widgetsContainer);
        } else {
            this.insertWidget(widget, wrapContent, addressContainer);
        }
    }

    private void insertWidget(final BaseWidget widget, final boolean wrapContent,
                              final LinearLayout container) {
        final View widgetView = widget.getView();
        // contains compares views with equals, so adding the same view again is ignored silently,
        // even when a different section is requested.
        if (!this.widgetViews.contains(widgetView)) {
            this.widgetViews.add(widgetView);
            int height;
            if (wrapContent) {
                height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                height = (int) this.getResources().getDimension(DimenResources.widgetHeight);
            }
            final LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

            // Only fixed-height widgets get the top spacing, while wrap-content ones sit flush.
            // The left margin is always 0 and the right margin is marginLeftRight.
            if (!wrapContent) {
                layoutParams.setMargins(0, widgetSpacing, marginLeftRight, 0);
            } else {
                layoutParams.setMargins(0, 0, marginLeftRight, 0);
            }

            container.addView(widgetView, layoutParams);
        }
    }

    public final void addFullDetailsWidget(final BaseWidget widget, final boolean isEmpty) {
        // isEmpty selects the empty section, which is laid out after the non-empty one; both use
        // fixed height and top spacing.
        if (isEmpty) {
            DebugLog.logDebug(this, "adding empty widget - " + widget.toString());
            this.insertWidget(widget, false, emptyContainer);
        } else {
            DebugLog.logDebug(this, "adding non-empty widget - " + widget.toString());
            this.insertWidget(widget, false, nonEmptyContainer);
        }
    }

    public final void addJsWidget(final BaseWidget widget, final JsWidgetType type) {
        DebugLog.logDebug(this, "adding JS widget (" + type.toString() + ")");
        // Each type maps to its own section, and all three use fixed height and top spacing.
        switch (type) {
            case ADDRESS:
                DebugLog.logDebug(this, "adding JS widget (address) - " + widget.toString());
                this.insertWidget(widget, false, addressContainer);
                break;
            case PRE_SOCIAL:
                DebugLog.logDebug(this, "adding JS widget (preSocial) - " + widget.toString());
                this.insertWidget(widget, false, preSocialContainer);
                break;
            case POST_SOCIAL:
                DebugLog.logDebug(this, "adding JS widget (postSocial) - " + widget.toString());
                this.insertWidget(widget, false, postSocialContainer);
                break;
        }
    }

    /**
     * Association widgets are sized like the others. Take them out with removeAssociationWidget so
     * the duplicate list stays in step.
     */
    public final void addAssociationWidget(final BaseWidget widget) {
        this.insertWidget(widget, false, associationContainer);
    }

    /**
     * Dropping the view from widgetViews as well lets the same widget be added again later.
     */
    public final void removeAssociationWidget(final BaseWidget widget) {
        final View widgetView = widget.getView();
        associationContainer.removeView(widgetView);
        widgetViews.remove(widgetView);
    }

    /**
     * Returns the header inflated in onFinishInflate, which is null until inflation has finished.
     */
    public final View getHeaderView() {
        return this.headerView;
    }

    /**
     * Each call builds new sections and appends them. Calling it twice therefore leaves two sets
     * in the container, with only the newest set referenced.
     */
    public final void createContainers() {
        this.emptyContainer = new LinearLayout(this.getContext());
        this.nonEmptyContainer = new LinearLayout(this.getContext());
        this.preSocialContainer = new LinearLayout(this.getContext());
        this.postSocialContainer = new LinearLayout(this.getContext());
        this.associationContainer = new LinearLayout(this.getContext());
        this.addressContainer = new LinearLayout(this.getContext());

        this.emptyContainer.setOrientation(VERTICAL);
        this.nonEmptyContainer.setOrientation(VERTICAL);
        this.preSocialContainer.setOrientation(VERTICAL);
        this.postSocialContainer.setOrientation(VERTICAL);
        this.associationContainer.setOrientation(VERTICAL);
        this.addressContainer.setOrientation(VERTICAL);

        widgetsContainer.addView(addressContainer);
        widgetsContainer.addView(preSocialContainer);
        widgetsContainer.addView(nonEmptyContainer);
        widgetsContainer.addView(emptyContainer);
        widgetsContainer.addView(postSocialContainer);
        widgetsContainer.addView(associationContainer);
    }

    /***
     * Hides/shows the social and the full-details widget.
     *
     * @param isVisible decides the visibility of the widgets
     */
    public void setSocialAndFullDetailsWidgetVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so hidden sections take up no space. The association section
        // is left untouched here and has its own method.
        int hiddenWidgetVisibility = isVisible ? LinearLayout.VISIBLE : LinearLayout.GONE;

        addressContainer.setVisibility(hiddenWidgetVisibility);
        emptyContainer.setVisibility(hiddenWidgetVisibility);
        nonEmptyContainer.setVisibility(hiddenWidgetVisibility);
        preSocialContainer.setVisibility(hiddenWidgetVisibility);
        postSocialContainer.setVisibility(hiddenWidgetVisibility);
    }

    /**
     * Hides/shows the associations widget.
     *
     * @param isVisible decides the visibility of widgets
     */
    public void setSocialAssociationWidgetVisible(boolean isVisible) {
        int hiddenWidgetVisibility = isVisible ? LinearLayout.VISIBLE : LinearLayout.GONE;

        // Only the association section changes; the other five keep their current visibility.
        associationContainer.setVisibility(hiddenWidgetVisibility);
    }
}
