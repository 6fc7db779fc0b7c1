/*
 * Shows a full-screen guide gallery with a dot indicator beneath it. initContent sets the idle
 * timeout and the fullscreen window flag, loads the layout, then calls findViews before
 * setupScreen, because setupScreen configures the gallery and dot views that findViews looks up.
 * The intent extra "gallry" chooses the mode: in mode 1 the button label changes, and the back key
 * opens MainMenuScreen and closes this screen.
 */
package com.android.dazhihui.view;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.widget.ScreenDot;
import com.android.dazhihui.widget.SlowlyGallery;
import com.dongfangzq.dzh.R;

public class LeadScreen extends WindowsManager {
  LeadClickListener dotListener;
  ScreenDot dotIndicator;
  int galleryType;
  private int marginTop;
  
  private SlowlyGallery gallery;
  private LeadGalleryAdapter galleryAdapter;
  private LeadItemSelectListener selectListener;
  
  private void setupScreen()
  {
    // Top margin of the dot indicator, derived from AppState.menuGap with integer math: a gap of
    // 600 gives 630 * 10 / 11 - 10 = 572 - 10 = 562, while a gap of 400 gives 405.
    if (AppState.menuGap > 500) {
      this.marginTop = ((AppState.menuGap + 30) * 10 / 11 - 10);
    } else {
      this.marginTop = (AppState.menuGap + 30 - 25);
    }
    this.inflater = LayoutInflater.from(this);
    // getExtras() must not be null here, so the screen has to be started with extras; a missing
    // "gallry" key reads as 0.
    this.galleryType = getIntent().getExtras().getInt("gallry");
    if (this.galleryType == 1)
      this.buttonLabel = getResources().getString(R.string.into_soft);
    else {
      this.buttonLabel = getResources().getString(R.string.quit);
    }

    galleryAdapter = new LeadGalleryAdapter(this, this);
    gallery.setAdapter(this.galleryAdapter);
    this.selectListener = new LeadItemSelectListener(this);
    this.dotListener = new LeadClickListener(this);
    gallery.setOnItemSelectedListener(this.selectListener);
    // One dot per entry in MainConstants.userLeadIcons, so the dot count follows that array.
    this.dotIndicator.configure(4.0F, MainConstants.userLeadIcons.length, 1.0F);
    this.dotIndicator.setColors(
      		getResources().getColor(R.color.screen_dot),
      		getResources().getColor(R.color.screen_dot), 0.4D, 0.95D);

    // Full parent width (-1 is MATCH_PARENT), 50 pixels high, pushed down by marginTop.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
      -1, 50);
    layoutParams.setMargins(0, this.marginTop, 0, 0);
    this.dotIndicator.setLayoutParams(layoutParams);
  }

  LayoutInflater inflater;
  String buttonLabel;
  private void findViews()
  {
    this.gallery = ((SlowlyGallery)findViewById(R.id.lead_gallery));
    this.dotIndicator = ((ScreenDot)findViewById(R.id.lead_screendot));
  }

  @Override
  public void initContent()
  {
	this.idleTimeout = 8500;
    getWindow().setFlags(1024, 1024);
    setContentView(R.layout.layout_user_lead);
    findViews();
    setupScreen();
  }

  @Override
  public void refreshScreen() {}

  @Override
  public void releaseResources() {}

  @Override
  public void buildMenu(Menu menu) {}

  @Override
  public void onError(Exception e) {}

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = true;
    // 4 is the back key; only in mode 1 is it consumed here and true returned, otherwise the base
    // class decides.
    if ((this.galleryType == 1) && (keyCode == 4)) {
      startScreen(MainMenuScreen.class);
      finish();
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  public void handleResponse(Response response) {}

  @Override
  public void onMenuItem(int progress) {}
}
