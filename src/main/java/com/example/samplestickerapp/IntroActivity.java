/*
 * Runs a four-slide onboarding carousel and then hands off. Pressing done stores ShowIntro as
 * false in the private ApplicationDeviceSetting preferences, starts LaunchActivity and closes this
 * activity, while skipping closes it without touching that flag. The base context is wrapped by
 * LocaleContextWrapper before the activity uses it, so the slide strings are read through that
 * wrapped context.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro2;
import com.github.appintro.AppIntroFragment;
import com.github.appintro.AppIntroPageTransformerType;

import org.sticker.market.R;

import app.common.DeviceSettings;
import app.common.LocaleContextWrapper;

@SuppressWarnings("all")
public class IntroActivity extends AppIntro2
{
	@Override
	public void onDonePressed(Fragment currentFragment)
	{
		super.onDonePressed(currentFragment);

		SharedPreferences.Editor editor = DeviceSettings
			.getInstance()
			.context
			.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
		editor.putBoolean("ShowIntro", false);
		// apply updates the preferences in memory at once and writes to disk in the background, so
		// the launch below does not wait on storage.
		editor.apply();

		startActivity(new Intent(this, LaunchActivity.class));
		// Finishing removes the intro from the back stack, so pressing back in LaunchActivity does
		// not return here.
		finish();
	}

	@Override
	public void attachBaseContext(final Context newBase)
	{
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Slides appear in the order added; all four share the same colors and sans fonts and
		// differ only in text and image.
		addSlide(AppIntroFragment.newInstance(
		getString(R.string.intro_title1),
		getString(R.string.intro_description1),
		R.drawable.intro_stickermarket,
		getResources().getColor(R.color.backgroundColor),
		getResources().getColor(R.color.colorPrimary),
		getResources().getColor(R.color.darkTextColor),
		R.font.sans,
		R.font.sans));

		addSlide(AppIntroFragment.newInstance(
		getString(R.string.intro_title2),
		getString(R.string.intro_description2),
		R.drawable.intro_multiplatform,
		getResources().getColor(R.color.backgroundColor),
		getResources().getColor(R.color.colorPrimary),
		getResources().getColor(R.color.darkTextColor),
		R.font.sans,
		R.font.sans));

		addSlide(AppIntroFragment.newInstance(
		getString(R.string.intro_title3),
		getString(R.string.intro_description3),
		R.drawable.intro_categorized,
		getResources().getColor(R.color.backgroundColor),
		getResources().getColor(R.color.colorPrimary),
		getResources().getColor(R.color.darkTextColor),
		R.font.sans,
		R.font.sans));

		addSlide(AppIntroFragment.newInstance(
		getString(R.string.intro_title4),
		getString(R.string.intro_description4),
		R.drawable.intro_conversion,
		getResources().getColor(R.color.backgroundColor),
		getResources().getColor(R.color.colorPrimary),
		getResources().getColor(R.color.darkTextColor),
		R.font.sans,
		R.font.sans));

		setTransformer(new AppIntroPageTransformerType.Parallax());

		setIndicatorColor(getResources().getColor(R.color.colorAccent),
		getResources().getColor(R.color.colorPrimaryLight));

		// The skip button is turned off, so the carousel offers done as its way to finish.
		setSkipButtonEnabled(false);
	}

	@Override
	public void onSkipPressed(Fragment currentFragment)
	{
		super.onSkipPressed(currentFragment);

		// Unlike done, this leaves ShowIntro unchanged.
		finish();
	}
}
