/*
 * Popup menu of tappable action items placed next to an anchor view. addItem inflates one row per
 * PopupItem and gives it an ItemClickListener carrying the row's index, which reaches the
 * OnItemSelectedListener set with setListener. show has the base class configure the window, then
 * measures the content. It chooses a position and animation from the anchor's screen rectangle and
 * displays the popup.
 */
package com.lanleto.ui.b;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.Style;
import com.lanleto.ViewIds;

public final class ActionPopupMenu extends PopupMenu2 {

	// -------------------------------------
	// Accessors
	// -------------------------------------
	public final void setListener(final OnItemSelectedListener listener) {
		this.listener = listener;
	}

	OnItemSelectedListener listener;
	private ImageView arrowUp;
	private ImageView arrowDown;
	private View popupView;
	private LayoutInflater inflater;
	// action item
	ViewGroup itemContainer;

	private ScrollView scroller;

	private int itemCount;

	// animation mode: 1 left, 2 right, 3 center, 4 reflect, 5 automatic
	private int animationMode;

	public ActionPopupMenu(final Context context) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = (ViewGroup) inflater.inflate(Layout.popup, null);

		itemContainer = (ViewGroup) popupView.findViewById(ViewIds.tracks);
		arrowDown = (ImageView) popupView.findViewById(ViewIds.arrow_down);
		arrowUp = (ImageView) popupView.findViewById(ViewIds.arrow_up);
		scroller = (ScrollView) popupView.findViewById(ViewIds.scroller);

		setContentView(popupView);

		animationMode = 5;
		itemCount = 0;
	}

	public final void addItem(final PopupItem popupItem) {
		String title = popupItem.getTitle();
		Drawable icon = popupItem.getIcon();

		View action = inflater.inflate(
				Layout.action_item, null);

		ImageView ivIcon = (ImageView) action
				.findViewById(ViewIds.iv_icon);
		TextView tvTitle = (TextView) action
				.findViewById(ViewIds.tv_title);

		if (icon != null) {
			ivIcon.setImageDrawable(icon);
		} else {
			ivIcon.setVisibility(View.GONE);
		}

		if (title != null) {
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		// The index given to the click listener is the number of items added before this one, so
		// the first item reports 0.
		final int index = itemCount;
		action.setOnClickListener(new ItemClickListener(this, index));
		action.setFocusable(true);
		action.setClickable(true);

		// Inserting at itemCount keeps the separator last: the first item goes to 0 and the
		// separator is appended at 1, then the second item goes to index 1 and pushes the
		// separator to 2.
		itemContainer.addView(action, itemCount);

		if (itemCount++ == 0) {
			View separator = inflater.inflate(
					Layout.separator, itemContainer, false);
			separator.getLayoutParams().width = 340;
			itemContainer.addView(separator);
		}
	}

	public final void show(final View anchor) {
		super.show();
		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		popupView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = popupView.getMeasuredHeight();
		int rootWidth = popupView.getMeasuredWidth();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// automatically get X coord of popup (top left)
		int xPos;
		// If the popup would run past the right edge, its right edge is aligned with the anchor's.
		// For example, an anchor at x 400 and 60 wide, with a popup 200 wide on a 480 screen,
		// gives 400 - (200 - 60) = 260, ending at 460.
		if ((anchorRect.left + rootWidth) > screenWidth) {
			xPos = anchorRect.left
					- (rootWidth - anchor.getWidth());
		} else {
			// A wider anchor centres the popup on it: an anchor at 0 and 300 wide with a popup 200
			// wide gives 150 - 100 = 50. Otherwise both share the left edge.
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
		}

		// The popup opens above the anchor only when there is more room above it than below it.
		boolean onTop = (anchorRect.top > (screenHeight - anchorRect.bottom)) ? true
				: false;

		int yPos;
		if (onTop) {
			// When the popup is taller than the space above, it starts at y 15 and the scroller is
			// capped at the anchor's top minus the anchor's height.
			if (rootHeight > anchorRect.top) {
				yPos = 15;
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				l.height = anchorRect.top - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;

			// Below the anchor, the scroller is capped at the remaining screen height when the
			// popup would not fit.
			if (rootHeight > (screenHeight - anchorRect.bottom)) {
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				l.height = screenHeight - anchorRect.bottom;
			}
		}

		// Screen x at which the arrow would point at the anchor's centre; only the automatic
		// animation choice reads it.
		int arrowPos = anchorRect.centerX()
				- (arrowUp.getMeasuredWidth() / 2);

		switch (animationMode) {
		case 1:
			popupWindow
					.setAnimationStyle((onTop ? Style.Animations_PopUpMenu_Left
							: Style.Animations_PopDownMenu_Left));
			break;

		case 2:
			popupWindow
					.setAnimationStyle((onTop ? Style.Animations_PopUpMenu_Right
							: Style.Animations_PopDownMenu_Right));
			break;

		case 3:
			popupWindow
					.setAnimationStyle((onTop ? Style.Animations_PopUpMenu_Center
							: Style.Animations_PopDownMenu_Center));
			break;

		case 4:
			popupWindow
					.setAnimationStyle((onTop ? Style.Animations_PopUpMenu_Reflect
							: Style.Animations_PopDownMenu_Reflect));
			break;

		case 5:
			// pick the animation from where the anchor sits horizontally
			if (arrowPos <= screenWidth / 4) {
				// On a 480 wide screen, arrowPos up to 120 gets the left animation, 121 to 359 the
				// centre one, and 360 or more the right one.
				popupWindow
						.setAnimationStyle((onTop ? Style.Animations_PopUpMenu_Left
								: Style.Animations_PopDownMenu_Left));
			} else if (arrowPos > screenWidth / 4
					&& arrowPos < screenWidth / 4 * 3) {
				popupWindow
						.setAnimationStyle((onTop ? Style.Animations_PopUpMenu_Center
								: Style.Animations_PopDownMenu_Center));
			} else {
				popupWindow
						.setAnimationStyle((onTop ? Style.Animations_PopUpMenu_Right
								: Style.Animations_PopDownMenu_Right));
			}
			break;
		}

		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos,
				yPos - 25);
	}
}
