/*
 * Shows a full-screen help overlay above a given layout. The constructor builds the popup and
 * inflates its content view, showHover attaches and displays it, and tapping anywhere on the view
 * dismisses it.
 */
package com.lanbefen.rechargeduniya.Utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbefen.rechargeduniya.R;

public class Help_Screen {
	LinearLayout layoutMain;
	LinearLayout layoutSub;
	PopupWindow popUpHover;
	View view;

	@SuppressWarnings("deprecation")
	public Help_Screen(final Context context, LinearLayout layoutMain,
			LinearLayout layoutSub, String content) {
		this.layoutMain = layoutMain;
		this.layoutSub = layoutSub;
		popUpHover = new PopupWindow(layoutMain, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing layoutMain as parent gives the view its layout params, and false leaves it
		// unattached so the popup can take it as content.
		view = layoutInflater.inflate(R.layout.screen_hover, layoutMain, false);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideHover();
			}
		});
		TextView txtContent = (TextView) view.findViewById(R.id.textView1);
		txtContent.setText(content);
		// Alpha 180 out of 255 makes the background partly see-through, so the screen beneath
		// stays visible behind the help text.
		view.getBackground().setAlpha(180);

	}

	public void showHover() {
		popUpHover.setContentView(view);
		popUpHover.showAtLocation(layoutMain, Gravity.NO_GRAVITY, 0, 0);
	}

	public void hideHover() {
		popUpHover.dismiss();
	}
}
