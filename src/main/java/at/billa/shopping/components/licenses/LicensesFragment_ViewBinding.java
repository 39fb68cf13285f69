/*
 * Connects each license row in the licenses layout to LicensesFragment.onUrlClick and disconnects
 * them again on unbind. The constructor looks up every row by id, keeps it in a field and attaches
 * a debouncing click listener; unbind must run exactly once, after which the object holds no views
 * and no fragment.
 */
package at.billa.shopping.components.licenses;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LicensesFragment_ViewBinding implements Unbinder
{
	/**
	 * Set by the constructor and cleared by unbind; a null value marks the binding as already
	 * released.
	 */
	public LicensesFragment target;
	/**
	 * Each view field keeps its row only so unbind can detach the listener it was given.
	 */
	public View textUrlView;
	public View butterKnifeView;
	public View daggerView;
	public View picassoView;
	public View timberView;
	public View rxJavaView;
	public View rxAndroidView;
	public View materialEditTextView;
	public View retrofitView;
	public View headerDecorView;
	public View expandableLayoutView;
	public View arrowView;
	public View subsamplingView;

	@UiThread
	public LicensesFragment_ViewBinding(LicensesFragment target, View source)
	{
		this.target = target;

		View view;

		// findRequiredView throws if the id is missing from the inflated layout; the text names
		// the method the view was meant for, for the error message.
		textUrlView = Utils.findRequiredView(source, R.id.license_text_url, "method 'onUrlClick'");
		// The debouncing listener ignores a click that comes before the previous debounced click
		// has been released, so a double tap opens only one page.
		textUrlView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		// The local variable is reused for each lookup; only the field assignment keeps a view for
		// unbind.
		view = Utils.findRequiredView(source, R.id.butter_knife, "method 'onUrlClick'");
		butterKnifeView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.dagger, "method 'onUrlClick'");
		daggerView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.picasso, "method 'onUrlClick'");
		picassoView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.timber, "method 'onUrlClick'");
		timberView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rx_java, "method 'onUrlClick'");
		rxJavaView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rx_android, "method 'onUrlClick'");
		rxAndroidView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.material_edit_text, "method 'onUrlClick'");
		materialEditTextView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.retrofit, "method 'onUrlClick'");
		retrofitView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.header_decor, "method 'onUrlClick'");
		headerDecorView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.expandable_layout, "method 'onUrlClick'");
		expandableLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.arrow, "method 'onUrlClick'");
		arrowView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.subsampling_scale_image_view, "method 'onUrlClick'");
		subsamplingView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onUrlClick(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind()
	{
		LicensesFragment target = this.target;
		// A second unbind fails here, because the target was already nulled by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The target is cleared before the views are touched, so any later unbind is rejected even
		// if the lines below throw.
		this.target = null;

		// Removing the listeners drops the anonymous classes, which hold a reference to the
		// fragment, so the views no longer keep it alive.
		textUrlView.setOnClickListener(null);
		textUrlView = null;
		butterKnifeView.setOnClickListener(null);
		butterKnifeView = null;
		daggerView.setOnClickListener(null);
		daggerView = null;
		picassoView.setOnClickListener(null);
		picassoView = null;
		timberView.setOnClickListener(null);
		timberView = null;
		rxJavaView.setOnClickListener(null);
		rxJavaView = null;
		rxAndroidView.setOnClickListener(null);
		rxAndroidView = null;
		materialEditTextView.setOnClickListener(null);
		materialEditTextView = null;
		retrofitView.setOnClickListener(null);
		retrofitView = null;
		headerDecorView.setOnClickListener(null);
		headerDecorView = null;
		expandableLayoutView.setOnClickListener(null);
		expandableLayoutView = null;
		arrowView.setOnClickListener(null);
		arrowView = null;
		subsamplingView.setOnClickListener(null);
		subsamplingView = null;
	}
}
