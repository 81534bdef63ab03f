/*
 * Lets the user choose PIN or pattern as the lock style with two check boxes. onResume reads
 * PREF_LOCK_STYLE into lockStyle and checks only the matching box. A click opens the PIN or
 * pattern check screen rather than writing the preference, and the boxes are reset to the stored
 * style on the next resume. onCreate binds the views, applies the regular font and sets up the
 * action bar with an up button.
 */
package com.lorlebex.applock;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlebex.android.pattern.CheckPatternActivity;
import com.lorlebex.devicelock.R;

public class SettingsActivity
  extends Activity
  implements View.OnClickListener
{
  /**
   * Index 0 is thin, 1 regular, 2 bold; this screen only uses index 1.
   */
  private static String[] fontPaths = { "fonts/roboto_thin.ttf", "fonts/roboto_regular.ttf", "fonts/roboto_bold.ttf" };
  private ActionBar actionBar;
  /**
   * 0 when the stored style is "PIN", 1 for any other value; stays 0 until onResume first sets it.
   */
  private int lockStyle;
  private TextView lockStyleText;
  private CheckBox pinCheckBox;
  private TextView pinText;
  private CheckBox patternCheckBox;
  private TextView patternText;
  private Typeface typeface;
  
  /**
   * Both boxes share this handler, which does not check the source view; it reads the box states
   * after the click has already toggled the tapped box.
   */
  public void onClick(View view)
  {
    // Example: with style 0, a tap on the PIN box unchecks it, so it is rechecked and the PIN
    // check opens; the later tests then fail.
    if ((!this.pinCheckBox.isChecked()) && (this.lockStyle == 0))
    {
      this.pinCheckBox.setChecked(true);
      startActivity(new Intent(this, CheckPinActivity.class));
    }
    // Style 1 and a tap on the unchecked PIN box: it is now checked, so the PIN check opens.
    if ((this.pinCheckBox.isChecked()) && (this.lockStyle == 1)) {
      startActivity(new Intent(this, CheckPinActivity.class));
    }
    if ((!this.patternCheckBox.isChecked()) && (this.lockStyle == 1))
    {
      this.patternCheckBox.setChecked(true);
      startActivity(new Intent(this, CheckPatternActivity.class));
    }
    // Mirror of the PIN case: with style 0, a tap on the pattern box leaves it checked and opens
    // the pattern check.
    if ((this.patternCheckBox.isChecked()) && (this.lockStyle == 0)) {
      startActivity(new Intent(this, CheckPatternActivity.class));
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, or the window throws.
    getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    setContentView(R.layout.activity_settings);
    this.pinCheckBox = ((CheckBox)findViewById(R.id.pinlockCheckbox));
    this.patternCheckBox = ((CheckBox)findViewById(R.id.patternlockCheckbox));
    this.lockStyleText = ((TextView)findViewById(R.id.LocktyleText));
    this.pinText = ((TextView)findViewById(R.id.pinlockText));
    this.patternText = ((TextView)findViewById(R.id.patternText));
    
    this.actionBar = getActionBar();
    int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
    TextView titleTextView = (TextView)findViewById(titleId);
    
    this.typeface = Typeface.createFromAsset(getAssets(), fontPaths[1]);
    titleTextView.setTypeface(this.typeface);
    
    this.lockStyleText.setTypeface(this.typeface);
    
    this.typeface = Typeface.createFromAsset(getAssets(), fontPaths[1]);
    this.pinText.setTypeface(this.typeface);
    this.patternText.setTypeface(this.typeface);
    titleTextView.setTextColor(Color.rgb(255, 255, 255));
    this.actionBar.setHomeButtonEnabled(true);
    this.actionBar.setTitle(getString(R.string.action_settings));
    this.actionBar.setDisplayUseLogoEnabled(false);
    this.actionBar.setDisplayHomeAsUpEnabled(true);
    
    this.actionBar.setIcon(getResources().getDrawable(R.drawable.ic_action_settings));
    
    this.pinCheckBox.setOnClickListener(this);
    this.patternCheckBox.setOnClickListener(this);
  }
  
  public boolean onOptionsItemSelected(MenuItem menuitem)
  {
    switch (menuitem.getItemId())
    {
    case android.R.id.home: 
      finish();
      return true;
    }
    return super.onOptionsItemSelected(menuitem);
  }
  
  protected void onResume()
  {
    super.onResume();
    SharedPreferences sharedLockStylePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    
    this.lockStyle = "PIN".equals(sharedLockStylePrefs.getString("PREF_LOCK_STYLE", "PIN")) ? 0 : 1;
    if (this.lockStyle == 0)
    {
      this.pinCheckBox.setChecked(true);
      this.patternCheckBox.setChecked(false);
    }
    if (this.lockStyle == 1)
    {
      this.patternCheckBox.setChecked(true);
      this.pinCheckBox.setChecked(false);
    }
  }
}
