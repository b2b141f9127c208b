package com.example.samplestickerapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.MaterialToolbar;

import app.callbacks.AddStickerPackActivity;
import app.callbacks.DialogClickListener;
import app.callbacks.StickerPack;

import app.common.AppUtils;

import app.model.PageItem;
import app.model.RequestConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sticker.market.R;

@SuppressWarnings("all")
public class DownloadedActivity extends AddStickerPackActivity implements StickerPageFragment.OnPageActionListener
{
	public StickerPageFragment pageFragment;
	public Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_downloaded);

		MaterialToolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// getSupportActionBar() can return null, so both calls are guarded.
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.downloaded));
		}

		pageFragment = StickerPageFragment.newInstance(0, false, true, null);

		// On recreation the fragment manager restores the fragment it already had, so a fragment
		// is added only when there is no saved state, and else the restored one is kept.
		if (savedInstanceState == null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().setReorderingAllowed(true).add(R.id.fragment_container, pageFragment).commit();
		}
		else
		{
			pageFragment = (StickerPageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		}

		// Paired with the unregister(this) call on the same object in onDestroy, so onMessageEvent is
		// delivered only between the two.
		EventBus.getDefault().register(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();

		// Removal runs only from the positive button. Cancel has a null listener and just closes
		// the dialog.
		if (itemId == R.id.remove_all)
		{
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
			builder.setTitle(R.string.remove_all_title);
			builder.setMessage(R.string.remove_all_text_message);
			builder.setPositiveButton(R.string.remove, new DialogClickListener(pageFragment));
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}

		// super is called for every item, remove_all included, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onScrollDirectionChanged(boolean isScrollingUp)
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.downloaded_toolbar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onStickerPackAction(PageItem item, StickerPack stickerPack)
	{
		openPack(item, stickerPack);
	}

	@Override
	public void onDestroy()
	{
		// A dialog still showing goes with the screen
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread, which the dialog calls below require. Event names other than
	 * the two checked are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(final RequestConfig message)
	{
		if (message.name.equals("event_show_progress"))
		{
			// A dialog already showing stays the one that the hide event closes
			if (progressDialog != null && progressDialog.isShowing())
				return;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(getLayoutInflater().inflate(R.layout.progress_layout, null));

			progressDialog = builder.create();
			// Neither back nor an outside touch closes it; event_hide_progress or onDestroy dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// Sized after show() so the size applies once the window is laid out: 100 dp square,
			// converted to pixels.
			progressDialog.getWindow().setLayout(
			AppUtils.dpToPx(100.0F),
			AppUtils.dpToPx(100.0F)
			);
		}
		else if (message.name.equals("event_hide_progress"))
		{
			// A hide event with no dialog, or one already dismissed, does nothing.
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
	}
}
