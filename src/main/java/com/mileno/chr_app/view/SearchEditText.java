/*
 * A compound search box inflated from edittext_search, wrapping an EditText, a delete icon and a
 * search icon. Callers read the trimmed text, clear it, and attach listeners through one
 * two-argument method.
 */
package com.mileno.chr_app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileno.DanceVideo.R;

public class SearchEditText extends RelativeLayout {
	private EditText edittext;
	private ImageView delete, search;
	private View view;
	
	/**
	 * This AttributeSet constructor is the one layout inflation calls, so the view can be declared
	 * in XML.
	 */
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.edittext_search, this);
		edittext = (EditText) view.findViewById(R.id.searchedit_editText1);
		delete = (ImageView) view.findViewById(R.id.searchedit_imageView3);
		search = (ImageView) view.findViewById(R.id.searchedit_imageView4);
	}
	
	public void clearEditText(){
		edittext.setText("");
	}
	public String getText(){
		// Strips leading and trailing whitespace, so "  jazz " returns "jazz".
		return edittext.getText().toString().trim();
	}
	
	/**
	 * This overloads, rather than overrides, View.setOnClickListener. One listener serves both
	 * icons and must tell them apart by view id, while the editor listener handles keyboard
	 * actions.
	 */
	public void setOnClickListener(View.OnClickListener listener, TextView.OnEditorActionListener editorListener){
		search.setOnClickListener(listener);
		delete.setOnClickListener(listener);
		edittext.setOnEditorActionListener(editorListener);
	}

}
