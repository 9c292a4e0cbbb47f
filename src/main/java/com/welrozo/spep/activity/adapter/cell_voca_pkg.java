/*
 * Wraps a row view laid out as three numbered slots, each with a Close and an Open linear layout,
 * a Close and an Open text view, and a relative layout, fifteen children in all. Every getter
 * fetches its child from base by id on first use and stores it in a matching field, so later calls
 * return the same view without walking the tree. The getters share only base and can be called in
 * any order; a slot's views are reached by the suffix 1, 2 or 3 in the getter name.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_voca_pkg {

	/**
	 * The inflated row passed to the constructor; all fifteen lookups search below it, so it must
	 * be the view holding every id used here.
	 */
	View base;
	/**
	 * Close and Open layouts per slot; these field names begin with a capital L and match their
	 * layout ids exactly, such as R.id.LinearLayoutClose1.
	 */
	LinearLayout LinearLayoutClose1 = null;
	LinearLayout LinearLayoutOpen1 = null;
	LinearLayout LinearLayoutClose2 = null;
	LinearLayout LinearLayoutOpen2 = null;
	LinearLayout LinearLayoutClose3 = null;
	LinearLayout LinearLayoutOpen3 = null;
	
	/**
	 * One Close and one Open text view per slot, named with the same suffix as the layouts and
	 * cached the same way.
	 */
	TextView textViewClose1 = null;
	TextView textViewOpen1 = null;
	TextView textViewClose2 = null;
	TextView textViewOpen2 = null;
	TextView textViewClose3 = null;
	TextView textViewOpen3 = null;
	
	/**
	 * One relative layout per slot, fetched by R.id.relativeLayoutPkg1 through
	 * R.id.relativeLayoutPkg3.
	 */
	RelativeLayout relativeLayoutPkg1 = null;
	RelativeLayout relativeLayoutPkg2 = null;
	RelativeLayout relativeLayoutPkg3 = null;
	
	/**
	 * Stores only the row; no child is looked up here, so construction is cheap and each lookup
	 * waits until its getter is called.
	 */
	public cell_voca_pkg(View base) 
	{
		this.base = base;
	}

	public LinearLayout getLinearLayoutClose1()
	{
		// The first call finds the layout and fills the field, and a second call returns it
		// directly; if the id is absent, both calls search and both return null.
		if (this.LinearLayoutClose1 == null) {
			this.LinearLayoutClose1 = (LinearLayout) base.findViewById(R.id.LinearLayoutClose1);
		}
		return this.LinearLayoutClose1;
	}

	public LinearLayout getLinearLayoutOpen1()
	{
		if (this.LinearLayoutOpen1 == null) {
			this.LinearLayoutOpen1 = (LinearLayout) base.findViewById(R.id.LinearLayoutOpen1);
		}
		return this.LinearLayoutOpen1;
	}

	public LinearLayout getLinearLayoutClose2()
	{
		if (this.LinearLayoutClose2 == null) {
			this.LinearLayoutClose2 = (LinearLayout) base.findViewById(R.id.LinearLayoutClose2);
		}
		return this.LinearLayoutClose2;
	}

	public LinearLayout getLinearLayoutOpen2()
	{
		if (this.LinearLayoutOpen2 == null) {
			this.LinearLayoutOpen2 = (LinearLayout) base.findViewById(R.id.LinearLayoutOpen2);
		}
		return this.LinearLayoutOpen2;
	}

	public LinearLayout getLinearLayoutClose3()
	{
		if (this.LinearLayoutClose3 == null) {
			this.LinearLayoutClose3 = (LinearLayout) base.findViewById(R.id.LinearLayoutClose3);
		}
		return this.LinearLayoutClose3;
	}

	public LinearLayout getLinearLayoutOpen3()
	{
		if (this.LinearLayoutOpen3 == null) {
			this.LinearLayoutOpen3 = (LinearLayout) base.findViewById(R.id.LinearLayoutOpen3);
		}
		return this.LinearLayoutOpen3;
	}

	public TextView getTextViewClose1()
	{
		// Cast to TextView, so the view under textViewClose1 must be a TextView or a subclass such
		// as Button, or ClassCastException is thrown.
		if (this.textViewClose1 == null) {
			this.textViewClose1 = (TextView) base.findViewById(R.id.textViewClose1);
		}
		return this.textViewClose1;
	}

	public TextView getTextViewOpen1()
	{
		if (this.textViewOpen1 == null) {
			this.textViewOpen1 = (TextView) base.findViewById(R.id.textViewOpen1);
		}
		return this.textViewOpen1;
	}

	public TextView getTextViewClose2()
	{
		if (this.textViewClose2 == null) {
			this.textViewClose2 = (TextView) base.findViewById(R.id.textViewClose2);
		}
		return this.textViewClose2;
	}

	public TextView getTextViewOpen2()
	{
		if (this.textViewOpen2 == null) {
			this.textViewOpen2 = (TextView) base.findViewById(R.id.textViewOpen2);
		}
		return this.textViewOpen2;
	}

	public TextView getTextViewClose3()
	{
		if (this.textViewClose3 == null) {
			this.textViewClose3 = (TextView) base.findViewById(R.id.textViewClose3);
		}
		return this.textViewClose3;
	}

	public TextView getTextViewOpen3()
	{
		if (this.textViewOpen3 == null) {
			this.textViewOpen3 = (TextView) base.findViewById(R.id.textViewOpen3);
		}
		return this.textViewOpen3;
	}

	public RelativeLayout getRelativeLayoutPkg1()
	{
		// The same lazy pattern for the relative layout of slot 1; the getters for slots 2 and 3
		// below differ only in field and id.
		if (this.relativeLayoutPkg1 == null) {
			this.relativeLayoutPkg1 = (RelativeLayout) base.findViewById(R.id.relativeLayoutPkg1);
		}
		return this.relativeLayoutPkg1;
	}

	public RelativeLayout getRelativeLayoutPkg2()
	{
		if (this.relativeLayoutPkg2 == null) {
			this.relativeLayoutPkg2 = (RelativeLayout) base.findViewById(R.id.relativeLayoutPkg2);
		}
		return this.relativeLayoutPkg2;
	}

	public RelativeLayout getRelativeLayoutPkg3()
	{
		if (this.relativeLayoutPkg3 == null) {
			this.relativeLayoutPkg3 = (RelativeLayout) base.findViewById(R.id.relativeLayoutPkg3);
		}
		return this.relativeLayoutPkg3;
	}
}
