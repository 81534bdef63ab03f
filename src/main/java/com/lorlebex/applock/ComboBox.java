/*
 * Text field with a dropdown icon and a list view inflated for choices. Both constructors first
 * attach the touch and click listeners, then build the list with its adapter and item click
 * listener. Each helper class is handed this instance, and popup, dropdownView and items are
 * package-visible fields.
 */
package com.lorlebex.applock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorlebex.devicelock.R;

public class ComboBox extends EditText {
    private Context context;
    private ComboBoxAdapter adapter;
    private ListView dropdownList;
    PopupWindow popup;
    View dropdownView;
    String[] items;
    
    ComboBoxListener listener; 
    
	public ComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context; 
		setupListeners();
		setupViews(); 
	}

	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context; 
		setupListeners(); 
		setupViews(); 
	} 
	
	private void setupViews() {
		adapter = new ComboBoxAdapter(this, context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the view stays detached from this field's hierarchy.
		dropdownView = inflater.inflate(R.layout.combobox_listview,  null);
		setGravity(Gravity.LEFT);
		
		dropdownList = (ListView) dropdownView.findViewById(R.id.id_listview);
		dropdownList.setAdapter(adapter);
		dropdownList.setClickable(true);
		dropdownList.setOnItemClickListener(new ComboBoxItemClickListener(this));
		Drawable d = context.getResources().getDrawable(R.drawable.icon_dropdown);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; with empty bounds the icon would not show.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		setCompoundDrawables(null, null, d, null); 
	}
	
	private void setupListeners() {
		setOnTouchListener(new ComboBoxTouchListener(this)); 
		setOnClickListener(new ComboBoxClickListener(this));
	}
}
