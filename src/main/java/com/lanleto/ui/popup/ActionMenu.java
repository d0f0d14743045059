/*
 * Builds and shows a popup menu of ActionItem rows anchored to a view. The constructor inflates
 * the vertical or horizontal layout and hands its root to BasePopup as content. addItem then
 * inflates one row per item into the track container and wires each row to an ItemClickListener
 * that holds the item's index. show runs after the items are added: it prepares the window,
 * measures the root, places the popup above or below the anchor, points the matching arrow at the
 * anchor's centre and picks an entry animation. ItemClickListener sets the dismissed flag and show
 * clears it, so onDismiss can tell whether a click caused the closing.
 */
package com.lanleto.ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.Style;
import com.lanleto.ViewIds;

import java.util.ArrayList;
import java.util.List;

public final class ActionMenu extends BasePopup implements PopupWindow.OnDismissListener {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;
    private final int animationStyle;
    private ImageView arrowUp;
    private ImageView arrowDown;
    private ScrollView scroller;
    private LayoutInflater inflater;
    private ViewGroup trackContainer;
    private List<ActionItem> items = new ArrayList<ActionItem>();
    private int popupWidth = 0;
    private View rootView;
    private int orientation = VERTICAL;
    /**
     * Count of items added so far, which is also the index the next item gets in items.
     */
    private int itemPosition;
    /**
     * Next child index in the track container; in horizontal mode it also counts separators, so it
     * can run ahead of itemPosition.
     */
    private int insertIndex;
    /**
     * Package-visible so ItemClickListener can set it just before dismissing; show resets it to
     * false.
     */
    boolean dismissed;
    private MenuDismissListener dismissListener;
    /**
     * Package-visible so ItemClickListener can read it.
     */
    ActionMenuListener listener;

    private ActionMenu(Context context, byte unused) {
        super(context);
        itemPosition = 0;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Field initializers have already run here, so the layout choice follows orientation's
        // initial value.
        if (orientation == HORIZONTAL) {
            this.initLayout(Layout.popup_horizontal);
        } else {
            this.initLayout(Layout.popup_vertical);
        }

        // Style 5 makes show choose a left, centre or right animation from where the arrow falls
        // on the screen.
        this.animationStyle = 5;
    }

    public ActionMenu(Context context) {
        this(context, (byte) 0);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the items added so far.
     */
    public final ActionItem getItem(int index) {
        return this.items.get(index);
    }

    /**
     * Looks up the tracks container, both arrows and the scroller in the inflated root, and
     * addItem and show rely on these being set. Passing the root through setContentView records it
     * in BasePopup, so prepare does not throw.
     */
    private void initLayout(int layout) {
        this.rootView = (ViewGroup) this.inflater.inflate(layout, null);
        this.trackContainer = (ViewGroup) this.rootView.findViewById(ViewIds.tracks);
        this.arrowDown = (ImageView) this.rootView.findViewById(ViewIds.arrow_down);
        this.arrowUp = (ImageView) this.rootView.findViewById(ViewIds.arrow_up);
        this.scroller = (ScrollView) this.rootView.findViewById(ViewIds.scroller);
        this.rootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.setContentView(this.rootView);
    }

    final public void setFullWidth() {
    	// Edits the container's params in place, so the change only shows when the view is next
    	// measured, as show does.
    	this.trackContainer.getLayoutParams().width = -1;
    }

    public final void addItem(ActionItem actionItem) {
        this.items.add(actionItem);
        String title = actionItem.getTitle();
        Drawable icon = actionItem.getIcon();

        View itemView;
        if (this.orientation == HORIZONTAL) {
            itemView = this.inflater.inflate(Layout.action_item_horizontal, null);
        } else {
            itemView = this.inflater.inflate(Layout.action_item_vertical, null);
        }

        ImageView li = (ImageView) itemView.findViewById(ViewIds.iv_icon);
        TextView ti = (TextView) itemView.findViewById(ViewIds.tv_title);
        if (icon != null) {
            li.setImageDrawable(icon);
        } else {
            li.setVisibility(View.GONE);
        }

        if (title != null) {
            ti.setText(title);
        } else {
            ti.setVisibility(View.GONE);
        }

        // Read before the counters advance, so the listener gets this item's index in items (0 for
        // the first item), which getItem later resolves.
        final int position = this.itemPosition;
        final int actionId = actionItem.getActionId();
        itemView.setOnClickListener(new ItemClickListener(this, position, actionId));
        itemView.setFocusable(true);
        itemView.setClickable(true);
        // Horizontal rows get a separator before every item but the first. For example, two items
        // fill container indices 0 (item), 1 (separator) and 2 (item).
        if (this.orientation == HORIZONTAL && this.itemPosition != 0) {
            View separator = this.inflater.inflate(Layout.horiz_separator, null);
            separator.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
            separator.setPadding(5, 0, 5, 0);
            this.trackContainer.addView(separator, this.insertIndex);
            ++this.insertIndex;
        }
        
        this.trackContainer.addView(itemView, this.insertIndex);
        ++this.itemPosition;
        ++this.insertIndex;
    }

    public final void show(View anchorView) {
        // prepare throws IllegalStateException if no content view was set, and it re-applies the
        // window settings on every show.
        this.prepare();
        this.dismissed = false;
        int[] anchorPos = new int[]{0, 0};
        anchorView.getLocationOnScreen(anchorPos);
        Rect anchorRect = new Rect(anchorPos[0], anchorPos[1], anchorPos[0]
                + anchorView.getWidth(), anchorPos[1]
                + anchorView.getHeight());
        this.rootView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int rootHeight = this.rootView.getMeasuredHeight();
        // The width is measured only on the first show and reused by later calls.
        if (this.popupWidth == 0) {
            this.popupWidth = this.rootView.getMeasuredWidth();
        }

        int popupLeft;
        int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        int screenHeight = this.windowManager.getDefaultDisplay()
                .getHeight();
        // For example, with screen width 480, anchor left 400, anchor width 60 and popup width
        // 200: 400+200 > 480, so the popup's right edge lines up with the anchor's, giving
        // popupLeft = 400-(200-60) = 260, clamped to 0 if negative. An anchor wider than the popup
        // centres the popup on it; otherwise the left edges line up.
        if (anchorRect.left + this.popupWidth > screenWidth) {
            popupLeft = anchorRect.left - (this.popupWidth - anchorView.getWidth());
            if (popupLeft < 0) {
                popupLeft = 0;
            }
        } else if (anchorView.getWidth() > this.popupWidth) {
            popupLeft = anchorRect.centerX() - this.popupWidth / 2;
        } else {
            popupLeft = anchorRect.left;
        }

        // Distance from the popup's left edge to the anchor's centre; with the numbers above it is
        // 430-260 = 170, and subtracting half the arrow width gives the arrow's left margin.
        int anchorTop = anchorRect.centerX() - popupLeft;
        int bottomSpace = screenHeight - anchorRect.bottom;
        // Opens upward when there is more room above the anchor than below. For example, screen
        // height 800 with anchor top 650 and bottom 700 leaves 100 below, so the popup opens up,
        // and a 300-high menu gets popupTop 650-300 = 350.
        boolean openUp = anchorRect.top > bottomSpace;
        int popupTop;
        if (openUp) {
            // When the menu is too tall to fit above, it is pinned 15 pixels from the top and its
            // scroller is limited to the anchor's top minus the anchor's height.
            if (rootHeight > anchorRect.top) {
                popupTop = 15;
                this.scroller.getLayoutParams().height = anchorRect.top - anchorView.getHeight();
            } else {
                popupTop = anchorRect.top - rootHeight;
            }
        } else {
            popupTop = anchorRect.bottom;
            // When opening downward, a menu taller than the space below has its scroller limited
            // to that space.
            if (rootHeight > bottomSpace) {
                this.scroller.getLayoutParams().height = bottomSpace;
            }
        }

        // A popup above the anchor shows the down arrow and one below shows the up arrow; the
        // other arrow is made INVISIBLE, so it keeps its space in the layout.
        int arrowId = openUp ? ViewIds.arrow_down : ViewIds.arrow_up;
        View arrowCurView1 = arrowId == ViewIds.arrow_up ? this.arrowUp : this.arrowDown;
        View arrowCurView2 = arrowId == ViewIds.arrow_up ? this.arrowDown : this.arrowUp;
        // The width comes from the measurement made in this call, and the up arrow's width is used
        // for both arrows.
        int arrowWidth = this.arrowUp.getMeasuredWidth();
        arrowCurView1.setVisibility(View.VISIBLE);
        ((ViewGroup.MarginLayoutParams) arrowCurView1.getLayoutParams()).leftMargin = anchorTop
                - arrowWidth / 2;
        arrowCurView2.setVisibility(View.INVISIBLE);
        // Screen x of the arrow's left edge; only animation style 5 uses it.
        int arrowCurPosX = anchorRect.centerX() - this.arrowUp.getMeasuredWidth()
                / 2;
        switch (this.animationStyle) {
            case 1 :
                this.popupWindow.setAnimationStyle(
                        openUp ? Style.Animations_PopUpMenu_Left : Style.Animations_PopDownMenu_Left);
                break;
            case 2 :
                this.popupWindow.setAnimationStyle(
                        openUp ? Style.Animations_PopUpMenu_Right : Style.Animations_PopDownMenu_Right);
                break;
            case 3 :
                this.popupWindow.setAnimationStyle(
                        openUp ? Style.Animations_PopUpMenu_Center : Style.Animations_PopDownMenu_Center);
                break;
            case 4 :
                this.popupWindow.setAnimationStyle(
                        openUp ? Style.Animations_PopUpMenu_Reflect : Style.Animations_PopDownMenu_Reflect);
                break;
            case 5 :
                // Style 5 splits the screen into quarters. With width 480, x up to 120 uses the
                // left animation, 121 to 359 the centre one, and 360 and above the right one.
                if (arrowCurPosX <= screenWidth / 4) {
                    this.popupWindow.setAnimationStyle(
                            openUp ? Style.Animations_PopUpMenu_Left : Style.Animations_PopDownMenu_Left);
                } else if (arrowCurPosX > screenWidth / 4 && arrowCurPosX < screenWidth / 4 * 3) {
                    this.popupWindow.setAnimationStyle(
                            openUp ? Style.Animations_PopUpMenu_Center : Style.Animations_PopDownMenu_Center);
                } else {
                    this.popupWindow.setAnimationStyle(
                            openUp ? Style.Animations_PopUpMenu_Right : Style.Animations_PopDownMenu_Right);
                }
        }

        this.popupWindow.showAtLocation(anchorView, 0, popupLeft,
                (int) ((float) popupTop - 0.0F));
    }

    /**
     * Runs when the window closes; its branch is taken only when the closing did not come from an
     * item click and a dismiss listener is set.
     */
    public final void onDismiss() {
        if (!this.dismissed && this.dismissListener != null) {
            MenuDismissListener listener = this.dismissListener;
        }
    }
}
